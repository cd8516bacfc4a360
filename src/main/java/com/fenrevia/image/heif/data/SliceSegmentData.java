/*
 * Parses coding tree units in turn, advancing the shared tile-scan address and mapping it to
 * raster scan, until the end flag is nonzero.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

/**
 * SliceSegmentData from slice_segment_data() syntax
 */
class SliceSegmentData {
    private int end_of_slice_segment_flag;
    private Ctu ctu;

    public SliceSegmentData(final BitReader reader, final Ssh ssh, final DecodingState decodingState) {
        do {
            ctu = new Ctu(reader, ssh, decodingState);
            end_of_slice_segment_flag = reader.ue();
            decodingState.ctbAddrInTs++;
            // Leaving here avoids indexing past ctbAddrTsToRs when more units are parsed than the
            // table holds; ctbAddrInRs then keeps its last value.
            if (decodingState.ctbAddrInTs < 0 || decodingState.ctbAddrInTs >= decodingState.ctbAddrTsToRs.length) {
                break;
            }
            decodingState.ctbAddrInRs = decodingState.ctbAddrTsToRs[decodingState.ctbAddrInTs];
        } while (end_of_slice_segment_flag == 0);
    }
}

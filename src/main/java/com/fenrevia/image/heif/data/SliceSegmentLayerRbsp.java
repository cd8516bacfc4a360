package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

/**
 * SliceSegmentLayerRbsp from slice_segment_layer_rbsp()
 */
class SliceSegmentLayerRbsp {
    final Ssh slice_segment_header;
    private final SliceSegmentData slice_segment_data;
    private final RbspSliceSegmentTrailingBits rbsp_slice_segment_trailing_bits;

    /**
     * Data is parsed with the header parsed on the line before; both calls share decodingState.
     */
    public SliceSegmentLayerRbsp(final BitReader reader, final int nalUnitType, final int nuhLayerId, final Pps pps, final Sps sps, final DecodingState decodingState) {
        slice_segment_header = new Ssh(reader, nalUnitType, nuhLayerId, pps, sps, decodingState);
        slice_segment_data = new SliceSegmentData(reader, slice_segment_header, decodingState);
        rbsp_slice_segment_trailing_bits = new RbspSliceSegmentTrailingBits(reader);
    }
}

/*
 * Consumes a slice segment's RBSP trailing bits, then 16-bit words while the reader reports more
 * trailing data; the field keeps only the last word.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

class RbspSliceSegmentTrailingBits {
    private final RbspTrailingBits rbspTrailingBits;
    private int cabac_zero_word;

    public RbspSliceSegmentTrailingBits(BitReader reader) {
        rbspTrailingBits = new RbspTrailingBits(reader);
        while(reader.moreRbspTrailingData()){
            cabac_zero_word = reader.readU16();
        }
    }
}

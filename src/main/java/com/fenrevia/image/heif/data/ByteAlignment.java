/*
 * Consumes one bit, then single bits until the reader reaches a byte boundary; each field keeps
 * only the last bit it read.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

class ByteAlignment {
    private final byte alignment_bit_equal_to_one;

    private byte alignment_bit_equal_to_zero;

    public ByteAlignment(BitReader reader) {
        alignment_bit_equal_to_one = reader.readBit();
        while(!reader.byteAligned()){
            alignment_bit_equal_to_zero = reader.readBit();
        }
    }
}

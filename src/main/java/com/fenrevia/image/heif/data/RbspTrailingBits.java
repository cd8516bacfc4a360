/*
 * Consumes the single stop bit, then reads alignment bits one at a time until the reader sits on a
 * byte boundary.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

/**
 * RbspTrailingBits from rbsp_trailing_bits()
 */
class RbspTrailingBits {
    private final byte rbsp_stop_one_bit;
    private byte rbsp_alignment_zero_bit;

    public RbspTrailingBits(final BitReader reader) {
        rbsp_stop_one_bit = reader.readBit();

        while (!reader.byteAligned()) {
            // Overwritten on each pass, so it holds only the last bit read, or 0 if the stop bit
            // already ended on a byte boundary.
            rbsp_alignment_zero_bit = reader.readBit();
        }
    }
}

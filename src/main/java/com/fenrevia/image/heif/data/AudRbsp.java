/*
 * Parses an access unit delimiter payload: a 3-bit pic_type, then the RBSP trailing bits, in that
 * order.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

class AudRbsp {
    private final int pic_type;
    private final RbspTrailingBits rbspTrailingBits;

    public AudRbsp(BitReader reader) {
        pic_type = reader.readBits(3);
        rbspTrailingBits = new RbspTrailingBits(reader);
    }
}

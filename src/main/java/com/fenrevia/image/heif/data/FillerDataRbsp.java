package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

/**
 * Consumes the 0xFF filler bytes followed by the RBSP trailing bits.
 * The byte values are currently ignored.
 */
class FillerDataRbsp {

    private int ff_byte;

    private final RbspTrailingBits rbspTrailingBits;

    public FillerDataRbsp(BitReader reader) {
        // nextBits only peeks, so the first byte that is not 0xFF is left for the trailing bits.
        while(reader.nextBits(8) == 0xFF) {
            ff_byte = reader.readU8();
        }
        rbspTrailingBits = new RbspTrailingBits(reader);
    }
}

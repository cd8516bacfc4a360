/*
 * Reads SEI messages, always at least one, while more RBSP data remains, then the trailing bits;
 * only the last message is kept.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

/**
 * SeiRbsp from sei_rbsp()
 */
class SeiRbsp {
    private SeiMessage seiMessage;
    private final RbspTrailingBits rbspTrailingBits;

    public SeiRbsp(final BitReader reader) {
        do {
            seiMessage = new SeiMessage(reader);
        } while (reader.moreRbspData());
        rbspTrailingBits = new RbspTrailingBits(reader);
    }
}

package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

/**
 * SeiPayload from sei_payload( payloadType, payloadSize )
 */
public class SeiPayload {

    // The payload contents are not parsed: its payloadSize bytes are skipped.
    public SeiPayload(BitReader reader, int payloadType, int payloadSize) {
        for (int i = 0; i < payloadSize; i++) {
            reader.readU8();
        }
    }
}

package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

/**
 * SeiPayload from sei_payload( payloadType, payloadSize )
 */
public class SeiPayload {

    // The payload contents are not parsed.
    public SeiPayload(BitReader reader, int payloadType, int payloadSize) {

    }
}

/*
 * Decodes an SEI message header where type and size are each a run of 0xFF bytes worth 255 apiece,
 * ended by one byte added as is, then lets the payload consume payloadSize bytes.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

/**
 * SeiMessage from sei_message()
 */
class SeiMessage {
    private int payloadType = 0;
    private int payloadSize;
    private int ff_byte;
    private final int last_payload_size_byte;

    private final SeiPayload seiPayload;

    public SeiMessage(final BitReader reader) {
        // Example: bytes FF FF 05 give payloadType 255 + 255 + 5 = 515.
        while (reader.nextBits(8) == 0xFF) {
            ff_byte = reader.readU8();
            payloadType += 255;
        }
        final int last_payload_type_byte = reader.readU8();
        payloadType += last_payload_type_byte;
        payloadSize = 0;
        while (reader.nextBits(8) == 0xFF) {
            ff_byte = reader.readU8();
            payloadSize += 255;
        }
        last_payload_size_byte = reader.readU8();
        payloadSize += last_payload_size_byte;
        // The payload receives the decoded type and size and consumes payloadSize bytes.
        seiPayload = new SeiPayload(reader, payloadType, payloadSize);
    }
}

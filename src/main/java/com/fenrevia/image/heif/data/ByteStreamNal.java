/*
 * Reads one NAL unit framed by a byte-stream start code. It skips bytes before the start code,
 * consumes the 3-byte prefix and parses the unit with Nal, then consumes bytes up to the next
 * start code or the end of the stream.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

import java.io.IOException;

class ByteStreamNal {
    private final int start_code_prefix_one_3bytes;
    private final Nal nalUnit;
    private int leading_zero_8bits;
    private int zero_byte;
    private int trailing_zero_8bits;

    public ByteStreamNal(BitReader reader, int nBytesInNalUnit) throws IOException {
        while(reader.nextBits(24) != 0x000001 && reader.nextBits(32) != 0x00000001) {
            leading_zero_8bits = reader.readU8();
        }
        // A 4-byte start code 00 00 00 01 fails the 3-byte test, so its first byte is consumed
        // here before the 24-bit prefix.
        if(reader.nextBits(24) != 0x000001) {
            zero_byte = reader.readU8();
        }
        start_code_prefix_one_3bytes = reader.readBits(24);
        nalUnit = new Nal(reader, nBytesInNalUnit);
        while(reader.moreDataInByteStream()) {
            // Any byte that does not begin a start code is consumed, and the field keeps only the
            // last one.
            if (reader.nextBits(24) != 0x000001 && reader.nextBits(32) != 0x00000001) {
                trailing_zero_8bits = reader.readU8();
            } else break;
        }
    }
}

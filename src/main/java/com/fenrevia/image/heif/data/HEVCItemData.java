/*
 * Parses an HEVC image item. Every parameter-set NAL unit stored in the hvcC box is parsed first,
 * then the item payload is split into length-prefixed NAL units and each is parsed with Nal.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.heif.box.HVCC;
import com.fenrevia.image.utility.BitReader;
import com.fenrevia.image.utility.DataReader;

import java.io.IOException;

public class HEVCItemData {
    public HEVCItemData(DataReader reader, HVCC hvcc, int item_size) throws IOException {
        // the parameter sets of the hvcC box come first, so that the slices find them
        for (byte[][] nalUnits : hvcc.nalUnit) {
            for (byte[] nalUnit : nalUnits) {
                new Nal(new BitReader(nalUnit), nalUnit.length);
            }
        }
        int i = 0;
        while(i < item_size) {
            int toRead = (hvcc.lengthSizeMinusOne + 1);
            int nalUnitLength = 0;
            // The prefix is lengthSizeMinusOne + 1 bytes, big-endian; e.g. a 4-byte prefix 00 00
            // 01 2C gives (1 << 8) | 0x2C = 300.
            for (int j = 0; j < toRead; j++) {
                nalUnitLength = (nalUnitLength << 8) | reader.getU8();
            }

            // A 4-byte prefix with its top bit set overflows to a negative int. That case, or a
            // length running past item_size - i - toRead, throws before any allocation.
            if (nalUnitLength < 0 || nalUnitLength > item_size - i - toRead) {
                throw new IOException("Invalid NAL unit length " + nalUnitLength);
            }

            byte[] nalUnit = new byte[nalUnitLength];
            reader.read(nalUnit);

            // i counts consumed bytes including prefixes, so the loop stops once item_size bytes
            // are used; item_size 0 reads nothing.
            i += toRead + nalUnitLength;

            System.out.println("reading hevc item data " + toRead + " nalUnitLength " + nalUnitLength);

            // The Nal object is not stored.
            new Nal(new BitReader(nalUnit), nalUnitLength);
        }
    }
}

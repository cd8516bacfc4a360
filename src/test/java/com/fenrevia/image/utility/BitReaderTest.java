/*
 * Checks Exp-Golomb decoding, zero bits past the end, and how the RBSP end tests treat the stop
 * bit.
 */
package com.fenrevia.image.utility;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BitReaderTest {

    /**
     * The timeout catches a ue that never ends on endless zero bits, since ue stops counting at
     * 31.
     */
    @Test(timeout = 1000)
    public void readsExpGolombCodesAndZerosPastTheEnd() {
        // ue 1 010 011 00100, se 010 011 00100 00101, ue 0001000, then zero bits
        BitReader reader = new BitReader(new byte[]{(byte) 0xA6, 0x44, (byte) 0xC8, 0x51, 0x00});
        // A lone 1 has no leading zeros, so it gives (1 << 0) - 1 + 0 = 0.
        assertEquals(0, reader.ue());
        assertEquals(1, reader.ue());
        assertEquals(2, reader.ue());
        // 00100 has two leading zeros, so it gives 3 + readBits(2) = 3 + 0 = 3.
        assertEquals(3, reader.ue());
        assertEquals(1, reader.se());
        assertEquals(-1, reader.se());
        assertEquals(2, reader.se());
        assertEquals(-2, reader.se());
        assertEquals(7, reader.ue());
        assertEquals(0, reader.readBits(32));
        reader.ue(); // all zero bits past the end: ends all the same
        assertEquals(0, reader.readBit());
    }

    @Test
    public void moreRbspDataEndsAtTheStopBit() {
        // The last nonzero byte has 5 trailing zeros, so the stop bit is at position 0 * 8 + 7 - 5
        // = 2.
        BitReader reader = new BitReader(new byte[]{(byte) 0xA0, 0x00});
        assertTrue(reader.moreRbspData());
        reader.readBits(2);
        // The position is now 2, which is not below 2.
        assertFalse(reader.moreRbspData());
        assertTrue(reader.moreRbspTrailingData());
        reader.readBits(14);
        // 16 bits read uses up both bytes.
        assertFalse(reader.moreRbspTrailingData());
    }
}

package com.fenrevia.image.utility;

/**
 * Reads the bits of a byte array, most significant bit first. Bits past the end read as 0.
 */
public class BitReader {
    private final byte[] data;
    private int bitPosition;

    public BitReader(byte[] data) {
        this.data = data;
    }

    public byte readBit() {
        int index = bitPosition >> 3;
        // Bits past the end read as 0 rather than throwing, so truncated data still parses.
        int bit = index < data.length ? data[index] >> (7 - (bitPosition & 7)) & 1 : 0;
        bitPosition++;
        return (byte) bit;
    }

    /** Reads n bits, n up to 32 */
    public int readBits(int n) {
        int value = 0;
        for (int i = 0; i < n; i++) {
            // With n = 32 the first bit lands in the sign bit, so the result can be negative.
            value = value << 1 | readBit();
        }
        return value;
    }

    public int readU8() {
        return readBits(8);
    }

    public int readU16() {
        return readBits(16);
    }

    /** Reads n bits without moving on */
    public int nextBits(int n) {
        int start = bitPosition;
        int value = readBits(n);
        // The position is restored, so the same bits are read again by the next call.
        bitPosition = start;
        return value;
    }

    public boolean byteAligned() {
        return (bitPosition & 7) == 0;
    }

    /** ue(v): Exp-Golomb code of at most 31 leading zero bits, so that it ends past the data too */
    public int ue() {
        int leadingZeroBits = 0;
        // The cap ends the loop even when only zero bits remain past the data.
        while (readBit() == 0 && leadingZeroBits < 31) {
            leadingZeroBits++;
        }
        // For bits 00100, leadingZeroBits is 2, giving (1 << 2) - 1 + 0 = 3.
        return (1 << leadingZeroBits) - 1 + readBits(leadingZeroBits);
    }

    /** se(v): the odd code numbers are positive, the even ones negative */
    public int se() {
        int k = ue();
        // k = 3 gives 2, and k = 4 gives -2.
        return (k & 1) != 0 ? (k >>> 1) + 1 : -(k >>> 1);
    }

    /** Whether bits remain before the rbsp_stop_one_bit, the last 1 bit of the data */
    public boolean moreRbspData() {
        int last = data.length - 1;
        while (last >= 0 && data[last] == 0) {
            last--;
        }
        // For the bytes A0 00, the last nonzero byte has 5 trailing zeros, so the stop bit is bit
        // 2 and data remains while bitPosition < 2.
        return last >= 0 && bitPosition < last * 8 + 7 - Integer.numberOfTrailingZeros(data[last]);
    }

    public boolean moreRbspTrailingData() {
        return moreDataInByteStream();
    }

    /** Whether unread bytes remain */
    public boolean moreDataInByteStream() {
        // A partly read byte still counts as unread.
        return bitPosition >> 3 < data.length;
    }
}

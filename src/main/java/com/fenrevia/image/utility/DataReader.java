/*
 * Subclasses supply only the length and a raw readAt. read checks the bounds, calls readAt, then
 * moves the shared position on, and the unsigned getters assemble the bytes they read big-endian.
 */
package com.fenrevia.image.utility;

import java.io.IOException;

/**
 * Reads big-endian values from a position that each read moves on.
 * A read past the end throws an IOException.
 */
public abstract class DataReader {
    private int position;

    public abstract int getLength();

    /** Fills the buffer with the bytes that start at offset */
    protected abstract void readAt(int offset, byte[] buffer) throws IOException;

    public void close() throws IOException {
    }

    public int getPosition() {
        return position;
    }

    /**
     * moveTo and skip do not check bounds, so a bad position only fails at the next read.
     */
    public void moveTo(int position) {
        this.position = position;
    }

    public void skip(int count) {
        position += count;
    }

    public void read(byte[] buffer) throws IOException {
        // The sum is taken as a long so that a large position plus length cannot wrap. For
        // example, position 10 with 4 bytes against length 12 gives 14 > 12, which throws.
        if (position < 0 || (long) position + buffer.length > getLength()) {
            throw new IOException("Read of " + buffer.length + " bytes past the end at position " + position);
        }
        readAt(position, buffer);
        position += buffer.length;
    }

    public int getU8() throws IOException {
        return (int) getUnsigned(1);
    }

    public int getU16() throws IOException {
        return (int) getUnsigned(2);
    }

    public int getU24() throws IOException {
        return (int) getUnsigned(3);
    }

    /**
     * Returns a long because values up to 2^32 - 1 do not fit an int.
     */
    public long getU32() throws IOException {
        return getUnsigned(4);
    }

    private long getUnsigned(int count) throws IOException {
        byte[] bytes = new byte[count];
        read(bytes);
        long value = 0;
        for (byte b : bytes) {
            // Masking with 0xff stops sign extension, so bytes 0x01 0xFF give 511.
            value = value << 8 | (b & 0xff);
        }
        return value;
    }
}

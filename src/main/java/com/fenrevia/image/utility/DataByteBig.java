/*
 * Backs DataReader's bounds-checked reads with an in-memory array, so position and length are
 * indexes into that array.
 */
package com.fenrevia.image.utility;

/** Reads big-endian values from a byte array */
public class DataByteBig extends DataReader {
    private final byte[] data;

    public DataByteBig(byte[] data) {
        this.data = data;
    }

    @Override
    public int getLength() {
        return data.length;
    }

    @Override
    protected void readAt(int offset, byte[] buffer) {
        System.arraycopy(data, offset, buffer, 0, buffer.length);
    }
}

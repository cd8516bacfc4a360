/*
 * Backs DataReader's reads with random access into a file opened read-only, with the length taken
 * once when it opens.
 */
package com.fenrevia.image.utility;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/** Reads big-endian values from a file, which close() closes */
public class DataFileBig extends DataReader {
    private final RandomAccessFile file;
    private final int length;

    public DataFileBig(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        length = (int) this.file.length();
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    protected void readAt(int offset, byte[] buffer) throws IOException {
        // Each read seeks first, so reads do not depend on earlier file positions. readFully
        // throws EOFException if the file ends before the buffer is full.
        file.seek(offset);
        file.readFully(buffer);
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}

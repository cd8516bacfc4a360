package com.fenrevia.image;

import java.awt.image.BufferedImage;
import java.io.File;

/** Reads an image from bytes or from a file */
public interface Decoder {

    /**
     * Decodes an image held wholly in memory; any decoding failure is thrown.
     */
    BufferedImage read(byte[] data) throws Exception;

    /**
     * Decodes an image read from the given file; any failure is thrown.
     */
    BufferedImage read(File file) throws Exception;
}

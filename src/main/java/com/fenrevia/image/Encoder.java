package com.fenrevia.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/** Writes an image to a stream */
public interface Encoder {

    /**
     * Encodes the image onto the given stream; write failures surface as IOException.
     */
    void write(BufferedImage image, OutputStream bos) throws IOException;
}

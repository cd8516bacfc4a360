package com.fenrevia.image.heif;

import com.fenrevia.image.Encoder;
import com.fenrevia.image.JDeliImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/** Not implemented yet */
public class HeifEncoder extends JDeliImage implements Encoder {

    public HeifEncoder() {

    }

    /**
     * Writes a BufferedImage to an OutputStream
     *
     * @param image the image to write
     * @param bos   stream the image is written to
     * @throws IOException always, as encoding is not implemented
     */
    @Override
    public void write(BufferedImage image, OutputStream bos) throws IOException {
        // Throwing instead of writing nothing means no caller receives an empty stream that could
        // pass for an encoded file.
        throw new IOException("Heif encoding is not supported yet");
    }
}

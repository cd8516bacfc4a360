package com.fenrevia.image.heif;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

public class HeifDecoderTest {

    // a one-tile grid: the grid item's descriptor sits in idat, the tile is an hvc1 item
    private static final File GRID = new File("src/test/resources/grid-64x48.heic");

    @Test
    public void readsImageOfTheIspeSizeFromFileAndBytes() throws Exception {
        BufferedImage fromFile = new HeifDecoder().read(GRID);
        BufferedImage fromBytes = new HeifDecoder().read(Files.readAllBytes(GRID.toPath()));

        assertEquals(64, fromFile.getWidth());
        assertEquals(48, fromFile.getHeight());
        assertEquals(64, fromBytes.getWidth());
        assertEquals(48, fromBytes.getHeight());
    }

    @Test
    public void corruptOrTruncatedDataThrowsAndEmptyDataGivesNoImage() throws Exception {
        byte[] data = Files.readAllBytes(GRID.toPath());
        byte[] truncated = Arrays.copyOf(data, 100); // ends inside the meta box
        data[3] = 4; // the ftyp box claims 4 bytes, less than its own header

        assertThrows(IOException.class, () -> new HeifDecoder().read(data));
        assertThrows(IOException.class, () -> new HeifDecoder().read(truncated));
        assertNull(new HeifDecoder().read(new byte[0]));
    }

    @Test
    public void encoderRefuses() {
        assertThrows(IOException.class, () -> new HeifEncoder().write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), new ByteArrayOutputStream()));
    }
}

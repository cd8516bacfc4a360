package com.fenrevia.image.heif;

import com.fenrevia.image.heif.box.BoxReader;
import com.fenrevia.image.heif.box.HeifFile;
import com.fenrevia.image.utility.DataByteBig;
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
        // A read from a file and a read from bytes must give the same image size.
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
        // Empty input returns null instead of throwing.
        assertNull(new HeifDecoder().read(new byte[0]));
    }

    @Test
    public void largeSizeHeadersAreLeftOutOfTheBoxContents() throws Exception {
        byte[] data = Files.readAllBytes(GRID.toPath());
        // ftyp, then the mdat (71 bytes from 464) and the meta box (420 bytes from 36) as the last box,
        // both with the 16-byte 64-bit largesize header; only the boxes are read
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(data, 0, 28);
        // Size 1 means a 64-bit largesize follows: 87 = 16 header bytes + 71 content bytes.
        out.write(new byte[]{0, 0, 0, 1, 'm', 'd', 'a', 't', 0, 0, 0, 0, 0, 0, 0, 87});
        out.write(data, 464, 71);
        // The largesize is 1 * 256 + 180 = 436, which is 16 header bytes + 420 content bytes.
        out.write(new byte[]{0, 0, 0, 1, 'm', 'e', 't', 'a', 0, 0, 0, 0, 0, 0, 1, (byte) 180});
        out.write(data, 36, 420);
        HeifFile info = new HeifFile();
        BoxReader.readBoxes(new DataByteBig(out.toByteArray()), info);

        // The offset is 44 = 28 bytes of ftyp + 16 bytes of mdat header, which marks the start of
        // the contents.
        assertEquals(44, info.mdat.offset);
        // The length of 71 leaves out the 16-byte header.
        assertEquals(71, info.mdat.length);
        assertEquals(48, info.meta.iprp.ipco.ispe.imageHeight);
    }

    @Test
    public void encoderRefuses() {
        // Any image is refused with an IOException.
        assertThrows(IOException.class, () -> new HeifEncoder().write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), new ByteArrayOutputStream()));
    }
}

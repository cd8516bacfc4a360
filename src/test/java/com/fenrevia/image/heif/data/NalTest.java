/*
 * Decodes sample files so that Nal's static sps and pps hold the last parameter sets, then checks
 * them. It also reads the slice units in mdat directly, derives CTB scan tables for a tiled PPS,
 * and checks ref list entry widths and emulation prevention removal.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.heif.HeifDecoder;
import com.fenrevia.image.heif.box.BoxReader;
import com.fenrevia.image.heif.box.HeifFile;
import com.fenrevia.image.utility.BitReader;
import com.fenrevia.image.utility.DataByteBig;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class NalTest {

    @Test
    public void parsesParameterSetsAndSliceHeadersOfAnItem() throws Exception {
        // x265 with slices=3: 320x240 in 64x64 CTBs, WPP on, slices at CTBs 0, 5 and 10
        File file = new File("src/test/resources/slices-320x240.heic");
        // The image is discarded, because the call is made only to fill Nal.sps and Nal.pps.
        new HeifDecoder().read(file);

        assertEquals(320, Nal.sps.pic_width_in_luma_samples);
        assertEquals(240, Nal.sps.pic_height_in_luma_samples);
        assertEquals(3, Nal.sps.log2_diff_max_min_luma_coding_block_size);
        assertEquals(1, Nal.pps.entropy_coding_sync_enabled_flag);
        assertEquals(1, Nal.pps.diff_cu_qp_delta_depth);

        DataByteBig reader = new DataByteBig(Files.readAllBytes(file.toPath()));
        HeifFile info = new HeifFile();
        BoxReader.readBoxes(reader, info);
        // mdat holds the slice units, each after a 4-byte length.
        reader.moveTo(info.mdat.offset);
        for (int i = 0; i < 3; i++) {
            byte[] unit = new byte[(int) reader.getU32()];
            reader.read(unit);
            Ssh header = new Nal(new BitReader(unit), unit.length).slice_segment_layer_rbsp.slice_segment_header;
            assertEquals(Type.I, header.slice_type);
            // The slices start at CTBs 0, 5 and 10.
            assertEquals(5 * i, header.slice_segment_address);
        }
        // The three units fill mdat exactly.
        assertEquals(info.mdat.offset + info.mdat.length, reader.getPosition());
    }

    @Test
    public void scansCtbsTileByTile() throws Exception {
        // Decoding is needed first so that Nal.sps is set for activate.
        new HeifDecoder().read(new File("src/test/resources/slices-320x240.heic"));
        // a PPS with 2x2 uniformly spaced tiles over the 5x4 CTBs of that SPS
        Pps pps = new Pps(new BitReader(new byte[]{(byte) 0xC0, 0x71, (byte) 0x84, (byte) 0x96, 0x12}));
        DecodingState d = new DecodingState();
        d.activate(Nal.sps, pps);

        // Tile 0 holds raster CTBs 0, 1, 5 and 6, which get tile-scan 0 to 3. Tile 1 continues
        // with raster 2, 3, 4, 7, 8 and 9 as tile-scan 4 to 9.
        assertArrayEquals(new int[]{0, 1, 4, 5, 6, 2, 3, 7, 8, 9, 10, 11, 14, 15, 16, 12, 13, 17, 18, 19}, d.ctbAddrRsToTs);
        assertArrayEquals(new int[]{0, 1, 5, 6, 2, 3, 4, 7, 8, 9, 10, 11, 15, 16, 12, 13, 14, 17, 18, 19}, d.ctbAddrTsToRs);
    }

    @Test
    public void readsEachListEntryInCeilLog2Bits() {
        DecodingState d = new DecodingState();
        // Ceil(Log2(5)) = 3.
        d.numPicTotalCurr = 5; // 3 bits an entry
        // ref_pic_list_modification_flag_l0 1, list_entry_l0 3 and 4, then the bits 1 1 that follow
        BitReader reader = new BitReader(new byte[]{(byte) 0xB9, (byte) 0x80});
        new RefPicListMod(reader, Type.P, 1, 0, d);

        // Reading 1 1 here shows that each entry took exactly 3 bits.
        assertEquals(3, reader.readBits(2));
    }

    @Test
    public void removesEmulationPreventionBytes() {
        // a VPS header, then 00 00 03 three times, the last at the unit's end
        byte[] unit = {0x40, 0x01, 0, 0, 3, 1, 0, 0, 3, 0, 0, 3};
        Nal nal = new Nal(new BitReader(unit), unit.length);

        // The two header bytes are left out, and each 03 after 00 00 is dropped, including the one
        // at the end.
        assertArrayEquals(new byte[]{0, 0, 1, 0, 0, 0, 0}, nal.rbsp_byte);
    }
}

/*
 * Parses a HEIF byte stream as nested size-prefixed boxes and fills a HeifFile with its ftyp, meta
 * and mdat boxes. readBoxes walks the top level, and readMETA, readIPRP and readIPCO repeat the
 * same loop inside their parent's bounds, passing known child types to dedicated readers. Each
 * loop notes the box start, reads the header, parses the body, then moves to start plus size, so
 * the next header is read at the declared boundary whatever the child reader consumed. checkCount
 * bounds every count taken from the file by the bytes left, before any array is sized from it.
 */
package com.fenrevia.image.heif.box;

import com.fenrevia.image.heif.data.Type;
import com.fenrevia.image.utility.DataReader;

import java.io.IOException;

public class BoxReader {

    /**
     * Unknown top-level types are skipped by the moveTo alone, and a later meta or ftyp replaces
     * an earlier one. Each body reader gets the bytes left in its box: a box at 100 with size 40
     * and an 8-byte header yields 32.
     */
    public static void readBoxes(DataReader reader, HeifFile hFile) throws IOException {

        while(reader.getPosition() < reader.getLength()) {

            int pos = reader.getPosition();
            Box box = readBox(reader);
            System.out.println(box + " at position: " + pos);
            switch(box.type) {
                case Type.META:
                    hFile.meta = readMETA(reader, pos + box.size - reader.getPosition());
                    break;
                case Type.MDAT:
                    // Only the first mdat is kept, and later ones are just skipped.
                    if (hFile.mdat == null) {
                        hFile.mdat = readMDAT(reader, pos + box.size - reader.getPosition());
                    }
                    break;
                case Type.FTYP:
                    hFile.ftyp = readFTYP(reader, pos + box.size - reader.getPosition());
                    break;
            }

            // readBox rejects sizes below the header length, so this always moves forward.
            reader.moveTo(pos+box.size);
        }
    }

    /**
     * The size field counts the header. Size 1 means a 64-bit size follows, making the header 16
     * bytes, and size 0 means the box runs to the end of the reader.
     */
    private static Box readBox(DataReader reader) throws IOException {
        int start = reader.getPosition();
        Box box = new Box();
        box.size = (int)reader.getU32();
        box.type = (int)reader.getU32();
        if(box.size == 1) {
            // The high word, read first, is shifted left 32 bits and ORed with the low word before
            // narrowing to int: words 0 and 4096 give 4096.
            box.size = (int)(reader.getU32()*1L<<32 | reader.getU32());
        } else if(box.size == 0) {
            // box extends to the end of the file
            box.size = (int)(reader.getLength() - start);
        }
        int headerSize = reader.getPosition() - start;
        // The long cast keeps start plus size from wrapping before it is compared.
        if(box.size < headerSize || (long)start + box.size > Integer.MAX_VALUE) {
            throw new IOException("Invalid box size " + box.size + " at position " + start);
        }
        return box;
    }

    /**
     * Rejects a negative count, or one whose entries at minEntrySize bytes each exceed the bytes
     * left in the whole reader. With 20 bytes left and 4-byte entries, 5 passes and 6 throws.
     * Returns the count so callers can use it inline.
     */
    private static int checkCount(DataReader reader, int count, int minEntrySize) throws IOException {
        long remaining = (long)reader.getLength() - reader.getPosition();
        if(count < 0 || (long)count * minEntrySize > remaining) {
            throw new IOException("Invalid entry count: " + count);
        }
        return count;
    }

    private static FullBox readFullBox(DataReader reader) throws IOException {
        FullBox box = new FullBox();
        box.version = reader.getU8();
        box.flags = reader.getU24();
        return box;
    }

    /**
     * Reads none of the payload and only records where it starts and how many bytes the box has
     * left.
     */
    private static MDAT readMDAT(DataReader reader, int size) {
        MDAT box = new MDAT();
        box.offset = reader.getPosition();
        box.length = size;
        return box;
    }

    static String getTypeString(int v) {
        char[] c = new char[4];
        c[0] = (char)(v>>24);
        c[1] = (char)((v>>16)&0xff);
        c[2] = (char)((v>>8)&0xff);
        c[3] = (char)(v&0xff);
        return new String(c);
    }

    /**
     * After the 8 bytes of major brand and minor version, the rest splits into 4-byte brands. A
     * 24-byte body gives 4, and a partial trailing brand is dropped by the integer division.
     */
    private static FTYP readFTYP(DataReader reader, int size) throws IOException {
        FTYP ftyp = new FTYP();
        ftyp.major = (int)reader.getU32();
        ftyp.minor = (int)reader.getU32();
        int brandCount = checkCount(reader, (size-8)/4, 4);
        ftyp.compatibleBrands = new int[brandCount];
        for(int i=0; i<brandCount; i++) {
            ftyp.compatibleBrands[i] = (int)reader.getU32();
            System.out.println('\t'+getTypeString(ftyp.compatibleBrands[i]));
        }

        return ftyp;
    }

    /**
     * meta is a full box, so its version and flags come before the children, which are parsed up
     * to metaEnd. Types other than the five handled are skipped.
     */
    private static META readMETA(DataReader reader, int size) throws IOException {
        int metaEnd = reader.getPosition() + size;
        META meta = new META();

        readFullBox(reader);

        while(reader.getPosition() < metaEnd) {
            int pos = reader.getPosition();
            Box box = readBox(reader);
            System.out.println("\t" + box);
            switch(box.type) {
                case Type.HDLR:
                    meta.handler = readHandler(reader);
                    break;
                case Type.PITM:
                    meta.pitm = readPITM(reader);
                    break;
                case Type.ILOC:
                    meta.iloc = readILOC(reader);
                    break;
                case Type.IPRP:
                    // iprp holds child boxes, so it gets its remaining size, which the flat boxes
                    // do not need.
                    meta.iprp = readIPRP(reader, pos + box.size - reader.getPosition());
                    break;
                case Type.IINF:
                    meta.iinf= readIINF(reader);
                    break;

            }
            reader.moveTo(pos+box.size);
        }
        return meta;
    }

    /**
     * After version and flags come a pre_defined word, the handler type and three reserved words.
     * Anything after them is skipped by the caller's moveTo.
     */
    private static HDLR readHandler(DataReader reader) throws IOException {
        HDLR hdlr = new HDLR();
        readFullBox(reader);
        reader.getU32(); // pre_defined
        hdlr.handlerType = (int)reader.getU32();
        reader.skip(4*3);
        System.out.println("\thdlr-type:" + getTypeString(hdlr.handlerType));
        return hdlr;
    }

    /**
     * Version 0 uses a 16-bit primary item ID, and any other version uses 32 bits.
     */
    private static PITM readPITM(DataReader reader) throws IOException {
        PITM res = new PITM();
        FullBox fBox = readFullBox(reader);

        if(fBox.version == 0) {
            res.itemID = reader.getU16();
        } else {
            res.itemID = (int)reader.getU32();
        }
        return res;
    }

    /**
     * Two nibble-packed bytes give the byte widths of offsets, lengths, base offset and, in
     * versions 1 and 2, extent index. Each of these fields is then read big-endian byte by byte,
     * so a width of 0 yields 0. Versions 0 and 1 use 16-bit counts and IDs and version 2 uses
     * 32-bit ones. A higher version leaves itemCount at 0 and reads no items.
     */
    private static ILOC readILOC(DataReader reader) throws IOException {
        ILOC res = new ILOC();
        FullBox fBox = readFullBox(reader);
        int temp = reader.getU8();
        res.offsetSize = temp>>4;
        res.lengthSize = temp&0xf;
        temp = reader.getU8();
        res.baseOffsetSize = temp>>4;
        if(fBox.version == 1 || fBox.version == 2) {
            res.indexSize = temp&0xf;
        }
        if(fBox.version < 2) {
            res.itemCount = reader.getU16();
        } else if(fBox.version == 2) {
            res.itemCount = (int)reader.getU32();
        }
        // The smallest item is a 2-byte ID, a 2-byte data reference index and a 2-byte extent
        // count, so 6 bytes.
        res.itemCount = checkCount(reader, res.itemCount, 6);
        res.itemID = new int[res.itemCount];
        res.constructionMethod = new int[res.itemCount];
        res.dataReferenceIndex = new int[res.itemCount];
        res.baseOffset = new int[res.itemCount];
        res.extentCount = new int[res.itemCount];
        res.extent_index = new int[res.itemCount][];
        res.extent_offset = new int[res.itemCount][];
        res.extent_length = new int[res.itemCount][];
        for(int i=0; i<res.itemCount; i++) {
            if(fBox.version < 2) {
                res.itemID[i] = reader.getU16();
            } else if(fBox.version == 2) {
                res.itemID[i] = (int)reader.getU32();
            }
            if(fBox.version == 1 || fBox.version == 2) {
                temp = reader.getU16();
                // Only the low 4 bits hold the construction method.
                res.constructionMethod[i] = temp & 0xf;
            }
            res.dataReferenceIndex[i] = reader.getU16();
            for (int j = 0; j < res.baseOffsetSize; ++j) {
                // For example, a base offset width of 4 with bytes 00 00 10 00 accumulates to
                // 4096.
                res.baseOffset[i] = (res.baseOffset[i] << 8) | reader.getU8();
            }
            int extentBytes = res.offsetSize + res.lengthSize + res.indexSize;
            // Each extent needs the sum of the three widths in bytes. The floor of 1 still bounds
            // the count when every width is 0.
            res.extentCount[i] = checkCount(reader, reader.getU16(), Math.max(1, extentBytes));
            res.extent_index[i] = new int[res.extentCount[i]];
            res.extent_offset[i] = new int[res.extentCount[i]];
            res.extent_length[i] = new int[res.extentCount[i]];
            for(int j=0; j<res.extentCount[i]; j++) {
                if((fBox.version == 1 || fBox.version == 2) && res.indexSize > 0) {
                    for (int k = 0; k < res.indexSize; ++k) {
                        res.extent_index[i][j] = (res.extent_index[i][j] << 8) | reader.getU8();
                    }
                }
                for (int k = 0; k < res.offsetSize; ++k) {
                    res.extent_offset[i][j] = (res.extent_offset[i][j] << 8) | reader.getU8();
                }
                for (int k = 0; k < res.lengthSize; ++k) {
                    res.extent_length[i][j] = (res.extent_length[i][j] << 8) | reader.getU8();
                }


                System.out.println("ILOC Baseoffset: " + res.baseOffset[i] +
                        " Ext-off: " + res.extent_offset[i][j] +
                        " Ext-len: " + res.extent_length[i][j]);
            }
        }
        return res;
    }

    private static IPRP readIPRP(DataReader reader, int size) throws IOException {
        int iprpEnd = reader.getPosition() + size;
        IPRP res = new IPRP();

        while(reader.getPosition() < iprpEnd) {
            int pos = reader.getPosition();
            Box box = readBox(reader);
            System.out.println("\t\t" + box);
            switch(box.type) {
                case Type.IPMA:
                    res.ipma = readIPMA(reader);
                    break;
                case Type.IPCO:
                    res.ipco = readIPCO(reader, pos + box.size - reader.getPosition());
                    break;
            }
            reader.moveTo(pos+box.size);
        }
        return res;
    }

    /**
     * Only ISPE and HVCC properties are parsed. If a type repeats, the last one wins, so
     * HeifDecoder sizes its image from the final ISPE.
     */
    private static IPCO readIPCO(DataReader reader, int size) throws IOException {
        int end = reader.getPosition() + size;
        IPCO res = new IPCO();
        while(reader.getPosition() < end) {
            int pos = reader.getPosition();
            Box box = readBox(reader);
            System.out.println("\t\t\t" + box);
            switch(box.type) {
                case Type.ISPE:
                    res.ispe = readISPE(reader);
                    break;
                case Type.HVCC:
                    System.out.println("before hvcc " + reader.getPosition() + ' ' + box.size);

                    res.hvcc = readHVCC(reader);
                    System.out.println("after" + reader.getPosition());
                    break;
            }
            reader.moveTo(pos+box.size);
        }
        return res;
    }

    /**
     * Flag bit 0 selects 2-byte associations with a 15-bit property index, and otherwise 1-byte
     * ones with a 7-bit index. In both, the top bit is the essential flag. Item IDs are 16-bit in
     * version 0 and 32-bit otherwise.
     */
    private static IPMA readIPMA(DataReader reader) throws IOException {
        FullBox fBox = readFullBox(reader);
        IPMA ipma = new IPMA();
        // The minimum entry is the ID plus its 1-byte association count, so 3 bytes in version 0
        // and 5 otherwise.
        ipma.entry_count = checkCount(reader, (int)reader.getU32(), fBox.version < 1 ? 3 : 5);
        ipma.item_ID = new int[ipma.entry_count];
        ipma.property_index = new int[ipma.entry_count][];
        ipma.essential = new byte[ipma.entry_count][];
        for(int i=0; i<ipma.entry_count; i++) {
            if(fBox.version < 1) {
                ipma.item_ID[i] = reader.getU16();
            } else {
                ipma.item_ID[i] = (int)reader.getU32();
            }
            int association_count = checkCount(reader, reader.getU8(), (fBox.flags&1) != 0 ? 2 : 1);
            ipma.property_index[i] = new int[association_count];
            ipma.essential[i] = new byte[association_count];
            for(int j=0; j<association_count; j++) {
                //this takes two values
                //1 1-bit and one 7 or 15 bit
                int t = reader.getU8();
                ipma.essential[i][j] = (byte)(t>>7);
                if((fBox.flags&1) != 0) {
                    // For example, bytes 0x81 0x02 give essential 1 and property index 0x0102,
                    // which is 258.
                    ipma.property_index[i][j] = (((t << 8) | reader.getU8())&0x7fff);
                } else {
                    ipma.property_index[i][j] = t&0x7f;
                }
            }
        }
        return ipma;
    }

    /**
     * Reads width, then height, each as a 32-bit value, and HeifDecoder sizes its BufferedImage
     * from these.
     */
    private static ISPE readISPE(DataReader reader) throws IOException {
        ISPE ispe = new ISPE();
        readFullBox(reader);
        ispe.imageWidth = (int)reader.getU32();
        ispe.imageHeight = (int)reader.getU32();
        System.out.println("\t\t\t\tiw: " + ispe.imageWidth + " ih: " + ispe.imageHeight);
        return ispe;
    }

    /**
     * The count is 16-bit in version 0 and 32-bit otherwise, and each entry needs at least an
     * 8-byte box header. Each infe is passed by its declared size, so unread trailing fields do
     * not shift the next entry.
     */
    private static IINF readIINF(DataReader reader) throws IOException {
        IINF iinf = new IINF();
        FullBox fbox = readFullBox(reader);
        if(fbox.version == 0) {
            iinf.entry_count = reader.getU16();
        } else {
            iinf.entry_count = (int)reader.getU32();
        }
        iinf.entry_count = checkCount(reader, iinf.entry_count, 8);
        iinf.infe = new INFE[iinf.entry_count];
        for(int i=0; i<iinf.entry_count; i++) {
            int pos = reader.getPosition();
            Box box = readBox(reader);
            iinf.infe[i] = readINFE(reader);
            reader.moveTo(pos+box.size);
        }
        return iinf;
    }

    /**
     * Version 0 carries the ID, the protection index and three null-terminated strings. Versions 2
     * and 3 add a 4-byte item type instead, with strings only for the MIME and URI types. Version
     * 1 reads nothing past the full box header.
     */
    private static INFE readINFE(DataReader reader) throws IOException {
        INFE infe = new INFE();
        FullBox fbox = readFullBox(reader);
        if(fbox.version == 0) {
            infe.item_ID=            reader.getU16();
            infe.item_protection_index = reader.getU16();
            infe.item_name = readString(reader);
            infe.content_type = readString(reader);
            infe.content_encoding = readString(reader);
        } else if(fbox.version >= 2) {
            if(fbox.version == 2) {
                infe.item_ID            = reader.getU16();
            } else if(fbox.version ==3) {
                infe.item_ID            = (int)reader.getU32();
            }
            infe.item_protection_index = reader.getU16();
            infe.item_type = (int)reader.getU32();
            if(infe.item_type == Type.MIME) {
                infe.content_type = readString(reader);
                infe.content_encoding = readString(reader);
            } else if(infe.item_type == Type.URI) {
                infe.item_uri_type = readString(reader);
            }

        }
        return infe;
    }

    /**
     * Consumes bytes through the zero terminator and maps each byte to one char, so multi-byte
     * UTF-8 text comes out as several chars. An empty string is just the terminator.
     */
    private static String readString(DataReader reader) throws IOException {
        final StringBuilder sb = new StringBuilder();
        int v = reader.getU8();
        while(v != 0) {
            sb.append((char)v);
            v = reader.getU8();
        }
        return sb.toString();
    }

    /**
     * Reads the configuration record field by field, masking reserved bits out of packed bytes,
     * then reads the NAL unit arrays. Each array has a header byte with a completeness bit and a
     * 6-bit type, then a 16-bit count. Each unit in it has a 16-bit length, followed by that many
     * bytes copied into nalUnit.
     */
    private static HVCC readHVCC(DataReader reader) throws IOException {
        HVCC hvcc = new HVCC();
        hvcc.configurationVersion = reader.getU8();
        int t = reader.getU8();
        hvcc.general_profile_space = t>>6;
        hvcc.general_tier_flag = (t>>5)&1;
        hvcc.general_profile_idc = t&31;
        hvcc.general_profile_compatibility_flags = (int)reader.getU32();
        // Constraint flags span 48 bits: the 16-bit high part shifted 32 left, ORed with the next
        // 32 bits.
        hvcc.general_constraint_indicator_flags = 1L * reader.getU16()<<32 | reader.getU32();
        hvcc.general_level_idc = reader.getU8();
        t = reader.getU16();
        hvcc.min_spatial_segmentation_idc = t&0xfff;
        t = reader.getU8();
        hvcc.parallelismType = t&3;
        t = reader.getU8();
        hvcc.chroma_format_idc = t&3;
        t = reader.getU8();
        hvcc.bit_depth_luma_minus8 = t&7;
        t = reader.getU8();
        hvcc.bit_depth_chroma_minus8 = t&7;
        hvcc.avgFrameRate = reader.getU16();
        t = reader.getU8();
        hvcc.constantFrameRate = t>>6;
        hvcc.numTemporalLayers = (t>>3)&7;
        hvcc.temporalIdNested = (t>>2)&1;
        // For example, byte 0x0F gives constantFrameRate 0, numTemporalLayers 1, temporalIdNested
        // 1 and lengthSizeMinusOne 3, meaning 4-byte NAL length prefixes.
        hvcc.lengthSizeMinusOne = (t&3);
        hvcc.numOfArrays = reader.getU8();
        hvcc.array_completeness = new int[hvcc.numOfArrays];
        hvcc.NAL_unit_type = new int[hvcc.numOfArrays];
        hvcc.numNalus = new int[hvcc.numOfArrays];
        hvcc.nalUnitLength = new int[hvcc.numOfArrays][];
        hvcc.nalUnit = new byte[hvcc.numOfArrays][][];
        for(int  j=0; j<hvcc.numOfArrays; j++) {
            t = reader.getU8();
            hvcc.array_completeness[j] = t>>7;
            hvcc.NAL_unit_type[j] = t&0x3f;
            // Each unit needs at least its 2-byte length, and each length is bounded by the bytes
            // left before its buffer is allocated.
            hvcc.numNalus[j] = checkCount(reader, reader.getU16(), 2);
            hvcc.nalUnitLength[j] = new int[hvcc.numNalus[j]];
            hvcc.nalUnit[j] = new byte[hvcc.numNalus[j]][];
            for(int i=0; i<hvcc.numNalus[j]; i++) {
                hvcc.nalUnitLength[j][i] = checkCount(reader, reader.getU16(), 1);
                hvcc.nalUnit[j][i] = new byte[hvcc.nalUnitLength[j][i]];
                reader.read(hvcc.nalUnit[j][i]);
            }
        }
        return hvcc;
    }

}

/*
 * Gathers the integer constants the HEIF and HEVC parsers compare against: box types as four ASCII
 * characters packed big-endian into an int, HEVC NAL unit type numbers grouped into non-IRAP, IRAP
 * and non-VCL ranges, and enumerations for slice types, partitions, prediction, blending, edges,
 * chroma sampling, transform sizes and SAO. The only method maps a NAL unit type to a printable
 * name from a fixed table.
 */
package com.fenrevia.image.heif.data;

/**
 * A collection of constants for fixed strings. Box types, NAL unit names etc
 */
@SuppressWarnings("ALL")
public class Type {

    // Box types
    public static final int AUXC = 0x61757863; // auxC
    /**
     * Each box code is its four characters read as a big-endian int with the first character in
     * the top byte, so auxi is 0x61 'a', 0x75 'u', 0x78 'x', 0x69 'i', and a type read as a 32-bit
     * big-endian value compares directly.
     */
    public static final int AUXI = 0x61757869; // auxi
    public static final int CLAP = 0x636c6170; // clap
    public static final int COLR = 0x636F6C72; // colr
    public static final int EDLS = 0x65646C73; // 'edls'
    public static final int ELST = 0x656C7374; // 'elst'
    public static final int FRMA = 0x66726D61; // frma
    public static final int FTYP = 0x66747970; // 'ftyp'
    public static final int HEVC = 0x68657663; // hevc
    public static final int HEIC = 0x68656963; // heic
    public static final int HVCC = 0x68766343; // hvcC
    public static final int ILOC = 0x696C6F63; // 'iloc'
    public static final int IINF = 0x69696E66; // 'iinf'
    public static final int INFE = 0x696E6665; // 'infe'
    public static final int IPCO = 0x6970636F; // 'ipco'
    public static final int IPMA = 0x69706D61; // 'ipma'
    public static final int IROT = 0x69726f74; // irot
    public static final int ISPE = 0x69737065; // ispe
    public static final int ISO8 = 0x69736f38; // 'iso8'
    public static final int IREF = 0x69726566; // iref
    public static final int MDAT = 0x6D646174; // mdat
    public static final int MDHD = 0x6D646864; // mdhd
    public static final int MDIA = 0x6D646961; // 'mdia'
    public static final int META = 0x6D657461; // 'meta'
    public static final int MIF1 = 0x6D696631; // mif1
    public static final int MIME = 0x6D696D65; // 'mime'
    public static final int MINF = 0x6D696E66; // 'minf'
    public static final int MOOV = 0x6D6F6F76; // moov
    public static final int MSF1 = 0x6D736631; // msf1
    public static final int MVHD = 0x6D766864; // mvhd
    public static final int PASP = 0x70617370; // pasp
    public static final int PIXI = 0x70697869; // pixi
    public static final int RLOC = 0x726C6F63; // rloc
    public static final int LSEL = 0x6c73656c; // lsel
    /**
     * These derivation and mirror codes also spell their four-character box names, imir, iden,
     * iovl and grid, although their comments describe the meaning instead.
     */
    public static final int IMIR = 0x696D6972; // mirror
    public static final int IDEN = 0x6964656E; // identity derivation
    public static final int IOVL = 0x696F766C; // overlay derivation
    public static final int GRID = 0x67726964; // grid derivation
    public static final int DIMG = 0x64696D67; // dimg
    public static final int CDSC = 0x63647363; // cdsc
    public static final int EQIV = 0x65716976; // equivalence
    public static final int PICT = 0x70696374; // pict
    public static final int CCST = 0x63637374; // Constraint Indicator
    public static final int MINT = 0x6d696e74; // Multi-image grayscale alpha
    public static final int IPRP = 0x69707270; // Item properties
    public static final int GRPL = 0x6772706c; // Grouping
    public static final int FREE = 0x66726565; // free
    public static final int SKIP = 0x736b6970; // skip
    public static final int HDLR = 0x68646c72; // hdlr
    public static final int DINF = 0x64696E66; // dinf
    public static final int DREF = 0x64726566; // dref
    public static final int PITM = 0x7069746D; // pitm
    public static final int IDAT = 0x69646174; // idat
    public static final int SINF = 0x73696E66; // sinf
    public static final int SCHM = 0x7363686D; // schm ("ISOBMFF scheme")
    public static final int SCHI = 0x73636869; // schi ("ISOBMFF scheme")
    public static final int PDIN = 0x7064696E; // Progressive download information
    public static final int TKHD = 0x746b6864; // tkhd
    public static final int TRAK = 0x7472616b; // trak
    public static final int TREF = 0x74726566; // tref Track reference
    public static final int TRGR = 0x74726772; // trgr Track groups
    // XMHD types
    public static final int VMHD = 0x766d6864; // vmhd (The video media header)
    public static final int SMHD = 0x736d6864; // smhd (The sound media header)
    public static final int HMHD = 0x686d6864; // hmhd (The Hint media header)
    public static final int STHD = 0x73746864; // sthd (The grayscale mask media header)
    public static final int NMHD = 0x6e6d6864; // nmhd (The Null media header)
    /**
     * The fourth byte 0x20 is a space, so this matches the four-character type 'uri ' rather than
     * three letters.
     */
    public static final int URI = 0x75726920; // URI


    // NAL unit types
    // Non-IRAP
    public static final int TRAIL_N = 0;
    /**
     * Below 16 the _N types are even and the _R types odd, so for these values the low bit
     * separates the two variants: TRAIL_N 0, TRAIL_R 1.
     */
    public static final int TRAIL_R = 1;
    public static final int TSA_N = 2;
    public static final int TSA_R = 3;
    public static final int STSA_N = 4;
    public static final int STSA_R = 5;
    public static final int RADL_N = 6;
    public static final int RADL_R = 7;
    public static final int RASL_N = 8;
    public static final int RASL_R = 9;
    public static final int RSV_VCL_N10 = 10;
    public static final int RSV_VCL_R11 = 11;
    public static final int RSV_VCL_N12 = 12;
    public static final int RSV_VCL_R13 = 13;
    public static final int RSV_VCL_N14 = 14;
    public static final int RSV_VCL_R15 = 15;
    // IRAP
    public static final int BLA_W_LP = 16;
    /**
     * Types 16 to 23, starting with BLA_W_LP, form the IRAP range, so an IRAP test is a check that
     * the type lies between BLA_W_LP and RSV_IRAP_VCL23.
     */
    public static final int BLA_W_RADL = 17;
    public static final int BLA_N_LP = 18;
    public static final int IDR_W_RADL = 19;
    public static final int IDR_N_LP = 20;
    public static final int CRA_NUT = 21;
    public static final int RSV_IRAP_VCL22 = 22;
    public static final int RSV_IRAP_VCL23 = 23;
    // Non-IRAP Reserved
    public static final int RSV_VCL_N24 = 24;
    /**
     * Values 24 to 31 close the VCL range; every type from 0 to 31 is VCL and 32 upward is
     * non-VCL.
     */
    public static final int RSV_VCL_N25 = 25;
    public static final int RSV_VCL_N26 = 26;
    public static final int RSV_VCL_N27 = 27;
    public static final int RSV_VCL_N28 = 28;
    public static final int RSV_VCL_N29 = 29;
    public static final int RSV_VCL_N30 = 30;
    public static final int RSV_VCL_N31 = 31;
    // Non-VCL
    public static final int VPS_NUT = 32;
    public static final int SPS_NUT = 33;
    public static final int PPS_NUT = 34;
    public static final int AUD_NUT = 35;
    public static final int EOS_NUT = 36;
    public static final int EOB_NUT = 37;
    public static final int FD_NUT = 38;
    public static final int PREFIX_SEI_NUT = 39;
    public static final int SUFFIX_SEI_NUT = 40;

    /**
     * Names cover types 0 to 47.
     */
    private static final String[] NALNAMES = new String[]{
        "TRAIL_N", "TRAIL_R", "TSA_N", "TSA_R", "STSA_N", "STSA_R", "RADL_N", "RADL_R", "RASL_N", "RASL_R",
        "RESERVED_VCL_N10", "RESERVED_VCL_R11", "RESERVED_VCL_N12", "RESERVED_VCL_R13", "RESERVED_VCL_N14", "RESERVED_VCL_R15",
        "BLA_W_LP", "BLA_W_RADL", "BLA_N_LP", "IDR_W_RADL", "IDR_N_LP", "CRA_NUT", "RESERVED_IRAP_VCL22", "RESERVED_IRAP_VCL23",
        "RESERVED_VCL24", "RESERVED_VCL25", "RESERVED_VCL26", "RESERVED_VCL27", "RESERVED_VCL28", "RESERVED_VCL29", "RESERVED_VCL30",
        "RESERVED_VCL31",
        "VPS", "SPS", "PPS", "AUD", "EOS", "EOB", "FD", "PREFIX_SEI", "SUFFIX_SEI",
        "RESERVED_NVCL41", "RESERVED_NVCL42", "RESERVED_NVCL43", "RESERVED_NVCL44", "RESERVED_NVCL45", "RESERVED_NVCL46", "RESERVED_NVCL47",
        };

    /**
     * Returns the name by direct index, e.g. 33 gives "SPS" and 39 "PREFIX_SEI"; any type below 0
     * or above 47 throws ArrayIndexOutOfBoundsException, and the names for 24 to 31 omit the _N
     * seen in the constant names.
     */
    public static String getNalUnitName(final int type) {
        return NALNAMES[type];
    }

    // Slice types
    public static final int B = 0;
    /**
     * Slice types follow the HEVC slice_type numbering, B 0, P 1, I 2, so a parsed slice_type
     * compares directly, as in the B-slice check before reading reference list 1.
     */
    public static final int P = 1;
    public static final int I = 2;

    // Transition types
    public static final int NOTRANSITION = 0;
    public static final int FADETOBLACK = 1;
    public static final int FADEFROMBLACK = 2;
    public static final int CONSTANTCOLOR = 3;
    public static final int DISSOLVE = 4;
    public static final int WIPE = 5;
    public static final int UNSPECIFIED = 6;

    // Part modes
    public static final int INTRA_PART_2Nx2N = 0;
    public static final int INTRA_PART_NxN = 1;
    /**
     * Inter part modes restart at 0, so INTER_PART_2Nx2N equals INTRA_PART_2Nx2N and
     * INTER_PART_2NxN equals INTRA_PART_NxN; a part mode value means something only together with
     * the coding unit's prediction mode.
     */
    public static final int INTER_PART_2Nx2N = 0;
    public static final int INTER_PART_2NxN = 1;
    public static final int INTER_PART_Nx2N = 2;
    public static final int INTER_PART_NxN = 3;
    public static final int INTER_PART_2NxnU = 4;
    public static final int INTER_PART_2NxnD = 5;
    public static final int INTER_PART_nLx2N = 6;
    public static final int INTER_PART_nRx2N = 7;

    // Prediction modes
    public static final int INTRA_PLANAR = 0;
    public static final int INTRA_DC = 1;
    public static final int INTRA_ANGULAR = 2;

    // Intra chroma prediction modes
    public static final int INTRA_CHROMA_PLANAR_OR_34 = 0;
    /**
     * Values 0 to 3 pick a fixed mode that, as the _OR_34 names say, becomes mode 34 when it
     * equals the luma mode; value 4 reuses the luma mode.
     */
    public static final int INTRA_CHROMA_ANGULAR_26_OR_34 = 1;
    public static final int INTRA_CHROMA_ANGULAR_10_OR_34 = 2;
    public static final int INTRA_CHROMA_DC_OR_34 = 3;
    public static final int INTRA_CHROMA_LIKE_LUMA = 4;

    // Inter prediction directions
    public static final int PRED_L0 = 1;
    public static final int PRED_L1 = 2;
    /**
     * PRED_BI is PRED_L0 | PRED_L1 (1 | 2 = 3), so a direction can be tested per list with a bit
     * mask.
     */
    public static final int PRED_BI = 3;

    // Blend modes
    public static final int BLENDADDITIVE = 0;
    public static final int BLENDMULTIPLICATIVE = 1;

    // Edge directions
    public static final int EDGE_VER = 0;
    public static final int EDGE_HOR = 1;

    // Chroma formats
    public static final int CHROMASAMPLING420 = 0;
    public static final int CHROMASAMPLING422 = 1;
    public static final int CHROMASAMPLING444 = 2;

    // Transform sizes
    public static final int SIZE4X4 = 0;
    /**
     * Each size id is log2 of the block side minus 2, e.g. SIZE16X16 = 2 since 16 = 1 << (2 + 2);
     * these match the sizeId index used for scaling lists.
     */
    public static final int SIZE8X8 = 1;
    public static final int SIZE16X16 = 2;
    public static final int SIZE32X32 = 3;

    // SAO types.
    public static final int SAO_NA = 0;
    public static final int SAO_BANDOFFSET = 1;
    public static final int SAO_EDGEOFFSET = 2;
    /**
     * Edge offset classes reuse 0 to 3 and overlap the SAO type values, so which group a number
     * belongs to depends on the field it came from.
     */
    public static final int SAO_DEG0 = 0;
    public static final int SAO_DEG90 = 1;
    public static final int SAO_DEG135 = 2;
    public static final int SAO_DEG45 = 3;
}

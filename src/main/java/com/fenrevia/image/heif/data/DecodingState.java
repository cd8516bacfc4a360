/*
 * Holds variables shared by the slices being decoded. Ssh calls activate first, which derives
 * block sizes and the raster and tile-scan CTB maps from the active SPS and PPS, and then calls
 * setPicOrderCnt to set currPic. prevPicOrderCntLsb and prevPicOrderCntMsb persist between calls,
 * so pictures must arrive in decoding order.
 */
package com.fenrevia.image.heif.data;

/**
 * The decoding state, set as each slice header is read. Pictures are known by their
 * PicOrderCntVal, and one layer is decoded.
 */
class DecodingState {
    int chromaArrayType;
    int minCbLog2SizeY;
    int ctbLog2SizeY;
    int picWidthInCtbsY;
    int log2MinCuQpDeltaSize;
    int log2MinCuChromaQpOffsetSize;
    /**
     * Inverse maps between raster-scan and tile-scan CTB addresses, rebuilt by each activate call.
     */
    int[] ctbAddrRsToTs;
    int[] ctbAddrTsToRs;
    int ctbAddrInRs;
    int ctbAddrInTs;
    int numPicTotalCurr;
    int currPic;
    int[] refPicList0;
    int[] refPicList1;
    int isCuQpDeltaCoded;
    int cuQpDeltaVal;
    int isCuChromaQpOffsetCoded;
    int nuhLayerId;
    int temporalId;
    /**
     * POC parts of the last prevTid0Pic, used for the next MSB derivation.
     */
    private int prevPicOrderCntLsb;
    private int prevPicOrderCntMsb;

    int picOrderCnt(int pic) {
        return pic;
    }

    int pic_layer_id(int pic) {
        return nuhLayerId;
    }

    /** The variables of the active parameter sets, and the CTB scans of 6.5.1 */
    void activate(Sps sps, Pps pps) {
        // 0 when colour planes are coded separately, else the chroma format.
        chromaArrayType = sps.separate_colour_plane_flag != 0 ? 0 : sps.chroma_format_idc;
        minCbLog2SizeY = sps.log2_min_luma_coding_block_size_minus3 + 3;
        ctbLog2SizeY = minCbLog2SizeY + sps.log2_diff_max_min_luma_coding_block_size;
        // Ceiling division: 1920 by 1080 luma samples with 64-sample CTBs (ctbLog2SizeY 6) make 30
        // by 17 CTBs, the last row only partly filled.
        picWidthInCtbsY = (sps.pic_width_in_luma_samples + (1 << ctbLog2SizeY) - 1) >> ctbLog2SizeY;
        int picHeightInCtbsY = (sps.pic_height_in_luma_samples + (1 << ctbLog2SizeY) - 1) >> ctbLog2SizeY;
        log2MinCuQpDeltaSize = ctbLog2SizeY - pps.diff_cu_qp_delta_depth;
        log2MinCuChromaQpOffsetSize = ctbLog2SizeY - pps.diff_cu_chroma_qp_offset_depth;
        int[] colBd = tileBd(picWidthInCtbsY, pps.num_tile_columns_minus1, pps.column_width_minus1, pps.uniform_spacing_flag);
        int[] rowBd = tileBd(picHeightInCtbsY, pps.num_tile_rows_minus1, pps.row_height_minus1, pps.uniform_spacing_flag);
        ctbAddrRsToTs = new int[picWidthInCtbsY * picHeightInCtbsY];
        ctbAddrTsToRs = new int[ctbAddrRsToTs.length];
        for(int ctbAddrRs = 0; ctbAddrRs < ctbAddrRsToTs.length; ctbAddrRs++) {
            int tbX = ctbAddrRs % picWidthInCtbsY;
            int tbY = ctbAddrRs / picWidthInCtbsY;
            int tileX = 0;
            int tileY = 0;
            // Boundaries rise, so the last start not above tbX names the tile.
            for(int i = 0; i <= pps.num_tile_columns_minus1; i++) {
                if(tbX >= colBd[i]) {
                    tileX = i;
                }
            }
            for(int j = 0; j <= pps.num_tile_rows_minus1; j++) {
                if(tbY >= rowBd[j]) {
                    tileY = j;
                }
            }
            // Tile-scan address is the CTBs of tiles to the left in this tile row, plus all full
            // tile rows above, plus the offset inside the tile. For 4 by 2 CTBs with colBd 0,2,4
            // and rowBd 0,2, raster 2 lies in tileX 1 after the 4 CTBs of the left tile, so it
            // maps to 4.
            int ctbAddrTs = 0;
            for(int i = 0; i < tileX; i++) {
                ctbAddrTs += (rowBd[tileY + 1] - rowBd[tileY]) * (colBd[i + 1] - colBd[i]);
            }
            for(int j = 0; j < tileY; j++) {
                ctbAddrTs += picWidthInCtbsY * (rowBd[j + 1] - rowBd[j]);
            }
            ctbAddrTs += (tbY - rowBd[tileY]) * (colBd[tileX + 1] - colBd[tileX]) + tbX - colBd[tileX];
            ctbAddrRsToTs[ctbAddrRs] = ctbAddrTs;
            ctbAddrTsToRs[ctbAddrTs] = ctbAddrRs;
        }
    }

    /** colBd or rowBd of 6.5.1: where each tile column or row starts, then the picture's end */
    private static int[] tileBd(int sizeInCtbsY, int num_minus1, int[] size_minus1, int uniform_spacing_flag) {
        // bd[0] stays 0 and bd ends at the picture size. Uniform example: 17 CTB rows in two tile
        // rows give 0, 8, 17. With tiles off the PPS leaves num_minus1 at 0 and the flag at 1,
        // giving one tile over the picture.
        int[] bd = new int[num_minus1 + 2];
        for(int i = 0; i <= num_minus1; i++) {
            if(uniform_spacing_flag != 0) {
                bd[i + 1] = (i + 1) * sizeInCtbsY / (num_minus1 + 1);
            } else {
                bd[i + 1] = i < num_minus1 ? bd[i] + size_minus1[i] + 1 : sizeInCtbsY;
            }
        }
        return bd;
    }

    /** currPic from PicOrderCntVal of 8.3.1; each image item starts a bitstream, so an IRAP picture has PicOrderCntMsb 0 */
    void setPicOrderCnt(int nalUnitType, int slice_pic_order_cnt_lsb, int maxPicOrderCntLsb) {
        // Only non-IRAP types take an MSB from GetCurrMsb and the stored pair.
        int picOrderCntMsb = 0;
        if(nalUnitType < Type.BLA_W_LP || nalUnitType > Type.RSV_IRAP_VCL23) {
            picOrderCntMsb = HeifMath.GetCurrMsb(slice_pic_order_cnt_lsb, prevPicOrderCntLsb, prevPicOrderCntMsb, maxPicOrderCntLsb);
        }
        currPic = picOrderCntMsb + slice_pic_order_cnt_lsb;
        // prevTid0Pic: TemporalId 0, and neither RADL, RASL nor a sub-layer non-reference picture
        if(temporalId == 0 && (nalUnitType < Type.RADL_N || nalUnitType > Type.RASL_R)
            && (nalUnitType > Type.RSV_VCL_N14 || nalUnitType % 2 != 0)) {
            prevPicOrderCntLsb = slice_pic_order_cnt_lsb;
            prevPicOrderCntMsb = picOrderCntMsb;
        }
    }
}

/*
 * Parses a slice's weighted-prediction table. It reads the log2 denominators, then for list 0 all
 * luma flags, all chroma flags and the per-entry weights and offsets, then the same for list 1 in
 * B slices only. Which entries carry flags depends on the reference pictures in d, so d's lists
 * and current picture must be set before construction.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

class PredWeightTable {
    private final int luma_log2_weight_denom;
    private int delta_chroma_log2_weight_denom;
    private final byte[] luma_weight_l0_flag;
    private byte[] chroma_weight_l0_flag;
    private byte[] chroma_weight_l1_flag;
    private final int[] delta_luma_weight_l0;
    private final  int[] luma_offset_l0;
    private int[] luma_offset_l1;
    private byte[] luma_weight_l1_flag;
    private final int[][] delta_chroma_weight_l0;
    private final int[][] delta_chroma_offset_l0;
    private int[][] delta_chroma_weight_l1;
    private int[][] delta_chroma_offset_l1;
    private int[] delta_luma_weight_l1;

    /**
     * d.refPicList0, and for B slices d.refPicList1, must hold at least
     * num_ref_idx_lX_active_minus1 + 1 entries; e.g. a minus1 value of 2 sizes every list-0 array
     * to 3.
     */
    public PredWeightTable(BitReader reader, int nuh_layer_id, Sps sps, Ssh ssh, DecodingState d){
        luma_log2_weight_denom = reader.ue();
        // The chroma denominator delta and all chroma flags and values are read only when
        // d.chromaArrayType is non-zero.
        if(d.chromaArrayType != 0) {
            delta_chroma_log2_weight_denom = reader.se();
        }
        luma_weight_l0_flag = new byte[(ssh.num_ref_idx_l0_active_minus1 +1)];
        int i;
        for(i = 0; i <= ssh.num_ref_idx_l0_active_minus1; i++) {
            // A flag is read only for a reference in another layer or with a different picture
            // order count. Otherwise it stays 0 from array initialisation, and no weights are read
            // for that entry.
            if(d.pic_layer_id(d.refPicList0[i]) != nuh_layer_id || d.picOrderCnt(d.refPicList0[i]) != d.picOrderCnt(d.currPic)) {
                luma_weight_l0_flag[i] = reader.readBit();
            }
        }
        // Without chroma this array stays null, and the null check in the value loop relies on
        // that.
        if(d.chromaArrayType != 0) {
            chroma_weight_l0_flag = new byte[(ssh.num_ref_idx_l0_active_minus1 + 1)];
            for(i = 0; i <= ssh.num_ref_idx_l0_active_minus1; i++){
                if(d.pic_layer_id(d.refPicList0[i]) != nuh_layer_id
                    || d.picOrderCnt(d.refPicList0[i]) != d.picOrderCnt(d.currPic)){
                    chroma_weight_l0_flag[i] = reader.readBit();
                }
            }
        }
        delta_luma_weight_l0 = new int[(ssh.num_ref_idx_l0_active_minus1 + 1)];
        delta_chroma_weight_l0 = new int[(ssh.num_ref_idx_l0_active_minus1 + 1)][2];
        delta_chroma_offset_l0 = new int[(ssh.num_ref_idx_l0_active_minus1 + 1)][2];
        luma_offset_l0 = new int[(ssh.num_ref_idx_l0_active_minus1 + 1)];
        // Values are read entry by entry after all flags. A flagged luma entry reads weight then
        // offset, and a flagged chroma entry reads four values: weight then offset for j = 0, then
        // for j = 1.
        for(i = 0; i <= ssh.num_ref_idx_l0_active_minus1; i++){
            if(luma_weight_l0_flag[i] != 0){
                delta_luma_weight_l0[i] = reader.se();
                luma_offset_l0[i] = reader.se();
            }
            if(chroma_weight_l0_flag != null && chroma_weight_l0_flag[i] != 0){
                for(int j = 0; j < 2; j++){
                    delta_chroma_weight_l0[i][j] = reader.se();
                    delta_chroma_offset_l0[i][j] = reader.se();
                }
            }
        }
        // All list-1 fields stay null unless slice_type is Type.B.
        if(ssh.slice_type == Type.B){
            luma_weight_l1_flag =  new byte[(ssh.num_ref_idx_l1_active_minus1 +1)];
            // List-1 flags use the same layer and picture-order-count test as list 0.
            for(i = 0; i <= ssh.num_ref_idx_l1_active_minus1; i++){
                if(d.pic_layer_id(d.refPicList1[i]) != nuh_layer_id
                    || d.picOrderCnt(d.refPicList1[i]) != d.picOrderCnt(d.currPic)){
                    luma_weight_l1_flag[i] = reader.readBit();
                }
            }
            if(d.chromaArrayType != 0){
                chroma_weight_l1_flag =  new byte[(ssh.num_ref_idx_l1_active_minus1 + 1)];
                for(i = 0; i <= ssh.num_ref_idx_l1_active_minus1; i++){
                    if(d.pic_layer_id(d.refPicList1[i]) != nuh_layer_id
                        || d.picOrderCnt(d.refPicList1[i]) != d.picOrderCnt(d.currPic)){
                        chroma_weight_l1_flag[i] = reader.readBit();
                    }
                }
            }

            delta_chroma_weight_l1 = new int[(ssh.num_ref_idx_l1_active_minus1 + 1)][2];
            delta_chroma_offset_l1 = new int[(ssh.num_ref_idx_l1_active_minus1 + 1)][2];
            delta_luma_weight_l1 = new int[(ssh.num_ref_idx_l1_active_minus1 + 1)];
            luma_offset_l1 = new int[(ssh.num_ref_idx_l1_active_minus1 + 1)];
            for(i = 0; i <= ssh.num_ref_idx_l1_active_minus1; i++) {
                if (luma_weight_l1_flag[i] != 0) {
                    delta_luma_weight_l1[i] = reader.se();
                    luma_offset_l1[i] = reader.se();
                }
                if (chroma_weight_l1_flag != null && chroma_weight_l1_flag[i] != 0) {
                    for(int j = 0; j < 2; j++){
                        delta_chroma_weight_l1[i][j] = reader.se();
                        delta_chroma_offset_l1[i][j] = reader.se();
                    }
                }
            }
        }
    }
}

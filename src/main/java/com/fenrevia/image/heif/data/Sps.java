/*
 * Reads SPS syntax elements in bitstream order into fields that DecodingState and Ssh use for CTB
 * sizes, POC bit widths and reference picture sets. Scalar conditional elements that are absent
 * keep 0, which is the inferred value in each case read here.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

/**
 * Sps from seq_parameter_set_rbsp(), read through sps_temporal_mvp_enabled_flag, the last field
 * that a slice header needs
 */
class Sps {
    private final int sps_video_parameter_set_id;
    private final int sps_max_sub_layers_minus1;
    private final int sps_temporal_id_nesting_flag;
    private final ProfileTierLevel profile_tier_level;
    private final int sps_seq_parameter_set_id;
    final int chroma_format_idc;
    int separate_colour_plane_flag;
    final int pic_width_in_luma_samples;
    final int pic_height_in_luma_samples;
    private final int conformance_window_flag;
    private int conf_win_left_offset;
    private int conf_win_right_offset;
    private int conf_win_top_offset;
    private int conf_win_bottom_offset;
    private final int bit_depth_luma_minus8;
    private final int bit_depth_chroma_minus8;
    final int log2_max_pic_order_cnt_lsb_minus4;
    private final int sps_sub_layer_ordering_info_present_flag;
    private final int[] sps_max_dec_pic_buffering_minus1;
    private final int[] sps_max_num_reorder_pics;
    private final int[] sps_max_latency_increase_plus1;
    final int log2_min_luma_coding_block_size_minus3;
    final int log2_diff_max_min_luma_coding_block_size;
    private final int log2_min_luma_transform_block_size_minus2;
    private final int log2_diff_max_min_luma_transform_block_size;
    private final int max_transform_hierarchy_depth_inter;
    private final int max_transform_hierarchy_depth_intra;
    private final int scaling_list_enabled_flag;
    private int sps_scaling_list_data_present_flag;
    private ScalingListData scaling_list_data;
    private final int amp_enabled_flag;
    final int sample_adaptive_offset_enabled_flag;
    private final int pcm_enabled_flag;
    private int pcm_sample_bit_depth_luma_minus1;
    private int pcm_sample_bit_depth_chroma_minus1;
    private int log2_min_pcm_luma_coding_block_size_minus3;
    private int log2_diff_max_min_pcm_luma_coding_block_size;
    private int pcm_loop_filter_disabled_flag;
    final int num_short_term_ref_pic_sets;
    final StRefPicSet[] st_ref_pic_set;
    final int long_term_ref_pics_present_flag;
    int num_long_term_ref_pics_sps;
    int[] lt_ref_pic_poc_lsb_sps;
    int[] used_by_curr_pic_lt_sps_flag;
    final int sps_temporal_mvp_enabled_flag;

    public Sps(BitReader reader) {
        // Fixed-width fields: 4 bits of VPS id, 3 of sub-layer count minus one, then one flag.
        sps_video_parameter_set_id = reader.readBits(4);
        sps_max_sub_layers_minus1 = reader.readBits(3);
        sps_temporal_id_nesting_flag = reader.readBit();
        // ProfileTierLevel reads next, given 1 and the sub-layer count minus one.
        profile_tier_level = new ProfileTierLevel(reader, 1, sps_max_sub_layers_minus1);
        sps_seq_parameter_set_id = reader.ue();
        chroma_format_idc = reader.ue();
        // Coded only for chroma_format_idc 3; otherwise it stays 0, and DecodingState then sets
        // chromaArrayType to chroma_format_idc.
        if(chroma_format_idc == 3) {
            separate_colour_plane_flag = reader.readBit();
        }
        pic_width_in_luma_samples = reader.ue();
        pic_height_in_luma_samples = reader.ue();
        conformance_window_flag = reader.readBit();
        // Window offsets stay 0 when no window is coded.
        if(conformance_window_flag != 0) {
            conf_win_left_offset = reader.ue();
            conf_win_right_offset = reader.ue();
            conf_win_top_offset = reader.ue();
            conf_win_bottom_offset = reader.ue();
        }
        bit_depth_luma_minus8 = reader.ue();
        bit_depth_chroma_minus8 = reader.ue();
        // Sets the POC lsb width: a value of 4 gives 8-bit lsb fields and a MaxPicOrderCntLsb of
        // 256 in Ssh.
        log2_max_pic_order_cnt_lsb_minus4 = reader.ue();
        sps_sub_layer_ordering_info_present_flag = reader.readBit();
        sps_max_dec_pic_buffering_minus1 = new int[sps_max_sub_layers_minus1 + 1];
        sps_max_num_reorder_pics = new int[sps_max_sub_layers_minus1 + 1];
        sps_max_latency_increase_plus1 = new int[sps_max_sub_layers_minus1 + 1];
        // Arrays hold one entry per sub-layer; with the ordering flag 0 only the highest is coded.
        // Example: minus1 2 and flag 0 read index 2 alone, leaving 0 and 1 at 0.
        for(int i = sps_sub_layer_ordering_info_present_flag != 0 ? 0 : sps_max_sub_layers_minus1; i <= sps_max_sub_layers_minus1; i++) {
            sps_max_dec_pic_buffering_minus1[i] = reader.ue();
            sps_max_num_reorder_pics[i] = reader.ue();
            sps_max_latency_increase_plus1[i] = reader.ue();
        }
        // DecodingState builds CTB sizes from these two: 0 and 3 give an 8-sample minimum coding
        // block and a 64-sample CTB.
        log2_min_luma_coding_block_size_minus3 = reader.ue();
        log2_diff_max_min_luma_coding_block_size = reader.ue();
        log2_min_luma_transform_block_size_minus2 = reader.ue();
        log2_diff_max_min_luma_transform_block_size = reader.ue();
        max_transform_hierarchy_depth_inter = reader.ue();
        max_transform_hierarchy_depth_intra = reader.ue();
        scaling_list_enabled_flag = reader.readBit();
        // Scaling list data is coded only when both flags are set.
        if(scaling_list_enabled_flag != 0) {
            sps_scaling_list_data_present_flag = reader.readBit();
            if(sps_scaling_list_data_present_flag != 0) {
                scaling_list_data = new ScalingListData(reader);
            }
        }
        amp_enabled_flag = reader.readBit();
        sample_adaptive_offset_enabled_flag = reader.readBit();
        pcm_enabled_flag = reader.readBit();
        // PCM bit depths are 4-bit fields; the block sizes and flag follow in order.
        if(pcm_enabled_flag != 0) {
            pcm_sample_bit_depth_luma_minus1 = reader.readBits(4);
            pcm_sample_bit_depth_chroma_minus1 = reader.readBits(4);
            log2_min_pcm_luma_coding_block_size_minus3 = reader.ue();
            log2_diff_max_min_pcm_luma_coding_block_size = reader.ue();
            pcm_loop_filter_disabled_flag = reader.readBit();
        }
        num_short_term_ref_pic_sets = reader.ue();
        st_ref_pic_set = new StRefPicSet[num_short_term_ref_pic_sets];
        // Each set gets its index and the array being filled, in which only earlier entries are
        // set; Ssh later passes num_short_term_ref_pic_sets as the index for a set coded in a
        // slice header.
        for(int i = 0; i < num_short_term_ref_pic_sets; i++) {
            st_ref_pic_set[i] = new StRefPicSet(reader, i, st_ref_pic_set);
        }
        long_term_ref_pics_present_flag = reader.readBit();
        if(long_term_ref_pics_present_flag != 0) {
            num_long_term_ref_pics_sps = reader.ue();
            // Arrays are sized by the SPS count; each lsb uses the POC lsb width, so minus4 4
            // reads 8 bits per entry. Without long-term pictures the arrays stay null.
            lt_ref_pic_poc_lsb_sps = new int[num_long_term_ref_pics_sps];
            used_by_curr_pic_lt_sps_flag = new int[num_long_term_ref_pics_sps];
            for(int i = 0; i < num_long_term_ref_pics_sps; i++) {
                lt_ref_pic_poc_lsb_sps[i] = reader.readBits(log2_max_pic_order_cnt_lsb_minus4 + 4);
                used_by_curr_pic_lt_sps_flag[i] = reader.readBit();
            }
        }
        // Ssh reads slice_temporal_mvp_enabled_flag only when this is set.
        sps_temporal_mvp_enabled_flag = reader.readBit();
    }
}

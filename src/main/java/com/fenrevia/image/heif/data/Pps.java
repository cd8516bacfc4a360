/*
 * Reads PPS syntax elements in bitstream order, so each read must stay in place or every later
 * field shifts. Elements absent from the stream keep Java's 0 or their field default, which Ssh
 * and DecodingState use as the inferred value; the fields they read are package-private, the rest
 * private.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

/**
 * Pps from pic_parameter_set_rbsp(), read through pps_range_extension(); the other extensions
 * are not read
 */
class Pps {
    private final int pps_pic_parameter_set_id;
    private final int pps_seq_parameter_set_id;
    final int dependent_slice_segments_enabled_flag;
    final int output_flag_present_flag;
    final int num_extra_slice_header_bits;
    private final int sign_data_hiding_enabled_flag;
    final int cabac_init_present_flag;
    final int num_ref_idx_l0_default_active_minus1;
    final int num_ref_idx_l1_default_active_minus1;
    private final int init_qp_minus26;
    private final int constrained_intra_pred_flag;
    private final int transform_skip_enabled_flag;
    final int cu_qp_delta_enabled_flag;
    /**
     * Stays 0 when cu_qp_delta_enabled_flag is 0, so DecodingState's log2MinCuQpDeltaSize then
     * equals the CTB log2 size.
     */
    int diff_cu_qp_delta_depth;
    private final int pps_cb_qp_offset;
    private final int pps_cr_qp_offset;
    final int pps_slice_chroma_qp_offsets_present_flag;
    final int weighted_pred_flag;
    final int weighted_bipred_flag;
    private final int transquant_bypass_enabled_flag;
    final int tiles_enabled_flag;
    final int entropy_coding_sync_enabled_flag;
    /**
     * Without tiles, both counts stay 0 and uniform_spacing_flag keeps its default 1, so
     * DecodingState.tileBd builds one tile over the whole picture and never reads the width and
     * height arrays, which stay null.
     */
    int num_tile_columns_minus1;
    int num_tile_rows_minus1;
    int uniform_spacing_flag = 1;
    int[] column_width_minus1;
    int[] row_height_minus1;
    /**
     * Defaults to 1 when tiles are off, since no flag is coded then.
     */
    private int loop_filter_across_tiles_enabled_flag = 1;
    final int pps_loop_filter_across_slices_enabled_flag;
    private final int deblocking_filter_control_present_flag;
    /**
     * Both stay 0 without deblocking control, so Ssh reads no override flag and deblocking stays
     * enabled.
     */
    int deblocking_filter_override_enabled_flag;
    int pps_deblocking_filter_disabled_flag;
    private int pps_beta_offset_div2;
    private int pps_tc_offset_div2;
    private final int pps_scaling_list_data_present_flag;
    private ScalingListData scaling_list_data;
    final int lists_modification_present_flag;
    private final int log2_parallel_merge_level_minus2;
    final int slice_segment_header_extension_present_flag;
    private final int pps_extension_present_flag;
    private int pps_range_extension_flag;
    private int pps_multilayer_extension_flag;
    private int pps_3d_extension_flag;
    private int pps_scc_extension_flag;
    private int pps_extension_4bits;
    private int log2_max_transform_skip_block_size_minus2;
    private int cross_component_prediction_enabled_flag;
    /**
     * Stay 0 without the range extension; Ssh reads cu_chroma_qp_offset_enabled_flag only when the
     * list flag is set.
     */
    int chroma_qp_offset_list_enabled_flag;
    int diff_cu_chroma_qp_offset_depth;
    private int chroma_qp_offset_list_len_minus1;
    private int[] cb_qp_offset_list;
    private int[] cr_qp_offset_list;
    private int log2_sao_offset_scale_luma;
    private int log2_sao_offset_scale_chroma;

    public Pps(BitReader reader) {
        // Parameter set ids are read but not matched; Nal keeps the most recently parsed Pps for
        // later slices.
        pps_pic_parameter_set_id = reader.ue();
        pps_seq_parameter_set_id = reader.ue();
        dependent_slice_segments_enabled_flag = reader.readBit();
        output_flag_present_flag = reader.readBit();
        // A 3-bit count; Ssh reads that many slice_reserved_flag bits.
        num_extra_slice_header_bits = reader.readBits(3);
        sign_data_hiding_enabled_flag = reader.readBit();
        cabac_init_present_flag = reader.readBit();
        num_ref_idx_l0_default_active_minus1 = reader.ue();
        num_ref_idx_l1_default_active_minus1 = reader.ue();
        init_qp_minus26 = reader.se();
        constrained_intra_pred_flag = reader.readBit();
        transform_skip_enabled_flag = reader.readBit();
        cu_qp_delta_enabled_flag = reader.readBit();
        if(cu_qp_delta_enabled_flag != 0) {
            diff_cu_qp_delta_depth = reader.ue();
        }
        pps_cb_qp_offset = reader.se();
        pps_cr_qp_offset = reader.se();
        pps_slice_chroma_qp_offsets_present_flag = reader.readBit();
        weighted_pred_flag = reader.readBit();
        weighted_bipred_flag = reader.readBit();
        transquant_bypass_enabled_flag = reader.readBit();
        tiles_enabled_flag = reader.readBit();
        entropy_coding_sync_enabled_flag = reader.readBit();
        if(tiles_enabled_flag != 0) {
            num_tile_columns_minus1 = reader.ue();
            num_tile_rows_minus1 = reader.ue();
            uniform_spacing_flag = reader.readBit();
            if(uniform_spacing_flag == 0) {
                // Only num_minus1 widths and heights are coded; tileBd gives the last column and
                // row whatever remains of the picture.
                column_width_minus1 = new int[num_tile_columns_minus1];
                for(int i = 0; i < num_tile_columns_minus1; i++) {
                    column_width_minus1[i] = reader.ue();
                }
                row_height_minus1 = new int[num_tile_rows_minus1];
                for(int i = 0; i < num_tile_rows_minus1; i++) {
                    row_height_minus1[i] = reader.ue();
                }
            }
            // Read only when tiles are on.
            loop_filter_across_tiles_enabled_flag = reader.readBit();
        }
        pps_loop_filter_across_slices_enabled_flag = reader.readBit();
        deblocking_filter_control_present_flag = reader.readBit();
        if(deblocking_filter_control_present_flag != 0) {
            deblocking_filter_override_enabled_flag = reader.readBit();
            pps_deblocking_filter_disabled_flag = reader.readBit();
            // Beta and tc offsets are coded only while deblocking stays enabled.
            if(pps_deblocking_filter_disabled_flag == 0) {
                pps_beta_offset_div2 = reader.se();
                pps_tc_offset_div2 = reader.se();
            }
        }
        pps_scaling_list_data_present_flag = reader.readBit();
        if(pps_scaling_list_data_present_flag != 0) {
            scaling_list_data = new ScalingListData(reader);
        }
        lists_modification_present_flag = reader.readBit();
        log2_parallel_merge_level_minus2 = reader.ue();
        slice_segment_header_extension_present_flag = reader.readBit();
        pps_extension_present_flag = reader.readBit();
        if(pps_extension_present_flag != 0) {
            // The four named flags and four spare bits are read; only the range extension is
            // parsed below.
            pps_range_extension_flag = reader.readBit();
            pps_multilayer_extension_flag = reader.readBit();
            pps_3d_extension_flag = reader.readBit();
            pps_scc_extension_flag = reader.readBit();
            pps_extension_4bits = reader.readBits(4);
        }
        // pps_range_extension_flag stays 0 when no extension flags were coded, so this block is
        // skipped.
        if(pps_range_extension_flag != 0) {
            // The transform-skip size is coded only when transform skip is enabled.
            if(transform_skip_enabled_flag != 0) {
                log2_max_transform_skip_block_size_minus2 = reader.ue();
            }
            cross_component_prediction_enabled_flag = reader.readBit();
            chroma_qp_offset_list_enabled_flag = reader.readBit();
            if(chroma_qp_offset_list_enabled_flag != 0) {
                diff_cu_chroma_qp_offset_depth = reader.ue();
                chroma_qp_offset_list_len_minus1 = reader.ue();
                // Each list holds len_minus1 + 1 offsets, read as a cb then cr pair per entry;
                // len_minus1 0 gives one pair.
                cb_qp_offset_list = new int[chroma_qp_offset_list_len_minus1 + 1];
                cr_qp_offset_list = new int[chroma_qp_offset_list_len_minus1 + 1];
                for(int i = 0; i <= chroma_qp_offset_list_len_minus1; i++) {
                    cb_qp_offset_list[i] = reader.se();
                    cr_qp_offset_list[i] = reader.se();
                }
            }
            log2_sao_offset_scale_luma = reader.ue();
            log2_sao_offset_scale_chroma = reader.ue();
        }
    }
}

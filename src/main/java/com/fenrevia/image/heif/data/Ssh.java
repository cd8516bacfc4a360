/*
 * Parses a slice segment header and updates the shared DecodingState along the way: it activates
 * the SPS and PPS, sets the current CTB addresses, the POC, numPicTotalCurr and the initial
 * reference lists. Reference pictures are tracked as POC values gathered into before, after and
 * long-term lists, from which refPicList builds RefPicList0 and RefPicList1. A dependent slice
 * segment reads only its address, entry points and extension, leaving the state from the previous
 * segment in place.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Ssh from slice_segment_header()
 */
class Ssh {
    final Pps pps;
    final Sps sps;
    private final int first_slice_segment_in_pic_flag;
    private int no_output_of_prior_pics_flag;
    private final int slice_pic_parameter_set_id;
    private int dependent_slice_segment_flag;
    int slice_segment_address;
    private int[] slice_reserved_flag;
    int slice_type;
    private int pic_output_flag = 1;
    private int colour_plane_id;
    private int slice_pic_order_cnt_lsb;
    private int short_term_ref_pic_set_sps_flag;
    private StRefPicSet st_ref_pic_set;
    private int short_term_ref_pic_set_idx;
    private int num_long_term_sps;
    private int num_long_term_pics;
    private int[] lt_idx_sps;
    private int[] poc_lsb_lt;
    private int[] used_by_curr_pic_lt_flag;
    private int[] delta_poc_msb_present_flag;
    private int[] delta_poc_msb_cycle_lt;
    private int slice_temporal_mvp_enabled_flag;
    private int slice_sao_luma_flag;
    private int slice_sao_chroma_flag;
    private int num_ref_idx_active_override_flag;
    int num_ref_idx_l0_active_minus1;
    int num_ref_idx_l1_active_minus1;
    private RefPicListMod ref_pic_lists_modification;
    private int mvd_l1_zero_flag;
    private int cabac_init_flag;
    private int collocated_from_l0_flag = 1;
    private int collocated_ref_idx;
    private PredWeightTable pred_weight_table;
    private int five_minus_max_num_merge_cand;
    private int slice_qp_delta;
    private int slice_cb_qp_offset;
    private int slice_cr_qp_offset;
    int cu_chroma_qp_offset_enabled_flag;
    private int deblocking_filter_override_flag;
    private int slice_deblocking_filter_disabled_flag;
    private int slice_beta_offset_div2;
    private int slice_tc_offset_div2;
    private int slice_loop_filter_across_slices_enabled_flag;
    private int num_entry_point_offsets;
    private int offset_len_minus1;
    private int[] entry_point_offset_minus1;
    private int slice_segment_header_extension_length;
    private final ByteAlignment byte_alignment;

    public Ssh(BitReader reader, int nalUnitType, int nuhLayerId, Pps pps, Sps sps, DecodingState d) {
        this.pps = pps;
        this.sps = sps;
        // Activation must come first: the address width below comes from the size of
        // ctbAddrRsToTs, which activate rebuilds for each header.
        d.activate(sps, pps);
        d.nuhLayerId = nuhLayerId;
        first_slice_segment_in_pic_flag = reader.readBit();
        // no_output_of_prior_pics_flag is coded only for IRAP types.
        if(nalUnitType >= Type.BLA_W_LP && nalUnitType <= Type.RSV_IRAP_VCL23) {
            no_output_of_prior_pics_flag = reader.readBit();
        }
        slice_pic_parameter_set_id = reader.ue();
        // The first segment codes no address and keeps 0; later segments code
        // dependent_slice_segment_flag only when the PPS allows it.
        if(first_slice_segment_in_pic_flag == 0) {
            if(pps.dependent_slice_segments_enabled_flag != 0) {
                dependent_slice_segment_flag = reader.readBit();
            }
            // The width comes from HeifMath.CeilLog2 of the picture's CTB count.
            slice_segment_address = reader.readBits(HeifMath.CeilLog2(d.ctbAddrRsToTs.length));
        }
        d.ctbAddrInRs = slice_segment_address;
        d.ctbAddrInTs = d.ctbAddrRsToTs[slice_segment_address];
        // Dependent segments skip everything up to the entry points; since
        // dependent_slice_segment_flag defaults to 0, first segments always read the full header,
        // and d keeps the previous segment's POC and lists.
        if(dependent_slice_segment_flag == 0) {
            slice_reserved_flag = new int[pps.num_extra_slice_header_bits];
            for(int i = 0; i < pps.num_extra_slice_header_bits; i++) {
                slice_reserved_flag[i] = reader.readBit();
            }
            slice_type = reader.ue();
            if(pps.output_flag_present_flag != 0) {
                pic_output_flag = reader.readBit();
            }
            if(sps.separate_colour_plane_flag == 1) {
                colour_plane_id = reader.readBits(2);
            }
            // log2_max_pic_order_cnt_lsb_minus4 of 4 gives a MaxPicOrderCntLsb of 256.
            int maxPicOrderCntLsb = 1 << (sps.log2_max_pic_order_cnt_lsb_minus4 + 4);
            // PocStCurrBefore, PocStCurrAfter and PocLtCurr of 8.3.2
            List<Integer> before = new ArrayList<>();
            List<Integer> after = new ArrayList<>();
            List<Integer> lt = new ArrayList<>();
            // IDR headers code no POC lsb or reference set: setPicOrderCnt gets lsb 0, and before,
            // after and lt stay empty.
            if(nalUnitType != Type.IDR_W_RADL && nalUnitType != Type.IDR_N_LP) {
                slice_pic_order_cnt_lsb = reader.readBits(sps.log2_max_pic_order_cnt_lsb_minus4 + 4);
                d.setPicOrderCnt(nalUnitType, slice_pic_order_cnt_lsb, maxPicOrderCntLsb);
                short_term_ref_pic_set_sps_flag = reader.readBit();
                // A set coded here gets index num_short_term_ref_pic_sets, one past the last SPS
                // index, plus the SPS sets; otherwise an SPS set is chosen by index.
                if(short_term_ref_pic_set_sps_flag == 0) {
                    st_ref_pic_set = new StRefPicSet(reader, sps.num_short_term_ref_pic_sets, sps.st_ref_pic_set);
                } else {
                    // The index is coded only with two or more SPS sets; with one it stays 0,
                    // choosing that set.
                    if(sps.num_short_term_ref_pic_sets > 1) {
                        short_term_ref_pic_set_idx = reader.readBits(HeifMath.CeilLog2(sps.num_short_term_ref_pic_sets));
                    }
                    st_ref_pic_set = sps.st_ref_pic_set[short_term_ref_pic_set_idx];
                }
                // POCs are currPic plus each delta, kept only when marked used by the current
                // picture. Example: currPic 8 with S0 deltas -1 and -2, both used, gives before 7,
                // 6.
                for(int i = 0; i < st_ref_pic_set.numNegativePics; i++) {
                    if(st_ref_pic_set.usedByCurrPicS0[i] != 0) {
                        before.add(d.currPic + st_ref_pic_set.deltaPocS0[i]);
                    }
                }
                for(int i = 0; i < st_ref_pic_set.numPositivePics; i++) {
                    if(st_ref_pic_set.usedByCurrPicS1[i] != 0) {
                        after.add(d.currPic + st_ref_pic_set.deltaPocS1[i]);
                    }
                }
                if(sps.long_term_ref_pics_present_flag != 0) {
                    if(sps.num_long_term_ref_pics_sps > 0) {
                        num_long_term_sps = reader.ue();
                    }
                    num_long_term_pics = reader.ue();
                    // The first num_long_term_sps entries pick from the SPS candidates by
                    // lt_idx_sps; the rest code their lsb and used flag in the header.
                    int count = num_long_term_sps + num_long_term_pics;
                    lt_idx_sps = new int[count];
                    poc_lsb_lt = new int[count];
                    used_by_curr_pic_lt_flag = new int[count];
                    delta_poc_msb_present_flag = new int[count];
                    delta_poc_msb_cycle_lt = new int[count];
                    int deltaPocMsbCycleLt = 0;
                    for(int i = 0; i < count; i++) {
                        if(i < num_long_term_sps) {
                            // With one SPS candidate no index is coded and entry 0 is used.
                            if(sps.num_long_term_ref_pics_sps > 1) {
                                lt_idx_sps[i] = reader.readBits(HeifMath.CeilLog2(sps.num_long_term_ref_pics_sps));
                            }
                        } else {
                            poc_lsb_lt[i] = reader.readBits(sps.log2_max_pic_order_cnt_lsb_minus4 + 4);
                            used_by_curr_pic_lt_flag[i] = reader.readBit();
                        }
                        delta_poc_msb_present_flag[i] = reader.readBit();
                        if(delta_poc_msb_present_flag[i] != 0) {
                            delta_poc_msb_cycle_lt[i] = reader.ue();
                        }
                        // PocLsbLt, UsedByCurrPicLt and DeltaPocMsbCycleLt of 7.4.7.1
                        int pocLt = i < num_long_term_sps ? sps.lt_ref_pic_poc_lsb_sps[lt_idx_sps[i]] : poc_lsb_lt[i];
                        int usedByCurrPicLt = i < num_long_term_sps ? sps.used_by_curr_pic_lt_sps_flag[lt_idx_sps[i]] : used_by_curr_pic_lt_flag[i];
                        // The cycle accumulates within each group and restarts at entry 0 and at
                        // the first header-coded entry. Example: no SPS entries and cycles 1 and 2
                        // give 1, then 3.
                        deltaPocMsbCycleLt = (i == 0 || i == num_long_term_sps ? 0 : deltaPocMsbCycleLt) + delta_poc_msb_cycle_lt[i];
                        if(delta_poc_msb_present_flag[i] != 0) {
                            // With an MSB cycle, pocLt becomes a full POC: currPic minus its own
                            // lsb minus cycle times MaxPicOrderCntLsb, plus the lsb. Example: Max
                            // 256, currPic 300, cycle 1, lsb 10 gives 300 - 44 - 256 + 10 = 10.
                            // Otherwise pocLt stays an lsb value.
                            pocLt += d.currPic - deltaPocMsbCycleLt * maxPicOrderCntLsb - (d.currPic & (maxPicOrderCntLsb - 1));
                        }
                        if(usedByCurrPicLt != 0) {
                            lt.add(pocLt);
                        }
                    }
                }
                if(sps.sps_temporal_mvp_enabled_flag != 0) {
                    slice_temporal_mvp_enabled_flag = reader.readBit();
                }
            } else {
                d.setPicOrderCnt(nalUnitType, 0, maxPicOrderCntLsb);
            }
            // Counts only pictures used by the current one, so it is 0 for IDR; RefPicListMod is
            // read below only when it exceeds 1.
            d.numPicTotalCurr = before.size() + after.size() + lt.size();
            if(sps.sample_adaptive_offset_enabled_flag != 0) {
                slice_sao_luma_flag = reader.readBit();
                // The chroma SAO flag is coded only when chromaArrayType is nonzero.
                if(d.chromaArrayType != 0) {
                    slice_sao_chroma_flag = reader.readBit();
                }
            }
            // P and B slices start from the PPS default list sizes; an override codes the l0 size,
            // and the l1 size too for B.
            if(slice_type == Type.P || slice_type == Type.B) {
                num_ref_idx_l0_active_minus1 = pps.num_ref_idx_l0_default_active_minus1;
                num_ref_idx_l1_active_minus1 = pps.num_ref_idx_l1_default_active_minus1;
                num_ref_idx_active_override_flag = reader.readBit();
                if(num_ref_idx_active_override_flag != 0) {
                    num_ref_idx_l0_active_minus1 = reader.ue();
                    if(slice_type == Type.B) {
                        num_ref_idx_l1_active_minus1 = reader.ue();
                    }
                }
                // Lists are built before any modification syntax is read: list 0 orders before,
                // after, long-term, and list 1 orders after, before, long-term. P slices leave
                // d.refPicList1 as the previous slice set it.
                d.refPicList0 = refPicList(num_ref_idx_l0_active_minus1, before, after, lt);
                if(slice_type == Type.B) {
                    d.refPicList1 = refPicList(num_ref_idx_l1_active_minus1, after, before, lt);
                }
                if(pps.lists_modification_present_flag != 0 && d.numPicTotalCurr > 1) {
                    ref_pic_lists_modification = new RefPicListMod(reader, slice_type, num_ref_idx_l0_active_minus1, num_ref_idx_l1_active_minus1, d);
                }
                if(slice_type == Type.B) {
                    mvd_l1_zero_flag = reader.readBit();
                }
                if(pps.cabac_init_present_flag != 0) {
                    cabac_init_flag = reader.readBit();
                }
                // collocated_from_l0_flag defaults to 1, so P slices use list 0;
                // collocated_ref_idx is coded only when the chosen list has more than one entry.
                if(slice_temporal_mvp_enabled_flag != 0) {
                    if(slice_type == Type.B) {
                        collocated_from_l0_flag = reader.readBit();
                    }
                    if(collocated_from_l0_flag != 0 && num_ref_idx_l0_active_minus1 > 0
                        || collocated_from_l0_flag == 0 && num_ref_idx_l1_active_minus1 > 0) {
                        collocated_ref_idx = reader.ue();
                    }
                }
                // Weight tables apply to P slices with weighted_pred_flag and to B slices with
                // weighted_bipred_flag.
                if(pps.weighted_pred_flag != 0 && slice_type == Type.P || pps.weighted_bipred_flag != 0 && slice_type == Type.B) {
                    pred_weight_table = new PredWeightTable(reader, nuhLayerId, sps, this, d);
                }
                five_minus_max_num_merge_cand = reader.ue();
            }
            slice_qp_delta = reader.se();
            if(pps.pps_slice_chroma_qp_offsets_present_flag != 0) {
                slice_cb_qp_offset = reader.se();
                slice_cr_qp_offset = reader.se();
            }
            if(pps.chroma_qp_offset_list_enabled_flag != 0) {
                cu_chroma_qp_offset_enabled_flag = reader.readBit();
            }
            if(pps.deblocking_filter_override_enabled_flag != 0) {
                deblocking_filter_override_flag = reader.readBit();
            }
            // The slice inherits the PPS deblocking setting unless an override flag is coded and
            // set, in which case it codes its own flag and offsets.
            slice_deblocking_filter_disabled_flag = pps.pps_deblocking_filter_disabled_flag;
            if(deblocking_filter_override_flag != 0) {
                slice_deblocking_filter_disabled_flag = reader.readBit();
                if(slice_deblocking_filter_disabled_flag == 0) {
                    slice_beta_offset_div2 = reader.se();
                    slice_tc_offset_div2 = reader.se();
                }
            }
            // Inherits the PPS value; the flag is coded only when the PPS enables it and SAO or
            // deblocking is active in this slice.
            slice_loop_filter_across_slices_enabled_flag = pps.pps_loop_filter_across_slices_enabled_flag;
            if(pps.pps_loop_filter_across_slices_enabled_flag != 0
                && (slice_sao_luma_flag != 0 || slice_sao_chroma_flag != 0 || slice_deblocking_filter_disabled_flag == 0)) {
                slice_loop_filter_across_slices_enabled_flag = reader.readBit();
            }
        }
        // Entry points follow with tiles or entropy coding sync: each offset takes
        // offset_len_minus1 + 1 bits, so 15 gives 16-bit offsets, and a count of 0 codes no
        // length.
        if(pps.tiles_enabled_flag != 0 || pps.entropy_coding_sync_enabled_flag != 0) {
            num_entry_point_offsets = reader.ue();
            entry_point_offset_minus1 = new int[num_entry_point_offsets];
            if(num_entry_point_offsets > 0) {
                offset_len_minus1 = reader.ue();
                for(int i = 0; i < num_entry_point_offsets; i++) {
                    entry_point_offset_minus1[i] = reader.readBits(offset_len_minus1 + 1);
                }
            }
        }
        if(pps.slice_segment_header_extension_present_flag != 0) {
            slice_segment_header_extension_length = reader.ue();
            // Extension bytes are read and discarded, one per unit of length.
            for(int i = 0; i < slice_segment_header_extension_length; i++) {
                reader.readU8(); // slice_segment_header_extension_data_byte
            }
        }
        byte_alignment = new ByteAlignment(reader);
    }

    /** The initial RefPicList0 or RefPicList1 of 8.3.4: the current reference pictures in turn, repeated to fill the list */
    private static int[] refPicList(int num_ref_idx_active_minus1, List<Integer> first, List<Integer> second, List<Integer> lt) {
        // Concatenates first, second and lt, then fills the list cyclically. Example: before 7, 6,
        // after 9, no long-term, minus1 4 gives 7, 6, 9, 7, 6. With no current reference pictures
        // the modulo divides by zero and throws ArithmeticException.
        List<Integer> rpsCurr = new ArrayList<>(first);
        rpsCurr.addAll(second);
        rpsCurr.addAll(lt);
        int[] list = new int[num_ref_idx_active_minus1 + 1];
        for(int rIdx = 0; rIdx < list.length; rIdx++) {
            list[rIdx] = rpsCurr.get(rIdx % rpsCurr.size());
        }
        return list;
    }
}

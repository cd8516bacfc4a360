/*
 * Parses the reference picture list modification of a slice: a flag for list 0 and, for B slices
 * only, a flag for list 1, each followed when set by one entry per active reference index. Entry
 * widths come from numPicTotalCurr in the shared DecodingState, so the caller must have filled it
 * in before this constructor runs.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

/**
 * RefPicListMod from ref_pic_lists_modification()
 */
class RefPicListMod {
    // num_ref_idx_l0_active_minus1 and num_ref_idx_l1_active_minus1 lie in the range 0 to 14
    private static final int MAX_NUM_REF_IDX_ACTIVE_MINUS1 = 14;

    private final byte ref_pic_list_modification_flag_l0;
    private byte ref_pic_list_modification_flag_l1;
    private final int[] list_entry_l0;
    private final int[] list_entry_l1;

    public RefPicListMod(final BitReader reader, final int slice_type, final int num_ref_idx_l0_active_minus1, final int num_ref_idx_l1_active_minus1, final DecodingState decodingState) {
        // The bounds keep each list between 1 and 15 entries, so the array sizes stay small
        // whatever the stream claims.
        if (num_ref_idx_l0_active_minus1 < 0 || num_ref_idx_l0_active_minus1 > MAX_NUM_REF_IDX_ACTIVE_MINUS1
                || num_ref_idx_l1_active_minus1 < 0 || num_ref_idx_l1_active_minus1 > MAX_NUM_REF_IDX_ACTIVE_MINUS1) {
            throw new IllegalArgumentException("num_ref_idx_active_minus1 out of range");
        }
        ref_pic_list_modification_flag_l0 = reader.readBit();
        int i;
        // Allocated even when the flag is 0, so both lists always exist and stay all zero when not
        // coded, as list 1 does for every non-B slice.
        list_entry_l0 = new int[num_ref_idx_l0_active_minus1 + 1];
        if (ref_pic_list_modification_flag_l0 != 0) {
            for (i = 0; i <= num_ref_idx_l0_active_minus1; i++) {
                // The entry width is Ceil(Log2(NumPicTotalCurr)), recomputed for each entry; for 5
                // pictures, 3 bits.
                final int bits = HeifMath.CeilLog2(decodingState.numPicTotalCurr);
                list_entry_l0[i] = reader.readBits(bits);
            }
        }
        list_entry_l1 = new int[num_ref_idx_l1_active_minus1 + 1];
        if (slice_type == Type.B) {
            ref_pic_list_modification_flag_l1 = reader.readBit();
            if (ref_pic_list_modification_flag_l1 != 0) {
                for (i = 0; i <= num_ref_idx_l1_active_minus1; i++) {
                    final int bits = HeifMath.CeilLog2(decodingState.numPicTotalCurr);
                    list_entry_l1[i] = reader.readBits(bits);
                }
            }
        }
    }
}

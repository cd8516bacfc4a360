/*
 * Reads one sub-layer's HRD parameters: for each of cpbCnt entries, the bit rate and CPB size,
 * then the decoding-unit size and rate when sub-picture parameters are flagged, then a
 * constant-bit-rate flag.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

/**
 * SubLayerHrd from sub_layer_hrd_parameters( subLayerId )
 */
class SubLayerHrd {
    // cpb_cnt_minus1 lies in the range 0 to 31
    private static final int MAX_CPB_CNT = 32;

    private final int[] bit_rate_value_minus1;
    private final int[] cpb_size_value_minus1;
    private final byte[] cbr_flag;
    private final int[] cpb_size_du_value_minus1;
    private final int[] bit_rate_du_value_minus1;

    public SubLayerHrd(final BitReader reader, final int subLayerId, final int cpbCnt, final byte sub_pic_hrd_params_present_flag) {
        // cpbCnt is a count, not a minus1 value, so 0 to 32 are allowed; 0 yields empty arrays and
        // reads no bits.
        if (cpbCnt < 0 || cpbCnt > MAX_CPB_CNT) {
            throw new IllegalArgumentException("cpb count out of range: " + cpbCnt);
        }
        bit_rate_value_minus1 = new int[cpbCnt];
        cpb_size_value_minus1 = new int[cpbCnt];
        // The decoding-unit arrays are allocated regardless and stay all zero when the sub-picture
        // flag is 0.
        cpb_size_du_value_minus1 = new int[cpbCnt];
        bit_rate_du_value_minus1 = new int[cpbCnt];
        cbr_flag = new byte[cpbCnt];
        for (int i = 0; i < cpbCnt; i++) {
            bit_rate_value_minus1[i] = reader.ue();
            cpb_size_value_minus1[i] = reader.ue();
            if (sub_pic_hrd_params_present_flag != 0) {
                cpb_size_du_value_minus1[i] = reader.ue();
                bit_rate_du_value_minus1[i] = reader.ue();
            }
            cbr_flag[i] = reader.readBit();
        }
    }
}

/*
 * Parses scaling_list_data into per-size, per-matrix tables: each list is either predicted,
 * storing only a matrix id delta, or coded as signed deltas accumulated modulo 256, starting from
 * 8 or from a DC value for the two largest sizes.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

/**
 * ScalingListData from scaling_list_data()
 */
class ScalingListData {
    private final byte[][] scaling_list_pred_mode_flag = new byte[4][6];
    private final int[][] scaling_list_pred_matrix_id_delta = new int[4][6];
    private final int[][] scaling_list_dc_coef_minus8 = new int[4][6];
    private int[][][] scalingList = new int[4][6][64];
    private int nextCoef;
    private int coefNum;
    private int scaling_list_delta_coef;

    public ScalingListData(final BitReader reader) {
        int sizeId;
        int matrixId;
        int i;
        for (sizeId = 0; sizeId < 4; sizeId++) {
            // For sizeId 3 the step is 3, so only matrixIds 0 and 3 are read.
            for (matrixId = 0; matrixId < 6; matrixId += sizeId == 3 ? 3 : 1) {
                scaling_list_pred_mode_flag[sizeId][matrixId] = reader.readBit();
                if (scaling_list_pred_mode_flag[sizeId][matrixId] == 0) {
                    scaling_list_pred_matrix_id_delta[sizeId][matrixId] = reader.ue();
                } else {
                    nextCoef = 8;
                    // Shift binds looser than plus, so this is 1 << (4 + 2*sizeId): 16 for sizeId
                    // 0, and 64 or more, capped at 64, for the rest.
                    coefNum = Math.min(64, 1 << 4 + (sizeId << 1));
                    if (sizeId > 1) {
                        scaling_list_dc_coef_minus8[sizeId - 2][matrixId] = reader.se();
                        nextCoef = scaling_list_dc_coef_minus8[sizeId - 2][matrixId] + 8;
                    }
                    for (i = 0; i < coefNum; i++) {
                        scaling_list_delta_coef = reader.se();
                        // Adding 256 keeps a negative sum non-negative before the modulo: 8 +
                        // (-10) + 256 = 254, and 254 % 256 = 254.
                        nextCoef = (nextCoef + scaling_list_delta_coef + 256) % 256;
                        scalingList[sizeId][matrixId][i] = nextCoef;
                    }
                }
            }
        }
    }
}

/*
 * Reads a coding unit's QP delta magnitude, and its sign only when the magnitude is non-zero. Both
 * reads happen only if the PPS enables QP deltas and d.isCuQpDeltaCoded is 0, which QuadTree
 * resets.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

class DeltaQP {
    private int cu_qp_delta_abs;
    private int cu_qp_delta_sign_flag;

    public DeltaQP(BitReader reader, Pps pps, DecodingState d){
        if(pps.cu_qp_delta_enabled_flag!=0 && d.isCuQpDeltaCoded==0){
            cu_qp_delta_abs = reader.se();
            if(cu_qp_delta_abs != 0) {
                cu_qp_delta_sign_flag = reader.se();
            }
        }
    }
}

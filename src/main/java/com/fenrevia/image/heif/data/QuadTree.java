/*
 * Updates per-coding-block state in d. When the block's log2 size reaches the minimum sizes stored
 * in d, it clears the flags that let a QP delta and a chroma QP offset be read again.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

class QuadTree {
    public QuadTree(BitReader reader, Pps pps, Sps sps, Ssh ssh, int x0, int y0, int log2CbSize, int cqtDepth, DecodingState d){
        if(x0 + (1 << log2CbSize) <= sps.pic_width_in_luma_samples
            && y0 + (1 << log2CbSize) <= sps.pic_height_in_luma_samples
            && log2CbSize > d.minCbLog2SizeY){

        }
        // Clearing isCuQpDeltaCoded lets DeltaQP read a new delta, and cuQpDeltaVal is zeroed with
        // it. For example, log2CbSize 4 with log2MinCuQpDeltaSize 3 resets them, while log2CbSize
        // 2 does not.
        if(pps.cu_qp_delta_enabled_flag != 0 && log2CbSize >= d.log2MinCuQpDeltaSize){
            d.isCuQpDeltaCoded = 0; //false
            d.cuQpDeltaVal = 0;
        }
        if(ssh.cu_chroma_qp_offset_enabled_flag != 0 && log2CbSize >= d.log2MinCuChromaQpOffsetSize){
            d.isCuChromaQpOffsetCoded = 0; //false
        }
    }
}

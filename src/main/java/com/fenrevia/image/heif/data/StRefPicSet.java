/*
 * Parses one short-term reference picture set and derives its lists of negative and positive
 * picture-order-count deltas, each with a flag for use by the current picture. A set is coded
 * either explicitly, as gaps that build up into the deltas, or by prediction from an earlier set
 * in sets, whose deltas are shifted by deltaRps and kept where use_delta_flag allows. The
 * package-visible fields hold the derived result and are what later sets read when they predict
 * from this one. Every set that sets refers to must already be built.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

/**
 * StRefPicSet from st_ref_pic_set( stRpsIdx ), with the variables that 7.4.8 derives from it.
 * The sets array holds the sets of the SPS; a slice header reads the set stRpsIdx = sets.length.
 */
class StRefPicSet {
    /**
     * Raw syntax elements as read. The derived values that other code uses are the package-visible
     * fields further down.
     */
    private byte inter_ref_pic_set_prediction_flag;
    private int delta_idx_minus1;
    private byte delta_rps_sign;
    private int abs_delta_rps_minus1;
    private byte[] used_by_curr_pic_flag;
    private byte[] use_delta_flag;
    private int num_negative_pics;
    private int num_positive_pics;
    private int[] delta_poc_s0_minus1;
    private int[] delta_poc_s1_minus1;

    /**
     * The counts of valid leading entries in the delta and flag arrays. In the predicted case
     * those arrays can be longer than these counts, so read only this many entries.
     */
    int numNegativePics;
    int numPositivePics;
    int[] deltaPocS0;
    int[] deltaPocS1;
    // used_by_curr_pic_s0_flag and used_by_curr_pic_s1_flag, or derived from used_by_curr_pic_flag
    byte[] usedByCurrPicS0;
    byte[] usedByCurrPicS1;

    public StRefPicSet(BitReader reader, int stRpsIdx, StRefPicSet[] sets) {
        // For set 0 the flag stays 0, so the first set is always coded explicitly.
        if(stRpsIdx != 0) {
            inter_ref_pic_set_prediction_flag = reader.readBit();
        }
        if(inter_ref_pic_set_prediction_flag != 0) {
            // Only a slice header's own set, where stRpsIdx equals sets.length, codes
            // delta_idx_minus1. Inside the SPS it stays 0, so set 3 predicts from sets[2].
            if(stRpsIdx == sets.length) {
                delta_idx_minus1 = reader.ue();
            }
            delta_rps_sign = reader.readBit();
            abs_delta_rps_minus1 = reader.ue();
            // If delta_idx_minus1 + 1 is greater than stRpsIdx, the index is negative and this
            // throws ArrayIndexOutOfBoundsException.
            StRefPicSet ref = sets[stRpsIdx - (delta_idx_minus1 + 1)];
            int numDeltaPocs = ref.numNegativePics + ref.numPositivePics;
            // Entry j < ref.numNegativePics stands for ref's S0 entry j. Entry ref.numNegativePics
            // + j stands for ref's S1 entry j. The last entry, numDeltaPocs, stands for the ref
            // picture itself, whose delta is deltaRps.
            used_by_curr_pic_flag = new byte[numDeltaPocs + 1];
            use_delta_flag = new byte[numDeltaPocs + 1];
            for(int j = 0; j <= numDeltaPocs; j++) {
                used_by_curr_pic_flag[j] = reader.readBit();
                // use_delta_flag is only coded when used_by_curr_pic_flag is 0. Otherwise it is
                // taken as 1.
                use_delta_flag[j] = used_by_curr_pic_flag[j] != 0 ? 1 : reader.readBit();
            }
            // Sign 1 with abs 0 gives -1, and sign 0 with abs 2 gives +3.
            int deltaRps = (1 - 2 * delta_rps_sign) * (abs_delta_rps_minus1 + 1);
            deltaPocS0 = new int[numDeltaPocs + 1];
            usedByCurrPicS0 = new byte[numDeltaPocs + 1];
            deltaPocS1 = new int[numDeltaPocs + 1];
            usedByCurrPicS1 = new byte[numDeltaPocs + 1];
            int i = 0;
            // S0 is filled from the shifted positive deltas, highest first, then deltaRps, then
            // the shifted negatives. For example, with ref S0 {-1}, S1 {2}, deltaRps -3 and every
            // use_delta_flag set, this gives S0 {-1, -3, -4} and an empty S1.
            for(int j = ref.numPositivePics - 1; j >= 0; j--) {
                int dPoc = ref.deltaPocS1[j] + deltaRps;
                if(dPoc < 0 && use_delta_flag[ref.numNegativePics + j] != 0) {
                    deltaPocS0[i] = dPoc;
                    usedByCurrPicS0[i++] = used_by_curr_pic_flag[ref.numNegativePics + j];
                }
            }
            // deltaRps itself is the ref picture's delta, and its flags sit at the last index.
            if(deltaRps < 0 && use_delta_flag[numDeltaPocs] != 0) {
                deltaPocS0[i] = deltaRps;
                usedByCurrPicS0[i++] = used_by_curr_pic_flag[numDeltaPocs];
            }
            for(int j = 0; j < ref.numNegativePics; j++) {
                int dPoc = ref.deltaPocS0[j] + deltaRps;
                if(dPoc < 0 && use_delta_flag[j] != 0) {
                    deltaPocS0[i] = dPoc;
                    usedByCurrPicS0[i++] = used_by_curr_pic_flag[j];
                }
            }
            // i has counted the entries kept, and the unfilled tail of the arrays stays 0.
            numNegativePics = i;
            i = 0;
            // S1 mirrors S0: shifted negatives from the last ref entry down, then deltaRps, then
            // the shifted positives in order.
            for(int j = ref.numNegativePics - 1; j >= 0; j--) {
                int dPoc = ref.deltaPocS0[j] + deltaRps;
                if(dPoc > 0 && use_delta_flag[j] != 0) {
                    deltaPocS1[i] = dPoc;
                    usedByCurrPicS1[i++] = used_by_curr_pic_flag[j];
                }
            }
            if(deltaRps > 0 && use_delta_flag[numDeltaPocs] != 0) {
                deltaPocS1[i] = deltaRps;
                usedByCurrPicS1[i++] = used_by_curr_pic_flag[numDeltaPocs];
            }
            for(int j = 0; j < ref.numPositivePics; j++) {
                int dPoc = ref.deltaPocS1[j] + deltaRps;
                if(dPoc > 0 && use_delta_flag[ref.numNegativePics + j] != 0) {
                    deltaPocS1[i] = dPoc;
                    usedByCurrPicS1[i++] = used_by_curr_pic_flag[ref.numNegativePics + j];
                }
            }
            numPositivePics = i;
        } else {
            // Explicit coding: each delta is one more than the coded gap from the previous delta.
            num_negative_pics = reader.ue();
            num_positive_pics = reader.ue();
            delta_poc_s0_minus1 = new int[num_negative_pics];
            deltaPocS0 = new int[num_negative_pics];
            usedByCurrPicS0 = new byte[num_negative_pics];
            for(int i = 0; i < num_negative_pics; i++) {
                delta_poc_s0_minus1[i] = reader.ue();
                usedByCurrPicS0[i] = reader.readBit();
                // delta_poc_s0_minus1 {0, 1} gives deltaPocS0 {-1, -3}.
                deltaPocS0[i] = (i == 0 ? 0 : deltaPocS0[i - 1]) - (delta_poc_s0_minus1[i] + 1);
            }
            delta_poc_s1_minus1 = new int[num_positive_pics];
            deltaPocS1 = new int[num_positive_pics];
            usedByCurrPicS1 = new byte[num_positive_pics];
            for(int i = 0; i < num_positive_pics; i++) {
                delta_poc_s1_minus1[i] = reader.ue();
                usedByCurrPicS1[i] = reader.readBit();
                // delta_poc_s1_minus1 {0, 2} gives deltaPocS1 {1, 4}.
                deltaPocS1[i] = (i == 0 ? 0 : deltaPocS1[i - 1]) + delta_poc_s1_minus1[i] + 1;
            }
            // Here the counts equal the array lengths.
            numNegativePics = num_negative_pics;
            numPositivePics = num_positive_pics;
        }
    }
}

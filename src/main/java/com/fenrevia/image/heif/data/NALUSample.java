/*
 * Steps i toward sampleSize. Each step adds the prefix size lengthSizeMinusOne + 1 plus
 * nalUnitLen, which the body sets to that size times 8.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.heif.box.HVCC;
import com.fenrevia.image.utility.DataReader;

class NALUSample {
    public NALUSample(DataReader reader, HVCC hvcc, int sampleSize) {
        int nalUnitLen = 0;
        for(int i = 0; i < sampleSize; i += (hvcc.lengthSizeMinusOne + 1) + nalUnitLen){
            nalUnitLen = (hvcc.lengthSizeMinusOne + 1) * 8;

        }
    }
}

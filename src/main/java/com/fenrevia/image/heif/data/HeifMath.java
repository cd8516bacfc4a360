/*
 * Integer helpers for clipping to a bit depth, a ceiling log2, and choosing among pm, pm + ml and
 * pm - ml.
 */
package com.fenrevia.image.heif.data;

class HeifMath {
    private static int Clip3(int x, int y, int z) {
        if(z < x) {
            return x;
        }
        return Math.min(z, y);
    }

    public static int Clip1y(int x, int bitDepthY) {
        // Clips to the range 0 to 2^bitDepthY - 1; with 8 bits, 300 gives 255 and -5 gives 0.
        return Clip3(0, (1 << bitDepthY) - 1, x);
    }

    public static int Clip1c(int x, int bitDepthC) {
        return Clip3(0, (1 << bitDepthC) - 1, x);
    }

    /** Ceil(Log2(x)) for x of 1 or more */
    public static int CeilLog2(int x) {
        // For x = 5, 4 has 29 leading zeros, giving 3; x = 1 gives 0.
        return 32 - Integer.numberOfLeadingZeros(x - 1);
    }

    /**
     * With ml 16 and pm 32: pl 14, cl 2 gives 48; pl 2, cl 14 gives 16; pl 2, cl 10 keeps 32.
     */
    public static int GetCurrMsb(int cl, int pl, int pm, int ml) {
        if(pl - cl >= ml/2) {
            return pm + ml;
        } else if(cl - pl > ml/2) {
            return pm - ml;
        } else return pm;
    }
}

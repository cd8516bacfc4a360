/*
 * Holds an image's width, height, component count and per-component bpc in public mutable fields,
 * beside public static final int tables and a static method for filter coefficients.
 */
package com.fenrevia.image.heif.data;

class HeifInfo {
    public int imageWidth;
    public int imageHeight;
    public int nComp;
    public int[] bpc;

    public static final int[] CTXIDXMAP = { 0, 1, 4, 5, 2, 3, 4, 5, 6, 6, 8, 8, 7, 7, 8};

    public static final int[][] SAO_HOR = { { -1, 0, -1,  1}
            ,{  1, 0,  1, -1}
    };

    public static final int[][] SAO_VER = { {  0, -1, -1, -1}
            ,{  0,  1,  1,  1}
    };

    public static final int[] L0CANDIDX = { 0, 1, 0, 2, 1, 2, 0, 3, 1, 3, 2, 3};
    public static final int[] L1CANDIDX = { 1, 0, 2, 0, 2, 1, 3, 0, 3, 1, 3, 2};

    public static int[][] getVerFilterCoeff(int ver_filtering_field_processing_flag,
                                      int upsamplingFlag){
        return null;
    }
}

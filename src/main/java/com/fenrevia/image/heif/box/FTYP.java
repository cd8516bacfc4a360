/*
 * Plain holder of a major and minor brand value and the compatible brands.
 */
package com.fenrevia.image.heif.box;

class FTYP {
    public int major;
    public int minor;
    public int[] compatibleBrands;
}

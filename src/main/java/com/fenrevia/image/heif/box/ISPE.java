/*
 * Plain holder of an image's width and height as ints.
 */
package com.fenrevia.image.heif.box;

public class ISPE {
    public int imageWidth;
    public int imageHeight;
}

/*
 * Holds an int offset and length, locating a span of data.
 */
package com.fenrevia.image.heif.box;

public class MDAT {
    public int offset;
    public int length;
}

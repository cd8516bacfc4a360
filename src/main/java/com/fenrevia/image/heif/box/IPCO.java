/*
 * Pairs the ISPE and HVCC property holders in two public fields.
 */
package com.fenrevia.image.heif.box;

public class IPCO {
    public ISPE ispe;
    public HVCC hvcc;
}

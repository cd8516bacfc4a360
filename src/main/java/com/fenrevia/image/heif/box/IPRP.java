/*
 * Pairs an IPCO property holder with an IPMA association holder.
 */
package com.fenrevia.image.heif.box;

public class IPRP {
    public IPCO ipco;
    public IPMA ipma;
}

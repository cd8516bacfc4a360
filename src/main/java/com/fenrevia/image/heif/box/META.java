/*
 * Groups the HDLR, PITM, ILOC, IPRP and IINF holders in one object.
 */
package com.fenrevia.image.heif.box;

public class META {
    public HDLR handler;
    public PITM pitm;
    public ILOC iloc;
    public IPRP iprp;
    public IINF iinf;
}

/*
 * Plain holder of an entry count and an array of INFE entries.
 */
package com.fenrevia.image.heif.box;

class IINF {
    public int entry_count;
    public INFE[] infe;
}

/*
 * Holds a size and type code; toString shows the type text and size.
 */
package com.fenrevia.image.heif.box;

class Box {
    public int size;
    public int type;

    @Override
    public String toString() {
        return BoxReader.getTypeString(type) + " size: " + size;
    }
}

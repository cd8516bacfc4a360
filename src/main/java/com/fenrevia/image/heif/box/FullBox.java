/*
 * Holds the version byte and 24-bit flags that open each full box.
 */
package com.fenrevia.image.heif.box;

class FullBox {
    public int version;
    public int flags;
}

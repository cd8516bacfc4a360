/*
 * Plain holder of a single item ID as a public int.
 */
package com.fenrevia.image.heif.box;

class PITM {
    public int itemID;
}

/*
 * Holds item IDs with, per item, property indexes and essential flags.
 */
package com.fenrevia.image.heif.box;

class IPMA {
    public int entry_count;
    public int[] item_ID;
    public int[][] property_index;
    public byte[][] essential;
}

/*
 * Holds item locations: field sizes, then per-item arrays, with extent arrays indexed by item,
 * then extent.
 */
package com.fenrevia.image.heif.box;

class ILOC {
    public int offsetSize;
    public int lengthSize;
    public int baseOffsetSize;
    public int indexSize;
    public int itemCount;
    public int[] itemID;
    public int[] constructionMethod;
    public int[] dataReferenceIndex;
    public int[] baseOffset;
    public int[] extentCount;
    public int[][] extent_index;
    public int[][] extent_offset;
    public int[][] extent_length;
}

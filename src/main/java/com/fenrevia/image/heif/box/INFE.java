/*
 * Plain holder of one item entry: ID, protection index, type and four strings.
 */
package com.fenrevia.image.heif.box;

class INFE {
    public int item_ID;
    public int item_protection_index;
    public int item_type;
    public String item_name;
    public String content_type;
    public String content_encoding;
    public String item_uri_type;
}

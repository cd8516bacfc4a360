/*
 * Holds the ftyp, meta and mdat boxes that BoxReader fills in. extract runs after parsing and
 * finds each iloc item whose infe entry has the coded-image type. For each of that item's extents
 * it seeks to base offset plus extent offset, then passes the extent length and the parsed HVCC
 * configuration to HEVCItemData.
 */
package com.fenrevia.image.heif.box;

import com.fenrevia.image.heif.data.HEVCItemData;
import com.fenrevia.image.utility.DataReader;

import java.io.IOException;

public class HeifFile {
    public FTYP ftyp;
    public META meta;
    public MDAT mdat;

    public HeifFile() {

    }

    public void extract(DataReader reader) throws IOException {
        HVCC hvcc = meta.iprp.ipco.hvcc;
        ILOC iloc = meta.iloc;

        for(int i=0; i<iloc.baseOffset.length; i++) {
            int itemType = 0;
            // Items with no matching infe keep type 0 and are skipped.
            for (INFE infe : meta.iinf.infe) {
                if (infe.item_ID == iloc.itemID[i]) {
                    itemType = infe.item_type;
                }
            }
            if (itemType != 0x68766331) { // hvc1: only coded HEVC images hold NAL units
                continue;
            }
            for (int j = 0; j < iloc.extentCount[i]; j++) {
                int extentLength = iloc.extent_length[i][j];
                reader.moveTo(iloc.baseOffset[i] + iloc.extent_offset[i][j]);
                // reads the extent's data from the current reader position
                new HEVCItemData(reader, hvcc, extentLength);
            }

        }
    }
}

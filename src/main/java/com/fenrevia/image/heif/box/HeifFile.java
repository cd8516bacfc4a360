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
            for (int j = 0; j < iloc.extentCount[i]; j++) {
                int extentLength = iloc.extend_length[i][j];
                reader.moveTo(iloc.baseOffset[i] + iloc.extend_offset[i][j]);
                // reads the extent's data from the current reader position
                new HEVCItemData(reader, hvcc, extentLength);
            }

        }
    }
}

package com.fenrevia.image.heif;

import com.fenrevia.image.Decoder;
import com.fenrevia.image.JDeliImage;
import com.fenrevia.image.JDeliImageSupport;
import com.fenrevia.image.heif.box.BoxReader;
import com.fenrevia.image.heif.box.HeifFile;
import com.fenrevia.image.heif.box.ISPE;
import com.fenrevia.image.utility.DataByteBig;
import com.fenrevia.image.utility.DataFileBig;
import com.fenrevia.image.utility.DataReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/** Class to read Heif files */
public class HeifDecoder extends JDeliImage implements Decoder {


    public HeifDecoder() {
    }

    @Override
    public BufferedImage read(byte[] data) throws Exception {
        DataByteBig reader = new DataByteBig(data);

        // An in-memory reader needs no closing; the result is null when the data holds no mdat
        // box.
        return JDeliImageSupport.optimiseImage(grabImage(reader));
    }

    /**
     * Reads a BufferedImage from a file
     *
     * @param file the file the image is read from
     * @return a BufferedImage object that was read from the file
     * @throws Exception this could happen either because the file is inaccessible or is not the correct file type
     */
    @Override
    public BufferedImage read(File file) throws Exception {
        DataFileBig reader = new DataFileBig(file);
        BufferedImage image;
        try {
            image = grabImage(reader);
        } finally {
            reader.close();
        }

        return JDeliImageSupport.optimiseImage(image);
    }
    private static BufferedImage grabImage(DataReader reader) throws IOException {
        HeifFile info = new HeifFile();
        BoxReader.readBoxes(reader, info);

        // Once mdat is found, meta, iprp, ipco and ispe are all dereferenced, so a file lacking
        // any of them throws NullPointerException here.
        if(info.mdat != null) {
            ISPE ispe = info.meta.iprp.ipco.ispe;
            BufferedImage image = new BufferedImage(ispe.imageWidth, ispe.imageHeight, BufferedImage.TYPE_INT_BGR);
            System.out.println("image is found offset: " + info.mdat.offset + " 0x" + Integer.toHexString(info.mdat.offset) + " len: " + info.mdat.length);
            info.extract(reader);

            return image;
        }

        // no mdat box found
        return null;
    }

    public static void main(String[] args) throws Exception {
        File file = new File(args.length > 0 ? args[0] : "C:\\Users\\example\\OneDrive\\Pictures\\heif\\lena.heic");
        HeifDecoder dec = new HeifDecoder();
        dec.read(file);
    }
}

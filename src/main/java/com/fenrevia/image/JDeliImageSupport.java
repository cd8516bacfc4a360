package com.fenrevia.image;

import java.awt.image.BufferedImage;

/**
 * Support class applied to the output before releasing the final image
 */
public class JDeliImageSupport {



    /**
     * Currently returns the image unchanged
     * @param image the decoded image
     * @return the same image
     */
    public static BufferedImage optimiseImage(BufferedImage image){

          // Both HeifDecoder read methods pass their result through here, including null when no
          // mdat box exists.
          return image;

    }


}

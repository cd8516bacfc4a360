package com.fenrevia.image;

/** Base class of the image decoders and encoders */
public class JDeliImage {
}

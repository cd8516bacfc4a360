/*
 * Plain holder of a single public int for the handler type.
 */
package com.fenrevia.image.heif.box;

class HDLR {
    public int handlerType;
}

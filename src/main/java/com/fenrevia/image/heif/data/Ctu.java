/*
 * Finds the current CTB's top-left luma sample from the shared raster address, then parses its
 * coding quadtree from that corner at depth 0.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

/**
 * Ctu from coding_tree_unit(); sao() is not read
 */
class Ctu {
    private final QuadTree coding_quadtree;

    public Ctu(BitReader reader, Ssh ssh, DecodingState d) {
        int xCtb = (d.ctbAddrInRs % d.picWidthInCtbsY) << d.ctbLog2SizeY;
        int yCtb = (d.ctbAddrInRs / d.picWidthInCtbsY) << d.ctbLog2SizeY;
        coding_quadtree = new QuadTree(reader, ssh.pps, ssh.sps, ssh, xCtb, yCtb, d.ctbLog2SizeY, 0, d);
    }
}

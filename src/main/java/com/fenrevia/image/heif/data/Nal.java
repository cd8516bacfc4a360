/*
 * SPS and PPS units replace the static sps and pps, and each later slice unit reads them together
 * with the one shared DecodingState. Parameter sets must therefore come before the slices that use
 * them, and a newer set replaces the older one for all later slices.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

import java.util.Arrays;

/**
 * Nal from nal_unit( NumBytesInNalUnit ): reads the header, removes each
 * emulation_prevention_three_byte and hands the RBSP to the class of its nal_unit_type.
 * VPS, EOS, EOB and the reserved types are not parsed.
 */
class Nal {
    // the active parameter sets and the decoding state, shared by the units
    static Sps sps;
    static Pps pps;
    static final DecodingState d = new DecodingState();

    private final byte forbidden_zero_bit;
    private final int nal_unit_type;
    private final int nuh_layer_id;
    private final int nuh_temporal_id_plus1;
    final byte[] rbsp_byte;
    private AudRbsp access_unit_delimiter_rbsp;
    private SeiRbsp sei_rbsp;
    private FillerDataRbsp filler_data_rbsp;
    SliceSegmentLayerRbsp slice_segment_layer_rbsp;

    public Nal(BitReader reader, int nBytesInNalUnit) {
        forbidden_zero_bit = reader.readBit();
        nal_unit_type = reader.readBits(6);
        nuh_layer_id = reader.readBits(6);
        nuh_temporal_id_plus1 = reader.readBits(3);
        byte[] rbsp = new byte[nBytesInNalUnit];
        int numBytesInRbsp = 0;
        // Starts at 2 because the header used 16 bits: 1, 6, 6 and 3.
        for(int i = 2; i < nBytesInNalUnit; i++) {
            // At least three bytes must remain; 00 00 03 01 yields 00 00 01, and the i += 2 plus
            // the loop step account for all three bytes read.
            if(i + 2 < nBytesInNalUnit && reader.nextBits(24) == 0x000003) {
                rbsp[numBytesInRbsp++] = (byte) reader.readU8();
                rbsp[numBytesInRbsp++] = (byte) reader.readU8();
                i += 2;
                reader.readU8(); // emulation_prevention_three_byte
            } else {
                rbsp[numBytesInRbsp++] = (byte) reader.readU8();
            }
        }
        // Trims the buffer to the bytes kept.
        rbsp_byte = Arrays.copyOf(rbsp, numBytesInRbsp);
        System.out.println("\t" + Type.getNalUnitName(nal_unit_type) + " size: " + nBytesInNalUnit);

        BitReader rbspReader = new BitReader(rbsp_byte);
        switch(nal_unit_type) {
            case Type.SPS_NUT:
                sps = new Sps(rbspReader);
                break;
            case Type.PPS_NUT:
                pps = new Pps(rbspReader);
                break;
            case Type.AUD_NUT:
                access_unit_delimiter_rbsp = new AudRbsp(rbspReader);
                break;
            case Type.PREFIX_SEI_NUT:
            case Type.SUFFIX_SEI_NUT:
                sei_rbsp = new SeiRbsp(rbspReader);
                break;
            case Type.FD_NUT:
                filler_data_rbsp = new FillerDataRbsp(rbspReader);
                break;
            default:
                // Only slice types go on; other values are skipped, leaving
                // slice_segment_layer_rbsp null.
                if(nal_unit_type <= Type.RASL_R || nal_unit_type >= Type.BLA_W_LP && nal_unit_type <= Type.CRA_NUT) {
                    // Set before the slice header is read, because setPicOrderCnt tests
                    // temporalId.
                    d.temporalId = nuh_temporal_id_plus1 - 1;
                    slice_segment_layer_rbsp = new SliceSegmentLayerRbsp(rbspReader, nal_unit_type, nuh_layer_id, pps, sps, d);
                }
        }
    }
}

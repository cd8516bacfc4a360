/*
 * Parses a profile, tier and level structure. It reads an optional general profile block, the
 * general level byte, then per-sub-layer presence flags padded to 16 bits, then each sub-layer's
 * optional profile block and optional level byte. Each profile block, general or sub-layer, has
 * the same 88-bit layout: 8 bits of space, tier and idc, 32 compatibility flags, 4 source flags,
 * 43 profile-dependent bits and 1 final bit. Fields are kept or skipped according to the profile
 * indication and compatibility flags.
 */
package com.fenrevia.image.heif.data;

import com.fenrevia.image.utility.BitReader;

class ProfileTierLevel {
    private int general_profile_space;
    private int general_tier_flag;
    private int general_profile_idc;
    /**
     * 32 entries indexed by profile number and tested below for indices 1 to 10; the array stays
     * null when profilePresentFlag is not 1.
     */
    private int[] general_profile_compatibility_flag;
    private int general_progressive_source_flag;
    private int general_interlaced_source_flag;
    private int general_non_packed_constraint_flag;
    private int general_frame_only_constraint_flag;
    private int general_max_12bit_constraint_flag;
    private int general_max_8bit_constraint_flag;
    private int general_max_10bit_constraint_flag;
    private int general_max_422chroma_constraint_flag;
    private int general_max_420chroma_constraint_flag;
    private int general_max_monochrome_constraint_flag;
    private int general_intra_constraint_flag;
    private int general_one_picture_only_constraint_flag;
    private int general_lower_bit_rate_constraint_flag;
    private int general_max_14bit_constraint_flag;
    private int general_inbld_flag;
    private final int general_level_idc;
    private final int[] sub_layer_profile_present_flag;
    private final int[] sub_layer_level_present_flag; //0 or 1
    private final int[] sub_layer_profile_space; //2bits
    private final int[] sub_layer_tier_flag; //1 bit
    private final int[] sub_layer_profile_idc; //u5
    private int[][] sub_layer_profile_compatibility_flag;
    private final int[] sub_layer_non_packed_constraint_flag;
    private final int[] sub_layer_interlaced_source_flag;
    private final int[] sub_layer_progressive_source_flag;
    private final int[] sub_layer_frame_only_constraint_flag;
    private final int[] sub_layer_max_12bit_constraint_flag;
    private final int[] sub_layer_max_10bit_constraint_flag;
    private final int[] sub_layer_max_8bit_constraint_flag;
    private final int[] sub_layer_max_422chroma_constraint_flag;
    private final int[] sub_layer_max_420chroma_constraint_flag;
    private final int[] sub_layer_max_monochrome_constraint_flag;
    private final int[] sub_layer_intra_constraint_flag;
    private final int[] sub_layer_one_picture_only_constraint_flag;
    private final int[] sub_layer_lower_bit_rate_constraint_flag;
    /**
     * A single value shared by all sub-layers; each sub-layer that reads it overwrites it, so it
     * holds the last one read.
     */
    private int sub_layer_max_14bit_constraint_flag;
    private final int[] sub_layer_level_idc; //u8
    private final int[] sub_layer_inbld_flag;

    /**
     * maxNumSubLayersMinus1 sizes every sub-layer array, so it must be 0 or more; a negative value
     * makes the allocations throw NegativeArraySizeException. Reads follow stream order, so the
     * statements cannot be reordered without misreading every later field.
     */
    public ProfileTierLevel(BitReader reader, int profilePresentFlag, int maxNumSubLayersMinus1){
        // Only the value 1 selects the profile block. 0, or any other value, goes straight to the
        // level byte, leaving the general profile fields at 0.
        if(profilePresentFlag == 1){
            general_profile_space= reader.readBits(2);
            general_tier_flag= reader.readBit();
            general_profile_idc= reader.readBits(5);
            general_profile_compatibility_flag = new int[32];
            for(int j = 0; j < 32; j++) {
                general_profile_compatibility_flag[j] = reader.readBit();
            }
            // These four flags are read for every profile; the next 43 bits depend on the profile
            // indication.
            general_progressive_source_flag= reader.readBit();
            general_interlaced_source_flag= reader.readBit();
            general_non_packed_constraint_flag= reader.readBit();
            general_frame_only_constraint_flag= reader.readBit();
            // True when general_profile_idc is 4 to 10, or any compatibility flag from 4 to 10 is
            // set. For example, idc 1 with only flag 1 set takes the else branch and skips 43
            // bits.
            if(general_profile_idc == 4 || general_profile_compatibility_flag[4] != 0
                || general_profile_idc == 5 || general_profile_compatibility_flag[5] != 0
                || general_profile_idc == 6 || general_profile_compatibility_flag[6] != 0
                || general_profile_idc == 7 || general_profile_compatibility_flag[7] != 0
                || general_profile_idc == 8 || general_profile_compatibility_flag[8] != 0
                || general_profile_idc == 9 || general_profile_compatibility_flag[9] != 0
                || general_profile_idc == 10 || general_profile_compatibility_flag[10] != 0) {
                // Nine constraint flags, read in this fixed order.
                general_max_12bit_constraint_flag= reader.readBit();
                general_max_10bit_constraint_flag= reader.readBit();
                general_max_8bit_constraint_flag= reader.readBit();
                general_max_422chroma_constraint_flag= reader.readBit();
                general_max_420chroma_constraint_flag= reader.readBit();
                general_max_monochrome_constraint_flag= reader.readBit();
                general_intra_constraint_flag= reader.readBit();
                general_one_picture_only_constraint_flag= reader.readBit();
                general_lower_bit_rate_constraint_flag= reader.readBit();
                // Profiles 5, 9 and 10 carry a 14-bit constraint flag before 33 ignored bits,
                // while the rest ignore 34. Each of the three branches therefore consumes exactly
                // 43 bits.
                if(general_profile_idc == 5 || general_profile_compatibility_flag[5] != 0
                    || general_profile_idc == 9 || general_profile_compatibility_flag[9] != 0
                    || general_profile_idc == 10 || general_profile_compatibility_flag[10] != 0) {
                    general_max_14bit_constraint_flag= reader.readBit();
                    reader.readBits(20);
                    reader.readBits(13);
                } else {
                    reader.readBits(20);
                    reader.readBits(14);
                }
            } else {
                reader.readBits(20);
                reader.readBits(23);
            }
            // Decides whether the block's final bit is kept as general_inbld_flag. Exactly one bit
            // is read either way, which closes the 88-bit block.
            if(general_profile_idc >= 1 && general_profile_idc <= 5
                || general_profile_idc == 9
                || general_profile_compatibility_flag[1] != 0
                || general_profile_compatibility_flag[2] != 0
                || general_profile_compatibility_flag[3] != 0
                || general_profile_compatibility_flag[4] != 0
                || general_profile_compatibility_flag[5] != 0
                || general_profile_compatibility_flag[9] != 0) {
                general_inbld_flag = reader.readBit();
            } else {
                reader.readBit();
            }
        }
        // The level byte is read whether or not the profile block was present.
        general_level_idc = reader.readU8();
        // With maxNumSubLayersMinus1 = 0 these arrays are empty, no flags or padding are read, and
        // the structure ends after the level byte.
        sub_layer_profile_present_flag = new int[maxNumSubLayersMinus1];
        sub_layer_level_present_flag = new int[maxNumSubLayersMinus1];
        // Both presence flags for every sub-layer come before any sub-layer data.
        for(int i = 0; i < maxNumSubLayersMinus1; i++) {
            sub_layer_profile_present_flag[i] = reader.readBit();
            sub_layer_level_present_flag[i] = reader.readBit();
        }
        // Pads the flag area to eight 2-bit slots. With maxNumSubLayersMinus1 = 2, four flag bits
        // plus six reserved pairs give 16 bits.
        if(maxNumSubLayersMinus1 > 0) {
            for(int i = maxNumSubLayersMinus1; i < 8; i++) {
                reader.readBits(2); //reserved_zero_2bits
            }
        }

        // All arrays are allocated up front; entries for sub-layers without a profile or level
        // stay 0.
        sub_layer_profile_space = new int[maxNumSubLayersMinus1];
        sub_layer_tier_flag = new int[maxNumSubLayersMinus1];
        sub_layer_profile_idc = new int[maxNumSubLayersMinus1];

        sub_layer_progressive_source_flag = new int[maxNumSubLayersMinus1];
        sub_layer_interlaced_source_flag = new int[maxNumSubLayersMinus1];
        sub_layer_non_packed_constraint_flag = new int[maxNumSubLayersMinus1];
        sub_layer_frame_only_constraint_flag = new int[maxNumSubLayersMinus1];

        sub_layer_max_12bit_constraint_flag = new int[maxNumSubLayersMinus1];
        sub_layer_max_10bit_constraint_flag = new int[maxNumSubLayersMinus1];
        sub_layer_max_8bit_constraint_flag = new int[maxNumSubLayersMinus1];
        sub_layer_max_422chroma_constraint_flag = new int[maxNumSubLayersMinus1];
        sub_layer_max_420chroma_constraint_flag = new int[maxNumSubLayersMinus1];
        sub_layer_max_monochrome_constraint_flag = new int[maxNumSubLayersMinus1];
        sub_layer_intra_constraint_flag = new int[maxNumSubLayersMinus1];
        sub_layer_one_picture_only_constraint_flag = new int[maxNumSubLayersMinus1];
        sub_layer_lower_bit_rate_constraint_flag = new int[maxNumSubLayersMinus1];

        sub_layer_level_idc = new int[maxNumSubLayersMinus1];
        sub_layer_inbld_flag = new int[maxNumSubLayersMinus1];
        sub_layer_profile_compatibility_flag = new int[maxNumSubLayersMinus1][32];
        // Sub-layer i uses the presence flags read above. Each profile block mirrors the general
        // one at 88 bits, and each level byte adds 8.
        for(int i = 0; i < maxNumSubLayersMinus1; i++) {
             if(sub_layer_profile_present_flag[i] != 0) {
                 sub_layer_profile_space[i] = reader.readBits(2);
                 sub_layer_tier_flag[i] = reader.readBit();
                 sub_layer_profile_idc[i] = reader.readBits(5);
                 for(int j = 0; j < 32; j++) {
                     sub_layer_profile_compatibility_flag[i][j] = reader.readBit();
                 }
                 sub_layer_progressive_source_flag[i] = reader.readBit();
                 sub_layer_interlaced_source_flag[i] = reader.readBit();
                 sub_layer_non_packed_constraint_flag[i] = reader.readBit();
                 sub_layer_frame_only_constraint_flag[i] = reader.readBit();
                 // The same profile test as the general block, applied to sub-layer i's own idc
                 // and compatibility flags.
                 if(sub_layer_profile_idc[i] == 4 || sub_layer_profile_compatibility_flag[i][4] != 0
                     || sub_layer_profile_idc[i] == 5 || sub_layer_profile_compatibility_flag[i][5] != 0
                     || sub_layer_profile_idc[i] == 6 || sub_layer_profile_compatibility_flag[i][6] != 0
                     || sub_layer_profile_idc[i] == 7 || sub_layer_profile_compatibility_flag[i][7] != 0
                     || sub_layer_profile_idc[i] == 8 || sub_layer_profile_compatibility_flag[i][8] != 0
                     || sub_layer_profile_idc[i] == 9 || sub_layer_profile_compatibility_flag[i][9] != 0
                     || sub_layer_profile_idc[i] == 10 || sub_layer_profile_compatibility_flag[i][10] != 0) {
                     sub_layer_max_12bit_constraint_flag[i] = reader.readBit();
                     sub_layer_max_10bit_constraint_flag[i] = reader.readBit();
                     sub_layer_max_8bit_constraint_flag[i] = reader.readBit();
                     sub_layer_max_422chroma_constraint_flag[i] = reader.readBit();
                     sub_layer_max_420chroma_constraint_flag[i] = reader.readBit();
                     sub_layer_max_monochrome_constraint_flag[i] = reader.readBit();
                     sub_layer_intra_constraint_flag[i] = reader.readBit();
                     sub_layer_one_picture_only_constraint_flag[i] = reader.readBit();
                     sub_layer_lower_bit_rate_constraint_flag[i] = reader.readBit();
                     // Here only idc 5 or compatibility flag 5 selects the 14-bit flag; either
                     // branch still ends after 43 bits.
                     if(sub_layer_profile_idc[i] == 5 || sub_layer_profile_compatibility_flag[i][5] != 0) {
                         sub_layer_max_14bit_constraint_flag = reader.readBit();
                         reader.readBits(20);
                         reader.readBits(13);
                     } else {
                         reader.readBits(20);
                         reader.readBits(14);
                     }
                 } else {
                     reader.readBits(20);
                     reader.readBits(23);
                 }
                 // One bit is read in both branches, and it is kept only for the listed profile
                 // indications.
                 if(sub_layer_profile_idc[i] >= 1 && sub_layer_profile_idc[i] <= 5
                     || sub_layer_profile_idc[i] == 9
                     || sub_layer_profile_compatibility_flag[i][1] != 0
                     || sub_layer_profile_compatibility_flag[i][2] != 0
                     || sub_layer_profile_compatibility_flag[i][3] != 0
                     || sub_layer_profile_compatibility_flag[i][4] != 0
                     || sub_layer_profile_compatibility_flag[i][5] != 0
                     || sub_layer_profile_compatibility_flag[i][9] != 0) {
                     sub_layer_inbld_flag[i] = reader.readBit();
                 } else {
                     reader.readBit();
                 }
            }
             // Tested for every sub-layer, whether or not its profile block was present.
             if(sub_layer_level_present_flag[i] != 0) {
                 sub_layer_level_idc[i] = reader.readU8();
             }
        }
    }
}

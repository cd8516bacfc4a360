/*
 * Public holder of HEVC decoder configuration values: profile, tier, level, chroma format, bit
 * depths and frame-rate fields, then per-array NAL data. nalUnitLength and nalUnit are indexed by
 * array, then by unit in it; nalUnit's innermost level holds the unit's bytes.
 */
package com.fenrevia.image.heif.box;

public class HVCC {
    public int configurationVersion;
    public int general_profile_space;
    public int general_tier_flag;
    public int general_profile_idc;
    public int general_profile_compatibility_flags;
    public long general_constraint_indicator_flags;
    public int general_level_idc;
    public int min_spatial_segmentation_idc;
    public int parallelismType;
    public int chroma_format_idc;
    public int bit_depth_luma_minus8;
    public int bit_depth_chroma_minus8;
    public int avgFrameRate;
    public int constantFrameRate;
    public int numTemporalLayers;
    public int temporalIdNested;
    public int lengthSizeMinusOne;
    public int numOfArrays;
    public int[] array_completeness;
    public int[] NAL_unit_type;
    public int[] numNalus;
    public int[][] nalUnitLength;
    public byte[][][] nalUnit;
}

/*
 * Style resource IDs: three literals and three image scale type entries from R.style, with
 * snake_case names turned into camelCase.
 */
package com.galrivan.iv.ivbase;

public final class StyleRes {
    public static int style_7f04002e = 2130968622;
    public static int style_7f04028a = 2130969226;
    public static int style_7f04050e = 2130969870;

    public static int actualImageScaleType = com.velreren.video.iv.R.style.actual_image_scale_type;
    public static int failureImageScaleType = com.velreren.video.iv.R.style.failure_image_scale_type;
    public static int placeholderImageScaleType = com.velreren.video.iv.R.style.placeholder_image_scale_type;
}

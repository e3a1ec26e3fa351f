/*
 * Turns comma-separated dimension strings from widget data into pixel arrays. Strings are split,
 * padded or checked for part count, and each part goes through resolveDimen, which handles the
 * keywords "auto" and "fill", percentages of screen width or height, and "px" values via
 * AdConvertUtils.
 */
package com.iqiyi.video.adview.commonverlay.flexbox.utils;

import android.text.TextUtils;

public class AdDimenUtils
{
    private AdDimenUtils()
    {

    }

    /**
     * Pads one to four comma parts to four, filling empty or missing parts with "0px"; more than
     * four parts, or empty input, gives null. String.split drops trailing empty parts, so "4px,,,"
     * counts as one part.
     */
    public static String[] getMarginOrPaddingArray( String margin_or_padding )
    {
        if ( AdUtils.isEmpty( margin_or_padding ) )
            return null;
        String[] dimen_array = null;
        String[] spilt            = margin_or_padding.split( "," );

        if ( spilt.length == 4 )
        {
            dimen_array = new String[4];
            dimen_array[0] = TextUtils.isEmpty( spilt[0] ) ? "0px" : spilt[0];
            dimen_array[1] = TextUtils.isEmpty( spilt[1] ) ? "0px" : spilt[1];
            dimen_array[2] = TextUtils.isEmpty( spilt[2] ) ? "0px" : spilt[2];
            dimen_array[3] = TextUtils.isEmpty( spilt[3] ) ? "0px" : spilt[3];
        }else if ( spilt.length == 3 )
        {
            dimen_array = new String[4];
            dimen_array[0] = TextUtils.isEmpty( spilt[0] ) ? "0px" : spilt[0];
            dimen_array[1] = TextUtils.isEmpty( spilt[1] ) ? "0px" : spilt[1];
            dimen_array[2] = TextUtils.isEmpty( spilt[2] ) ? "0px" : spilt[2];
            dimen_array[3] = "0px";

        }else if ( spilt.length == 2 )
        {

            dimen_array = new String[4];
            dimen_array[0] = TextUtils.isEmpty( spilt[0] ) ? "0px" : spilt[0];
            dimen_array[1] = TextUtils.isEmpty( spilt[1] ) ? "0px" : spilt[1];
            dimen_array[2] = "0px";
            dimen_array[3] = "0px";
        }
        else if ( spilt.length == 1 )
        {
            dimen_array    = new String[4];
            dimen_array[0] = TextUtils.isEmpty( spilt[0] ) ? "0px" : spilt[0];
            dimen_array[1] = "0px";
            dimen_array[2] = "0px";
            dimen_array[3] = "0px";
        }
        return dimen_array;
    }

    /**
     * Returns the split parts only when their count equals length, else null; parts are not
     * trimmed here.
     */
    public static String[] getElementArray( String element, int length )
    {
        if ( AdUtils.isEmpty( element ) )
            return null;
        String[] dimen_array = null;
        String[] spilt       = element.split( "," );

        if ( spilt.length == length )
        {
            dimen_array = spilt;
        }
        return dimen_array;
    }

    /**
     * 转换盒子属性的边距
     * @param marginOrPadding 传入的字符串
     * @return int类型数组
     */
    public static int[] resolveMargins( String marginOrPadding )
    {
        String[] arrays = getMarginOrPaddingArray( marginOrPadding );
        if ( arrays == null )
            return null;
        int[] margins = new int[4];
        int w = AdUtils.getScreenWidth();
        int h = AdUtils.getScreenHeight();
        // Index order is top, right, bottom, left, so percentages for top and bottom use screen
        // height and those for right and left use screen width; an unreadable part resolves to 0.
        margins[0] = resolveDimen( arrays[0], h, 0 );
        margins[1] = resolveDimen( arrays[1], w, 0 );
        margins[2] = resolveDimen( arrays[2], h, 0 );
        margins[3] = resolveDimen( arrays[3], w, 0 );
        return margins;
    }

    /**
     * 转换盒子属性的起始点偏移
     * @param offset 传入的字符串
     * @return int类型数组
     */
    public static int[] resolveOffsets(String offset){
        String[] arrays = getElementArray( offset, 2);
        if ( arrays == null )
            return null;
        int w = AdUtils.getScreenWidth();
        int h = AdUtils.getScreenHeight();
        int[] margins = new int[2];
        // The first value is x against screen width, the second y against screen height; both
        // default to 0.
        margins[0] = resolveDimen(arrays[0],w,0);
        margins[1] = resolveDimen(arrays[1],h,0);
        return margins;
    }

    /**
     * 转换盒子属性的大小
     * @param size 传入的字符串
     * @return int类型数组
     */
    public static int[] resolveSize( String size )
    {

        String[] arrays = getElementArray(size,2);
        if ( arrays == null )
            return null;
        int w = AdUtils.getScreenWidth();
        int h = AdUtils.getScreenHeight();
        int[] margins = new int[2];
        // Width and height default to -2, Android's WRAP_CONTENT value, so a blank part sizes to
        // content, while an unreadable part still yields 0.
        margins[0] = resolveDimen(arrays[0],w,-2);
        margins[1] = resolveDimen(arrays[1],h,-2);
        return margins;
    }


    /**
     * 解析每一个盒子的属性的尺寸大小
     * @param desDimen 传入的字符串
     * @param prefer 百分比的参照值
     * @param defaultValue 默认值
     * @return int类型
     */
    public static int resolveDimen( String desDimen, int prefer, int defaultValue )
    {

        // Null or blank input returns defaultValue; the text is lowercased and trimmed before
        // matching.
        if ( desDimen==null )
            return defaultValue;
        desDimen = desDimen.toLowerCase().trim();
        int value = defaultValue;
        if ( AdUtils.isEmpty( desDimen ) )
            return value;
        switch ( desDimen )
        {
            // The keywords map to Android's WRAP_CONTENT (-2) and MATCH_PARENT (-1) values.
            case "auto":
                value = -2;
                break;
            case "fill":
                value = -1;
                break;
            default:
                // Any other text becomes a percentage of prefer, e.g. "10%" with prefer 1920 gives
                // 192, or a "px" value; other forms give 0 rather than defaultValue.
                if ( desDimen.endsWith( "%" ) )
                {
                    value = AdConvertUtils.convertPercentDimension( desDimen, prefer );
                } else
                {
                    value = AdConvertUtils.convertDimension( desDimen );
                }
        }
        return value;
    }


}

/*
 * Formats remaining-time hints and builds a fading overlay bitmap for cards. The time methods
 * split a comma-separated hint into segments, drop the commas, and use the segment lengths as
 * character offsets to put a typeface and a dip text size on chosen segments. The bitmap method
 * copies a bitmap's pixels with a per-row alpha ramp that rises from top to bottom.
 */
package org.velreren.basecard.v3.utils;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.TextView;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.basecard.common.utils.TypefaceCache;
import org.velreren.basecard.v3.data.Card;

public class ElreLioUtils {
    /**
     * A null or empty hint, or one made only of commas (which splits to zero segments), hides the
     * view; one segment is shown as given. With at least three segments, segments 0 and 2 become
     * bold at 13dip. For example, "3,days ,5" shows "3days 5" with "3" (0..1) and "5" (6..7)
     * styled. Exactly two segments return early, so the view keeps its earlier text and
     * visibility.
     */
    public static void setRightTimeSpan(TextView remainTimeView, String timeHintStr) {
        if (remainTimeView == null) return;
        if (StringUtils2.isEmpty(timeHintStr)) {
            remainTimeView.setVisibility(View.GONE);
            return;
        }
        String[] array = timeHintStr.split(",");
        if (CollectionUtils.isEmpty(array)) {
            remainTimeView.setVisibility(View.GONE);
            return;
        }
        if (array.length == 1) {
            remainTimeView.setVisibility(View.VISIBLE);
            remainTimeView.setText(timeHintStr);
            return;
        }
        String text = timeHintStr.replace(",", "");
        SpannableString spannableString = new SpannableString(text);
        if (array.length < 3) return;
        int start = array[0].length();
        int start2 = start + array[1].length();
        int end2 = start2 + array[2].length();
        spannableString.setSpan(new TypefaceSpan(TypefaceCache.loadTypeface(remainTimeView.getContext(), "IQYHT-Bold")), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TypefaceSpan(TypefaceCache.loadTypeface(remainTimeView.getContext(), "IQYHT-Bold")), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(13, true);
        spannableString.setSpan(absoluteSizeSpan, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(13, true), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        remainTimeView.setVisibility(View.VISIBLE);
        remainTimeView.setText(spannableString);
    }

    /**
     * The Card must not be null; its "timeHintStr" value goes through the string overload.
     */
    public static void setRightTimeSpan(TextView remainTimeView, Card c) {
        if (remainTimeView == null) return;
        setRightTimeSpan(remainTimeView, c.getValueFromKv("timeHintStr"));
    }

    /**
     * Returns a new ARGB_8888 bitmap with the same RGB and a replaced alpha; the input is left
     * unchanged. Row r uses ratio (r+1)/height: up to 0.3 the alpha rises linearly to 0.95, and
     * past that it climbs to 1.0 at the last row. For a 10-row bitmap, row 0 has ratio 0.1,
     * tmpRatio 0.3167 and alpha 80; row 2 reaches 242; row 9 reaches 255.
     */
    public static Bitmap createTransGradientBitmap(Bitmap mBmp) {
        int[] pixels = new int[mBmp.getWidth() * mBmp.getHeight()];
        mBmp.getPixels(pixels, 0, mBmp.getWidth(), 0, 0, mBmp.getWidth(), mBmp.getHeight());
        float baseAlpha = 0.95f;
        int alpha = (int) (255 * baseAlpha);
        float ratio ;
        int line = 0;
        float height = mBmp.getHeight();
        for (int i = 0; i < pixels.length; i++) {
            // The alpha is recomputed only at the first pixel of each row. Because index 0 starts
            // a row, the initial alpha value is replaced before it is used.
            if (i % mBmp.getWidth() == 0) {
                line++;
                ratio = line / height;
                float tmpRatio ;
                if (ratio <= 0.3f) {
                    tmpRatio = baseAlpha * (ratio / 0.3f);
                } else {
                    tmpRatio = baseAlpha + (ratio - 0.3f) / (1 - 0.3f) * 0.05f;
                }
                alpha = (int) (255 * tmpRatio);
            }
            pixels[i] = (alpha << 24) | (pixels[i] & 0x00FFFFFF);
        }
        return Bitmap.createBitmap(pixels, mBmp.getWidth(), mBmp.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /**
     * Same split as setRightTimeSpan, but with the Medium typeface and a caller-given dip size.
     * Exactly three segments style only the middle one; for example, "Only ,3, days" shows "Only 3
     * days" with "3" (5..6) styled. Four or more segments style segments 0 and 2, and two segments
     * return without changing the view.
     */
    public static void setRightTimeSpanV2(TextView remainTimeView, String timeHintStr, int textSize) {
        if (remainTimeView == null) return;
        if (StringUtils2.isEmpty(timeHintStr)) {
            remainTimeView.setVisibility(View.GONE);
            return;
        }
        String[] array = timeHintStr.split(",");
        if (CollectionUtils.isEmpty(array)) {
            remainTimeView.setVisibility(View.GONE);
            return;
        }
        if (array.length == 1) {
            remainTimeView.setVisibility(View.VISIBLE);
            remainTimeView.setText(timeHintStr);
            return;
        }
        String text = timeHintStr.replace(",", "");
        SpannableString spannableString = new SpannableString(text);
        if (array.length == 3) {
            int start = array[0].length();
            int end2 = start + array[1].length();
            spannableString.setSpan(new TypefaceSpan(TypefaceCache.loadTypeface(remainTimeView.getContext(), "IQYHT-Medium")), start, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize, true);
            spannableString.setSpan(absoluteSizeSpan, start, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (array.length > 3) {
            int start = array[0].length();
            int start2 = start + array[1].length();
            int end2 = start2 + array[2].length();

            spannableString.setSpan(new TypefaceSpan(TypefaceCache.loadTypeface(remainTimeView.getContext(), "IQYHT-Medium")), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TypefaceSpan(TypefaceCache.loadTypeface(remainTimeView.getContext(), "IQYHT-Medium")), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(textSize, true);
            spannableString.setSpan(absoluteSizeSpan, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(textSize, true), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            return;
        }

        remainTimeView.setVisibility(View.VISIBLE);
        remainTimeView.setText(spannableString);
    }
}

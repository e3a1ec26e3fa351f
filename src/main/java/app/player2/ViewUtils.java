/*
 * View visibility helpers that ignore null views and call setVisibility only when the state
 * actually changes, plus a width fitter for time labels. fitTextWidth measures a prefix of a
 * template built from the font's widest digit, so the label is wide enough for any digits of that
 * length. The template and its flag are static, so the first TextView measured fixes them for all
 * later calls.
 */
package app.player2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 01. View visibility utils(hide,show,makeInvisible,isVisible)
 * 02. fit text view width by time length
 */

public class ViewUtils {

    private static String TIME_TEMPLATE = "000:00:000";
    private static boolean widthCalculated = false;

    // Fills the time template with the widest digit of the text view's font
    private static void calculateDigitWidths(TextView textView){
        widthCalculated = true;
        float maxDigitWidth = 0;
        String maxDigitWidthCharacter = "0";
        // Each time a wider digit is found, every occurrence of the previous widest digit in the
        // template is swapped for it, leaving the colons untouched; e.g. if 4 is widest,
        // "000:00:000" ends as "444:44:444".
        for(int i=0; i<10; i++){
            float width = textView.getPaint().measureText(String.valueOf(i));
            if(width > maxDigitWidth){
                maxDigitWidth = width;
                TIME_TEMPLATE = TIME_TEMPLATE.replaceAll(maxDigitWidthCharacter, String.valueOf(i));
                maxDigitWidthCharacter = String.valueOf(i);
            }
        }
    }

    public static void hide(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    public static void hideAll(View... views) {
        if (!EmptyCheck.isEmpty(views)) {
            for (View item : views) {
                hide(item);
            }
        }
    }

    public static void makeInvisible(View view) {
        // Only a VISIBLE view is made INVISIBLE; a GONE view stays GONE.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void show(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据进度长度设置TextView宽度
     * @param timeTextView Textview数空间
     * @param timeLen 进度时间长度
     * @return TextView宽度
     */
    public static int fitTextWidth(TextView timeTextView, int timeLen) {
        if (timeTextView == null)
            return 0;
        if (!widthCalculated){
            calculateDigitWidths(timeTextView);
        }
        // Lengths above 10 are capped to the template's length; a negative length makes substring
        // throw.
        if (timeLen > 10)
            timeLen = 10;
        ViewGroup.LayoutParams layoutParams = timeTextView.getLayoutParams();
        // E.g. timeLen 5 with 4 as the widest digit measures "444:4".
        String substring = TIME_TEMPLATE.substring(0, timeLen);
        layoutParams.width = (int) timeTextView.getPaint().measureText(substring);
        timeTextView.setLayoutParams(layoutParams);
        return layoutParams.width;
    }
}

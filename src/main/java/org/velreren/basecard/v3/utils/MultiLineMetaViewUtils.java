/*
 * Fits text into a TextView's width by measuring it with the view's Paint and cutting it into
 * lines joined with explicit "\n" breaks. The main variant walks line by line up to getMaxLines().
 * It reserves rightW pixels on the line where the text ends and adds "..." when the last allowed
 * line is cut. isMeasureText reads a preference that gates this feature and defaults to on.
 */
package org.velreren.basecard.v3.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.TextView;

import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.logging.Logger2;

public class MultiLineMetaViewUtils {
    public static final String KEY = "enable_multiline_textview";


    /**
     * @param text 待测量的文字
     * @param maxW 文字能够填满的宽度
     */
    public static CharSequence getMeasuredText(TextView view, CharSequence text, int maxW) {
        // Cuts the text into at most two lines of maxW each and drops anything after them. For
        // example, if 10 characters fit in maxW, a 25-character text with maxLines 3 yields
        // characters 0–9, "\n", characters 10–19.
        float[] widths = new float[]{};
        Paint paint = view.getPaint();
        String s = text.toString();
        int start = 0;
        int offset = s.length();
        // breakPosy is the absolute index where the first line ends, because breakText returns a
        // count measured from start.
        int breakPosy = paint.breakText(s, start, offset, true, maxW, widths) + start;
        if (breakPosy >= s.length()) {
            return text;
        }
        if (view.getMaxLines() <= 1) {
            return text.subSequence(start, breakPosy);
        }
        CharSequence textC = text.subSequence(start, breakPosy);
        CharSequence textReturn = TextUtils.concat(textC, "\n");

        start += breakPosy;
        offset = s.length();
        int breakPosy2 = view.getPaint().breakText(s, start, offset, true, maxW, widths) + start;

        if (breakPosy2 >= s.length()) {
            textC = text.subSequence(start, breakPosy2);
            return TextUtils.concat(textReturn, textC);
        } else {
            textC = text.subSequence(start, breakPosy2);
            return TextUtils.concat(textReturn, textC);
        }
    }

    public static CharSequence getMeasuredText(TextView view, CharSequence text, int maxW, int rightW) {
        return getMeasuredText(view, text, maxW, rightW,false);
    }

    public static CharSequence getMeasuredText(TextView view, CharSequence text, int maxW, int rightW, boolean ecscapeR) {
        return getMeasuredText(view, text, maxW, rightW,ecscapeR, true);
    }


    public static CharSequence getMeasuredText(TextView view, CharSequence text, int maxW, int rightW, boolean ecscapeR, boolean isShowEllipsize) {
        return getMeasuredText(view, text, maxW, rightW,ecscapeR, isShowEllipsize, true);
    }


   /**
    * @param text  待测量的文字
    * @param maxW  文字能够填满的宽度
    * @param rightW  右边补齐的宽度
    */
   public static CharSequence getMeasuredText(TextView view, CharSequence text, int maxW, int rightW, boolean ecscapeR, boolean isShowEllipsize, boolean isNeedBr) {

       // Without a right-side reservation, the text is returned unmeasured.
       if(rightW <= 0) {
           return text;
       }
       CharSequence textReturn = "";
       float[] widths = new float[]{};
       String s = text.toString();
       int start = 0;
       // Each pass emits one visual line and moves start forward by the characters it consumed.
       // Passes that end with continue set start themselves, because continue skips the start +=
       // count at the bottom.
       for (int line = 0; start < text.length() && line < view.getMaxLines(); line++){
           int breakPosy2 = start + view.getPaint().breakText(s, start, text.length(), true, maxW - rightW,widths);
           int count;

           // The remainder does not fit in the reduced width maxW - rightW, and more lines are
           // allowed, so this line is measured against the full maxW.
           if(breakPosy2 < text.length() && line + 1 < view.getMaxLines()){

               count = view.getPaint().breakText(s, start, text.length(), true, maxW,widths);

               // The remainder fits in maxW but not in maxW - rightW. It is split at the
               // reduced-width point, so its tail moves to the next line and can end beside the
               // right-side space.
               if(start + count == text.length()) {
                   textReturn = TextUtils.concat(textReturn, text.subSequence(start, breakPosy2), "\n");
                   start = breakPosy2;
                   continue;
               }
               int position = start + count;
               CharSequence textC2 = text.subSequence(start,position);
               // When ecscapeR is set and the line holds a newline, the line ends at that newline.
               // Count shrinks to include the newline, so the next pass begins right after it.
               if (textC2.toString().contains("\n") && ecscapeR) {
                   count = textC2.toString().indexOf("\n") + 1;
                   textReturn = TextUtils.concat(textReturn, text.subSequence(start, start + count));
               } else {
                   String str = isNeedBr ? "\n" : "";
                   textReturn = TextUtils.concat(textReturn, text.subSequence(start, position),str);

               }
           } else {
               // Reaching here means the remainder fits in maxW - rightW, and it is emitted whole.
               if(line + 1 < view.getMaxLines() || breakPosy2 >= text.length()) {
                   textReturn = TextUtils.concat(textReturn, text.subSequence(start, breakPosy2));
                   start = breakPosy2;
                   continue;
               }
               // 最后一行
               float measuredWidth2 = 0;
               if(isShowEllipsize){
                   measuredWidth2 = view.getPaint().measureText("...");
               }

               Logger2.debugLog("TAG", "measuredWidth=" + measuredWidth2);

               // On the last allowed line, the width of "..." is also reserved. For example, with
               // maxW 300, rightW 40 and "..." measuring 20, the line may use 240 pixels.
               count = view.getPaint().breakText(s, start, text.length(), true, maxW - measuredWidth2 - rightW,widths);

               int position = start + count;
               CharSequence textC2 = text.subSequence(start,position);
               if (textC2.toString().contains("\n") && ecscapeR) {
                   count = textC2.toString().indexOf("\n") + 1;
                   textReturn = TextUtils.concat(textReturn, text.subSequence(start, start + count));
               } else {
                   String str = isShowEllipsize?"...":"";
                   textReturn = TextUtils.concat(textReturn, text.subSequence(start, position),str);
               }
           }
           start += count;
       }
       return textReturn;
   }

    /**
     * Reads the KEY preference, and it defaults to true when nothing has been stored.
     */
    public static boolean isMeasureText(Context context){
        return SharedPreferencesFactory.get(context, KEY, true);
    }

}

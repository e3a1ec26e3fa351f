/*
 * Formats debug text: a separator is a blank line, a line end adds one newline, and a title
 * becomes bold spanned text whose size shrinks as the number argument grows.
 */
package textstyle;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

public class TextFormatter implements FormatStrategy {

    @Override
    public CharSequence separator(CharSequence str, int number) {
        return "\n\n";
    }

    @Override
    public CharSequence appendNewline(CharSequence str, int number) {
        return str + "\n";
    }

    @Override
    public CharSequence styleTitle(CharSequence title, int number) {
        // The result is a newline, the title, a newline with dashes, then a final newline; both
        // spans cover only the title, from index 1 to length plus 1.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("\n").append(title);
        ssb.append("\n---------");
        //添加缩放的span，要注意的是title前加了一个空行，所以要后移一个位置
        ssb.setSpan(new RelativeSizeSpan(spanScale(number)), 1, title.length()
                + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //添加加粗的span，要注意的是title前加了一个空行，所以要后移一个位置
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 1, title.length() + 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.append("\n");

        return ssb;
    }

    private float spanScale(int number) {
        // Example: number 0 gives 2.0 and 1 gives 1.6; 4 gives about 0.4, and from 5 on the result
        // is zero or negative, so it is clamped to 0.4.
        float temp = 2.0f - 0.4f * number;
        if (temp <= 0) {
            return 0.4f;
        }
        return temp;
    }
}

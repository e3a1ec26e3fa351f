package spans;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;

/**
 * Turns the debug panel's plain text into styled text: the name before the first ':' of each line
 * is set in bold, and the whole text takes the panel's text size once one is set.
 */
public class SpanFormatter {

    /** Text size in pixels; 0 means the view's own size is kept. */
    private float textSize;

    private boolean released;

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    /**
     * Returns an empty text for null. After release the value comes back without styling.
     */
    public SpannableString format(String value) {
        SpannableString span = new SpannableString(value == null ? "" : value);
        if (released || value == null) {
            return span;
        }
        int lineStart = 0;
        int length = value.length();
        while (lineStart < length) {
            int lineEnd = value.indexOf('\n', lineStart);
            if (lineEnd < 0) {
                lineEnd = length;
            }
            int colon = value.indexOf(':', lineStart);
            if (colon > lineStart && colon < lineEnd) {
                span.setSpan(new StyleSpan(Typeface.BOLD), lineStart, colon + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            lineStart = lineEnd + 1;
        }
        if (textSize > 0 && length > 0) {
            span.setSpan(new AbsoluteSizeSpan(Math.round(textSize)), 0, length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public void release() {
        released = true;
    }
}

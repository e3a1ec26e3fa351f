package span;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * A span that draws nothing and only carries the extra data of the result a piece of text was
 * built from, so whoever reads the text later can get that data back from the span.
 */
public class ExtraSpan extends CharacterStyle {

    private final Object extra;

    public ExtraSpan(Object extra) {
        this.extra = extra;
    }

    public Object getExtra() {
        return extra;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        // Leaves the text as it is.
    }
}

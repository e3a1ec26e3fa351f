/*
 * A TextView whose text size, when FontSizeUtils reports an override, is replaced at construction
 * by a size looked up from an integer base-size attribute; every constructor funnels into init, so
 * the lookup runs however the view is inflated.
 */
package psdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import app.attrs.StyleableAttrs;

import app.account3.FontSizeUtils;

public class FSTV extends TextView {
    public FSTV(Context context) {
        this(context, null);
    }

    public FSTV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FSTV(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FSTV(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (FontSizeUtils.isFontSizeOverride()) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.scalableTextAttrs, defStyleAttr, defStyleRes);
            // -1 marks the attribute as absent, and setFontTextSize then leaves the size from the
            // layout or style untouched.
            int baseSize = a.getInt(StyleableAttrs.fontSizeAttr, -1);
            a.recycle();
            this.setFontTextSize(baseSize);
        }

    }

    private void setFontTextSize(int baseSize) {
        if (baseSize >= 0) {
            // The looked-up value is applied as dip.
            this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizeUtils.getFontSize(baseSize));
        }
    }
}

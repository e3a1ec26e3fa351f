package com.velreren.qyui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The design system's text view. Style rendering switches endTruncateVisible on for the line
 * break modes that cut the text at its end, so the cut shows an ellipsis after the last visible
 * character.
 */
public class QyUiTextView extends TextView {

    private boolean endTruncateVisible = false;

    public QyUiTextView(Context context) {
        super(context);
    }

    public QyUiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QyUiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getEndTruncateVisible() {
        return endTruncateVisible;
    }

    /**
     * Turning it on also sets an END ellipsis; turning it off leaves the ellipsize mode as it is.
     */
    public void setEndTruncateVisible(boolean visible) {
        this.endTruncateVisible = visible;
        if (visible && getEllipsize() != TextUtils.TruncateAt.END) {
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}

/*
 * MetaView variant that centers its content and identifies itself as the button type of combined
 * text view. getTextColor reads the inner text view's current color, with a fixed fallback when
 * that view is absent.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import org.velreren.basecard.common.widget.textview.ICombinedTextView;

public class ButtonView extends MetaView {
    public ButtonView(Context context) {
        super(context);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(final Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        this.setGravity(Gravity.CENTER);
    }

    public int getTextColor() {
        if (mTextView != null) {
            return mTextView.getCurrentTextColor();
        }

        // Used only when mTextView has not been created.
        return Color.parseColor("#e6000000");
    }

    @Override
    public ICombinedTextView.IconTextViewType getViewType() {
        return ICombinedTextView.IconTextViewType.BUTTON_VIEW;
    }
}

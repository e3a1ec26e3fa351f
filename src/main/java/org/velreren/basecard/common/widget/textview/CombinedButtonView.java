/*
 * Icon-plus-text view used as a button: it keeps every constructor and all setup of
 * CombinedTextView, then centres its content and reports BUTTON_VIEW as its type.
 */
package org.velreren.basecard.common.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 具有 icon + text 的Button
 */
public class CombinedButtonView extends CombinedTextView {
    public CombinedButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs, defStyle);
    }

    public CombinedButtonView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public CombinedButtonView(Context context) {
        super(context);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        super.initView(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * The parent class returns null here, so this value is what marks a view as a button.
     */
    @Override
    public ICombinedTextView.IconTextViewType getViewType() {
        return ICombinedTextView.IconTextViewType.BUTTON_VIEW;
    }
}

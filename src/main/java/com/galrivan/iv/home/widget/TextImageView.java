/*
 * Horizontal, vertically centered row that shows a tab label as text. When an image has been
 * supplied and the tab is selected, it shows the image instead. Callers add the views with
 * setImageView and setTextView, then call updateSelectedStyle whenever selection changes.
 */
package com.galrivan.iv.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextImageView extends LinearLayout {

    private ImageView imageView;
    private TextView textView;

    public TextImageView(Context context) {
        this(context, null);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Adds the image as a child in call order and starts it hidden, so only selection reveals it.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
        addView(this.imageView);
        this.imageView.setVisibility(GONE);
    }

    /**
     * Must be called before updateSelectedStyle, which dereferences textView in every branch.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
        addView(this.textView);
    }

    /**
     * 告诉View，其被选中
     *
     * @param selected
     */
    public void updateSelectedStyle(boolean selected, int unSelectSize, int selectSize) {
        // Without an image, selection switches the text between selectSize and unSelectSize sp and
        // toggles fake bold; for example, selected with selectSize 18 gives bold 18sp text. With
        // an image, selecting hides the text and shows the image, leaving the text size untouched.
        // Deselecting restores the unselected size and weight and shows the text again.
        if (null == imageView) {
            if (selected) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectSize);
                textView.getPaint().setFakeBoldText(true);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, unSelectSize);
                textView.getPaint().setFakeBoldText(false);
            }
        } else {
            if (selected) {
                textView.setVisibility(GONE);
                imageView.setVisibility(VISIBLE);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, unSelectSize);
                textView.getPaint().setFakeBoldText(false);
                textView.setVisibility(VISIBLE);
                imageView.setVisibility(GONE);
            }
        }
        // Set in every branch, so the text's selector state follows selection even while it is
        // hidden.
        textView.setSelected(selected);
    }

    public TextView getTextView() {
        return textView;
    }
}

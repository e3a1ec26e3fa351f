package com.iqiyi.video.adview.commonverlay.flexbox.impl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The view of a flexbox button (UIButton): a clickable text.
 */
public class AdButtonView extends TextView {

    public AdButtonView(Context context) {
        super(context);
        setClickable(true);
    }

    public AdButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}

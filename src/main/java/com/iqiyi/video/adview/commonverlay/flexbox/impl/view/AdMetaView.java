package com.iqiyi.video.adview.commonverlay.flexbox.impl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The view of a flexbox text element (UILabel).
 */
public class AdMetaView extends TextView {

    public AdMetaView(Context context) {
        super(context);
    }

    public AdMetaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

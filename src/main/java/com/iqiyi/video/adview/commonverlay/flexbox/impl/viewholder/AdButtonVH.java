package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder;

import android.content.Context;
import android.view.View;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdButtonView;

/**
 * Holder of a button (UIButton): its view is a single AdButtonView.
 */
public class AdButtonVH extends AdViewHolder {

    public AdButtonVH(Context context) {
        super(context);
    }

    @Override
    protected View getLayout(Context context) {
        return new AdButtonView(context);
    }
}

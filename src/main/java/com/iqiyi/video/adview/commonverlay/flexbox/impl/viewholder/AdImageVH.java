package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder;

import android.content.Context;
import android.view.View;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdImageView;

/**
 * Holder of a picture (UIImage): its view is a single AdImageView.
 */
public class AdImageVH extends AdViewHolder {

    public AdImageVH(Context context) {
        super(context);
    }

    @Override
    protected View getLayout(Context context) {
        return new AdImageView(context);
    }
}

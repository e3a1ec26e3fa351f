package com.iqiyi.video.adview.commonverlay.flexbox.impl.viewholder;

import android.content.Context;
import android.view.View;

import com.iqiyi.video.adview.commonverlay.flexbox.impl.view.AdLottieImageView;

/**
 * Holder of an animation (UILottieImage): its view is a single AdLottieImageView.
 */
public class AdLottieImageVH extends AdViewHolder {

    public AdLottieImageVH(Context context) {
        super(context);
    }

    @Override
    protected View getLayout(Context context) {
        return new AdLottieImageView(context);
    }
}

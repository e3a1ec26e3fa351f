package com.iqiyi.video.adview.commonverlay.flexbox.impl.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * The view of a flexbox animation (UILottieImage): a Lottie animation loaded from its url, looped.
 */
public class AdLottieImageView extends LottieAnimationView {

    public AdLottieImageView(Context context) {
        super(context);
    }

    public AdLottieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

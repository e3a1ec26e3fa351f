/*
 * Animator callback that copies each animated float into a reward card's height, so a
 * ValueAnimator over pixel heights resizes the card frame by frame.
 */
package com.norvabex.sspsdk.e.card;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class CardAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final RewardCardView rewardCard;

    CardAnimatorListener(RewardCardView view) {
        this.rewardCard = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator a) {
        float value = (float) a.getAnimatedValue();
        ViewGroup.LayoutParams params = this.rewardCard.getLayoutParams();
        // The float is truncated toward zero, so 812.9 becomes 812 pixels.
        params.height = (int) value;
        this.rewardCard.setLayoutParams(params);
    }
}

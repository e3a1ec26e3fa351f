/*
 * Fades the owner's card view from transparent to opaque over 500 ms when a transition starts; the
 * other transition callbacks keep the adapter's behaviour.
 */
package com.norvabex.sspsdk.e.card;

import android.animation.ObjectAnimator;
import android.transition.Transition;

import transition.TransitionAdapter;

class TransitionStartListener extends TransitionAdapter {

    final RewardView owner;

    TransitionStartListener(RewardView owner) {
        this.owner = owner;
    }

    @Override
    public void onTransitionStart(Transition transition) {
        // fade the card in.
        RewardCardBase from = owner.cardView;
        ObjectAnimator oa =
                ObjectAnimator.ofFloat(from, "alpha",
                        0f, 1f);
        oa.setDuration(500);
        // Repeats the target already given to ofFloat.
        oa.setTarget(from);
        oa.start();
    }
}

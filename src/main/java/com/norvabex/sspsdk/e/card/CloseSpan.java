/*
 * Clickable close link inside the countdown text that decides what closing means at that moment:
 * close the ad once playback has finished, otherwise finish the card or ask for confirmation.
 */
package com.norvabex.sspsdk.e.card;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.norvabex.sspsdk.ssp.activity.QyTrueViewActivity;

class CloseSpan extends ClickableSpan {

    final CountdownTextView owner;

    CloseSpan(CountdownTextView view) {
        super();
        this.owner = view;
    }

    @Override
    public void onClick(View view) {
        if (owner.listener != null) {
            CountdownTextView.Listener l = owner.listener;
            // Assumes the countdown's listener is an OwnerAwareListener and, below, that the
            // reward view's listener is a QyTrueViewActivity; other types throw
            // ClassCastException.
            RewardView rewardView = ((OwnerAwareListener) l).owner;
            if (rewardView.finished.get()) {
                ((QyTrueViewActivity) rewardView.listener).closeAd();
            } else if (rewardView.exitDialog != null) {
                boolean finished = rewardView.trueViewFinished.get();
                if (finished) {
                    rewardView.onCardFinished();
                } else {
                    rewardView.exitDialog.show();
                }
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        // Keeps the link white and without the default underline so it matches the rest of the
        // countdown text.
        textPaint.setUnderlineText(false);
        textPaint.setColor(Color.WHITE);
    }
}

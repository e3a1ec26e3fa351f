/*
 * Drag listener for the card frame that records when a drag starts, for the card's half-page click
 * detection, and resizes the card as the finger moves, keeping the new height inside the card's
 * clampHeights bounds.
 */
package com.norvabex.sspsdk.e.card;

import android.view.ViewGroup;

import com.norvabex.sspsdk.constant.ClickArea2;
import com.norvabex.sspsdk.constant.DownloadType;
import com.norvabex.sspsdk.widget.card.CardFrame;

/**
 * 卡片拖动监听，拖动时把卡片高度限制在 clampHeights 范围内
 */
class CardDragListener implements CardFrame.CardFrameListener {

    final RewardCardView rewardCard;

    CardDragListener(RewardCardView view) {
        rewardCard = view;
    }

    @Override
    public void onDragStart() {
        // Flag and start time read by onDoubleTap and onDoubleClick, which report a click only
        // within 500 ms of this moment.
        rewardCard.clickTimes[0] = 1;
        rewardCard.clickTimes[1] = System.currentTimeMillis();

        // Only the default click type reports a half-page click at the start of every drag.
        if (rewardCard.adData.getClickType() == DownloadType.DEFAULT) {
            this.rewardCard.reportClick(ClickArea2.HALF_WEBVIEW);
        }
    }

    @Override
    public void onDrag(float x, float y) {
        // retY is the height the card would get at this y; shifting y by the gap pins it to the
        // bound, e.g. measured 1500 and y 1000 give 500, below a 768 minimum, so y becomes 732 and
        // the height 768.
        int retY = this.rewardCard.getMeasuredHeight() - (int) y;
        int clamped;
        if (retY < this.rewardCard.clampHeights[0]) {
            clamped = this.rewardCard.clampHeights[0];
            y -= clamped - retY;
        } else if (retY > this.rewardCard.clampHeights[1]) {
            clamped = this.rewardCard.clampHeights[1];
            y -= clamped - retY;
        }

        ViewGroup.LayoutParams params = this.rewardCard.getLayoutParams();
        params.height = this.rewardCard.getMeasuredHeight() - (int) y;
        this.rewardCard.setLayoutParams(params);
    }
}

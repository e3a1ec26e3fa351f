package com.norvabex.sspsdk.e.card;

import android.content.DialogInterface;

/**
 * Communication from GiftRewardDialog to {@link RewardView}.
 */
class ExtAreaShowListener implements DialogInterface.OnShowListener {

    final GiftRewardDialog owner;

    ExtAreaShowListener(GiftRewardDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // report the reward gift area as shown.
        if (owner.callback != null) {
            // owner.callback must be a RewardView.PresenterListener, otherwise the cast throws.
            RewardView.PresenterListener listener =
                    (RewardView.PresenterListener) owner.callback;
            listener.onGiftAreaShown();
        }
    }
}

/*
 * Dismiss callback for a GiftRewardDialog; the constructor keeps no reference to the dialog and
 * onDismiss performs no action.
 */
package com.norvabex.sspsdk.e.card;

import android.content.DialogInterface;

/**
 * Communication from GiftRewardDialog to {@link RewardView}.
 */
class DismissListener implements DialogInterface.OnDismissListener {

    DismissListener(final GiftRewardDialog owner) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}

/*
 * Countdown text listener that holds its RewardView owner and declares no overriding methods.
 */
package com.norvabex.sspsdk.e.card;

class OwnerAwareListener implements CountdownTextView.Listener {

    final RewardView owner;

    OwnerAwareListener(RewardView owner) {
        this.owner = owner;
    }
}

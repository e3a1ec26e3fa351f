/*
 * Blocks the running thread for up to 1500 ms while waiting for the dialog's latch to reach zero.
 * If it does, showing the dialog is posted to the default runner; on a timeout or an exception,
 * only an error is logged.
 */
package com.norvabex.sspsdk.e.card;

import java.util.concurrent.TimeUnit;

import ads.thread.ThreadManager;
import app.logging.Logger2;

/**
 * Task to load the welfare ad.
 */
class WelfareLoadTask implements Runnable {

    final GiftRewardDialog owner;

    WelfareLoadTask(GiftRewardDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            // await returns false on timeout, so a latch still above zero after 1.5 s means no
            // dialog is shown.
            if (owner.latch.await(1500L,
                    TimeUnit.MILLISECONDS)) {
                ThreadManager.getDefaultRunner().post(new Runnable() {
                    @Override
                    public void run() {
                        GiftRewardDialog.showDialog(owner);
                    }
                });
            } else {
                Logger2.error("welfare load err.");
            }
        } catch (Exception e) {
            Logger2.error(e.getMessage());
        }
    }
}

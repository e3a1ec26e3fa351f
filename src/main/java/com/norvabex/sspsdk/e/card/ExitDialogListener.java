/*
 * Routes exit-dialog clicks to the reward flow: one event reports an ad click to the RewardView,
 * one switches the hosting activity to mode 1, one replays the video and closes the dialog, and
 * one only closes it. The activity branches cast owner.listener, so they need it to be a
 * QyTrueViewActivity.
 */
package com.norvabex.sspsdk.e.card;

import com.norvabex.sspsdk.component.dialog.QYExitDialog;
import com.norvabex.sspsdk.impression.ClickBean;
import com.norvabex.sspsdk.ssp.activity.QyTrueViewActivity;
import app.logging.Logger2;

/**
 * Communication of QYExitDialog and reward video.
 */
class ExitDialogListener implements QYExitDialog.Listener {

    final RewardView owner;

    ExitDialogListener(RewardView owner) {
        this.owner = owner;
    }

    @Override
    public void onClickEvent(final QYExitDialog dialog,
                             QYExitDialog.ClickEvent clickEvent,
                             ClickBean clickBean) {

        // Cases key on the enum's declaration position, so reordering the QYExitDialog.ClickEvent
        // constants changes which branch each event takes.
        switch (clickEvent.ordinal()) {
            case 3: {
                owner.onAdClick(clickBean);
                break;
            }

            case 2: {
                Logger2.warn("ssp_reward", "exit dialog load more has been clicked___"
                        + System.currentTimeMillis());
                QyTrueViewActivity activity = (QyTrueViewActivity) owner.listener;
                activity.switchMode(1);
                break;
            }

            // No break: after the replay, control falls into case 1 so the dialog is dismissed
            // too.
            case 0: {
                ((QyTrueViewActivity) owner.listener).replayVideo();
                // fall-through
            }

            case 1: {
                dialog.dismiss();
                break;
            }
        }
    }
}

/*
 * Drives the share-screen choice through a singleton that holds one ShareStatus in a shared field.
 * showShareWindow takes a snapshot from the strategy and turns its start types into two indices.
 * It registers the callback and opens the dialog. When the user picks, the callback writes the
 * chosen end types onto that same snapshot, and handleResult decides whether to drop it, show a
 * busy toast, send a broadcast message or pass it to the strategy. playFinish replaces the
 * snapshot with an error-only status, and redoResult replays whatever status is stored. The
 * callback relies on an earlier showShareWindow having set the field.
 */
package com.galrivan.iv.ivbase.arc.share;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.arc2.ArcActivityHelper;
import app.arc2.ArcLog;
import app.arc2.PlayerState;
import app.arc2.RoleState;
import app.arc2.ToastHelper;
import app.multiscreen.ArcMultiScreenManager;
import app.multiscreen.ArcShareStatusListener;
import app.multiscreen.ShareStatus;
import arc.broadcast.ArcBroadcastMsgManager;
import ralrovex.service.RalroVexService;
import callback.ArcCallback;
import com.velreren.ralrovex.multi.ArcShareType;

import org.velreren.context.QyContext;

/**
 * 负责投屏动作及投屏窗口的展示，单例
 */
public class ArcShareController {
    private static ArcShareController instance;
    private ShareStatus result;
    private ArcShareView shareView;

    /**
     * Fully qualified because this class shares its simple name with the strategy class from
     * app.multiscreen; every busy check, snapshot and status change goes through this one object.
     */
    private ArcShareStatusListener strategy = new app.multiscreen.ArcShareController();

    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

    /**
     * Registered with the service just before each dialog is shown, so a pick always lands on the
     * snapshot that the most recent showShareWindow built.
     */
    private final ArcCallback listener = new ArcCallback() {
        @Override
        public void onShareResult(int self, int other) {
            // the pick ends the snapshot the dialog was shown with
            result.setSelfEndType(ArcShareType.parse(self));
            result.setOtherEndType(ArcShareType.parse(other));
            handleResult(result);
        }
    };


    private void handleResult(ShareStatus result) {
        ArcLog.shareInfo("#doResult ");

        // A relation below -1 with no positive error code counts as no change. playFinish always
        // sets code 104 or 301, so its statuses never take this exit.
        if (result.computeRelation() < -1 && result.getErrorCode() <= 0) {
            ArcLog.shareInfo("#doResult no change");
            return;
        }

        if (strategy.isEventIng()) {
            ArcLog.shareInfo("#doResult isEventIng");
            // The busy toast also starts the strategy's timeout.
            showBusyToast();

        } else {
            // A non-VIP user whose status reports an online other end gets broadcast message 4020
            // instead of a status change.
            if (!PlayerState.isVip && result.isOnlineOther()) {
                ArcBroadcastMsgManager.getInstance().sendMsg(4020);
            } else {
                strategy.onShareStatusChanged(result);
            }
        }
    }

    public static ArcShareController getInstance() {
        ensureInstance();
        return instance;
    }

    /**
     * Creates the instance lazily on first use; getInstance calls this, so callers never see null.
     */
    public static void ensureInstance() {
        if (instance == null) {
            instance = new ArcShareController();
        }
    }

    public void hide() {
        // Detaches the view only when it has a parent, then hides the manager's window. Any
        // exception is printed rather than thrown.
        try {
            if (shareView != null && shareView.getParent() != null) {
                ((ViewGroup) shareView.getParent()).removeView(shareView);
            }
            ArcMultiScreenManager.getInstance().hideShareWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArcShareStatusListener getStrategy() {
        return strategy;
    }

    public void playFinish() {
        ArcLog.shareInfo("#playFinish isEventIng = " + strategy.isEventIng());

        // Discards the dialog snapshot, so a later redoResult replays this error status instead.
        result = new ShareStatus();
        // Only acts when the self role is known and the player page is current; otherwise it just
        // logs the role.
        if (!RoleState.isSelfUnknown() &&
                ArcActivityHelper.getInstance().isPlayerPage()) {

            // Master self with slave other reports 104; every other known role pairing reports
            // 301.
            if (RoleState.isSelfMaster() && RoleState.isOtherSlave()) {
                result.setErrorCode(104);
            } else {
                result.setErrorCode(301);
            }

            handleResult(result);
        } else {
            ArcLog.shareInfo("#playFinish selfRole = " + RoleState.getSelfRole());
        }
    }

    /**
     * Replays the stored status straight to the strategy, skipping the no-change and VIP checks in
     * handleResult.
     */
    public void redoResult() {
        ArcLog.shareInfo("#reDoResult isEventIng = " + strategy.isEventIng());

        if (strategy.isEventIng()) {
            showBusyToast();
        } else {
            strategy.onShareStatusChanged(result);
        }
    }


    public void show(Context context) {
        ArcLog.shareInfo("#show ARC_WINDOW = false");
        if (strategy.isEventIng()) {
            showBusyToast();
        } else {
            // Exceptions from building the snapshot or opening the dialog are printed, so a
            // failure leaves no dialog but does not crash the caller.
            try {
                result = strategy.buildSnapshot();
                showShareWindow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void showShareWindow() {
        if (strategy.isEventIng()) {
            showBusyToast();
            return;
        }

        // Rebuilt on every call, so the dialog's start indices match the current state and the
        // pick is written onto this fresh object.
        result = strategy.buildSnapshot();
        int self = result.getSelfStartType().index;
        int other = result.getOtherStartType().index;

        ArcLog.shareInfo("showSysUi --> " + result.toString());
        ArcLog.shareInfo("#showSysUi showShareWindow self = " + self +
                " ,other = " + other + " ,isSpeeding = " + ArcMultiScreenManager.getInstance().isLimitVideo());

        // While video is limited, the VIP side forces self to index 2 and others force other to 2.
        // For example, a VIP with self 1 and other 0 opens the dialog with 2 and 0.
        if (ArcMultiScreenManager.getInstance().isLimitVideo()) {
            if (PlayerState.isVip) {
                self = 2;
            } else {
                other = 2;
            }
            ToastHelper.showToastOnDisplay(QyContext.getAppContext(), "车辆行驶中，无法共享播放");
        }

        // Both indices at 0 are raised to 1 and 1, so the dialog never opens with both ends at the
        // first type.
        if (self == 0 && other == 0) {
            self = 1;
            other = 1;
        }
        RalroVexService.getInstance().setShareCallback(listener);
        RalroVexService.getInstance().showShareDialog(ArcMultiScreenManager.getInstance().getDisplayId(), self, other);
    }

    /**
     * Every busy path runs through here, so each blocked attempt also restarts the strategy
     * timeout.
     */
    public void showBusyToast() {
        ToastHelper.showToastOnDisplay(QyContext.getAppContext(), "正在投屏中");
        strategy.startTimeOut();
    }
}

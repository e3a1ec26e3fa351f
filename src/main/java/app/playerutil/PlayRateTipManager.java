/*
 * Shows a toast about playing over cellular data when a rate tip of type 1 is requested, choosing
 * among free-flow, size-highlighted and plain messages. A single lazily created instance reads the
 * "cellular_data_tip" preference once at construction, and that value steers the non-free-flow
 * case. A pending hide-net-layer toast takes precedence over every other tip and is shown only
 * once.
 */
package app.playerutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.iqiyi.video.qyplayersdk.adapter.NetworkStateHelper;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.videoview.PlayerStrings;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.galrivan.iv.ivbase.util.ToastUtils2;

import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.android.coreplayer.bigcore.DLController;
import com.velreren.vertical.player.model.PlayerRate;
import org.teldetix.video.player.QYAPPStatus;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class PlayRateTipManager {
    /**
     * Loaded once in the constructor; when it is 1 and free flow is not supported, the size toast
     * is shown instead of the plain tip. Later changes to the preference are not seen by the
     * existing instance.
     */
    private int cellularDataTip;
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile PlayRateTipManager instance = null;

    private PlayRateTipManager() {
        Context appContext = QyContext.getAppContext();
        this.cellularDataTip = SharedPreferencesFactory.get(appContext, "cellular_data_tip", 0);
    }

    public static PlayRateTipManager getInstance() {
        if (instance == null) {
            synchronized (PlayRateTipManager.class) {
                if (instance == null) {
                    instance = new PlayRateTipManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shows a coloured size toast when videoSize is non-empty, otherwise the plain text.
     */
    private void showSizeTip(Activity activity, String videoSize, String text) {
        if (!TextUtils.isEmpty(videoSize)) {
            String string = QyContext.getAppContext().getString(PlayerStrings.cellularSizePrefix);
            // The prefix length marks where the size begins; for a 5-character prefix and size
            // "12.3M", grey covers 0 to 5 and green 5 to 10.
            int length = string.length();
            String message = string + videoSize + QyContext.getAppContext().getString(PlayerStrings.cellularSizeSuffix);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
            // Prefix in grey, video size highlighted in green, then grey again
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#e7e7e7")), 0, length, 33);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0bbe06")), length, ("" + videoSize).length() + length, 33);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#e7e7e7")), ("" + videoSize).length() + length, length + ("" + videoSize).length() + 2, 34);
            ToastUtils2.showSpannableToast(activity, spannableStringBuilder, 1);
            return;
        }
        ToastUtils2.showTextToast(activity, text, 1);
    }

    public void showPlayRateTip(Activity activity, IVideoPlayerModel iVideoPlayerModel, int i, boolean z) {
        String tip;
        if (activity == null || iVideoPlayerModel == null) {
            return;
        }
        BitRateInfo currentCodeRates = iVideoPlayerModel.getCurrentCodeRates();
        if (currentCodeRates == null) {
            return;
        }
        PlayerRate currentBitRate = currentCodeRates.getCurrentBitRate();
        if (currentBitRate == null) {
            return;
        }
        currentBitRate.getRate();
        // The pending flag is cleared right after showing, so the next call goes on to the
        // cellular tip.
        if (QYAPPStatus.getInstance().isNeedShowHideNetLayerToast()) {
            ToastUtils2.showToastRes(activity, PlayerStrings.hideNetLayerToast);
            QYAPPStatus.getInstance().setNeedShowHideNetLayerToast(false);
            return;
        }
        // Any other value of i shows nothing beyond the hide-net-layer toast handled above.
        if (i == 1) {
            boolean freeFlowActive = NetworkStateHelper.isFreeFlowActive();
            boolean freeFlowSupported = NetworkStateHelper.isFreeFlowSupported();
            String defaultTip = activity.getResources().getString(PlayerStrings.cellularPlayTip);
            // A size of 0 or less gives an empty string, which makes showSizeTip fall back to the
            // plain text.
            String videoSize = currentBitRate.getVideoSize() > 0 ? StringUtils2.formatFileSize(currentBitRate.getVideoSize()) : "";
            if (freeFlowActive) {
                // With free flow active, the tip depends on whether DLController reports the core
                // as loaded.
                tip = DLController.getInstance().isCoreLoaded() ? NetworkStateHelper.getFreeFlowCoreTip() : NetworkStateHelper.getFreeFlowTip();
            } else if (freeFlowSupported && !freeFlowActive) {
                tip = NetworkStateHelper.getFreeFlowTip();
                // An empty free-flow text falls back to the default cellular tip.
                if (TextUtils.isEmpty(tip)) {
                    tip = defaultTip;
                }
            } else if (this.cellularDataTip == 1) {
                showSizeTip(activity, videoSize, defaultTip);
                return;
            } else {
                tip = activity.getResources().getString(PlayerStrings.cellularPlayTip);
            }
            ToastUtils2.showTextToast(activity, tip, 1);
        }
    }
}

package app.playerutil;

import android.app.Activity;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.cupid.util.WebviewTool;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidTransmitData;
import com.iqiyi.videoview.player.IVPassportWrapper;
import com.iqiyi.videoview.player.VideoPlayerModel;

import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.context.QyContext;

import app.util5.CashierUtils;
import player.bottomtips.PlayerPanelController;

/**
 * Carries out the button of a purchase offer (QYPurchaseInfo) shown over the player. A button
 * with a bubble, or of type 1, opens its address in the web container; type 2 leads to login or
 * registration at its address; type 3 (buy) opens the cashier, at the button's address when it
 * has one. A locked item that cannot be bought leads nowhere for a logged-in user.
 */
public final class PurchaseActionHandler {

    public static final PurchaseActionHandler INSTANCE = new PurchaseActionHandler();

    private PurchaseActionHandler() {
    }

    /**
     * panelController and playerModel are the player the offer belongs to; either may be null, as
     * the offer's button needs neither to be carried out.
     */
    public void handleAction(PlayerPanelController panelController, VideoPlayerModel playerModel,
                             QYPurchaseInfo purchaseInfo, Activity activity) {
        if (purchaseInfo == null || activity == null) {
            return;
        }
        String buttonAddr = purchaseInfo.getButtonAddr();
        if (!TextUtils.isEmpty(purchaseInfo.getButtonBubble())) {
            openWeb(buttonAddr);
            return;
        }
        String buttonType = purchaseInfo.getButtonType();
        if (buttonType == null) {
            return;
        }
        IVPassportWrapper passport = IVPassportWrapper.obtain(activity);
        switch (buttonType) {
            case "1":
                openWeb(buttonAddr);
                break;
            case "2":
                if (purchaseInfo.isLockedContent() && purchaseInfo.getPurchasable() == 0 && passport.isLogin()) {
                    return;
                }
                if (!TextUtils.isEmpty(buttonAddr)) {
                    passport.toRegistered(QyContext.getAppContext(), buttonAddr);
                }
                break;
            case "3":
                if (!TextUtils.isEmpty(buttonAddr)) {
                    openWeb(buttonAddr);
                } else {
                    CashierUtils.openVipCenter(activity);
                }
                break;
            default:
                break;
        }
    }

    private static void openWeb(String url) {
        if (!TextUtils.isEmpty(url)) {
            WebviewTool.openWebviewContainer(QyContext.getAppContext(), url, (CupidTransmitData) null);
        }
    }
}

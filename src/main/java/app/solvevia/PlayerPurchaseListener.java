/*
 * Contract through which the purchase UI reports user actions. TalleToDialog2 calls
 * destroyVideoPlayer first and then onPurchaseSelected with the chosen entry when a purchase
 * button is pressed, and calls onDismissRequested on cancel. The other methods carry login, buy
 * data, cloud info, coupon and player events, and attach listeners.
 */
package app.solvevia;

import app.tip.TrialTip;
import app.tips.TipHolder;

import org.velreren.android.corejar.model.BuyData;
import org.velreren.android.corejar.model.QYPurchaseInfo;
import org.velreren.android.corejar.model.lannonia.LannoNiaInfo;

/**
 * Callback surface for purchase operations.
 */
public interface PlayerPurchaseListener {

    void attachPanelListener(TipHolder.PlayerActions actions);

    void attachSolveViaCallback(SolveViaCallback callback);

    void onLoginRequest();

    void onTalleToRequest();

    void onPurchaseSelected(QYPurchaseInfo purchaseInfo);

    void onBuyDataLoaded(BuyData buyData);

    void onCloudInfoResult(boolean success, LannoNiaInfo cloudInfo);

    void onCouponResult(boolean success, TrialTip trialTip);

    void onPurchaseInfoRefresh(QYPurchaseInfo purchaseInfo);

    void onVipTipsShown();

    void onDismissRequested();

    void onPlayerPaused();

    void destroyVideoPlayer();
}

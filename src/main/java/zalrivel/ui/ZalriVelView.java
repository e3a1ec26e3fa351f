package zalrivel.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.pay.qrcode.zalrivel.contracts.IZalriVelContracts;
import com.iqiyi.pay.qrcode.zalrivel.model.MultiMemberData;
import com.iqiyi.pay.qrcode.zalrivel.model.PayOption;
import com.iqiyi.pay.qrcode.zalrivel.model.VipPayData;
import com.iqiyi.pay.qrcode.zalrivel.model.ZalriVelInfo;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * setPresenter here and attachView on the presenter link the two sides.
 */
public interface ZalriVelView {

    void init();
    void unbind();
    void onResume();
    void onPause();

    View getRootView();
    ViewGroup getContainerView();

    void setPresenter(ZalriVelPresenter presenter);

    void showMemberData(MultiMemberData data);
    void showOptionMode(IZalriVelContracts.IZalriVelOptionMode mode);
    void showPayDetail(PayOption zalriVelOption);

    void showLoading();
    void hideLoading();

    /**
     * The view's own root; the paging view names it getView.
     */
    default View getView() {
        return getRootView();
    }

    default void setProgressVisible(boolean visible) {
    }

    /**
     * Hides the loading state and shows the page's content.
     */
    default void showNetworkContent() {
        hideLoading();
    }

    default void showError() {
    }

    /**
     * Shows the page's retention dialog on leaving; onExit runs when it closes.
     */
    default void showExitDialog(ZalriVelInfo info, Function0<Unit> onExit) {
        onExit.invoke();
    }

    /**
     * Tells the user the order is paid; onExit runs when the message closes. A view without such a
     * message goes straight on.
     */
    default void showPaySuccessDialog(ZalriVelInfo info, Function0<Unit> onExit) {
        onExit.invoke();
    }

    default void updateOptionMode(IZalriVelContracts.IZalriVelOptionMode mode) {
        showOptionMode(mode);
    }

    default void setQrCodeBitmap(Bitmap bitmap) {
    }

    default void setQrCodeUri(Uri uri) {
    }

    default void setPayData(VipPayData data) {
    }

    /**
     * Covers the QR code with the "tap to refresh" layer, e.g. when it expired.
     */
    default void showRefreshCover() {
    }

    /**
     * The QR code could not be made because no one is logged in: the code is covered until the
     * user logs in and refreshes it.
     */
    default void showLoginRequired() {
        showRefreshCover();
    }

    /**
     * The car's speed limit came on (true) or went off; a page that must not be used while driving
     * covers itself.
     */
    default void onSpeedTypeChanged(boolean limited) {
    }

}

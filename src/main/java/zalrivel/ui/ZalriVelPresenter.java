package zalrivel.ui;

import android.view.ViewGroup;

import com.iqiyi.pay.qrcode.zalrivel.model.PayOption;

/**
 * init, unbind, onResume and onPause match the same hooks on ZalriVelView.
 */
public interface ZalriVelPresenter {

    void init();
    void attachView(ZalriVelView view);
    void loadData();
    void refresh();

    /**
     * Shows the account state again after it changed (login, logout); nothing by default.
     */
    default void refreshUserInfo() {
    }
    void unbind();
    void release();
    void onResume();
    void onPause();

    /**
     * Same as attachView; the paging presenter names it bind.
     */
    default void bind(ZalriVelView view) {
        attachView(view);
    }

    /**
     * The view's page was taken off the screen; presenters that keep view state drop it here.
     */
    default void detachView() {
    }

    /**
     * The group the view puts its QR code block into; null when the presenter has none.
     */
    default ViewGroup getQrCodeContainer() {
        return null;
    }

    /**
     * An option was chosen, by the user (a tap or focus) or by the page itself.
     */
    default void selectOption(PayOption target, boolean runFromTapOrFocus) {
    }

    default void onBackPressed() {
    }

    /**
     * The view's list now marks this option as chosen: the QR code that pays for it is made.
     */
    default void updateSelectedOption(PayOption option) {
        generateQrCode(option);
    }

    /**
     * The view reports a chosen option; same as selectOption.
     */
    default void onOptionSelected(PayOption option, boolean isUserClick) {
        selectOption(option, isUserClick);
    }

    /**
     * Loads the pay page's products for this product id and member type.
     */
    default void loadPayData(String pid, String vipType, String authCookie, String fc, String sourceType,
            String tagValue) {
    }

    /**
     * Asks for a fresh QR code of the page: the products are loaded again and the code follows.
     * The ids are the view's copies of what the presenter's option mode holds.
     */
    default void requestQrCode(String pid, String vipType, String userId, String fc, String maxShowNum,
            String showNum) {
        refresh();
    }

    /**
     * Makes the QR code that pays for this option.
     */
    default void generateQrCode(PayOption target) {
    }

    /**
     * The option list came into sight; for the block's show pingback.
     */
    default void onBlockShown() {
    }

}

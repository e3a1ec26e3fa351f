package app.solvevia;

import app.tip.OperationTip;
import app.tips.TipHolder;

/**
 * Actions requested by the try-see tip holder.
 */
public interface TipsActionListener {

    /**
     * Called by the VIP link or button, only while the VIP tag is 1.
     */
    void onVipClick();

    /**
     * Called by the login link or login hint, with no tag check.
     */
    void onLoginClick();

    /**
     * Receives the holder's action listener.
     */
    void attachEventListener(TipHolder.PlayerActions actions);

    /**
     * Shows or hides the tips for the given operation tip.
     */
    void setTipsVisible(boolean isShow, OperationTip info);

    /**
     * Registers the view that shows the try-see tips.
     */
    void setTipsView(TipsView view);
}

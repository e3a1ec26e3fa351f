package player.unlock;

import org.velreren.android.corejar.model.BuyInfo;

/**
 * View of Unlock
 * 用于回调数据到页面显示
 */

public interface PlayerUnlockView {
    /**
     * The presenter calls this only with non-null buy info.
     */
    void renderBuyInfo(BuyInfo buyInfo);
}

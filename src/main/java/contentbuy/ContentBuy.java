package contentbuy;

import org.teldetix.video.data.PlayerError;

import error.PlayerErrorV2;

/**
 * The player's hold on content buying: it hands play errors and the end of a trial to the buy
 * controller it wraps and clears or releases it with the player.
 */
public interface ContentBuy<T extends BizController> {

    T getBizController();

    void clearBuyInfo();

    /** True when the error is a buy error that was handled. */
    boolean onErrorCallback(PlayerError playerError, boolean fromNextLayer);

    boolean onErrorV2Callback(PlayerErrorV2 playerError, boolean fromNextLayer);

    void onTrialWatchingEnd();

    void release();
}

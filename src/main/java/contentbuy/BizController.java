package contentbuy;

import com.iqiyi.video.qyplayersdk.player.IContentBuyListener;

import org.teldetix.video.data.PlayerError;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyInfo;

import error.PlayerErrorV2;

/**
 * Fetches and keeps what the open video costs and how it can be bought, and reacts to the play
 * errors and trial end that a purchase can solve. The player's content buy controller drives it.
 */
public interface BizController {

    /** The buy info fetched last, or null before the first answer. */
    BuyInfo getBuyInfo();

    void clearBuyInfo();

    void requestBuyInfo(IPlayerRequestCallBack<AbsBuyInfo> callback);

    void setContentBuyListener(IContentBuyListener contentBuyListener);

    /**
     * A play error; true when it is a buy error that this controller handles.
     */
    boolean onErrorCallback(PlayerError error, boolean fromNextLayer);

    boolean onErrorV2Callback(PlayerErrorV2 error, boolean fromNextLayer);

    void onTrialWatchingEnd();

    void release();
}

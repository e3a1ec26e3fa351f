/*
 * Sends one content-purchase request through PlayerRequestManager and relays the outcome to a
 * caller callback, keeping the latest BuyInfo in a field. Each requestContentBuy call builds a new
 * task and clears cancelled. Failures become a BuyInfo whose networkError holds the request id. A
 * non-empty string reply is parsed by the task's updateBuyInfo, and the parsed BuyInfo is passed
 * on.
 */
package player.buy;

import android.text.TextUtils;

import com.iqiyi.videoview.player.IVideoPlayerModel;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceGetContentBuyTask;
import org.velreren.android.corejar.model.AbsBuyInfo;
import org.velreren.android.corejar.model.BuyInfo;

import app.logging.Logger2;
import app.log4.PlayerLog;

/**
 * 第三方 内容购买 P层
 * 只处理内容购买请求
 */
public class ThirdBuyPresenter {

    private static String TAG = "ThirdBuyPresenter";
    /**
     * Both callback paths check this flag; while it is true, results are dropped and the caller is
     * not called.
     */
    private boolean cancelled;

    private IfaceGetContentBuyTask contentBuyTask;
    private IVideoPlayerModel playerModel;
    private BuyInfo buyInfo;


    public ThirdBuyPresenter(IVideoPlayerModel playerModel) {
        this.playerModel = playerModel;
    }

    public void requestContentBuy(String url, final IPlayerRequestCallBack<AbsBuyInfo> callBack, int channelId, String requestParam) {
        // The field holds only the most recent call's task, and onSuccess reads the field at reply
        // time rather than a local copy.
        contentBuyTask = new IfaceGetContentBuyTask(null);
        contentBuyTask.setChannleId(channelId);
        // Up to 3 retries with a timeout of 10 * 1000 = 10000 ms.
        contentBuyTask.setMaxRetriesAndTimeout(3, 10 * 1000);
        cancelled = false;
        System.currentTimeMillis();

        IPlayerRequestCallBack requestCallBack = new IPlayerRequestCallBack() {
            @Override
            public void onFail(int requestId, Object object) {
                if (cancelled) {
                    return;
                }
                BuyInfo buyInfo = new BuyInfo();
                // Example: requestId 7 gives networkError "7"; the caller still gets the raw
                // object, not this BuyInfo.
                buyInfo.networkError = "" + requestId;
                ThirdBuyPresenter.this.buyInfo = buyInfo;
                Logger2.logArgs("PLAY_SDK_CONTENT_BUY", TAG, "; request content buy fail. reason =", requestId);
                if (callBack != null) {
                    callBack.onFail(requestId, object);
                }

            }

            @Override
            public void onSuccess(int requestId, Object object) {
                if (cancelled || contentBuyTask == null) {
                    return;
                }
                // For a null or empty reply the method returns without calling the caller at all;
                // a non-String reply would throw ClassCastException at the cast.
                if (object == null) return;
                if (TextUtils.isEmpty((String) object)) return;
                PlayerLog.infoArgs("PLAY_SDK_CONTENT_BUY", TAG, "; request content buy success.");

                // The caller receives the parsed BuyInfo in place of the raw string.
                BuyInfo buyInfo = contentBuyTask.updateBuyInfo(object);
                ThirdBuyPresenter.this.buyInfo = buyInfo;
                if (callBack != null) {
                    callBack.onSuccess(requestId, buyInfo);
                }
            }
        };

        PlayerRequestManager.sendRequest(PlayerGlobalStatus.playerGlobalContext,
                contentBuyTask, requestCallBack, url, requestParam, channelId);
    }

}

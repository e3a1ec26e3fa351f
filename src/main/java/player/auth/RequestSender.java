package player.auth;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;

/**
 * 发送请求的发送器
 */
public interface RequestSender {
    /**
     * 发送请求
     */
    void sendRequest(Context context, RequestParams requestParams, IPlayerRequestCallBack requestCallBack);
}

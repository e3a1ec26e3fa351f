package com.iqiyi.video.adview.request.livesubscribe;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import passport.sdk.UserInfoHelper;

/**
 * Sends the live ads' subscribe and follow actions for the logged-in user through the app's
 * HTTP client: 100 subscribes to the live program, 101 cancels that, 102 follows the anchor, 103
 * unfollows. The answer's code "A00000" means done. Answers that arrive after onAdEnd are
 * dropped, so an ended ad's button is not updated.
 */
public class LiveRequestHelper {

    public static final int ACTION_SUBSCRIBE = 100;
    public static final int ACTION_UNSUBSCRIBE = 101;
    public static final int ACTION_FOLLOW = 102;
    public static final int ACTION_UNFOLLOW = 103;

    /** The live program subscription endpoint. */
    static final String SUBSCRIBE_URL = "https://subscription.example/apis/live/subscribe.action";
    /** The anchor follow endpoint. */
    static final String FOLLOW_URL = "https://subscription.example/apis/live/follow.action";

    private static final String CODE_SUCCESS = "A00000";

    /** Told on the main thread how a request ended. */
    public interface LiveRequestCallback {

        void onSuccess(int actionType, LiveRequestData requestData);

        void onFail(int actionType, LiveRequestData requestData, String msg);
    }

    private final LiveRequestCallback mCallback;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Raised by onAdEnd; requests started before it report nothing. */
    private int mGeneration;

    public LiveRequestHelper(LiveRequestCallback callback) {
        mCallback = callback;
    }

    /** Sends the action (100-103) for the live broadcast of data. */
    public void request(final int actionType, final LiveRequestData data) {
        if (data == null) {
            return;
        }
        boolean follow = actionType == ACTION_FOLLOW || actionType == ACTION_UNFOLLOW;
        boolean on = actionType == ACTION_SUBSCRIBE || actionType == ACTION_FOLLOW;
        String target = follow ? data.liveAnchorId : data.liveProgramQipuId;
        if (TextUtils.isEmpty(target)) {
            deliver(mGeneration, actionType, data, false, "no live id");
            return;
        }
        final int generation = mGeneration;
        Request<String> request = new Request.Builder<String>()
                .url(follow ? FOLLOW_URL : SUBSCRIBE_URL)
                .method(Request.Method.POST)
                .addParam("authcookie", UserInfoHelper.getAuthCookie())
                .addParam(follow ? "anchorId" : "qipuId", target)
                .addParam("roomQipuId", data.liveRoomQipuId == null ? "" : data.liveRoomQipuId)
                .addParam("action", on ? "1" : "0")
                .maxRetry(1)
                .build(String.class);
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                String code = "";
                String msg = "";
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);
                        code = json.optString("code", "");
                        msg = json.optString("msg", "");
                    } catch (JSONException e) {
                        msg = "bad answer";
                    }
                }
                deliver(generation, actionType, data, CODE_SUCCESS.equals(code), msg);
            }

            @Override
            public void onErrorResponse(HttpException e) {
                deliver(generation, actionType, data, false, e == null ? "" : String.valueOf(e.getMessage()));
            }
        });
    }

    /** The ad ended: answers of requests already sent are dropped. */
    public void onAdEnd() {
        mGeneration++;
    }

    private void deliver(final int generation, final int actionType, final LiveRequestData data,
                         final boolean success, final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback == null || generation != mGeneration) {
                    return;
                }
                if (success) {
                    mCallback.onSuccess(actionType, data);
                } else {
                    mCallback.onFail(actionType, data, msg);
                }
            }
        });
    }
}

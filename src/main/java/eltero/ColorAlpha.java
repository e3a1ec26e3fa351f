package eltero;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import passport.sdk.UserInfoHelper;

/**
 * Reserves or cancels a reminder for a live broadcast that has not begun, for the logged-in user,
 * through the app's HTTP client. The answer's code "A00000" means done.
 */
public final class ColorAlpha {

    /** The live reservation endpoint of the subscription service. */
    static final String RESERVE_URL = "https://subscription.example/apis/live/reserve.action";

    private ColorAlpha() {
    }

    /** What a reserve request reached: the server's code and message. */
    public static class ReserveResult {
        public final String code;
        public final String msg;

        public ReserveResult(String code, String msg) {
            this.code = code == null ? "" : code;
            this.msg = msg == null ? "" : msg;
        }
    }

    public interface ReserveCallback {
        /**
         * @param isShow true for a reservation, false for a cancel, as requested
         * @param result the answer; null when the request failed
         */
        void onReserveResult(boolean isShow, ReserveResult result);
    }

    /**
     * Sends the reservation (reserve true) or its cancel (false) of the live video tvId; the
     * callback runs once with the answer.
     */
    public static void requestReserve(Context context, final boolean reserve, String tvId,
                                      final ReserveCallback callback) {
        if (TextUtils.isEmpty(tvId)) {
            if (callback != null) {
                callback.onReserveResult(reserve, null);
            }
            return;
        }
        Request<String> request = new Request.Builder<String>()
                .url(RESERVE_URL)
                .method(Request.Method.POST)
                .addParam("authcookie", UserInfoHelper.getAuthCookie())
                .addParam("qipuId", tvId)
                .addParam("action", reserve ? "1" : "0")
                .maxRetry(1)
                .build(String.class);
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onReserveResult(reserve, parse(response));
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                if (callback != null) {
                    callback.onReserveResult(reserve, null);
                }
            }
        });
    }

    static ReserveResult parse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            return new ReserveResult(json.optString("code", ""), json.optString("msg", ""));
        } catch (JSONException e) {
            return null;
        }
    }
}

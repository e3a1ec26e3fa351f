/*
 * Drives QR-code login. fetchLoginToken obtains a token and builds the scan URL. requestLogin*
 * stores the main-thread handler and starts polling the token status. Each failure that is not
 * final is re-posted through DelayedRequest after the delay, forming a loop of doRequest,
 * LoginCallback, requestIfNotDuplicateEntry, postDelayedRequest and back to doRequest. Cancelling
 * clears the handler and its pending posts, optionally blanks page info, and cancels the wrapped
 * listeners. The handler, page info and proxy state are shared statics, so one login flow runs at
 * a time.
 */
package passport.qrlogin;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.iqiyi.passportsdk.PassportApi;

import app.callback.ResponseCallback;

import passport.sdk.PassportSdk;

import app.user.LoginManager;
import app.user.UserDataManager;

import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

import app.account.PassportUtils;

import app.core.compat.LoginQrCallbackProxy;

import passport.callback.LoginListener;

import app.account3.JsonUtil;

public class QrLoginManager {

    /**
     * Set on each login start and nulled on cancel; while null, no further polls can be posted.
     */
    private static Handler handler;

    /**
     * Tags every posted poll so cancelPending can remove exactly those callbacks.
     */
    private static final Object POLL_TOKEN = new Object();

    /**
     * delay here is the gap between polls, not an overall timeout.
     */
    static void doRequest(final String token, final long delay, final LoginListener listener) {
        LoginRequests.requestGuarded(token, delay, listener);
    }

    private static void requestInternal(final String token, final long delay, final LoginListener<String> listener) {
        // Each check gets a fresh LoginCallback that carries token and delay, so a failure can
        // schedule the next poll.
        PassportApi.checkQrTokenStatus(token, new LoginCallback(listener, token, delay));
    }

    private static void clearPageInfo(boolean clear) {
        if (!clear) {
            return;
        }
        // Blanks the three user-data fields that requestLoginWithPingback filled from rpage, block
        // and rseat.
        UserDataManager.getInstance().setUserId("");
        UserDataManager.getInstance().setUserName("");
        UserDataManager.getInstance().setRseat("");
    }

    public static void fetchLoginToken(final Callback<String> callback) {
        if (callback == null) {
            return;
        }
        // On success the callback gets a JSON string holding "url" and "token". On failure it gets
        // the server's message when that is a String, or a generic network-error message
        // otherwise. A null callback makes this a no-op.
        PassportApi.requestQrToken("0", "", "", new ResponseCallback<String>() {
            @Override
            public void onSuccess(String token) {
                if (PassportUtils.isEmpty(token)) {
                    callback.onFail("服务器异常");
                    return;
                }
                StringBuilder url = new StringBuilder("https://passport.example/apis/qrcode/token_login.action");
                // Example: agent type 21 and token "abc" give
                // "...token_login.action?agenttype=21&Code_type=0&token=abc".
                url.append("?agenttype=").append(PassportSdk.getConfigApi().getAgentType()).append("&Code_type=0").append("&token=").append(token);
                JSONObject json = new JSONObject();
                JsonUtil.putSafely(json, "url", url);
                JsonUtil.putSafely(json, "token", token);
                callback.onSuccess(json.toString());
            }

            @Override
            public void onFailed(Object error) {
                if (error instanceof String) {
                    callback.onFail(error);
                } else {
                    callback.onFail("网络异常");
                }
            }
        });
    }

    static void requestIfNotDuplicateEntry(final String token, final long delay, final LoginListener listener) {
        LoginRequests.requestIfNotDuplicate(token, delay, listener);
    }

    private static void postDelayedRequest(final String token, final long delay, final LoginListener<String> listener) {
        if (handler != null) {
            // postAtTime on the uptime clock means time spent in deep sleep does not count toward
            // the delay. If cancel already nulled the handler, the retry is dropped.
            handler.postAtTime(new DelayedRequest(token, delay, listener), POLL_TOKEN, SystemClock.uptimeMillis() + delay);
        }
    }

    static void checkQrStatus(final String token, final LoginListener<String> listener) {
        // The checked response is used as the session token. Each outcome is relayed to the
        // listener, and onError is passed a null throwable.
        LoginManager.getInstance().refreshSession(token, new app.listener.LoginCallback() {
            @Override
            public void onFail(String code, String message) {
                if (listener != null) {
                    listener.onFailure(code, message);
                }
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onError(null);
                }
            }

            @Override
            public void onSuccess() {
                if (listener != null) {
                    listener.onSuccess(token);
                }
            }
        });
    }

    public static void requestLoginWithTimeout(String token, long timeout, LoginListener<String> listener) {
        // The handler must be set before the first request, because every retry is posted through
        // it.
        handler = PassportUtils.mainHandler;
        doRequest(token, timeout, listener);
    }

    public static void requestLogin(String token, LoginListener<String> listener) {
        // Polls every 2000 ms until a stop code, an error, success or a cancel.
        requestLoginWithTimeout(token, 2000L, listener);
    }

    /**
     * The rpage, block and rseat values from the bundle are stored via setUserId, setUserName and
     * setRseat. Empty values leave the earlier ones untouched, and a null bundle skips all three.
     */
    public static void requestLoginWithPingback(String token, LoginListener<String> listener, Bundle pingback) {
        if (pingback != null) {
            String page = PassportUtils.getBundleString(pingback, "rpage");
            if (!PassportUtils.isEmpty(page)) {
                UserDataManager.getInstance().setUserId(page);
            }

            String block = PassportUtils.getBundleString(pingback, "block");
            if (!PassportUtils.isEmpty(block)) {
                UserDataManager.getInstance().setUserName(block);
            }

            String rseat = PassportUtils.getBundleString(pingback, "rseat");
            if (!PassportUtils.isEmpty(rseat)) {
                UserDataManager.getInstance().setRseat(rseat);
            }
        }

        requestLoginWithTimeout(token, 2000L, listener);
    }

    public static void cancelLogin() {
        // Full cancel: stops polling and also blanks the stored page info.
        cancel(true);
    }

    public static void cancel(boolean clearPage) {
        LoginRequests.cancelAndReset(clearPage);
    }

    /**
     * Removes only the pending poll tasks on the handler. Page info is cleared
     * only when asked.
     */
    private static void cancelPending(boolean clear) {
        if (handler != null) {
            // Removing by token keeps other work on the shared main handler intact; nulling the
            // handler also stops later retries from posting.
            handler.removeCallbacksAndMessages(POLL_TOKEN);
            handler = null;
        }
        clearPageInfo(clear);
    }

    public static class LoginRequests {

        static void requestGuarded(final String token, final long delay, final LoginListener listener) {
            try {
                // The flag is on only while the listener is wrapped and the request is issued, and
                // finally resets it even if either step throws.
                LoginQrCallbackProxy.wrapEnabled.set(true);
                QrLoginManager.requestInternal(token, delay, LoginQrCallbackProxy.wrap(listener, false));
            } finally {
                LoginQrCallbackProxy.wrapEnabled.set(false);
            }
        }

        static void requestIfNotDuplicate(final String token, final long delay, final LoginListener listener) {
            // A listener that LoginQrCallbackProxy reports as cancelled gets no further poll
            // scheduled.
            if (LoginQrCallbackProxy.isCancelled(listener)) {
                return;
            }
            QrLoginManager.postDelayedRequest(token, delay, listener);
        }

        static void cancelAndReset(boolean clearPage) {
            // Pending posts are removed first, then the proxy's wrapped listeners are cancelled.
            cancelPending(clearPage);
            LoginQrCallbackProxy.cancelAll();
        }
    }
}

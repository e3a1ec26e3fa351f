/*
 * Polls the order-state service for every key held in RecentStringCache and reacts when an order
 * reports status "1" or the service returns a new order code. startPolling queries each cached key
 * every 2000 ms on a Timer thread, and posts stopRunnable so polling ends after the timeout. Each
 * reply goes through handleOrderResponse. On status "1" it stops polling, builds a ZalriVelInfo
 * for ZalriVelState and updates PingbackFlush. On "A00001" it hands the new order code to the
 * controller's Handler. stopPolling cancels the Timer and drops the controller; the keys come from
 * QRCodeUrlBuilder.generateSignKey.
 */
package com.iqiyi.pay.qrcode.controller;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.logging.Logger2;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import passport.sdk.PassportSdk;
import state.ZalriVelState;
import org.velreren.basecard.common.utils.StringUtils2;
import user.info.UserInfo2;
import app.login5.LoginService;
import vippay.PayUrls;
import pingback.PingbackFlush;
import com.iqiyi.pay.qrcode.zalrivel.model.ZalriVelInfo;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OrderStatePoller {
    protected BaseQRCodeController controller;
    private long timeout;
    private Timer timer;
    String tag = "PollingTask";

    public OrderStatePoller(long timeout, BaseQRCodeController controller) {
        this.timeout = timeout;
        this.controller = controller;
    }
    private boolean running = false;



    private String buildOrderUrl(String orderCode) {
        // Example: key "k1" gives ORDER_STATE_URL + "orderSeq=k1&P00001=" followed by the current
        // cookie_qencry. Both the key and the cookie are appended without URL encoding.
        return PayUrls.ORDER_STATE_URL + "orderSeq=" +
                orderCode + "&"
                + "P00001" + "="
                + PassportSdk.getUserInfo().getLoginResponse().cookie_qencry;
    }


    protected void queryOrderState(final String orderCode) {
        if (StringUtils2.isEmpty(orderCode)) {
            return;
        }
        // An empty key is skipped. Automatic parameters are disabled and maxRetry is 1, and the
        // reply body is handled as a plain String.
        new Request.Builder<String>()
                .url(buildOrderUrl(orderCode))
                .disableAutoAddParams()
                .maxRetry(1)
                .build(String.class)
                .sendRequest(new IHttpCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                        // handleOrderResponse parses the body on its own. Afterwards a paid
                        // status, "1", also stores the key as the ZalriVelState token.
                        handleOrderResponse(response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // Parse errors in this block are swallowed. handleOrderResponse has
                            // already run by then, so a failure at this step only skips the token
                            // update.
                            if (json.get("code").toString().equals("A00000")) {
                                JSONObject orderData = json.getJSONObject("data");
                                String status = orderData.getString("status");
                                if (!StringUtils2.isEmpty(status) && status.equals("1")) {
                                    ZalriVelState.instance.setToken(orderCode);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException e) {
                        // Errors are only logged. The key stays in RecentStringCache, so the next
                        // Timer tick queries it again while polling runs.
                        Logger2.debug(tag, "getOrderState error: " +
                                (e != null ? e.getMessage() : ""));
                    }
                });
    }

    protected void handleOrderResponse(String response) {
        try {
            JSONObject jsonObject1 = new JSONObject(response);
            String code = jsonObject1.get("code").toString();
            if (code.equals("A00000")) {
                JSONObject myJson1 = jsonObject1.getJSONObject("data");
                String status = myJson1.getString("status");
                String token = myJson1.optString("orderCode", "");
                if (!StringUtils2.isEmpty(status) && status.equals("1")) {
                    // The log uses the controller's tag only because stopPolling has not yet run;
                    // stopPolling sets controller to null. stopPolling does not remove
                    // stopRunnable, so that is done here.
                    Logger2.debug(controller != null ? controller.tag : tag, response);
                    stopPolling();
                    handler.removeCallbacks(stopRunnable);
                    String price = "";
                    // The field mapping, kept as it stands, is: amount to price, userName to
                    // subtitle, deadline to buttonlabel, name to validdate, and orderCode to the
                    // banner text. Any absent field stays an empty string.
                    if (myJson1.has("amount")) {
                        price = myJson1.getString("amount");
                    }
                    String subtitle = "";
                    if (myJson1.has("userName")) {
                        subtitle = myJson1.getString("userName");
                    }
                    String buttonlabel = "";
                    if (myJson1.has("deadline")) {
                        buttonlabel = myJson1.getString("deadline");
                    }
                    String validdate = "";
                    if (myJson1.has("name")) {
                        validdate = myJson1.getString("name");
                    }
                    ZalriVelInfo zalriVelInfo = new ZalriVelInfo();
                    zalriVelInfo.setPrice(price);
                    zalriVelInfo.setValidDate(validdate);
                    zalriVelInfo.setButtonLabel(buttonlabel);
                    zalriVelInfo.setSubtitle(subtitle);
                    zalriVelInfo.setBannerText(token);
                    // 没有到期时间时先刷新登录信息再更新
                    if (TextUtils.isEmpty(buttonlabel)) {
                        // This branch runs only when deadline is empty, so the
                        // LoginRefreshRunnable always carries an empty deadline. It applies the
                        // same values as the else branch, but only inside a LoginService
                        // login-state callback. JobManagerUtils.g receives it with 800 and the tag
                        // "update_pb_info".
                        JobManagerUtils.g(new LoginRefreshRunnable(this, zalriVelInfo, subtitle, buttonlabel, validdate), 800,
                                "update_pb_info");
                    } else {
                        // With a deadline present, the model and the pingback data are applied at
                        // once, without waiting on LoginService.
                        ZalriVelState.instance.setVipModel(zalriVelInfo);
                        PingbackFlush.update(
                                subtitle, buttonlabel, validdate);
                        PingbackFlush.flush();
                    }
                }
            } else if (code.equals("A00001")) {
                // A reply without a data object throws here and ends in the catch below. A
                // non-empty order code goes to the controller as a what-10 message. Once polling
                // has stopped the controller is null, and the code is dropped.
                JSONObject myJson1 = jsonObject1
                        .getJSONObject("data");
                String orderCode = myJson1.optString("orderCode", "");
                if (!StringUtils2.isEmpty(orderCode) && controller != null) {
                    controller.sendMessage(orderCode);
                }
            }
        } catch (JSONException e) {
            // Other codes are ignored. A missing code, data or status field throws JSONException,
            // and the reply is only printed.
            e.printStackTrace();
        }
    }

    public void startPolling() {
        try {
            Logger2.debug(tag, "startGetVipStateTimer");
            if (timer != null) {
                timer.cancel();
            }
            // Any previous Timer is cancelled first so that two Timers never query at the same
            // time. The new Timer runs its first tick at once and then every 2000 ms on its own
            // thread. Each tick queries a copy of the cache, so keys added meanwhile wait for the
            // next tick.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    List<String> orderList = RecentStringCache.getRecentList();
                    Logger2.debug(tag, "startGetVipStateTimer run orderList size: " + orderList.size());
                    for (final String orderCode : orderList) {
                        queryOrderState(orderCode);
                    }
                }
            }, 0, 2000);
            // stopRunnable ends polling after timeout milliseconds, posted on this poller's
            // Handler. handleOrderResponse removes it when status "1" arrives first.
            handler.postDelayed(stopRunnable, timeout);
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                // In debug builds the exception is rethrown to the caller; otherwise it is only
                // printed.
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * new Handler() binds to the Looper of the thread that builds the poller. The poller must
     * therefore be constructed on a thread with a Looper, and stopRunnable runs on that thread.
     */
    protected Handler handler = new Handler();
    protected Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopPolling();
        }
    };

    /**
     * Holds the values from handleOrderResponse until the login state is known: userName is the
     * subtitle, deadline is the buttonlabel and vipName is the validdate.
     */
    class LoginRefreshRunnable implements Runnable {
        final OrderStatePoller poller;
        final ZalriVelInfo zalriVelInfo;
        final String userName;
        final String deadline;
        final String vipName;

        LoginRefreshRunnable(OrderStatePoller orderStatePoller, ZalriVelInfo zalriVelInfo, String userName, String deadline, String vipName) {
            this.poller = orderStatePoller;
            this.zalriVelInfo = zalriVelInfo;
            this.userName = userName;
            this.deadline = deadline;
            this.vipName = vipName;
        }

        class LoginRefreshCallback implements LoginService.LoginStateCallback {
            final LoginRefreshRunnable runnable;

            LoginRefreshCallback(LoginRefreshRunnable runnable) {
                this.runnable = runnable;
            }

            @Override
            public void onLoggedIn(UserInfo2 userInfo) {
                ZalriVelState instance = ZalriVelState.instance;
                instance.setVipModel(runnable.zalriVelInfo);
                PingbackFlush.update(
                        runnable.userName, runnable.deadline, runnable.vipName);
                PingbackFlush.flush();
            }

            @Override
            public void onStateChanged(String event, String msg) {
                Log.i(runnable.poller.tag, "onLoginFailure: ");
            }

            /**
             * A failed login still applies the model and the pingback update, with the same values
             * as onLoggedIn. Only onStateChanged skips them and just logs.
             */
            @Override
            public void onFailure(int status, String msg) {
                ZalriVelState instance = ZalriVelState.instance;
                instance.setVipModel(runnable.zalriVelInfo);
                PingbackFlush.update(
                        runnable.userName, runnable.deadline, runnable.vipName);
                PingbackFlush.flush();
            }
        }

        @Override
        public void run() {
            // Each run subscribes a new callback to LoginService. The update itself happens in
            // that callback, not here.
            LoginService.getInstance().subscribeLoginState(new LoginRefreshCallback(this));
        }
    }

    public void stopPolling() {
        Logger2.debug(tag, "stopGetVipStateTimer");
        try {
            // After this, later A00001 replies no longer reach a controller. A second call finds
            // nothing to cancel and only logs.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (controller != null) {
                controller = null;
            }
        } catch (Exception e) {
            if (Logger2.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

}

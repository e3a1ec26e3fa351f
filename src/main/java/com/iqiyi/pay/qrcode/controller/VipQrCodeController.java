/*
 * Builds and shows a VIP purchase QR code, and logs the user in through the same scan when they
 * are logged out. setPayParams records an EntryStore.Entry, then either fetches a QR login token
 * or builds the pay URL straight away. buildPayUrl assembles the query string, stores payProduct
 * in ZalriVelState under the same key it sends as orderSeq, and renders the code through
 * showQrCode. When a token is used, startLoginPolling waits for the scan, refreshes the session
 * and sends message 11. A successful render sends message 1 and starts order polling. stop,
 * onStart, onPoll and onPayFinished tear that polling down.
 */
package com.iqiyi.pay.qrcode.controller;

import app.passport2.PassportHelper;
import app.listener.LoginCallback;
import passport.callback.LoginListener;
import app.zalrivel.ui.EntryStore;
import app.logging.Logger2;
import app.user.LoginManager;
import app.model.info.OrderStatusInfo;
import vippay.PayUrls;
import pingback.PingbackFlush;
import passport.qrlogin.QrLoginManager;
import state.ZalriVelState;
import passport.sdk.UserInfoHelper;
import app.pay.vip.VipPayRequestFactory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.pay.qrcode.zalrivel.model.ExtraData;
import com.iqiyi.pay.qrcode.zalrivel.model.GoodsItem;
import com.iqiyi.pay.qrcode.zalrivel.model.PayFlags;
import com.iqiyi.pay.qrcode.zalrivel.model.PayOption;
import com.iqiyi.pay.qrcode.zalrivel.model.RedEnvelope;
import com.galrivan.iv.ivbase.util.SpeakerDebugConfig;
import com.galrivan.iv.ivbase.util.ToastUtils2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.icommunication.ModuleManager;

public class VipQrCodeController extends QRCodeUrlBuilder implements PingbackFlush.Listener {
    /**
     * 600000 ms is 10 minutes. It serves both as the poller timeout and as the pollRunnable delay,
     * and it is shared by every instance.
     */
    private static long timeoutMillis = 600000;

    private transient QRCodeImageGenerator qrImageGenerator;
    private OrderStatePoller pollingTimer;

    public VipQrCodeController(Context context, Handler handler) {
        super(context, handler, null);
        stopPolling();
    }

    @Override
    public void setPayParams(final int payType, final int payParams, final PayOption pid, final int orderCode, final int payId, final String paySeq, final String pageRfrView) {
        super.setPayParams(payType, payParams, pid, orderCode, payId, paySeq, pageRfrView);
        // The entry is added to the shared EntryStore records before any asynchronous step. The
        // token callbacks and buildPayUrl later fill in its title, body and footer on this same
        // object.
        final EntryStore.Entry entry = new EntryStore.Entry();
        EntryStore.INSTANCE.getRecords().add(entry);
        if (!PassportHelper.isLoggedIn()) {
            requestLoginToken(entry);
        } else {
            // Passing an empty token makes transferWxToken false in buildPayUrl, so the URL is
            // built with the current cookie and no login step.
            buildPayUrl("", entry);
        }
        // Registration happens right away, even though on the login path the QR code appears only
        // after the token request returns.
        PingbackFlush.register(this);
    }

    // Requests a login token first; the pay URL is built once it arrives.
    private void requestLoginToken(final EntryStore.Entry entry) {
        com.iqiyi.passportsdk.PassportApi.genQrLoginToken("", "0", "", new LoginListener<String>() {
            @Override
            public void onSuccess(String token) {
                // The token is kept both as the entry title and as the coupon code in
                // ZalriVelState before the URL is built from it.
                entry.setTitle(token);
                ZalriVelState.instance.setCouponCode(token);
                buildPayUrl(token, entry);
                String msg = "getQRCodeWithLoginToken onSuccess";
                logDebug(msg);
            }

            @Override
            public void onFailure(String failCode, String failMsg) {
                // The failure code and message are recorded in the entry body. notifyFailure then
                // sends message 2, so the UI sees the same failure signal as a failed render.
                entry.setBody("code=" + failCode + ",failMsg=" + failMsg);
                String msg = "getQRCodeWithLoginToken onFailed code = " + failCode + "failMsg = " + failMsg;
                logDebug(msg);
                if (Logger2.isDebug()) {
                    ToastUtils2.showToastText(QyContext.getAppContext(), msg);
                }
                notifyFailure();
            }

            @Override
            public void onError(Throwable e) {
                // A null throwable is recorded as "failMsg=null" and is not logged.
                entry.setBody("code=unknown,failMsg=" + (e == null ? null : e.toString()));
                if (e != null) logDebug(e.toString());
                notifyFailure();
            }
        });
    }

    /**
     * @param entry 用于串联整个流程需要的数据
     */
    private void buildPayUrl(String loginToken, EntryStore.Entry entry) {
        // True only for a non-empty token that is not the text "null" in any letter case. For
        // example, "NULL" gives false and takes the cookie branch.
        boolean transferWxToken = !TextUtils.isEmpty(loginToken) && !"null".equalsIgnoreCase(loginToken);
        StringBuilder builder = new StringBuilder();
        builder.append(PayUrls.qrPayBaseUrl);
        // A flowCode or orderId that is null or the text "null" is sent as an empty value rather
        // than the word "null".
        String flowCodePre = this.flowCode;
        if (this.flowCode == null || "null".equals(this.flowCode)) {
            flowCodePre = "";
        }
        String orderId = this.orderId;
        if (this.orderId == null || "null".equals(this.orderId)) {
            orderId = "";
        }
        if (transferWxToken) {
            builder.append("token=").append(loginToken).append("&");
        }
        // The same signKey is sent as orderSeq and, at the end of this method, used as the key for
        // payProduct in ZalriVelState's product map.
        String signKey = generateSignKey(String.valueOf(this.sourceType));
        builder.append("device_id").append("=").append(QyContext.getQiyiId(QyContext.getAppContext())).append("&");
        builder.append("pid").append("=").append(this.extra).append("&");
        // The amount field carries sourceType, the same value that signKey is derived from.
        builder.append("amount").append("=").append(this.sourceType).append("&");
        builder.append("platform").append("=").append(PlatformUtil.c(QyContext.getAppContext())).append("&");
        builder.append("payAutoRenew").append("=").append(this.channel).append("&");
        builder.append("fc").append("=").append(flowCodePre).append("&");
        builder.append("fv").append("=").append("YOUR_PAY_FV").append("&");
        builder.append("orderSeq").append("=").append(signKey).append("&");
        builder.append("aid").append("=").append(orderId).append("&");
        builder.append("allowpay").append("=").append("1") .append("&");
        builder.append("payType").append("=").append(74);
        RedEnvelope redPacket = payProduct.redPacket;
        // The three red-packet parameters are added only when the red packet is shown and
        // selected.
        if (redPacket != null && redPacket.isShow && redPacket.selected) {
            builder.append("&").append("redPacketCode").append("=").append(this.payProduct.redPacket.code);
            builder.append("&").append("redPacketBatchCode").append("=").append(this.payProduct.redPacket.batchCode);
            builder.append("&").append("redPacketFee").append("=").append(this.payProduct.redPacket.price);
        }
        if (!TextUtils.isEmpty(payProduct.skuId)) {
            builder.append("&").append("skuId").append("=").append(payProduct.skuId);
        }
        if (!TextUtils.isEmpty(payProduct.skuAmount)) {
            builder.append("&").append("skuAmount").append("=").append(payProduct.skuAmount);
        }
        // supportRedPacket is always sent as 2, whether or not a red packet was appended.
        builder.append("&").append("supportRedPacket").append("=").append("2");
        builder.append("&").append("packageCode").append("=").append(payProduct.packageCode);
        builder.append("&").append("requestId").append("=").append(vipPayData.requestId);
        builder.append("&").append("storeCode").append("=").append(vipPayData.storeCode);
        builder.append("&").append("productPackageVersion").append("=").append(VipPayRequestFactory.productPackageVersion);
        builder.append("&").append("tabVersion").append("=").append(VipPayRequestFactory.tabVersion);
        builder.append("&").append("switchVersion").append("=").append(VipPayRequestFactory.switchVersion);
        builder.append("&").append("nodeVersion").append("=").append(VipPayRequestFactory.nodeVersion);
        builder.append("&").append("payTypeVersion").append("=").append(VipPayRequestFactory.payTypeVersion);
        builder.append("&").append("clientVersion").append("=").append(QyContext.getClientVersion(QyContext.getAppContext()));

        builder.append("&").append("orderExt").append("=").append(payProduct.orderExt);
        try {
            // fr_version is a nested query string that is URL-encoded into a single value. For
            // example, with integral 5 and no red packet it is "FromCasher=1&integral=5&v=" plus
            // the client version, with its "&" and "=" encoded as %26 and %3D. Any exception is
            // swallowed, so fr_version is then left out.
            StringBuilder frVersionBuilder = new StringBuilder("FromCasher=" + 1);
            if (payProduct != null) {
                if (payProduct.redPacket != null) {
                    frVersionBuilder.append("&").append("bkt").append("=").append(payProduct.redPacket.bkt);
                    frVersionBuilder.append("&").append("e").append("=").append(payProduct.redPacket.eValue);
                }
                if (payProduct.integral > 0) {
                    frVersionBuilder.append("&").append("integral").append("=").append(payProduct.integral);
                }
            }
            frVersionBuilder.append("&").append("v").append("=").append(QyContext.getClientVersion(QyContext.getAppContext()));
            builder.append("&").append("fr_version").append("=").append(URLEncoder.encode(frVersionBuilder.toString(),"UTF-8"));
        } catch (Exception e) {

        }
        if (vipPayData != null && vipPayData.extraData != null && !vipPayData.extraData.isEmpty()) {
            // Only the first value the extraData map iterator returns is consulted. mobileConsent
            // is appended only when payProduct.type is 3.
            ExtraData extraData = vipPayData.extraData.entrySet().iterator().next().getValue();
            if (extraData != null && extraData.payFlags != null) {
                PayFlags payFlags = extraData.payFlags;
                boolean mobileConsent = payFlags.mobileConsent;
                if (payProduct != null && "3".equals(String.valueOf(payProduct.type))) {
                    builder.append("&").append("mobileConsent").append("=").append(mobileConsent);
                }
            }
        }
        appendGoodsParams(builder);
        ZalriVelState.instance.getProductMap().put(signKey, payProduct);
        // String.replace masks every occurrence of the token in the logged URL. The URL actually
        // rendered still contains the token.
        String loggedUrl = transferWxToken ? builder.toString().replace(loginToken, "***") : builder.toString();
        Logger2.log(tag, "genQRCodeBitmapWithLogin payUrl: " + loggedUrl);
        if (transferWxToken) {
            // On the login path the image URL carries an empty cookie and flag 1. Any earlier
            // login request is cancelled before a new one starts for this token.
            String loginUrl = buildImageUrl(builder.toString(), "", 1);
            entry.setFooter(loginUrl);
            showQrCode(loginUrl);
            QrLoginManager.cancelLogin();
            startLoginPolling(loginToken);
        } else {
            // On the logged-in path the image URL carries the current cookie and flag 0.
            String activeAccount = UserInfoHelper.getCookie();
            String url = buildImageUrl(builder.toString(), activeAccount, 0);
            entry.setFooter(url);
            showQrCode(url);
        }
    }

    // Exchanges the login token for an auth cookie and logs in with it.
    private void startLoginPolling(final String token) {
        // Every outcome cancels the QR login first, so one token leads to at most one session
        // refresh.
        QrLoginManager.requestLogin(token, new LoginListener<String>() {
            @Override
            public void onFailure(String failCode, String failMsg) {
                QrLoginManager.cancelLogin();
                String msg = "getQRCodeWithLoginToken onFailed code = " + failCode + "failMsg = " + failMsg;
                Logger2.log(tag, msg);
            }
            @Override
            public void onError(Throwable e) {
                QrLoginManager.cancelLogin();
                if (e != null) {
                    logDebug(e.toString());
                }
            }
            @Override
            public void onSuccess(final String authCookie) {
                QrLoginManager.cancelLogin();
                LoginManager.getInstance().refreshSession(authCookie, new LoginCallback() {
                    @Override
                    public void onSuccess() {
                        // Account type "29" is saved as 29, "5" or "11" as 11, and anything else
                        // as 0. If the user info or login response is missing, nothing is saved,
                        // but VIP is still enabled and message 11 is still sent.
                        if (PassportHelper.getUserInfo() != null && PassportHelper.getUserInfo().getLoginResponse() != null){
                            String loginType = PassportHelper.getUserInfo().getLoginResponse().accountType;
                            Logger2.log(tag, "accountType == " + loginType);
                            if (String.valueOf(29).equals(loginType)) {
                                SpeakerDebugConfig.saveLatestLoginType(29);
                            }else if (String.valueOf(5).equals(loginType)
                                    ||String.valueOf(11).equals(loginType)
                            ){
                                SpeakerDebugConfig.saveLatestLoginType(11);
                            } else{
                                SpeakerDebugConfig.saveLatestLoginType(0);
                            }
                        }
                        ZalriVelState.instance.setVipEnabled(true);
                        logDebug("genQRCodeBitmapWithLogin#startPollingCheckLogin#loginByAuth onSuccess");
                        handler.obtainMessage(11).sendToTarget();
                    }
                    @Override
                    public void onNetworkError() {
                        // The network-error and failure branches only log. The handler gets no
                        // message, so the screen keeps showing the QR code.
                        logDebug("genQRCodeBitmapWithLogin#startPollingCheckLogin#loginByAuth onNetworkError");
                    }
                    @Override
                    public void onFailure(String code, String failMsg) {
                        String msg = "genQRCodeBitmapWithLogin#startPollingCheckLogin#loginByAuth onFailed code = " + code + "failMsg = " + failMsg;
                        logDebug(msg);
                    }
                });
            }
        });
    }

    private void notifyFailure() {
        handler.obtainMessage(2).sendToTarget();
    }

    @Override
    public void onStart() {
        super.onStart();
        // stop() also unregisters from PingbackFlush, so after onStart the controller receives no
        // PingbackFlush callbacks until setPayParams runs again.
        resetLoginState();
        stop();
        QrLoginManager.cancelLogin();
    }

    @Override
    public void stop() {
        super.stop();
        stopPolling();
        PingbackFlush.unregister(this);
    }

    @Override
    public void onPaySuccess(String code, String status, String loginJson) {
        // The loading flag is set before message 9 goes out, so the handler already sees it.
        ZalriVelState.instance.setLoading(true);
        Logger2.log(tag, "Normal VIP pay success!");
        handler.obtainMessage(9).sendToTarget();
    }

    @Override
    public void onOrderStatus(OrderStatusInfo info) {
    }

    @Override
    public void onPayFinished() {

        handler.removeCallbacks(pollRunnable);
        stopPolling();
        PingbackFlush.unregister(this);
        // Besides ending polling, this tells the passport module about the payment with bean code
        // 207. It also sends a local broadcast, which reaches only receivers registered in this
        // process.
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(207));
        Intent intent = new Intent("IPassportAction.BroadCast.PaySuccess");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(QyContext.getAppContext()).sendBroadcast(intent);

    }

    protected void showQrCode(String url) {
        QRCodeImageGenerator tmpGenerator;
        // The generator swap happens under the lock, so concurrent calls cannot both count as
        // current.
        synchronized (this) {
            if (qrImageGenerator != null) {
                qrImageGenerator.clearListener();
            }
            tmpGenerator = new QRCodeImageGenerator(url, width, height, buildSummary());
            qrImageGenerator = tmpGenerator;
        }
        final QRCodeImageGenerator generator = tmpGenerator;
        generator.generate(new QRCodeImageGenerator.QRCodeImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                Object key = buildSummary();
                // The bitmap is shown only if this generator is still the newest and its tag still
                // matches buildSummary, which drops stale renders.
                if (generator == qrImageGenerator && generator.getTag().equals(key)) {
                    Message.obtain(handler, 1, bitmap).sendToTarget();
                    startPolling();
                }
            }

            @Override
            public void onFailure(String message) {
                // Failures are reported even for a stale generator.
                notifyFailure();
            }
        });
    }

    protected long getTimeoutMillis() {
        return timeoutMillis;
    }

    @Override
    protected void onPoll() {
        super.onPoll();
        // The poller is discarded after each poll callback, so polling resumes only through
        // startPolling.
        stopPolling();
    }

    private void startPolling() {
        // The poller is created lazily, and each successful render posts another delayed
        // pollRunnable.
        if (pollingTimer == null) {
            pollingTimer = new OrderStatePoller(getTimeoutMillis(), this);
        }
        pollingTimer.startPolling();
        if (handler != null) {
            handler.postDelayed(pollRunnable, getTimeoutMillis());
        }
    }

    private void stopPolling() {
        if (pollingTimer != null) {
            pollingTimer.stopPolling();
            pollingTimer = null;
        }
    }


    private void appendGoodsParams(StringBuilder builder) {
        // When productBundles is null or empty, no goods parameter is added.
        List<GoodsItem> list = payProduct.productBundles;
        if (list != null && !list.isEmpty()) {
            JSONArray array = new JSONArray();
            for (GoodsItem item : payProduct.productBundles) {
                // Each bundle becomes an object with productCode, autoRenew as a string, amount,
                // and skuId when it is non-empty. An object that throws while being filled is not
                // added to the array.
                JSONObject object = new JSONObject();
                try {
                    object.put("productCode", item.additionalProductCode);
                    object.put("autoRenew", String.valueOf(item.additionalProductAutoRenew));
                    object.put("amount", item.additionalProductAmount);
                    if (!TextUtils.isEmpty(item.skuId)) {
                        object.put("skuId", item.skuId);
                    }
                    array.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // The JSON array is URL-encoded as one value. For example,
                // [{"productCode":"A","autoRenew":"1"}] has its braces, quotes and colons
                // percent-encoded.
                builder.append("&").append("goods").append("=").append(URLEncoder.encode(array.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Builds the request URL for a QR-code image and creates the keys whose order state
 * OrderStatePoller later queries. buildImageUrl URL-encodes the target address, then adds the
 * login cookie, flow code, device fingerprint, request id and fixed settings as query parameters.
 * It reads width and flowCode from the base controller's fields, which its setters fill.
 * generateSignKey derives a new key on each call and records it in RecentStringCache.
 */
package com.iqiyi.pay.qrcode.controller;

import android.content.Context;
import android.os.Handler;

import app.user.LoginManager;
import com.galrivan.iv.ivbase.util.CacheUtils;
import app.config3.AppConfig2;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerLog;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;
import passport.sdk.PassportSdk;
import vippay.PayUrls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class QRCodeUrlBuilder extends BaseQRCodeController {
    public QRCodeUrlBuilder(Context context, Handler handler, String orderId) {
        super(context, handler, orderId);
    }

    public String buildImageUrl(String src, String p00001, int pro) {
        SpeakerLog.info(tag, "orderUrl:" + src);
        try {
            // On UnsupportedEncodingException, src stays unencoded. All other values are appended
            // as they are, without encoding.
            src = URLEncoder.encode(src, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (p00001 == null) {
            p00001 = "";
        }
        String fc = flowCode;
        // A null flowCode, or the literal string "null", is sent as an empty fc value.
        if (fc == null || "null".equals(fc)) {
            fc = "";
        }
        FingerPrintExBean paramsObject = new FingerPrintExBean(101);
        // The fingerprint module returns dfp for a FingerPrintExBean built with 101. The cast
        // throws ClassCastException if it returns a non-String object.
        String dfp = (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(paramsObject);
        String qC005= LoginManager.getInstance().getRequestId();

        // The target address is sent as url, while src is always sent empty. The log line below
        // masks the cookie only when it is non-empty, because replacing an empty string would
        // insert the mask between every character.
        String imgUrl = PayUrls.QR_CODE_URL
                + "url" + "=" + src
                + "&" + "P00001" + "=" + p00001
                + "&" + "crossLogin" + "=" + true
                + "&" + "agentType" + "=" + AppConfig2.INSTANCE.getAgentType()
                // 二维码的有效时长
                + "&" + "validTime" + "=" + 1800
                + "&" + "needTinyUrl" + "=" + true
                // 生成二维码的宽度
                + "&" + "width" + "=" + width
                + "&" + "src" + "=" + ""
                + "&" + "fv" + "=" + "b5fb8e1a66c5113e"
                + "&" + "fc" + "=" + fc
                + "&" + "supportProgramType=" + pro
                + "&" + "qyid=" + QyContext.getQiyiId(QyContext.getAppContext())
                + "&" + "dfp=" + dfp
                // 合作伙伴信息
                + "&" + "parnter=" + "com.velreren.video.iv"
                + "&" + "QC005=" + qC005;
        // 日志中隐去登录凭证
        SpeakerLog.info(tag, "imgUrl:" + (p00001.isEmpty() ? imgUrl : imgUrl.replace(p00001, "***")));
        return imgUrl;
    }


    // 由登录cookie、当前时间和附加值的MD5生成16位key并记录
    public String generateSignKey(String _extra) {
        // The current time in milliseconds makes each call's input, and so each key, different
        // even when the cookie and extra are the same.
        String sign = PassportSdk.getUserInfo().getLoginResponse().cookie_qencry +
                System.currentTimeMillis() +
                _extra;
        String signMd5 = CacheUtils.md5(sign);
        // The key is the 16 characters at indexes 8 to 23 of the digest string. Adding it to
        // RecentStringCache lets the order poller query it on its next tick, and the oldest key
        // drops out once more than 20 are held.
        String key = signMd5.substring(8, 8 + 16);
        RecentStringCache.addRecent(key);
        return key;
    }


}

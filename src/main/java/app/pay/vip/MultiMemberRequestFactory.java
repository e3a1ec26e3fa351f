/*
 * Builds the POST request that asks the VIP pay server for multi-member identity data for one
 * business page. The request carries the login cookie plus the app key, device ID and client
 * version taken from QyContext, and MultiMemberDataParser turns the reply into MultiMemberData.
 */
package app.pay.vip;

import app.passport2.PassportHelper;

import com.iqiyi.pay.qrcode.zalrivel.model.MultiMemberData;
import com.iqiyi.pay.qrcode.zalrivel.parser.MultiMemberDataParser;
import com.velreren.net.adapter.HttpRequest;

import java.util.UUID;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

/**
 * @Description: MutilVip Data Request 创建工厂
 */
public class MultiMemberRequestFactory {

    public static HttpRequest<MultiMemberData> buildMultiMemberRequest(String bizPage) {
        // The page name, "_" and a UUID with its dashes stripped, e.g. "home_" followed by 32 hex
        // characters, so each request gets a fresh message ID.
        String messageId = bizPage + "_" + UUID.randomUUID().toString().replaceAll("-","");
        return new HttpRequest.Builder<MultiMemberData>()
                .url("https://serv.vip.streaming.example/pay/result/multi-identity.action")
                .addParam("P00001", PassportHelper.getAuthCookie())
                .addParam("platform", PlatformUtil.getAppKey(QyContext.getAppContext()))
                .addParam("deviceId", QyContext.getQiyiId(QyContext.getAppContext()))
                .addParam("appVersion", QyContext.getClientVersion(QyContext.getAppContext()))
                .addParam("messageId", messageId)
                .addParam("version", "6.0")
                .addParam("bizPage", bizPage)
                .addParam("lang", "zh_CN")
                .parser(new MultiMemberDataParser())
                .method(HttpRequest.Method.POST)
                .responseType(MultiMemberData.class)
                .build();
    }

    /**
     * Same as buildMultiMemberRequest.
     */
    public static HttpRequest<MultiMemberData> getPage(String bizPage) {
        return buildMultiMemberRequest(bizPage);
    }
}

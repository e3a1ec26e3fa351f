/*
 * Builds the POST request for the VIP store page. It mixes fields from VipPayParams with device
 * and app values from QyContext, a device fingerprint from SecurityUtils, and the version strings
 * held in the static fields. Two fields of the params are turned into "1"/"0" flags, both
 * payment-app flags are sent as "0", and timeOut is set to 20000. The reply is parsed by a
 * VipPayDataParser built with the params' pid.
 */
package app.pay.vip;

import android.os.Build;

import com.iqiyi.pay.qrcode.zalrivel.model.VipPayData;
import com.iqiyi.pay.qrcode.zalrivel.parser.VipPayDataParser;
import com.galrivan.iv.ivbase.util.SecurityUtils;
import com.velreren.net.adapter.HttpRequest;

import java.net.URLEncoder;

import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;

public class VipPayRequestFactory {
    /**
     * These fields are public and mutable, so whatever value they hold when a request is built is
     * the one sent.
     */
    public static String productPackageVersion = "7.0";
    public static String tabVersion = "4.0";
    public static String switchVersion = "1.0";
    public static String nodeVersion = "1.0";
    public static String payTypeVersion = "9.0";
    public static String supportRedPacket = "2";

    public static HttpRequest<VipPayData> buildVipPayRequest(VipPayParams vipData) {

        String dfp = SecurityUtils.INSTANCE.getDfp();
        HttpRequest.Builder<VipPayData> request = new HttpRequest.Builder<VipPayData>()
                .url("https://i.vip.streaming.example/" + "client/store/android/vipStore.action")
                .addParam("amount", vipData.amount)
                .addParam("aid", vipData.aid)
                .addParam("platform", PlatformUtil.getAppKey(QyContext.getAppContext()))
                .addParam("couponCode", vipData.couponCode)
                .addParam("P00001", vipData.authCookie)
                .addParam("useCoupon", vipData.useCoupon)
                .addParam("fc", vipData.fc)
                .addParam("fv", vipData.fv)
                .addParam("device_id", QyContext.getQiyiId(QyContext.getAppContext()))
                .addParam("qyid", QyContext.getQiyiId(QyContext.getAppContext()))
                .addParam("payAutoRenew", vipData.payAutoRenew)
                .addParam("clientVersion", QyContext.getClientVersion(QyContext.getAppContext()))
                .addParam("lang", "zh_CN")
                .addParam("app_lm", "cn")
                .addParam("cellphoneModel", URLEncoder.encode(Build.MODEL))
                .addParam("dfp", dfp)
                .addParam("selectedProductBundleCodes", vipData.selectedProductBundleCodes)
                .addParam("latitude", "")
                .addParam("longitude", "")
                .addParam("coordType", "2")
                .addParam("vipType", vipData.vipType)
                .addParam("pid", vipData.pid)
                .addParam("payTypeVersion", payTypeVersion)
                .addParam("productPackageVersion", productPackageVersion)
                .addParam("tabVersion", tabVersion)
                .addParam("supportSkuId", "true")
                .addParam("needSort", "1")
                .addParam("nodeVersion", nodeVersion)
                .addParam("switchVersion", switchVersion)
                .addParam("supportRedPacket", supportRedPacket)
                .parser(new VipPayDataParser(vipData.pid))
                .responseType(VipPayData.class)
                .method(HttpRequest.Method.POST);
        // Only the exact string "1" sends targetVipType=1; null or any other value sends "0".
        if ("1".equals(vipData.targetVipType)) {
            request.addParam("targetVipType", "1");
        } else  {
            request.addParam("targetVipType", "0");
        }

        // The boolean maps directly to "1" or "0".
        if (vipData.targetToAllVip) {
            request.addParam("targetToAllVip", "1");
        } else {
            request.addParam("targetToAllVip", "0");
        }


        // Both flags are constant "0"; nothing here checks which apps are installed.
        request.addParam("alipayInstalled", "0");
        request.addParam("wechatInstalled", "0");
        request.timeOut(20000);

        return request.build();
    }

    /**
     * Same as buildVipPayRequest.
     */
    public static HttpRequest<VipPayData> getCnPageData(VipPayParams vipData) {
        return buildVipPayRequest(vipData);
    }
}

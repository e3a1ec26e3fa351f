/*
 * Builds coupon pingbacks and sends them to PingbackInterceptor.ACT_URL through PingbackSender:
 * t=20 when a coupon is shown, t=21 when it is clicked, and a t=21 plus t=36 pair when a red
 * packet is clicked. Each parameter map carries rpage, block "qiyue_interact_" plus the interface
 * code, bstp "56", and the interface, strategy and cover codes with fc. The click map is returned
 * so that sendRedPacketClick can extend it for the t=36 send.
 */
package app.coupon;

import com.iqiyi.video.qyplayersdk.coupons.CouponsData;

import java.util.HashMap;
import java.util.Map;

import app.logging.Logger2;
import app.pingback.PingbackInterceptor;
import pingback.PingbackSender;

public class CouponPingbackHelper {
    /**
     * 记录一条抵扣券打点的日志。
     */
    private static void logPingback(String t, Map p) {
        Logger2.logInfo("CouponPbHelper", "t:" + t + ",value:" + p.toString());
    }

    /**
     * 发送一条 t=20 的抵扣券打点。
     *
     * @param rpage 打点的 rpage。
     * @param data  打点时，携带的 couponData。
     */
    public static void sendCouponShow(String rpage, CouponsData data) {
        sendCouponShowWithCodes(
                rpage,
                data.getCouponsInterfaceCode(),
                data.getStrategyCode(),
                data.getCoverCode(),
                data.getFc());
    }

    /**
     * 只传入关键的code，发一条 t=20 的抵扣券打点
     */
    public static void sendCouponShowWithCodes(String rpage, String code, String strategyCode, String coverCode, String fc) {
        Map hashMap = new HashMap<>();
        hashMap.put("rpage", rpage);
        // For code "abc" the block is "qiyue_interact_abc"; a null code becomes
        // "qiyue_interact_null" through string concatenation.
        hashMap.put("block", "qiyue_interact_" + code);
        hashMap.put("rseat", "qiyue_interact_rseat");
        hashMap.put("bstp", "56");
        hashMap.put("inter_posi_code", code);
        hashMap.put("strategy_code", strategyCode);
        hashMap.put("cover_code", coverCode);
        hashMap.put("fc", fc);

        PingbackSender.build("20", hashMap)
                .initUrl(PingbackInterceptor.ACT_URL)
                .send();
        logPingback("20", hashMap);
    }

    /**
     * Unlike the show map, this one has no rseat, and the map itself is returned after sending so
     * the caller can add to it.
     */
    public static HashMap<String, String> sendCouponClick(String rpage, String code, String strategyCode, String coverCode, String fc) {
        HashMap hashMap = new HashMap<>();
        hashMap.put("rpage", rpage);
        hashMap.put("block", "qiyue_interact_" + code);
        hashMap.put("inter_posi_code", code);
        hashMap.put("strategy_code", strategyCode);
        hashMap.put("cover_code", coverCode);
        hashMap.put("fc", fc);
        hashMap.put("bstp", "56");
        PingbackSender.build("21", hashMap)
                .initUrl(PingbackInterceptor.ACT_URL)
                .send();
        logPingback("21", hashMap);
        return hashMap;
    }

    /**
     * 发送 t=21 与 t=36 的抵扣券打点
     **/
    public static void sendRedPacketClick(String rpage, CouponsData couponData) {
        HashMap mapPb = sendCouponClick(
                rpage,
                couponData.getCouponsInterfaceCode(),
                couponData.getStrategyCode(),
                couponData.getCoverCode(),
                couponData.getFc());
        // The rseat is put after the t=21 send and log calls, and the same map then goes out as
        // t=36, which is not logged. For cover code C1 it reads "qiyue_interact_C1_rseat".
        mapPb.put("rseat", "qiyue_interact_" + couponData.getCoverCode() + "_rseat");
        PingbackSender.build("36", mapPb).initUrl(PingbackInterceptor.ACT_URL).send();
    }


}

/*
 * Describes one marketing jump action read from JSON and performs it: launch routes on type to a
 * web-style jump, the VIP cashier or the register page, and returns whether the type was handled.
 */
package promo.pay;

import android.content.Context;

import app.pay.cashier.ColorUtils;
import app.pay.cashier.CommonUtils;
import app.pay.cashier.PayCashierJump;
import app.pay.cashier.EvveNiaJump;
import pay.info.PayBaseInfoUtils;
import app.vip.cover.FcCacheWriter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.video.pay.configuration.PayConfiguration;

import app.logging.Logger2;

public class VipJumpLink {
    public int type;
    public String url;
    public String vipProduct;
    public String autoRenew;
    public String vipCashierType;
    public String vipType;
    public String marketExtendContent;
    public String loginFirst;

    public VipJumpLink(JSONObject json) {
        if (json != null) {
            // -1 when absent, which matches no case in launch, so launch then returns false.
            type = json.optInt("type", -1);
            url = json.optString("url");
            // Each of these four fields accepts either a nested object, whose type string is
            // taken, or a plain value under the same key; absent keys give an empty string.
            JSONObject obj = json.optJSONObject("vipProduct");
            vipProduct = obj != null ? obj.optString("type") : json.optString("vipProduct");
            obj = json.optJSONObject("autoRenew");
            autoRenew = obj != null ? obj.optString("type") : json.optString("autoRenew");
            obj = json.optJSONObject("vipType");
            vipType = obj != null ? obj.optString("type") : json.optString("vipType");
            obj = json.optJSONObject("vipCashierType");
            vipCashierType = obj != null ? obj.optString("type") : json.optString("vipCashierType");
            marketExtendContent = json.optString("marketExtendContent");
            loginFirst = json.optString("isLoginFirst");

            if (Logger2.isDebug()) {
                Logger2.debug("OK_互动营销_下发LinkType", "\ntype：" + type + "\nurl：" + url);
            }
        }
    }

    public boolean launch(Context context, String fr, String fc, String fv, String rpage,
                          String s2, String s3, String s4, String s5, String s6, String s7,
                          Map<String, String> extendInfo) {
        // fc is cached before the switch, so it is recorded even when the type is unhandled and
        // launch returns false.
        FcCacheWriter.cacheFc(fc);

        switch (type) {
            // The url field itself is rewritten with tvid and scenecode, only when extendInfo is
            // given and url is non-empty.
            case 4: // 拼接 tvid、scenecode 参数
                if (extendInfo != null) {
                    String tvId = extendInfo.get("tvid");
                    String sc = extendInfo.get("scenecode");
                    if (!CommonUtils.isEmptyStr(url)) {
                        url = CommonUtils.appendParam(url, "tvid=" + tvId + "&scenecode=" + sc);
                    }
                }

                EvveNiaJump.jumpToEvveNia(context, url, fc, fv, s5, s6, s7, s2, s3, s4);
                return true;
            case 5: // 跳转收银台
                // fromtype comes from extendInfo, with -1 as the parser's fallback and as the
                // value when extendInfo is null.
                int fromtype = extendInfo != null ? ColorUtils.parseInt(extendInfo.get("fromtype"), -1) : -1;
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("isLoginFirst", loginFirst);

                PayConfiguration configuration = new PayConfiguration.Builder()
                        .setVipCashierType(vipCashierType).setVipType(vipType)
                        .setFr(fr).setFc(fc).setFv(fv).setAmount(vipProduct).setVipPayAutoRenew(autoRenew)
                        .setRpage(rpage)
                        .setS2(s2).setS3(s3).setS4(s4)
                        .setMarketExtendContent(marketExtendContent)
                        .setFromtype(fromtype)
                        .setParamMap(paramMap)
                        .build();

                PayCashierJump.toVipCashier(context, configuration);
                return true;
            case 10:
                PayBaseInfoUtils.toRegisterPage(context, url, "");
                return true;
        }

        // Types other than 4, 5 and 10 are not handled.
        return false;
    }
}

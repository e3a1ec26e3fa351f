/*
 * Holds one ad-network code entry read from a JSON object. AdnConfigManager groups entries per
 * position, filters them by platform bitmask and new-user flag, and builds token requests from
 * adnAdType, adnType and codeId.
 */
package app.adn;

import org.json.JSONObject;

/**
 * @description : 广告聚合代码.
 */
public class AdnCode {

    /**
     * 平台.
     */
    int platform = 3;

    /*
     * Adn广告类型.
     */
    int adnAdType;

    /*
     * 渠道标识.
     */
    int adnType;

    /*
     * Adn代码.
     */
    String codeId;

    /*
     * Adn过滤新用户标记, 默认"0".
     */
    String adnAdDropNewUser;

    /*
     * 从JSON构造.
     */
    public AdnCode(JSONObject jo) {
        // A missing key falls back to plt 3, adnAdType 2, adnType 4 or drop flag "0"; a missing
        // codeId becomes an empty string through optString.
        this.platform = jo.optInt("plt", 3);
        this.adnAdType = jo.optInt("adnAdType", 2);
        this.adnType = jo.optInt("adnType", 4);
        this.codeId = jo.optString("codeId");
        this.adnAdDropNewUser = jo.optString("adnAdDropNewUser", "0");
    }

    @Override
    public String toString() {
        return "AdnCode{" +
                "plt=" + platform +
                ", adnAdType=" + adnAdType +
                ", adnType=" + adnType +
                ", codeId='" + codeId + '\'' +
                ", adnAdDropNewUser='" + adnAdDropNewUser + '\'' +
                '}';
    }
}

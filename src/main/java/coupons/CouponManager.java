/*
 * Fetches coupons for a comma-joined list of interface codes, keeps each parsed coupon in a static
 * map and its raw JSON in preferences, then tells a weakly held listener the outcome. A response
 * passes through parseData, parseCouponArray, parseInterfaceData and parseCoupon, and
 * saveCouponData persists each accepted item. A static flag allows one request at a time, and both
 * callbacks clear it.
 */
package coupons;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.logging.Logger2;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceCouponsTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import prefs.PreferenceAccess;

public class CouponManager {
    static String logTag = "FloatADUtil";
    /**
     * Keyed by each item's interfaceCode. Parsing only adds or overwrites entries, so codes absent
     * from a later response keep their old coupon until removed.
     */
    public static Map<String, CouponInfo2> couponMap = new HashMap<>(2);
    
    /**
     * Weak, so the listener is not kept alive; each notification skips silently if the reference
     * or its referent is null.
     */
    private static WeakReference<CouponListener> listenerRef;

    /**
     * Calls to requestCoupons made while this is set return at once and are not queued; either
     * callback clears it first.
     */
    private static boolean requesting = false;

    public interface CouponListener {
        void onSuccess(String interfaceCode);

        void onNoData(String status, String code);

        void onFail2();
    }

    /**
     * Drops the coupon from memory and the JSON that saveCouponData stored for that code.
     */
    public static void removeCoupons(String interfaceCode) {
        couponMap.remove(interfaceCode);
        PreferenceAccess.getInstance(PlayerGlobalStatus.playerGlobalContext).remove("COUPONSDATA" + interfaceCode);
    }

    /**
     * Joins the cashier, vip and primary codes with bare commas, the form that requestCoupons
     * later splits on.
     */
    public static void requestAllCoupons() {
        requestCoupons(new StringBuilder().append(CouponConfig.INSTANCE.getCashierKey()).append(',').append(CouponConfig.INSTANCE.getVipKey()).append(',').append(CouponConfig.INSTANCE.getPrimaryKey()).toString());
    }

    public static void requestCoupons(String keys) {
        if (requesting) {
            return;
        }
        requesting = true;
        IfaceCouponsTask task = new IfaceCouponsTask();
        final String finalKeys = keys;
        IPlayerRequestCallBack listener = new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int code, Object result) {
                // Cleared before any early return, so a null or empty body still allows the next
                // request but notifies no listener.
                requesting = false;
                if (task == null) {
                    return;
                }
                if (result == null) {
                    return;
                }
                String resultContent = (String) result;
                if (TextUtils.isEmpty((CharSequence) resultContent)) {
                    return;
                } else {
                    // The keys reach parseData only for logging. Entries are stored under each
                    // item's own interfaceCode, which the loop below matches, so entries kept from
                    // earlier responses also count.
                    CouponManager.parseData(resultContent, finalKeys, true);
                    // Success is reported only if the map holds an entry under one of the
                    // comma-separated keys that were sent.
                    boolean found = false;
                    for (String key : finalKeys.split(",")) {
                        if (CouponManager.couponMap.containsKey(key)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        Logger2.debug(CouponManager.logTag, "not find float data");
                        if (CouponManager.listenerRef != null) {
                            CouponListener listener = CouponManager.listenerRef.get();
                            if (listener != null) {
                                listener.onNoData(null, null);
                            }
                        }
                    } else {
                        Logger2.log("PLAY_COUPONS", CouponManager.logTag, "; request content buy success.", resultContent);
                        Logger2.debug(CouponManager.logTag, new StringBuilder().append("coupon back success use lis:").append(CouponManager.listenerRef == null).toString());
                        if (CouponManager.listenerRef != null) {
                            CouponListener listener2 = CouponManager.listenerRef.get();
                            if (listener2 != null) {
                                // Gets the whole comma-joined key string, not the key that
                                // matched.
                                listener2.onSuccess(finalKeys);
                            }
                        }
                    }
                }
            }
            @Override
            public void onFail(int code, Object result) {
                requesting = false;
                if (CouponManager.listenerRef != null) {
                    CouponListener listener = CouponManager.listenerRef.get();
                    if (listener != null) {
                        listener.onFail2();
                    }
                }
                Logger2.log("PLAY_COUPONS", CouponManager.logTag, "; request content buy fail. reason =", result);
            }
        };
        // The flag stays set until one of the two callbacks runs.
        PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, task, listener, finalKeys);
    }

    /**
     * Returns null when the object, its covers array, the first cover or that cover's detail is
     * missing. linkType is optional, and only the first cover is read.
     */
    private static CouponInfo2 parseCoupon(JSONObject couponJO, String infCode, String sourceKey) {
        if (couponJO == null) {
            return null;
        }
        // Falls back to one day when absent or not numeric; this is the day count added below.
        int validPeriodDay = couponJO.optInt("validPeriod", 1);
        String strategyCode = couponJO.optString("strategyCode");
        JSONArray covers = couponJO.optJSONArray("covers");
        if (covers == null || covers.length() == 0) {
            return null;
        }
        JSONObject coverItemJsonObj = covers.optJSONObject(0);
        if (coverItemJsonObj == null) {
            return null;
        }
        String coverCode = coverItemJsonObj.optString("code");
        JSONObject detail = coverItemJsonObj.optJSONObject("detail");
        if (detail == null) {
            return null;
        }
        JSONObject linkType = detail.optJSONObject("linkType");
        CouponInfo2 couponInfo = new CouponInfo2();
        couponInfo.setRespCode(infCode);
        couponInfo.setCouponsInterfaceCode(sourceKey);
        couponInfo.setStrategyCode(strategyCode);
        couponInfo.setCoverCode(coverCode);
        couponInfo.setText(detail.optString("text"));
        couponInfo.setText1(detail.optString("text1"));
        couponInfo.setImgUrl(detail.optString("imgUrl"));
        couponInfo.setImgUrl2(detail.optString("imgUrl2"));
        couponInfo.setFc(coverItemJsonObj.optString("fc"));
        couponInfo.setFv(coverItemJsonObj.optString("fv"));
        // Without linkType, the url, type, cashier types, amount and auto-renew value are left
        // unset, so the normalize defaults are not applied either.
        if (linkType != null) {
            couponInfo.setUrl(linkType.optString("url"));
            couponInfo.setType(linkType.optInt("type", 0));
            couponInfo.setCashierType(linkType.optString("vipCashierType"));
            couponInfo.setVipCashierType(linkType.optString("cashierType"));
            couponInfo.setAmount(normalizeVipProduct(linkType.optString("vipProduct")));
            couponInfo.setVipPayAutoRenew(normalizeAutoRenew(linkType.optString("autoRenew")));
        }
        // Valid until validPeriod days from now, with hour and minute set to zero (fields 5, 11
        // and 12 are Calendar.DATE, HOUR_OF_DAY and MINUTE). Seconds and milliseconds stay as now,
        // so a call at 18:30:15 with validPeriod 2 gives 00:00:15 two days later.
        Calendar calendar = Calendar.getInstance();
        calendar.add(5, validPeriodDay);
        calendar.set(11, 0);
        calendar.set(12, 0);
        couponInfo.setValidDate(calendar.getTime());
        return couponInfo;
    }

    /**
     * Accepts an item only when interfaceData has respCode A00000, then parses its respData.
     */
    private static CouponInfo2 parseInterfaceData(JSONObject couponJO, String sourceKey) {
        JSONObject interfaceDataObj = couponJO.optJSONObject("interfaceData");
        if (interfaceDataObj != null) {
            String status = interfaceDataObj.optString("respCode");
            if (!TextUtils.equals("A00000", status)) {
                return null;
            }
            JSONObject dataObj = interfaceDataObj.optJSONObject("respData");
            return parseCoupon(dataObj, status, sourceKey);
        }
        return null;
    }

    /**
     * Parses items only when the top-level code is A00000 and the data array is non-empty.
     */
    private static void parseData(String content, String infCode, boolean useEmpty) {
        Logger2.log(logTag, "parseData: ", infCode, ".  ", content);
        try {
            JSONObject dataObj = new JSONObject(content);
            String status = dataObj.optString("code");
            if (TextUtils.equals("A00000", status)) {
                JSONArray data = dataObj.optJSONArray("data");
                if (data != null && data.length() != 0) {
                    parseCouponArray(data, true);
                    return;
                }
                return;
            }
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so a malformed body is logged before
            // any entry changes.
            Logger2.log("PLAY_COUPONS", CouponManager.logTag, "; parse err =", e.getMessage());
        }
    }

    /**
     * Skips items that lack an interfaceCode or fail parsing. For the rest, the raw JSON is saved
     * before the map put, and a repeated code keeps the later item.
     */
    private static void parseCouponArray(JSONArray array, boolean useEmpty) {
        if (array == null || array.length() == 0) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject couponJO = array.optJSONObject(i);
            if (!(couponJO == null || TextUtils.isEmpty(couponJO.optString("interfaceCode")))) {
                String interfaceCode = couponJO.optString("interfaceCode");
                CouponInfo2 couponInfo2 = parseInterfaceData(couponJO, interfaceCode);
                if (couponInfo2 != null) {
                    // Both key arguments get the same code, so saveCouponData skips its comparison
                    // with the stored text and writes whenever the text is non-empty.
                    saveCouponData(couponJO, interfaceCode, interfaceCode, useEmpty);
                    couponMap.put(interfaceCode, couponInfo2);
                }
            }
        }
    }

    /**
     * Removes the primary and vip coupons from memory and preferences; the cashier coupon is left
     * in place.
     */
    public static void clearCoupons() {
        couponMap.remove(CouponConfig.INSTANCE.getPrimaryKey());
        PreferenceAccess.getInstance(PlayerGlobalStatus.playerGlobalContext).remove("COUPONSDATA" + CouponConfig.INSTANCE.getPrimaryKey());
        couponMap.remove(CouponConfig.INSTANCE.getVipKey());
        PreferenceAccess.getInstance(PlayerGlobalStatus.playerGlobalContext).remove("COUPONSDATA" + CouponConfig.INSTANCE.getVipKey());
    }

    /**
     * Writes only when isFromNet is true. When the keys differ, the write is skipped if the text
     * stored under sourceKey already equals the new one; otherwise a non-empty text goes under
     * COUPONSDATA plus interfaceCode.
     */
    private static void saveCouponData(JSONObject couponJO, String sourceKey, String interfaceCode, boolean isFromNet) {
        String words = couponJO.toString();
        if (isFromNet) {
            boolean shouldSave = true;
            if (!StringUtils2.isEqual(sourceKey, interfaceCode)) {
                String oldWords = PreferenceAccess.getInstance(PlayerGlobalStatus.playerGlobalContext).getString("COUPONSDATA" + sourceKey, "");
                if (TextUtils.equals(oldWords, words)) {
                    shouldSave = false;
                }
            }
            if (!StringUtils2.isEmpty(words) && shouldSave) {
                PreferenceAccess.getInstance(PlayerGlobalStatus.playerGlobalContext).putString("COUPONSDATA" + interfaceCode, words);
            }
        }
    }

    /**
     * Null or empty input becomes 3; any other value passes through unchanged.
     */
    public static String normalizeAutoRenew(String autoRenewStr) {
        if (TextUtils.isEmpty((CharSequence) autoRenewStr)) {
            return "3";
        }
        return autoRenewStr;
    }

    /**
     * Null or empty input becomes 12; any other value passes through unchanged.
     */
    public static String normalizeVipProduct(String productStr) {
        if (TextUtils.isEmpty((CharSequence) productStr)) {
            return "12";
        }
        return productStr;
    }
}

/*
 * Keeps coupon data for each interface code in a static memory map and in preferences under
 * "COUPONSDATA" plus the code, and fetches it through IfaceCouponsTask in comma-joined batches. A
 * response passes through parseCouponsResponse, parseCouponArray and parseInterfaceData into
 * parseCoupon. Each element that parses is stored in both caches, and each one that fails is
 * removed from both. getCoupons reads memory or starts a fetch, getCachedCoupons checks the valid
 * date and falls back to preferences, and refreshHomeCoupons2 shows a coupon on a TextView as an
 * image or as text. One static fetching flag allows a single request in flight at a time.
 */
package app.coupon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrivan.iv.ivbase.util.ImageLoaderHelper;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.qys.pub.QysService;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import app.player2.DisabledFeatures;
import app.pingback.PingbackStatistics;
import prefs.PreferenceAccess;
import app.logging.Logger2;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceCouponsTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.imageloader.AbstractImageLoader;

/**
 * 按 interfaceCode 查询优惠券数据，多个 code 可用逗号拼接后一次查询。
 */
public class FloatAdCouponManager {

    static String TAG = "FloatADUtil";

    /**
     * Written only by parseCouponArray and trimmed by removeCoupons. getCoupons returns entries
     * without checking the valid date; loadCachedCoupons checks it.
     */
    public static Map<String, CouponData> couponsByInterfaceCode = new HashMap<>(2);
    /**
     * While a request is in flight, any fetchCouponsFromNetwork call returns at once and its codes
     * are not queued, even codes the pending request does not cover.
     */
    private static boolean fetching = false;

    /**
     * Keyed by a single interface code and held weakly; after a response, each requested code's
     * callback, if one is present, is told the outcome.
     */
    private static Map<String, WeakReference<CouponsFetchCallback>> callbacks = new HashMap<>();

    /**
     * 移除某一个优惠券的内存缓存与本地缓存。
     */
    public static void removeCoupons(String interfaceCode) {
        try {
            // Drops both the memory entry and the preference key "COUPONSDATA"+code. Any exception
            // is only printed, so the caller never sees a failure.
            couponsByInterfaceCode.remove(interfaceCode);
            PreferenceAccess.getInstance(PlayerGlobalStatus.playerGlobalContext).remove("COUPONSDATA" + interfaceCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求全部 interfaceCode 的优惠券数据。
     */
    public static void fetchAllCoupons() {
        Log.i(TAG, "fetchAllCouponsData() >>>>>>>>>>");
        VipPageParams vipParams=VipPageParams.INSTANCE;
        StringBuilder builder = new StringBuilder();
        // Joins the same seven codes that clearAllCoupons removes, in a fixed order, into one
        // batch; a null code appears as "null" in the list.
        builder.append(vipParams.getWindowCode()).append(',').append(vipParams.getRedPacketCode()).append(',').append(vipParams.getVipCode()).append(',').append(vipParams.getFullScreenCode()).append(',').append(vipParams.getDetailCode()).append(',').append(vipParams.getPlayerDetailCode()).append(',').append(vipParams.getAdRedPacketCode());
        String interfaceCodes = builder.toString();
        fetchCouponsFromNetwork(interfaceCodes);
    }

    /**
     * 从网络批量请求优惠券数据
     *
     * @param interfaceCodes 以逗号分隔的 interfaceCode
     */
    public static void fetchCouponsFromNetwork(String interfaceCodes) {
        if (fetching) {
            return;
        }
        fetching = true;
        IfaceCouponsTask request = new IfaceCouponsTask();
        IPlayerRequestCallBack listener = new IPlayerRequestCallBack() {
            @Override
            public void onSuccess(int id, Object response) {
                // The flag is cleared before any early return, so a null or empty response still
                // lets the next fetch through, though no callback is notified.
                fetching = false;
                if (request == null || response == null) {
                    return;
                }
                String resp = (String) response;
                if (TextUtils.isEmpty(resp)) {
                    return;
                }
                Logger2.logInfo(TAG, "fetchCouponsDataFromNetwork success code: " + id + " response: " + response);
                // Entries are keyed by each data element's own interfaceCode field, not by the
                // requested list, and they are written to preferences as well.
                parseCouponsResponse(resp, interfaceCodes, true);

                // Each requested code with a callback gets onSuccess if the memory map now holds
                // it, which includes an entry left by an earlier fetch. Otherwise it gets
                // onFailure with two nulls.
                String[] codes = interfaceCodes.split(",");
                for (String code : codes) {
                    WeakReference<CouponsFetchCallback> cbRef = getCallbackRef(code);
                    if (cbRef != null) {
                        if (couponsByInterfaceCode.containsKey(code)) {
                            Logger2.logInfo(TAG, "fetchCouponsDataFromNetwork success interfaceCode: " + code);
                            cbRef.get().onSuccess(code);
                        } else {
                            cbRef.get().onFailure(null, null);
                            Logger2.logInfo(TAG, "fetchCouponsDataFromNetwork failed interfaceCode: " + code);
                        }
                    }
                }
            }

            @Override
            public void onFail(int id, Object error) {
                fetching = false;
                // On a network error, each requested code with a callback gets onNetworkError, and
                // both caches stay as they were.
                String[] codes = interfaceCodes.split(",");
                for (String code : codes) {
                    WeakReference<CouponsFetchCallback> cbRef = getCallbackRef(code);
                    if (cbRef != null) {
                        Logger2.logInfo(TAG, "fetchCouponsDataFromNetwork onNetworkError interfaceCode: " + code + " reason = " + error);
                        cbRef.get().onNetworkError();
                    }
                }
            }
        };
        PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, request, listener, interfaceCodes);
    }


    /**
     * 获取某一个 type 的 data 值，会先取缓存，只有在没有的时候，会执行网络请求
     *
     * @param couponCode 优惠券 type
     */
    public static CouponData getCoupons(String couponCode) {
        // Returns null whenever DisabledFeatures.isAvailable() is true, before touching the cache
        // or the network.
        if (DisabledFeatures.isAvailable()) {
            return null;
        }
        Logger2.logDebug(TAG, "fetchCouponsData. type: ", couponCode);
        // A memory hit is returned without a valid-date check. A miss starts a fetch for this one
        // code and returns null, so the caller gets data only on a later call.
        if (couponsByInterfaceCode.containsKey(couponCode)) {
            return couponsByInterfaceCode.get(couponCode);
        }
        fetchCouponsFromNetwork(couponCode);
        return null;
    }


    /**
     * 取缓存数据
     *
     * @param interfaceCode 活动的 interfaceCode
     * @return 返回值已提前检测 expireTime
     */
    public static CouponData getCachedCoupons(String interfaceCode) {
        if (DisabledFeatures.isAvailable()) {
            return null;
        }

        // Unlike getCoupons, this never starts a request, and it returns only data whose valid
        // date is still ahead.
        CouponData couponsData = loadCachedCoupons(interfaceCode);
        Logger2.verbose(TAG, "getCacheData. type: ", interfaceCode, "couponsData", couponsData);

        if (couponsData != null) {
            return couponsData;
        }
        return null;
    }

    private static WeakReference<CouponsFetchCallback> getCallbackRef(String type) {
        return callbacks.get(type);
    }

    private static CouponData loadCachedCoupons(String type) {
        Calendar calendar = Calendar.getInstance();
        CouponData couponsData = couponsByInterfaceCode.get(type);
        // The memory copy is used only if its valid date is set and still in the future. Otherwise
        // the stored copy is tried, even when a memory entry exists.
        if (couponsData != null && couponsData.getValidDate() != null && calendar.getTime().before(couponsData.getValidDate())) {
            return couponsData;
        } else {
            // The stored string is a whole data element including interfaceData, so it goes
            // through parseInterfaceData; an empty string skips parsing and the method returns
            // null.
            String couponsJson = PreferenceAccess.getInstance(PlayerGlobalStatus.playerGlobalContext).getString("COUPONSDATA" + type, "");
            CouponData couponDataCache = null;
            try {
                if (!StringUtils2.isEmpty(couponsJson)) {
                    JSONObject data = new JSONObject(couponsJson);
                    couponDataCache = parseInterfaceData(data, type);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // parseCoupon computes the valid date from the current time, so a stored copy gets a
            // date counted from this call. With the default validPeriod of 1, that date falls on
            // the next day.
            if (couponDataCache != null && calendar.getTime().before(couponDataCache.getValidDate())) {
                return couponDataCache;
            }
        }
        return null;
    }


    /**
     * 某一种 interface 的解析，每一个解析完成后，独立保存。
     *
     * @param r             interface 中 respData 的 value json
     * @param respCode      接口返回的 respCode
     * @param interfaceCode 当前活动标识
     */
    private static CouponData parseCoupon(JSONObject r, String respCode, String interfaceCode) {
        if (r == null) {
            return null;
        }
        // validPeriod defaults to one day. Only the first element of covers is read, and null is
        // returned if respData, covers, that element or its detail is missing or empty.
        int validPeriod = r.optInt("validPeriod", 1);
        String strategyCode = r.optString("strategyCode");
        JSONArray pack = r.optJSONArray("covers");
        if (pack == null || pack.length() == 0) {
            return null;
        }
        JSONObject oneData = pack.optJSONObject(0);
        if (oneData == null) {
            return null;
        }
        String coverCode = oneData.optString("code");
        JSONObject value = oneData.optJSONObject("detail");
        if (value == null) {
            return null;
        }
        JSONObject linkType = value.optJSONObject("linkType");
        //为方便解析统一成字符串
        String sendRedPacketStatus = String.valueOf(oneData.optInt("sendRedPacketStatus"));
        Logger2.logInfo(TAG, "handleOneDataParse coverCode: " + coverCode + " sendRedPacketStatus: " + sendRedPacketStatus);
        CouponData couponData = new CouponData();

        // The whole detail object stays reachable by path for fields that are not copied below.
        JsonPathReader jsonPathReader = new JsonPathReader(value);
        couponData.setJsonReader(jsonPathReader);

        couponData.setRespCode(respCode);
        couponData.setCouponsInterfaceCode(interfaceCode);
        couponData.setStrategyCode(strategyCode);
        couponData.setCoverCode(coverCode);
        couponData.setText(value.optString("text"));
        String topIcon = value.optString("topicon");
        if (!StringUtils2.isEmpty(topIcon)) {
            couponData.setText(topIcon);
        }
        couponData.setText1(value.optString("text1"));
        couponData.setPicUrl(value.optString("pic1"));
        // This url is overwritten when linkType exists, even with an empty string, because
        // optString returns "" for a missing key.
        couponData.setUrl(value.optString("url"));
        couponData.setImgUrl2(value.optString("imgUrl2"));
        couponData.setFc(oneData.optString("fc"));
        couponData.setFv(oneData.optString("fv"));
        couponData.setSendRedPacketStatus(sendRedPacketStatus);
        // Payment fields come entirely from linkType when it is present and otherwise from detail.
        // An empty autoRenew becomes "3", and an empty vipProduct becomes amount "12"; type is set
        // only in this branch.
        if (linkType != null) {
            couponData.setUrl(linkType.optString("url"));
            couponData.setType(linkType.optInt("type", 0));
            couponData.setVipCashierType(linkType.optString("vipCashierType"));
            couponData.setCashierType(linkType.optString("cashierType"));
            couponData.setAmount(defaultVipProduct(linkType.optString("vipProduct")));
            couponData.setVipPayAutoRenew(defaultCashierType(linkType.optString("autoRenew")));
        } else {
            couponData.setVipPayAutoRenew(defaultCashierType(value.optString("autoRenew")));
            couponData.setAmount(defaultVipProduct(value.optString("vipProduct")));
            couponData.setCashierType(value.optString("cashierType"));
            couponData.setVipCashierType(value.optString("vipCashierType"));
        }
        // The date is validPeriod days from now with hour and minute zeroed, while seconds and
        // milliseconds are kept. At 15:42:10 with validPeriod 1, it is 00:00:10 on the next day;
        // with 0, it is 00:00:10 today, which has already passed.
        Calendar cTime = Calendar.getInstance();
        cTime.add(Calendar.DATE, validPeriod);
        cTime.set(Calendar.HOUR_OF_DAY, 0);
        cTime.set(Calendar.MINUTE, 0);
        couponData.setValidDate(cTime.getTime());
        return couponData;
    }


    /**
     * 一种 request 请求依次调用，进行解析。
     *
     * @param r             从接口请求的json文本中，解析出来的 data 中的某个具体 interfaceData 数据
     * @param interfaceCode 接口的类型
     */
    private static CouponData parseInterfaceData(JSONObject r, String interfaceCode) {
        // Returns null unless interfaceData exists and its respCode is "A00000"; in
        // parseCouponArray, a null result deletes the cached coupon.
        JSONObject interfaceData = r.optJSONObject("interfaceData");
        if (interfaceData != null) {
            String respCode = interfaceData.optString("respCode");
            if (!TextUtils.equals("A00000", respCode)) {
                return null;
            } else {
                return parseCoupon(interfaceData.optJSONObject("respData"), respCode, interfaceCode);
            }
        } else {
            return null;
        }
    }


    /**
     * Sends the t=21 and t=36 coupon pingbacks, then an event pingback only when rseat is
     * non-empty, then hands url to QysService, and lastly calls floatAdListener.onClick, so the
     * listener must not be null.
     */
    private static void onCouponClick(String rpage, CouponData couponData, String rseat, String block, String url, FloatAdListener floatAdListener, View v) {
        CouponPingbackHelper.sendRedPacketClick(rpage, couponData);
        if (!TextUtils.isEmpty(rseat)) {
            PingbackStatistics.sendEventPingback(new SpeakerPB2Statics().setRpage(rpage).setBlock(block).setRseat(rseat), true);
        }
        QysService.getInstance().execute(url, null);
        floatAdListener.onClick();
    }

    /**
     * 解析接口返回的数据。
     *
     * @param jsonStr 接口返回的数据 data.[]
     */
    public static void parseCouponsResponse(String jsonStr, String interfaceCode, boolean isWrittenCache) {
        Logger2.logDebug(TAG, "parseData === : ", interfaceCode, ".  ", jsonStr);

        try {
            JSONObject sourceData = new JSONObject(jsonStr);

            final String code = sourceData.optString("code");
            if (!TextUtils.equals("A00000", code)) {
                //失败数据不清空原有数据。
                return;
            }
            // An absent or empty data array also leaves both caches untouched.
            JSONArray jsonArray = sourceData.optJSONArray("data");
            if (jsonArray == null || jsonArray.length() == 0) {
                return;
            }
            parseCouponArray(jsonArray, true);
        } catch (JSONException e) {
            // A body that is not valid JSON is only logged at debug level, and the caller sees no
            // error.
            Logger2.logDebug("PLAY_COUPONS", TAG, "; parse err =", e.getMessage());
        }
    }

    /**
     * 解析接口返回的每一条数据。
     */
    private static void parseCouponArray(JSONArray jsonArray, boolean write) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            //每种抵扣券类型的数据，app 端依次处理分开存储。
            JSONObject r = jsonArray.optJSONObject(i);
            // Elements that are not objects, or that lack interfaceCode, are skipped without
            // touching any cache.
            if (r == null || TextUtils.isEmpty(r.optString("interfaceCode"))) {
                continue;
            }
            String interfaceCode = r.optString("interfaceCode");

            CouponData couponData = parseInterfaceData(r, interfaceCode);
            // A failed parse, such as a non-success respCode or no covers, removes both the memory
            // copy and the stored copy, so a coupon can vanish after a successful response.
            if (couponData == null) {
                removeCoupons(interfaceCode);
            } else {
                saveCouponsData(r, interfaceCode, interfaceCode, write);
                couponsByInterfaceCode.put(interfaceCode, couponData);
            }
        }
    }

    /**
     * Reports the result of a batch fetch for one registered code; this class passes null for both
     * onFailure arguments.
     */
    public interface CouponsFetchCallback {
        void onSuccess(String interfaceCode);

        void onFailure(String msg, String stackTrace);

        /**
         * 有接口的网络层出错时的回调
         */
        void onNetworkError();
    }


    public static void refreshHomeCoupons2(final TextView floatADView, final Context context, String type, FloatAdListener floatAdListener, String rpage, String rblock, String rseat) {
        // Without a view or a context, this returns before calling the listener at all.
        if (null == floatADView || context == null) {
            Log.i(TAG, "refreshHomeCoupons() floatADView == null ");
            return;
        }
        // If getCoupons only starts a fetch and returns null, the view is hidden and fail is
        // called; a later call can show the fetched coupon.
        final CouponData couponData = getCoupons(type);
        Log.i(TAG, "refreshHomeCoupons() couponsData: " + couponData);
        Log.i(TAG, "refreshHomeCoupons() rpage: " + rpage
                + " rblock: " + rblock
                + " rseat: " + rseat);
        if (couponData != null) {
            // Both show pingbacks go out before the image loads, so they are sent even if loading
            // fails.
            PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().setRpage(rpage).setBlock(rblock));
            CouponPingbackHelper.sendCouponShow(rpage, couponData);
            String picUrl = couponData.getPicUrl();
            String text1 = couponData.getText1();
            // The picture takes priority: text1 is used only when picUrl is empty, and with
            // neither, the view is hidden and fail is called.
            if (!TextUtils.isEmpty(picUrl)) {
                Log.i(TAG, "refreshHomeCoupons() context: " + context);
                ImageLoaderHelper.loadImageWithListener(context, null, picUrl, new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String url) {
                        // A null bitmap calls neither imageShowSuccess nor fail.
                        if (bitmap != null) {
                            int originalWidth = bitmap.getWidth();
                            int originalHeight = bitmap.getHeight();

                            ViewGroup.LayoutParams layoutParams = floatADView.getLayoutParams();
                            int readHeight = layoutParams.height;
                            Log.i(TAG, "onSuccessResponse() readHeight: " + readHeight);
                            // The width follows the bitmap's aspect ratio at the existing layout
                            // height, truncated to int; a 300x100 bitmap at height 60 gives width
                            // 180.
                            int readWidth = (int) ((float) originalWidth / (float) originalHeight * readHeight);
                            layoutParams.width = readWidth;
                            layoutParams.height = readHeight;

                            BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                            floatADView.setBackground(bitmapDrawable);
                            floatADView.setVisibility(View.VISIBLE);
                            floatAdListener.imageShowSuccess();
                        }
                    }

                    @Override
                    public void onErrorResponse(int statusCode) {
                        // Only the listener is told; the view's visibility is left as it was.
                        floatAdListener.fail();
                    }
                });
            } else if (!TextUtils.isEmpty(text1)) {
                floatADView.setVisibility(View.VISIBLE);
                floatADView.setText(text1);
                floatAdListener.textShowSuccess();
            } else {
                floatADView.setVisibility(View.GONE);
                floatAdListener.fail();
            }
            final String url = couponData.getUrl();
            // The click action is attached only when the coupon has a non-empty url.
            if (!TextUtils.isEmpty(url)) {
                floatADView.setOnClickListener(v -> onCouponClick(rpage,couponData, rseat, rblock, url, floatAdListener, v));
            }
        } else {
            floatADView.setVisibility(View.GONE);
            floatAdListener.fail();
        }
    }


    /**
     * Coupons belong to the user: after a login or logout the ones held in memory are dropped and
     * all of them are asked for again.
     */
    public static void onUserChanged() {
        clearAllCoupons();
        // The caches are cleared first, so if a fetch is already in flight, this call returns at
        // once and memory stays empty until a response fills it.
        fetchAllCoupons();
    }

    //清理内存与本地的优惠券缓存
    public static void clearAllCoupons(){
        // Clears all seven codes from memory and from disk.
        removeCoupons(VipPageParams.INSTANCE.getWindowCode());
        removeCoupons(VipPageParams.INSTANCE.getVipCode());
        removeCoupons(VipPageParams.INSTANCE.getFullScreenCode());
        removeCoupons(VipPageParams.INSTANCE.getRedPacketCode());
        removeCoupons(VipPageParams.INSTANCE.getAdRedPacketCode());
        removeCoupons(VipPageParams.INSTANCE.getDetailCode());
        removeCoupons(VipPageParams.INSTANCE.getPlayerDetailCode());
    }


    /**
     * 对请求成功后的数据进行本地存储。
     */
    private static void saveCouponsData(JSONObject r, String type, String couponCode, boolean write) {
        // Writes nothing unless write is true. With equal type and couponCode, which
        // parseCouponArray always passes, the value is written without comparison. Otherwise it is
        // written under couponCode only if it differs from the value stored under type, and an
        // empty value is never written.
        if (write) {
            String value = r.toString();
            boolean modified;
            if (StringUtils2.isEqual(type, couponCode)) {
                modified = true;
            } else {
                modified = !TextUtils.equals(PreferenceAccess.getInstance(PlayerGlobalStatus.playerGlobalContext).getString("COUPONSDATA" + type, ""), value);
            }
            if (!StringUtils2.isEmpty(value) && modified) {
                PreferenceAccess.getInstance(PlayerGlobalStatus.playerGlobalContext).putString("COUPONSDATA" + couponCode, value);
            }
        }

    }

    /**
     * Used for autoRenew: null or empty becomes "3".
     */
    public static String defaultCashierType(String param) {
        return !TextUtils.isEmpty(param) ? param : "3";
    }

    /**
     * Used for vipProduct, which is stored as the amount: null or empty becomes "12".
     */
    public static String defaultVipProduct(String param) {
        return !TextUtils.isEmpty(param) ? param : "12";
    }
}

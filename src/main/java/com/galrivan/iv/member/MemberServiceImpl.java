/*
 * Starts payment flows and exposes the cashier product list for the member feature. The
 * toJumpPayment overloads, buyCloudTicket and unlockVideo each fill a DeviceInfo builder from
 * their arguments and hand it to CashierRouterHelper. setCashierControl stores the product list as
 * a JSON string in MemberModule preferences, and getCashierControl parses it back. A null Context
 * is replaced with the application context before any launch.
 */
package com.galrivan.iv.member;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import com.galrivan.iv.ivbase.util.CacheUtils;
import com.garmin.uidlibrary.RSEUIDUtil;
import com.google.gson.JsonParser;
import org.velreren.basecard.common.utils.StringUtils2;

import app.cashier2.CashierRouterHelper;
import app.member.MemberModule;
import app.zalrivel.ui.EntryStore;
import app.vip.DeviceInfo;
import app.vip.VipProduct;
import app.vip.VipProductList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.context.QyContext;

@Keep
public class MemberServiceImpl implements MemberService {

    public static final int STATUS_GET_SHOWN = 1;
    public static final int STATUS_GET_SUCCESS = 6;   // 领取成功
    public static final int STATUS_GET_LOGIN_FAILURE = 5; // 未登录导致领取失败

    private static final String TAG = "MemberServiceImpl";

    private boolean hasShownGiftOnAppShow;

    @Override
    public void toJumpPayment(Context context) {
        // Both short overloads pass a fixed id string, with vipFrom 1 here or the caller's value
        // below. The chain runs through the three-argument and seven-argument overloads. It ends
        // in the full version with that string as openId, and with bundle, from and sourceType all
        // null.
        toJumpPayment(context, "95cd42aa23a11bd1", 1);
    }

    @Override
    public void toJumpPayment(Context context, int vipFrom) {
        toJumpPayment(context, "95cd42aa23a11bd1", vipFrom);
    }

    @Override
    public void toJumpPayment(Context context, Bundle bundle, String openId, int vipType) {
        toJumpPayment(context, bundle, null, null, vipType, openId, null, null);
    }

    @Override
    public void toJumpPayment(Context context, Bundle bd, String from, String sourceType, int vipFrom, String openId, String resolution, String deviceType) {
        if (context == null) {
            context = QyContext.getAppContext();
        }
        DeviceInfo.Builder builder = new DeviceInfo.Builder();
        builder.setAppKey("vip");
        // Each optional field is set only when non-empty, so null or empty strings leave the
        // builder's default in place.
        if (!StringUtils2.isEmpty(from)) {
            builder.setOsVersion(from);
        }
        if (!StringUtils2.isEmpty(sourceType)) {
            // A sourceType of 1 is stored as region 0; any other non-empty value is stored as
            // given, so 2 stays 2.
            if (sourceType.equals("1")) {
                sourceType = "0";
            }
            builder.setRegion(sourceType);
        }
        if (!StringUtils2.isEmpty(openId)) {
            builder.setSdkVersion(openId);
        }
        if (!StringUtils2.isEmpty(resolution)) {
            builder.setResolution(resolution);
        }
        if (!StringUtils2.isEmpty(deviceType)) {
            builder.setDeviceType(deviceType);
        }
        CashierRouterHelper.launchCashier(context, bd, builder.build(), vipFrom);

    }

    @Override
    public void toJumpPayment(Context context, String openId, int vipFrom) {
        // Resolves to the seven-argument overload: the two nulls become openId and openId2, and
        // this openId is passed on as openId3.
        toJumpPayment(context, null, null, vipFrom, openId, null, null);
    }

    @Override
    public void toJumpPayment(Context context, String openId, String openId2, int vipFrom, String openId3, String resolution, String deviceType) {
        // openId becomes from and openId2 becomes sourceType, so both go through the emptiness
        // checks of the full version.
        toJumpPayment(context, null, openId, openId2, vipFrom, openId3, resolution, deviceType);
    }

    @Override
    public void buyCloudTicket(Context context, String resolution, String deviceType) {
        if (context == null) {
            context = QyContext.getAppContext();
        }
        // The resolution argument becomes the builder's device type, and deviceType becomes its
        // SDK version. A fixed package name is also set, and 4 is passed to
        // launchCashierWithCallback, where unlockVideo passes 3.
        DeviceInfo.Builder builder = new DeviceInfo.Builder();
        builder.setAppKey("vip");
        builder.setDeviceType(resolution);
        builder.setSdkVersion(deviceType);
        builder.setPackageName("b6c0dd76c2654dc2");
        CashierRouterHelper.launchCashierWithCallback(context, builder.build(), 4);
    }

    @Override
    public VipProductList getCashierControl() {
        // Sorts the parsed list in place, ascending by type. Because type is read from the order
        // key, entries with order 3, 1, 2 come back as 1, 2, 3.
        VipProductList vipProductList = getControl();
        Collections.sort(vipProductList.products, new Comparator<VipProduct>() {
            public int compare(VipProduct o1, VipProduct o2) {
                return o1.type - o2.type;
            }
        });
        return vipProductList;
    }

    /**
     * Expects a stored object whose list array holds items with title, subtitle, type and order
     * keys, and optionally def_selected. Malformed JSON or a missing required key is logged, and
     * every item parsed so far is discarded. That case, an unset preference and a zero-length
     * array all yield a new empty VipProductList.
     */
    private static VipProductList getControl() {
        String imed = MemberModule.getInstance().getString("cashier_control", "");
        if (imed != null && imed.length() > 0) {
            try {
                JSONArray list = new JSONObject(imed).getJSONArray("list");
                if (list.length() > 0) {
                    ArrayList<VipProduct> products = new ArrayList<>(list.length());
                    for (int i = 0; i < list.length(); ++i) {
                        JSONObject obj = list.getJSONObject(i);
                        VipProduct vipProduct = new VipProduct();
                        vipProduct.title = obj.getString("title");
                        vipProduct.description = obj.getString("subtitle");
                        vipProduct.price = obj.getInt("type");
                        vipProduct.type = obj.getInt("order");
                        // optBoolean yields false when def_selected is absent.
                        vipProduct.recommended = obj.optBoolean("def_selected");
                        products.add(vipProduct);

                    }
                    return new VipProductList(products);
                }
            } catch (Exception e) {
                Log.e(TAG, "getCashierControl: ", e);
            }
        }
        return new VipProductList();
    }

    @Override
    public CashierRouter getCashierRouter() {
        return new CashierRouterImpl();
    }

    public String getOpenId() {
        return getReleaseOpenId();
    }

    @Override
    public void setCashierControl(String str) {
        // Stores the string without validation and asynchronously through apply. It is parsed only
        // when getCashierControl runs, so bad JSON shows up there as an empty list.
        MemberModule.getInstance().edit().putString("cashier_control", str).apply();
    }

    @Override
    public void unlockVideo(Context context, String resolution, String deviceType, String userAgent) {
        if (context == null) {
            context = QyContext.getAppContext();
        }
        // The arguments are remapped, each only when non-empty: userAgent goes to the SDK version,
        // deviceType to the user agent, and resolution to the device type.
        DeviceInfo.Builder builder = new DeviceInfo.Builder();
        builder.setAppKey("vip");
        if (!StringUtils2.isEmpty(userAgent)) {
            builder.setSdkVersion(userAgent);
        }
        if (!StringUtils2.isEmpty(deviceType)) {
            builder.setUserAgent(deviceType);
        }
        if (!StringUtils2.isEmpty(resolution)) {
            builder.setDeviceType(resolution);
        }
        CashierRouterHelper.launchCashierWithCallback(context, builder.build(), 3);

    }

    private String getGifDeadline() {
        String str = MemberModule.getInstance().getString("bmw.gif.data" + getTest(), "");
        if (!TextUtils.isEmpty(str)) {
            try {
                return new JsonParser().parse(str).getAsJsonObject().get("data").getAsJsonObject().get("deadline").getAsString();
            } catch (Throwable th) {
                th.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private int getGifStatus() {
        return MemberModule.getInstance().getInt("bmw.gif.status" + getTest(), 0);
    }

    @Override
    public String getZalriVelLog() {
        // Copies the records first so the sublist view does not depend on the store, then keeps at
        // most the last ten. With 25 records, fromIndex is 15 and indices 15 to 24 are printed;
        // with 4 records, all four are printed.
        List<EntryStore.Entry> lastEntry = EntryStore.INSTANCE.getRecords();
        ArrayList<EntryStore.Entry> entryArrayList = new ArrayList<>(lastEntry);
        int fromIndex = Math.max(entryArrayList.size() - 10, 0);
        int fromIndex1 = entryArrayList.size();
        List<EntryStore.Entry> entries = ((List<EntryStore.Entry>) entryArrayList).subList(fromIndex, fromIndex1);

        StringBuilder data = new StringBuilder();
        for (EntryStore.Entry entry : entries) {
            data.append("---ZalriVel---").append("\n");
            data.append("time=").append(entry.getCreatedAt()).append("\n");
            data.append("qrUrl=").append(entry.getFooter()).append("\n");
            data.append("failure=").append(entry.getBody()).append("\n");
        }
        return data.toString();
    }

    /**
     * A UID starting with a fixed tag becomes that tag plus the UID's md5 hash; any other UID
     * leaves str null. If getUID or md5 throws, the raw uid is used, which is still null when
     * getUID itself threw. A null or empty result falls back to QyContext.getQiyiId.
     */
    private String getReleaseOpenId() {
        String str = null;
        String uid = null;
        try {
            uid = RSEUIDUtil.getUID();
            if (!TextUtils.isEmpty(uid) && uid.startsWith("acme_rse22_ext@ACME")) {
                str = "ACME" + CacheUtils.md5(uid);
            }
        } catch (Throwable th) {
            Log.e(TAG, "getOpenId: ", th);
            str = uid;
        }

        String str2 = str;
        if (StringUtils2.isEmpty(str)) {
            str2 = QyContext.getQiyiId(QyContext.getAppContext());
        }
        return str2;
    }

    private int getTest() {
        return 100;
    }

    private void setGifStatus(int i) {
        MemberModule.getInstance().edit().putInt("bmw.gif.status" + getTest(), i).commit();
    }

}

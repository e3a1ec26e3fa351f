/*
 * Caches marketing coupon data per interface code in the static cupidData map, backed by
 * preference strings, and refills it from a network request when a lookup misses. The
 * fetchSingleCouponsData variants return a still-valid cached entry, or start a request and return
 * null, so data reaches callers only on a later call; fetchCouponData and fetchCouponsData only
 * request. Responses go through parseData and parseListData, then either
 * handleOneResponParse/handleOneDataParse or a caller's ICouponDataParser, into cupidData and,
 * through saveCache, into preferences. One isRequest flag is shared by every request path, so a
 * call made while a request is pending is dropped, not queued.
 */
package com.iqiyi.video.qyplayersdk.coupons;

import android.content.Context;
import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import prefs.PreferenceAccess;

import app.player2.DisabledFeatures;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.impl.IfaceCouponsTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

import app.log4.PlayerLog;

public class CouponsUtils
{
  public static final String      COUPONSDATA_KEY = "COUPONSDATA";
  private static final String      TAG = "CouponsUtils";

  //缓存优惠券数据, keyCode为接口，keyEx为key的扩展字段，比如businessCode等数据如果需要
  public static Map<String, CouponsData>  cupidData = new HashMap<String, CouponsData>(5);

  /**
   * Checked against the top-level "code" of a whole response in parseData; each entry's own
   * respCode is checked separately in handleOneResponParse.
   */
  public static final String SERVERCODE_SUCCESS = "A00000";

  /**
   * These codes are not final, so fetchCouponsData reads whatever they hold at call time;
   * isReq32341SwitchOn compares against a literal equal to CODE_AD's initial value, not against
   * this field.
   */
  public static String CODE_AD = "916abeefb882c0aa";
  public static String CODE_BITRATE_VIP = "836ddfcf2545334b";
  public static String CODE_BUYVIP = "9bcaefd9692ec2b1";
  public static String CODE_AD_SPORT = "af1831518e521289";
  public static String CODE_DOWNLOAD = "b8c4f2bb5153dc31";

  public static String CODE_TRY_SEE_END = "b264a5cc2f3d7d70";

  /** 处理过程是否请求数据 */
  private static boolean isRequest = false;

  private static final char COMMA = ',';

  /**
   * With allowInvalidCodes set, these respCodes still produce a bare CouponsData instead of null;
   * when the switch in isValidCoupons is off, entries carrying them are never valid.
   */
  private static final Set<String> INVALID_RESP_CODES;

  static {
    Set<String> invalidRespCodes = new HashSet<>();
    invalidRespCodes.add("Q00333");
    invalidRespCodes.add("Q00382");

    INVALID_RESP_CODES = Collections.unmodifiableSet(invalidRespCodes);
  }
  /**
   *
   * @param requestCode ：多个接口用逗号分开
   */
  private static void fetchDataFromNetwork(String requestCode, int sport_type, int pay_type, int categoryID, int leagueID) {

    // The flag is shared with the other fetchDataFromNetwork, so any pending request of either
    // kind makes this call a no-op and the caller keeps getting null.
    if(isRequest)
      return;

    isRequest = true;
    // Must equal the suffix fetchSingleCouponsData appends for its cache lookup: sport_type 1,
    // pay_type 2, categoryID 3 and leagueID 4 give "_1_2_3_4".
    final String keyEx = "_" + sport_type + "_"+pay_type +"_" +categoryID +"_"+leagueID;
    final String typeList = requestCode;

    final IfaceCouponsTask couponsTask = new IfaceCouponsTask();

    IPlayerRequestCallBack myCallBack = new IPlayerRequestCallBack() {

      @Override
      public void onSuccess(int what, Object object) {
        // Cleared before the early returns so an empty body or a parse failure does not block
        // later requests.
        isRequest = false;
        if(couponsTask == null || object == null)
          return;
        String responseStr = (String) object;
        if(TextUtils.isEmpty(responseStr))
          return;

        // No custom parser and invalid codes not allowed; each entry is stored under its
        // interfaceCode plus keyEx.
        parseData(null, responseStr, typeList, keyEx, true, false);

        PlayerLog.infoArgs("PLAY_COUPONS", "CouponsUtils", "; request content buy success.", responseStr);
      }

      @Override
      public void onFail(int what, Object object) {
        isRequest = false;
        PlayerLog.infoArgs("PLAY_COUPONS", "CouponsUtils", "; request content buy fail. reason =", object);
      }
    };

    // Unlike the other overload, the four ints are sent with the code list.
    PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, couponsTask, myCallBack, requestCode, sport_type,
        pay_type, categoryID, leagueID);
  }

  /**
   * 返回缓存中有效的优惠券数据，没有时请求网络并返回null
   */
  public static CouponsData fetchSingleCouponsData(String interfaceCode)
  {
    return fetchSingleCouponsData(interfaceCode, null);
  }

  public static void fetchDataFromNetwork(final String interfaceCode, final ICouponDataParser parser)
  {
    fetchDataFromNetwork(interfaceCode, false, parser);
  }

  /**
   * 返回缓存中有效的优惠券数据，没有时请求网络并返回null
   * @param interfaceCode
   * @param sport_type
   * @param pay_type
   * @param categoryID
   * @param leagueID
   * @return
   */
  public static CouponsData fetchSingleCouponsData(String interfaceCode, int sport_type, int pay_type, int categoryID, int leagueID)
  {
    // When this returns true, neither the cache nor the network is touched.
    if(DisabledFeatures.isAvailable())
      return null;
    PlayerLog.infoArgs("PLAY_COUPONS", "CouponsUtils", "fetchCouponsData. type: ", interfaceCode, " sport_type:" , sport_type,
        " pay_type:" , pay_type, "categoryID:", categoryID, "leagueID:" , leagueID);

    // Built the same way as getKey(interfaceCode, keyEx) in the sport request path, so an entry
    // stored by that response is found here.
    CouponsData data = getValidDataFromCache(interfaceCode + "_"+sport_type +"_" +pay_type+"_"+ categoryID+"_"+leagueID);

    if (data != null) {
      return data;
    }
    PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", "CouponsUtils", "跳广告：请求营销网络数据 typeInterfaceCode=", interfaceCode);
    // The response fills the cache asynchronously; this call still returns null.
    fetchDataFromNetwork(interfaceCode, sport_type, pay_type, categoryID, leagueID);

    return null;
  }

  private static void fetchDataFromNetwork(final String typeList, final boolean allowInvalidCodes, final ICouponDataParser parser) {
    if(isRequest)
      return;

    isRequest = true;

    final IfaceCouponsTask couponsTask = new IfaceCouponsTask();

    IPlayerRequestCallBack myCallBack = new IPlayerRequestCallBack() {

      @Override
      public void onSuccess(int what, Object object) {
        isRequest = false;
        if(couponsTask == null || object == null)
          return;
        String responseStr = (String) object;
        if(TextUtils.isEmpty(responseStr))
          return;

        // keyEx is empty, so entries are keyed by their bare interface code.
        parseData(parser, responseStr, typeList, "", true, allowInvalidCodes);

        PlayerLog.infoArgs("PLAY_COUPONS", "CouponsUtils", "; request content buy success.", responseStr);
      }

      @Override
      public void onFail(int what, Object object) {
        isRequest = false;
        PlayerLog.infoArgs("PLAY_COUPONS", "CouponsUtils", "; request content buy fail. reason =", object);
      }
    };

    PlayerRequestManager.sendRequestCallbackInWorkThread(PlayerGlobalStatus.playerGlobalContext, couponsTask, myCallBack, typeList);
  }

  /**
   * 返回缓存中有效的优惠券数据，没有时请求网络并返回null
   * @param interfaceCode
   * @param parser 如果传入的为null，则使用默认的解析方式
   * @return
   */
  public static CouponsData fetchSingleCouponsData(String interfaceCode, final ICouponDataParser parser)
  {
    if(DisabledFeatures.isAvailable())
      return null;
    PlayerLog.infoArgs("PLAY_COUPONS", "CouponsUtils", "fetchCouponsData. type: ", interfaceCode);

    // A null parser on a miss means parseListData falls back to handleOneResponParse.
    CouponsData data = getValidDataFromCache(interfaceCode);
    if (data != null) {
      return data;
    }
    fetchDataFromNetwork(interfaceCode, parser);

    return null;
  }

  private static CouponsData createCoupons(String respCode, String couponsInterfaceCode) {
    CouponsData data = new CouponsData();
    data.setRespCode(respCode);
    data.setCouponsInterfaceCode(couponsInterfaceCode);
    return data;
  }

  /**
   * 请求网络优惠券数据，结果写入缓存
   * @param interfaceCode
   */
  public static void fetchCouponData(final String interfaceCode, final boolean allowInvalidCodes, final ICouponDataParser parser)
  {
    if(DisabledFeatures.isAvailable())
      return;
    PlayerLog.infoArgs("PLAY_COUPONS", "CouponsUtils", "fetchCouponData. type: ", interfaceCode,", supportDeactivation: ", allowInvalidCodes);

    // Does not consult the cache first; a response overwrites the cupidData entry for each
    // returned interface code.
    fetchDataFromNetwork(interfaceCode, allowInvalidCodes, parser);
  }

  /**
   * 一次请求多个常用接口的优惠券数据
   */
  public static void fetchCouponsData() {
    PlayerLog.infoArgs("PLAY_COUPONS", "CouponsUtils", " fetchCouponsData - check");
    // The five codes form one comma-separated request, and each entry in the response is cached
    // under its own interfaceCode.
    fetchDataFromNetwork(CODE_AD+ COMMA+ CODE_BUYVIP + COMMA + CODE_DOWNLOAD +COMMA + CODE_AD_SPORT + COMMA + CODE_BITRATE_VIP, false, null);
  }

  private static String getBlockOrRseatValueInternal(CouponsData coupons, int type) {
    if (coupons != null) {
      // Interface code "X", strategy "S" and cover "C" with type 1 give "X_S_C_block"; a type
      // other than 1 or 2 returns null.
      StringBuilder reSb = new StringBuilder(coupons.getCouponsInterfaceCode()).append("_").append(coupons.getStrategyCode()).append("_").append(coupons.getCoverCode()).append("_");
      switch (type) {
        case 1:
          reSb.append("block");
          break;
        case 2:
          reSb.append("rseat");
          break;

        default:
          return null;
      }

      return reSb.toString();
    }

    return null;
  }

  /**
   * 获得block的值,接口代码_策略id_内容id_block
   *
   * @param coupons CouponsData
   * @return 可以是null.
   */
  public static String getBlockValue(CouponsData coupons) {
    if (coupons != null) {
      return getBlockOrRseatValueInternal(coupons, 1);
    }
    return null;
  }

  private static String getKey(String keyCode, String keyEx)
  {
    if (!StringUtils2.isEmpty(keyEx)) {
      // A null or empty keyEx leaves the key as the bare interface code.
      keyCode += keyEx;
    }

    return keyCode;
  }

  /**
   * 获得rseat的值,接口代码_策略id_内容id_rseat
   *
   * @param coupons CouponsData
   * @return 可以是null.
   */
  public static String getRseatValue(CouponsData coupons) {
    if (coupons != null) {
      return getBlockOrRseatValueInternal(coupons, 2);
    }
    return null;
  }

  private static CouponsData getValidDataFromCache(String fullKeyCode) {
    // Memory is checked first; preferences are read only when the memory entry is missing or no
    // longer valid.
    CouponsData data = cupidData.get(fullKeyCode);
    if (isValidCoupons(data)) {
      return data;
    }
    //判断sp中的数据
    String data_str =  PreferenceAccess.getInstance(PlayerGlobalStatus.playerGlobalContext).getString(COUPONSDATA_KEY + fullKeyCode, "");
    data = null;
    if (!StringUtils2.isEmpty(data_str)) {
      try {
        JSONObject data_json = new JSONObject(data_str);
        // The stored string is a whole response entry written by saveCache; fromCache true leaves
        // updateTime unset and reuses a stored validDateInMillis, while allowInvalidCodes true
        // lets bare invalid-code entries be rebuilt.
        data = handleOneResponParse(data_json, data_json.optString("interfaceCode"), true, true);
        if (data != null) {
          // Cached even if it then fails validation; the return below filters it.
          cupidData.put(fullKeyCode, data);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return isValidCoupons(data) ? data : null;
  }

  /**
   * 处理单个data部分
   *
   * @param dataJson         需要解析的json数据
   * @param respCode         优惠券后台返回码
   * @param interfaceCode    优惠券接口码
   * @param fromCache        是否从字符串缓存中解析
   * @return CouponsData
   */
  private static CouponsData handleOneDataParse(JSONObject dataJson, String respCode, String interfaceCode, boolean fromCache) {
    if (dataJson == null) {
      return null;
    }

    // One day when the field is absent.
    int validPeriod = dataJson.optInt("validPeriod", 1);
    // 优惠券策略id
    String strategyCode = dataJson.optString("strategyCode");
    // 优惠券样式信息
    JSONArray coversJson = dataJson.optJSONArray("covers");

    if (coversJson == null || coversJson.length() == 0) {
      return null;
    }

    // 只取数组的第一个元素
    JSONObject covers = coversJson.optJSONObject(0);
    if (covers == null) {
      return null;
    }

    // 优惠券内容id
    String coverCode = covers.optString("code");
    JSONObject detailJson = covers.optJSONObject("detail");

    if (detailJson != null) {
      String text1 = detailJson.optString("text1");
      // An entry without text1 is dropped entirely, whatever else it carries.
      if (TextUtils.isEmpty(text1)) {
        return null;
      }
      // 创建CouponsData对象
      CouponsData coupons = createCoupons(respCode, interfaceCode);

      // 解析数据，填充coupons对象

      coupons.setStrategyCode(strategyCode);
      coupons.setCoverCode(coverCode);
      coupons.setText(text1);
      coupons.setText2(detailJson.optString("text2"));
      coupons.setText3(detailJson.optString("text3"));
      coupons.setFc(covers.optString("fc"));
      coupons.setFv(covers.optString("fv"));
      coupons.rpage = covers.optString("rpage");
      // updateTime is set only here, and isOutOfValidDate treats a missing one as expired, so
      // entries restored from preferences fail the ten-minute check.
      if (!fromCache) {
        //从网络获取时，记录获取的时间戳
        coupons.setUpdateTime(new Date());
      }

      JSONObject linkJson = detailJson.optJSONObject("linkType");
      if (linkJson != null) {
        coupons.setUrl(linkJson.optString("url"));
        coupons.setType(linkJson.optInt("type", 0));

        coupons.setAmount(transferProduct(linkJson.optString("vipProduct")));

        coupons.setVipPayAutoRenew(transferAutoRenew(linkJson.optString("autoRenew")));
        coupons.marketExtendContent = linkJson.optString("marketExtendContent");
        coupons.vipCashierType = linkJson.optString("vipCashierType");
      }

      //以下判断是否过期
      //如果获取的json中有validDateInMillis时间戳，以这个时间戳为准。如果没有，则计算并写回json，随缓存一起保存。
      Calendar calValid = Calendar.getInstance();
      // A positive stored value is used as is, so an entry restored from preferences keeps the
      // expiry computed when it was first fetched.
      long timeInMillis = dataJson.optLong("validDateInMillis", -1);
      if (timeInMillis > 0) {
        calValid.setTimeInMillis(timeInMillis);
      } else {
        // At 15:30 on day D with validPeriod 1 this yields D+1 at 00:00; seconds and milliseconds
        // keep the current values.
        calValid.add(Calendar.DATE, validPeriod);
        calValid.set(Calendar.HOUR_OF_DAY, 0);
        calValid.set(Calendar.MINUTE, 0);

        try {
          // dataJson is the respData object inside the response entry, so with the default parser
          // this value is part of the string saveCache later stores.
          dataJson.put("validDateInMillis", calValid.getTimeInMillis());
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
      coupons.setValidDate(calValid.getTime());

      return coupons;
    }

    return null;
  }

  private static CouponsData handleOneResponParse(JSONObject respJSON, String interfaceCode, boolean allowInvalidCodes, boolean fromCache) {
    // 优惠券返回码
    JSONObject interfaceData = respJSON.optJSONObject("interfaceData");
    if (interfaceData != null) {
      String respCode = interfaceData.optString("respCode");
      // Any non-success respCode ends parsing here.
      if (!TextUtils.equals("A00000", respCode)) {
        if (allowInvalidCodes && INVALID_RESP_CODES.contains(respCode)) {
          // A bare entry with only respCode and interface code, and no valid date.
          return createCoupons(respCode, interfaceCode);
        }
        return null;
      }

      final JSONObject respData = interfaceData.optJSONObject("respData");
      return handleOneDataParse(respData, respCode, interfaceCode, fromCache);
    }
    return null;
  }

  private static boolean isValidCoupons(CouponsData coupons)
  {
    if(coupons == null)
      return false;

    // With the switch on, validity is ten minutes from updateTime; otherwise the respCode must be
    // outside INVALID_RESP_CODES and now must be before validDate.
    return isReq32341SwitchOn(coupons) ? !isOutOfValidDate(coupons.getUpdateTime(), coupons.getCouponsInterfaceCode()) :
        !INVALID_RESP_CODES.contains(coupons.getRespCode()) &&
            coupons.getValidDate() != null && Calendar.getInstance().getTime().before(coupons.getValidDate());
  }

  private static boolean isOutOfValidDate(Date updateTime, String interfaceCode) {
    if(updateTime == null)
    {
      return true;
    }
    Date now = new Date();
    long differenceInMillis = (now.getTime() - updateTime.getTime());
    // 1000*60*10 = 600000 ms; a gap of exactly that much still counts as valid.
    if(differenceInMillis > 1000*60*10) //10分钟
    {
      PlayerLog.infoArgs("PLAY_COUPONS", TAG, "interfacecode=",(StringUtils2.isEmpty(interfaceCode)?interfaceCode:""),
          "switchon", "cacheInValid");
      PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", TAG, "跳广告：interfacecode=", interfaceCode, " cache invalid", " differenceInMillis=", differenceInMillis);
      return true;
    }
    PlayerLog.infoArgs("PLAY_COUPONS", TAG, "interfacecode=",(StringUtils2.isEmpty(interfaceCode)?interfaceCode:""),
        "switchon", "cacheValid");
    PlayerLog.debugArgs("PLAY_SDK_AD_ROLL", TAG, "跳广告：interfacecode=", interfaceCode, " cache valid", " differenceInMillis=", differenceInMillis);
    return false;
  }

  private static void parseData(ICouponDataParser parser, String responseStr, String typeList, String keyEx, boolean fromNetwork, boolean allowInvalidCodes)
  {
    PlayerLog.infoArgs(TAG, "parseData: ", typeList, ".  ", responseStr);
    try {
      JSONObject respJSON = new JSONObject(responseStr);

      // 服务器返回码
      String sCode = respJSON.optString("code");
      // A non-success top-level code discards the whole response, including every entry in data.
      if (!TextUtils.equals(SERVERCODE_SUCCESS, sCode)) {
        return;
      }

      JSONArray dataArray = respJSON.optJSONArray("data");

      parseListData(dataArray, parser, keyEx, fromNetwork, allowInvalidCodes);
    } catch (JSONException e) {
      PlayerLog.infoArgs("PLAY_COUPONS", TAG, "; parse err =", e.getMessage());
    }
  }

  private static void parseListData(JSONArray dataArray, ICouponDataParser parser, String keyEx, boolean fromNetwork, boolean allowInvalidCodes) {
      if (dataArray == null || dataArray.length() == 0) {
          return;
      }

      for (int i = 0; i < dataArray.length(); i++) {
          final JSONObject respJSON = dataArray.optJSONObject(i);
          // Entries without an interfaceCode cannot be keyed and are skipped.
          if(respJSON == null || TextUtils.isEmpty(respJSON.optString("interfaceCode")))
            continue;

          String interfaceCode = respJSON.optString("interfaceCode");

          CouponsData coupons;

          if (parser != null) {
            // A custom parser replaces the default, so allowInvalidCodes is not applied to its
            // entries.
            coupons = parser.parseData(respJSON, interfaceCode);
          } else {
            coupons = handleOneResponParse(respJSON, interfaceCode, allowInvalidCodes, false);
          }

          if (coupons != null) {
            String fullKeyCode = getKey(interfaceCode, keyEx);

            // Persisted before the memory entry is replaced; failed parses (null) touch neither
            // store.
            saveCache(respJSON, interfaceCode, fullKeyCode, fromNetwork);

            cupidData.put(fullKeyCode, coupons);
          }
      }
  }


  private static boolean isReq32341SwitchOn(CouponsData data) {
    Context context = QyContext.getAppContext();
    // The preference value is only tested for being positive; its amount does not change the
    // ten-minute window.
    int validPeriod = SharedPreferencesFactory.get(context, "skipAd_coupon_valid_period", 0);
    String interfaceCode;
    interfaceCode = (data != null && !StringUtils2.isEmpty(interfaceCode = data.getCouponsInterfaceCode())
        && StringUtils2.isEqual(interfaceCode, "916abeefb882c0aa"))? interfaceCode : null;
    return (validPeriod > 0 && !StringUtils2.isEmpty(interfaceCode));
  }

  private static void saveCache(JSONObject data, String interfaceCode, String fullKeyCode, boolean fromNetwork) {
    if (fromNetwork) {
      String data_str = data.toString();
      // When a keyEx suffix makes the keys differ, the write is skipped if the string stored under
      // the bare interface code equals the new one; with equal keys it always writes.
      boolean valueChanged = !StringUtils2.isSame(interfaceCode, fullKeyCode) ? !TextUtils.equals(PreferenceAccess.getInstance(PlayerGlobalStatus.playerGlobalContext).getString(COUPONSDATA_KEY + interfaceCode, ""), data_str) :
          true;
      if (!StringUtils2.isEmpty(data_str) && valueChanged) {
        PreferenceAccess.getInstance(PlayerGlobalStatus.playerGlobalContext).putString(COUPONSDATA_KEY + fullKeyCode, data_str);
      }
    }
  }

  /**
   * @param autoRenew 为空时返回"3"
   * @return
   */
  public static String transferAutoRenew(final String autoRenew) {
    // Empty or null falls back to "3".
    return TextUtils.isEmpty(autoRenew) ? "3" : autoRenew;
  }

  /**
   * @param product 为空时返回"12"
   */
  public static String transferProduct(final String product) {
    // Empty or null falls back to "12".
    return TextUtils.isEmpty(product) ? "12" : product;
  }
}

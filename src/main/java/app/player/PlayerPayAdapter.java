/*
 * Hands payment and membership-purchase requests from the player over to the pay module and to
 * other cashier entry points. Most methods fill a PayExBean obtained with a request code, setting
 * pid, serviceCode, albumId, fr and fc plus optional extras. They then send it straight to the pay
 * module when ModuleManager reports the host process, and through the host-process channel
 * otherwise. Most paths first call notifyPlayerModule so the player module is signalled before the
 * pay request goes out. toSportsVip and toRegistered instead build a JSON router request or a
 * register URI and pass it to ActivityRouter or CashierManager.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerPayAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.router.router.ActivityRouter;

import app.cashier.CashierManager;
import app.passport2.PassportHelper;
import com.velreren.baselib.utils.JsonOptUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import app.logging.Logger2;

public class PlayerPayAdapter implements IPlayerPayAdapter {
    /**
     * Log tag passed to every Logger2.logValues and logMessage call in this class.
     */
    private static final String TAG = "PlayerPayAdapter";
    /**
     * Sent under the "plugin" key of the outer router JSON that toSportsVip builds.
     */
    private static final String PLUGIN_NAME = "qiyibase";
    /**
     * Sent as biz_sub_id inside the nested biz_params object of the toSportsVip router JSON.
     */
    private static final String BIZ_SUB_ID = "106";
    /**
     * Fixed query-style part of the sports page request; the per-call part goes separately into
     * biz_dynamic_params.
     */
    private static final String BIZ_PARAMS = "bizId=xinying&componentName=TYSingleMatchShopPage";

    ////////////////////////////////////////////////////////////
    //////////////////////// 会员（金VIP、泛会员、...) ////////////////////////
    ////////////////////////////////////////////////////////////
    @Override
    public void toGoldVip(final Context context, final Bundle bundle) {
        // Unlike the other gold-VIP overloads, this one does not call notifyPlayerModule, and it
        // attaches the caller's context to the bean.
        ICommunication iCommunication = ModuleManager.getInstance().getPayModule();
        // Code 100 is shared by all three toGoldVip overloads and by toGoldVipWithCoupon, so all
        // of them reach the same pay-module request.
        final PayExBean payExBean = PayExBean.obtain(100);
        payExBean.context = context;
        // fromtype 50000 is set on the gold, fun, tennis and single-cashier paths, but not by
        // toLivePay, toEducatePay or toDemandPay.
        payExBean.fromtype = 50000;
        // With a null bundle the bean carries only context and fromtype. Otherwise each key is
        // copied only when its value is non-empty, so missing or empty keys leave the bean's own
        // value in place.
        if (bundle != null) {
            String pid = bundle.getString("pid");
            if (!TextUtils.isEmpty(pid)) {
                payExBean.pid = pid;
            }
            String serviceCode = bundle.getString("serviceCode");
            if (!TextUtils.isEmpty(serviceCode)) {
                payExBean.serviceCode = serviceCode;
            }
            String albumID = bundle.getString("albumId");
            if (!TextUtils.isEmpty(albumID)) {
                payExBean.albumId = albumID;
            }
            String fc = bundle.getString("fc");
            if (!TextUtils.isEmpty(fc)) {
                payExBean.fc = fc;
            }
            String fr = bundle.getString("fr");
            if (!TextUtils.isEmpty(fr)) {
                payExBean.fr = fr;
            }
            String testString = bundle.getString("test");
            if (!TextUtils.isEmpty(testString)) {
                payExBean.test = testString;
            }
            String amount = bundle.getString("amount");
            if (!TextUtils.isEmpty(amount)) {
                payExBean.amount = amount;
            }
            String vipPayAutoRenew = bundle.getString("vipPayAutoRenew");
            if (!TextUtils.isEmpty(vipPayAutoRenew)) {
                payExBean.vipPayAutoRenew = vipPayAutoRenew;
            }
            String fv = bundle.getString("fv");
            if (!TextUtils.isEmpty(fv)) {
                payExBean.fv = fv;
            }
            String rPage = bundle.getString("rpage");
            if (!TextUtils.isEmpty(rPage)) {
                payExBean.rpage = rPage;
            }
            String s2 = bundle.getString("s2");
            if (!TextUtils.isEmpty(s2)) {
                payExBean.s2 = s2;
            }
            String s3 = bundle.getString("s3");
            if (!TextUtils.isEmpty(s3)) {
                payExBean.s3 = s3;
            }
            String s4 = bundle.getString("s4");
            if (!TextUtils.isEmpty(s4)) {
                payExBean.s4 = s4;
            }
            String marketExtendContent = bundle.getString("marketExtendContent");
            if (!TextUtils.isEmpty(marketExtendContent)) {
                payExBean.marketExtendContent = marketExtendContent;
            }
            String appoint = bundle.getString("appoint");
            if (!TextUtils.isEmpty(appoint)) {
                payExBean.appoint = appoint;
            }
        }
        // The same dispatch closes most methods: inside the host process the bean goes directly to
        // the pay module, and in any other process it is routed to the host-process module.
        if (ModuleManager.getInstance().isHostProcess()) {
            iCommunication.sendDataToModule(payExBean);
        } else {
            iCommunication.sendDataToHostProcessModule(payExBean);
        }
    }

    @Override
    public void toGoldVip(String pid, String serviceCode, String albumId, String fr, String fc, Bundle kvPair) {
        // Logs the positional arguments before any work so the request can be traced even if
        // sending fails.
        Logger2.logValues(TAG, "toGoldVip pid:", pid, ", serviceCode:", serviceCode, ", albumId:",
                albumId, ", fr:", fr, ", fc:", fc
        );
        // Sent before the pay bean so the player module hears about the payment flow first.
        notifyPlayerModule();
        ICommunication iCommunication = ModuleManager.getInstance().getPayModule();
        final PayExBean payExBean = PayExBean.obtain(100);
        // Positional arguments are assigned unconditionally, so a null or empty pid here
        // overwrites the bean value. The bundle extras below only overwrite when non-empty.
        payExBean.pid = pid;
        payExBean.serviceCode = serviceCode;
        payExBean.albumId = albumId;
        payExBean.fromtype = 50000;
        payExBean.fr = fr;
        payExBean.fc = fc;
        // Only extra keys are read from kvPair. pid, serviceCode, albumId, fr and fc come from the
        // parameters, so those bundle keys are not consulted in this overload.
        if (kvPair != null) {
            String testString = kvPair.getString("test");
            if (!TextUtils.isEmpty(testString)) {
                payExBean.test = testString;
            }
            String amount = kvPair.getString("amount");
            if (!TextUtils.isEmpty(amount)) {
                payExBean.amount = amount;
            }
            String vipPayAutoRenew = kvPair.getString("vipPayAutoRenew");
            if (!TextUtils.isEmpty(vipPayAutoRenew)) {
                payExBean.vipPayAutoRenew = vipPayAutoRenew;
            }
            String fv = kvPair.getString("fv");
            if (!TextUtils.isEmpty(fv)) {
                payExBean.fv = fv;
            }
            String rPage = kvPair.getString("rpage");
            if (!TextUtils.isEmpty(rPage)) {
                payExBean.rpage = rPage;
            }
            String s2 = kvPair.getString("s2");
            if (!TextUtils.isEmpty(s2)) {
                payExBean.s2 = s2;
            }
            String s3 = kvPair.getString("s3");
            if (!TextUtils.isEmpty(s3)) {
                payExBean.s3 = s3;
            }
            String s4 = kvPair.getString("s4");
            if (!TextUtils.isEmpty(s4)) {
                payExBean.s4 = s4;
            }
            String marketExtendContent = kvPair.getString("marketExtendContent");
            if (!TextUtils.isEmpty(marketExtendContent)) {
                payExBean.marketExtendContent = marketExtendContent;
            }
            String appoint = kvPair.getString("appoint");
            if (!TextUtils.isEmpty(appoint)) {
                payExBean.appoint = appoint;
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            iCommunication.sendDataToModule(payExBean);
        } else {
            iCommunication.sendDataToHostProcessModule(payExBean);
        }
    }

    @Override
    public void toGoldVip(String pid, String serviceCode, String albumId, String rPage, String fc,
                          Object... kvPair
    ) {
        // The value logged under the "fr:" label is rPage, which matches the assignment to fr
        // below.
        Logger2.logValues(TAG, "toGoldVip pid:", pid, ", serviceCode:", serviceCode, ", albumId:",
                albumId, ", fr:", rPage, ", fc:", fc, " objects:", kvPair
        );
        notifyPlayerModule();
        ICommunication iCommunication = ModuleManager.getInstance().getPayModule();
        final PayExBean payExBean = PayExBean.obtain(100);
        payExBean.pid = pid;
        payExBean.serviceCode = serviceCode;
        payExBean.albumId = albumId;
        payExBean.fromtype = 50000;
        // rPage is stored in the bean's fr field, not in rpage.
        payExBean.fr = rPage;
        payExBean.fc = fc;
        // Varargs are read by position: 0 is test, 1 is amount, 2 is vipPayAutoRenew, 3 is fv.
        // Indexes 1 to 3 are read only when index 0 is a String, and each index needs its own
        // length check and String type. For example, {"t", 5, "1"} sets test and vipPayAutoRenew
        // and skips the Integer. {null, "6"} sets nothing.
        if (!StringUtils2.isShorterThan(kvPair, 1) && (kvPair[0] instanceof String)) {
            String test = kvPair[0].toString();
            if (!TextUtils.isEmpty(test)) {
                payExBean.test = test;
            }
            if (!StringUtils2.isShorterThan(kvPair, 2) && (kvPair[1] instanceof String)) {
                String amount = kvPair[1].toString();
                if (!TextUtils.isEmpty(amount)) {
                    payExBean.amount = amount;
                }
            }
            if (!StringUtils2.isShorterThan(kvPair, 3) && (kvPair[2] instanceof String)) {
                String vipPayAutoRenew = kvPair[2].toString();
                if (!TextUtils.isEmpty(vipPayAutoRenew)) {
                    payExBean.vipPayAutoRenew = vipPayAutoRenew;
                }
            }

            if (!StringUtils2.isShorterThan(kvPair, 4) && (kvPair[3] instanceof String)) {
                String fv = kvPair[3].toString();
                if (!TextUtils.isEmpty(fv)) {
                    payExBean.fv = fv;
                }
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            iCommunication.sendDataToModule(payExBean);
        } else {
            iCommunication.sendDataToHostProcessModule(payExBean);
        }
    }

    /**
     * Fun-VIP request with code 115. It takes only the five positional fields and has no extras.
     */
    @Override
    public void toFunVip(final String pid, final String serviceCode,
                         final String albumId, final String fr, final String fc
    ) {
        notifyPlayerModule();
        ICommunication iCommunication = ModuleManager.getInstance().getPayModule();
        final PayExBean payExBean = PayExBean.obtain(115);
        payExBean.pid = pid;
        payExBean.serviceCode = serviceCode;
        payExBean.albumId = albumId;
        payExBean.fromtype = 50000;
        payExBean.fr = fr;
        payExBean.fc = fc;
        if (ModuleManager.getInstance().isHostProcess()) {
            iCommunication.sendDataToModule(payExBean);
        } else {
            iCommunication.sendDataToHostProcessModule(payExBean);
        }
    }

    @Override
    public void toFunVip(String pid, String serviceCode, String albumId, String fr, String fc,
                         Bundle kvPair
    ) {
    }

    /**
     * Sends a code-100 request with pid, serviceCode, albumId, fc and rPage stored as fr.
     * loadingUrl and playTimeLimit are not put into the bean.
     */
    @Override
    public void toGoldVipWithCoupon(String pid, String serviceCode,
                                    String albumId, String rPage, String fc, String loadingUrl,
                                    final int playTimeLimit
    ) {
        notifyPlayerModule();
        ICommunication iCommunication = ModuleManager.getInstance().getPayModule();
        final PayExBean payExBean = PayExBean.obtain(100);
        payExBean.pid = pid;
        payExBean.serviceCode = serviceCode;
        payExBean.albumId = albumId;
        payExBean.fromtype = 50000;
        payExBean.fr = rPage;
        payExBean.fc = fc;
        if (ModuleManager.getInstance().isHostProcess()) {
            iCommunication.sendDataToModule(payExBean);
        } else {
            iCommunication.sendDataToHostProcessModule(payExBean);
        }
    }

    //////////////////////////////////////////////////////////
    //////////////////////// 其他类型付费会员 ////////////////////////
    //////////////////////////////////////////////////////////
    @Override
    public void toTennisVip(String pid, String serviceCode, String albumId, String fr, String fc,
                            Object... kvPair
    ) {
        notifyPlayerModule();
        ICommunication iCommunication = ModuleManager.getInstance().getPayModule();
        // Code 107. Only varargs index 0 is read, and only when it is a String, to fill test.
        final PayExBean payExBean = PayExBean.obtain(107);
        payExBean.pid = pid;
        payExBean.serviceCode = serviceCode;
        payExBean.albumId = albumId;
        payExBean.fromtype = 50000;
        payExBean.fr = fr;
        payExBean.fc = fc;
        //key-value 形式 第1组
        if (!StringUtils2.isShorterThan(kvPair, 1) && kvPair[0] instanceof String) {
            String test = kvPair[0].toString();
            if (!TextUtils.isEmpty(test)) {
                payExBean.test = test;
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            iCommunication.sendDataToModule(payExBean);
        } else {
            iCommunication.sendDataToHostProcessModule(payExBean);
        }
    }

    @Override
    public void toLiteVip(String pid, String serviceCode, String albumId, String fr, String fc,
                          Object... kvPair
    ) {

    }

    @Override
    public void toBuyVipByVipType(String pid, String serviceCode, String albumId, String fr,
                                  String fc, String vipType, Bundle bundle
    ) {

    }

    @Override
    public void toLivePay(final String pid, final String serviceCode,
                          final String albumId, final String fr, final String fc
    ) {
        notifyPlayerModule();
        ICommunication iCommunication = ModuleManager.getInstance().getPayModule();
        // Code 104, with isFromMyTab forced false and no fromtype. This path always calls
        // sendDataToModule directly, without the host-process check used elsewhere.
        final PayExBean payExBean = PayExBean.obtain(104);
        payExBean.pid = pid;
        payExBean.serviceCode = serviceCode;
        payExBean.albumId = albumId;
        payExBean.fr = fr;
        payExBean.fc = fc;
        payExBean.isFromMyTab = false;
        iCommunication.sendDataToModule(payExBean);
    }

    @Override
    public void toSportsVip(Context context, int controlStatus, String qyIds) {
        // Only JSONException is caught. If building the JSON fails, nothing is routed and only a
        // log entry remains.
        try {
            notifyPlayerModule();
            JSONObject jsonObject0 = new JSONObject();
            // The outer object carries biz_id "100", the plugin name and a nested biz_params
            // object. The whole object is serialized and handed as a string to
            // ActivityRouter.start.
            jsonObject0.put("biz_id", "100");
            jsonObject0.put("plugin", PLUGIN_NAME);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("biz_sub_id", BIZ_SUB_ID);
            jsonObject.put("biz_params", BIZ_PARAMS);
            // The dynamic part is "initParams=" followed by the percent-encoded text from
            // buildSportsParams, which depends on controlStatus and qyIds.
            jsonObject.put("biz_dynamic_params", "initParams=" + buildSportsParams(controlStatus, qyIds));
            jsonObject.put("biz_extend_params", "");
            jsonObject.put("biz_statistics", "");
            jsonObject0.put("biz_params", jsonObject);
            ActivityRouter.getInstance().start(context, jsonObject0.toString());
        } catch (JSONException e) {
            // The log label names PlayerPayUtils, not this class, so search for that string when
            // tracing failures.
            Logger2.logException("PlayerPayUtils toSportsVip", e);
        }
    }

    @Override
    public void toEducatePay(final String pid, final String serviceCode,
                             final String albumId, final String fr, final String fc, final String coupon
    ) {
        notifyPlayerModule();
        ICommunication iCommunication = ModuleManager.getInstance().getPayModule();
        // Code 102. isFromMyTab is forced false and the coupon string is copied as given, possibly
        // null.
        final PayExBean payExBean = PayExBean.obtain(102);
        payExBean.pid = pid;
        payExBean.serviceCode = serviceCode;
        payExBean.albumId = albumId;
        payExBean.isFromMyTab = false;
        payExBean.fr = fr;
        payExBean.fc = fc;
        payExBean.coupon = coupon;
        if (ModuleManager.getInstance().isHostProcess()) {
            iCommunication.sendDataToModule(payExBean);
        } else {
            iCommunication.sendDataToHostProcessModule(payExBean);
        }
    }

    @Override
    public void toRegistered(Context context, final String params) {
        // Both values start empty so any parse failure, or a missing nested biz_params object,
        // ends in the early return below.
        String biz_params = "";
        String biz_sub_id = "";
        try {
            JSONObject jsonObject = new JSONObject(params);
            // get throws JSONException when biz_plugin is absent, which skips the nested lookup
            // and leads to the early return.
            String biz_plugin = (String) jsonObject.get("biz_plugin");
            JSONObject bizParams = JsonOptUtils.optJsonObject(jsonObject, "biz_params");
            if (bizParams != null) {
                // getString throws when a key is missing. If biz_params exists but biz_sub_id does
                // not, biz_sub_id stays empty and the method returns.
                biz_params = bizParams.getString("biz_params");
                biz_sub_id = bizParams.getString("biz_sub_id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (StringUtils2.isEmpty(biz_params) || StringUtils2.isEmpty(biz_sub_id)) {
            return;
        }
        // biz_params is appended as the query string of a fixed register URI so
        // Uri.getQueryParameter can read its fields. For example, biz_params "from=1&albumId=a1"
        // gives getQueryParameter("from") = "1".
        String qiyiUrl = "http://com.velreren.video.speaker/register?" + biz_params;
        final Uri parse = Uri.parse(qiyiUrl);
        // Sub-id "1" passes the whole URI to CashierManager. "11" picks fields out of it. Any
        // other sub-id does nothing.
        if (biz_sub_id.equals("1")) {
            CashierManager.getInstance().handleCashierUri(parse, context);
        } else if (biz_sub_id.equals("11")) {
            String from = parse.getQueryParameter("from");
            // A non-VIP user with from=1 gets the general cashier and the method stops. In all
            // other cases a single-item payment starts with albumId and moviePid, which are null
            // when absent from the query.
            if (!PassportHelper.isVip() && "1".equals(from)) {
                CashierManager.getInstance().openCashier(context);
                return;
            }
            String albumId = parse.getQueryParameter("albumId");
            String moviePid = parse.getQueryParameter("moviePid");
            CashierManager.getInstance().startPayWithSource(context, albumId, moviePid, "");
        }
    }

    /**
     * Builds a percent-encoded key list. Status 0 or 1 sets isShowMemOnly to 1, and any other
     * status sets it to 0. A trackid entry is added only for statuses 0, 1 and 3, so status 2
     * produces no trackid. qyIds is inserted exactly as given, without encoding.
     */
    private String buildSportsParams(int controlStatus, String qyIds) {
        StringBuilder sb = new StringBuilder();
        if (0 == controlStatus || 1 == controlStatus) {
            sb.append("%7BisLive%3A0%2CisShowMemOnly%3A1%2CqyId%3A");
        } else {
            sb.append("%7BisLive%3A0%2CisShowMemOnly%3A0%2CqyId%3A");
        }
        sb.append(qyIds);
        if (0 == controlStatus) {
            sb.append("%2Ctrackid%3Asports.video%7CS1004%7C1080P");
        } else if (1 == controlStatus) {
            sb.append("%2Ctrackid%3Asports.video%7CS1002%7Ctiaoguoguanggao");
        } else if (3 == controlStatus) {
            sb.append("%2Ctrackid%3Asports.video%7CS1003%7Cshikan");
        }
        // Closes the encoded object; with status 2 and qyIds "9" the result ends "...qyId%3A9%7D".
        sb.append("%7D");
        return sb.toString();
    }

    @Override
    public void toFinance(Context context, String redirectPath) {
        // The call is always logged. It throws only when Logger2.isDebug() is true, and otherwise
        // returns without doing anything.
        Logger2.logMessage(TAG, "toFinance method is not available! regUrl = " + redirectPath);
        if (Logger2.isDebug()) {
            throw new UnsupportedOperationException("toFinance method is not available!");
        }
    }

    @Override
    public void toDemandPay(String pid, String serviceCode, String albumId, String fr,
                            String fc, Object... kvPair
    ) {
        notifyPlayerModule();
        ICommunication iCommunication = ModuleManager.getInstance().getPayModule();
        // Code 103 with isFromMyTab false and no fromtype. Varargs index 0 fills test when it is a
        // non-empty String.
        final PayExBean payExBean = PayExBean.obtain(103);
        payExBean.pid = pid;
        payExBean.serviceCode = serviceCode;
        payExBean.albumId = albumId;
        payExBean.isFromMyTab = false;
        payExBean.fr = fr;
        payExBean.fc = fc;
        if (!StringUtils2.isShorterThan(kvPair, 1) && kvPair[0] instanceof String) {
            String test = kvPair[0].toString();
            if (!TextUtils.isEmpty(test)) {
                payExBean.test = test;
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            iCommunication.sendDataToModule(payExBean);
        } else {
            iCommunication.sendDataToHostProcessModule(payExBean);
        }
    }

    @Override
    public void toNewSingleCashier(final String albumId, final String moviePid,
                                   final String from, final String supportVipDiscount, final String fc
    ) {
        Logger2.logValues(TAG, " toNewSingleCashier albumId:", albumId, ", moviePid:",
                moviePid, ", from:", from, ", supportVipDiscount:", supportVipDiscount, ", fc:",
                fc
        );
        notifyPlayerModule();
        ICommunication iCommunication = ModuleManager.getInstance().getPayModule();
        // Code 128 with vipType fixed to "1". No context is attached in this overload.
        final PayExBean payExBean = PayExBean.obtain(128);
        payExBean.fromtype = 50000;
        payExBean.albumId = albumId;
        payExBean.moviePid = moviePid;
        payExBean.fc = fc;
        payExBean.vipType = "1";
        payExBean.from = from;
        payExBean.supportVipDiscount = supportVipDiscount;
        if (ModuleManager.getInstance().isHostProcess()) {
            iCommunication.sendDataToModule(payExBean);
        } else {
            iCommunication.sendDataToHostProcessModule(payExBean);
        }
    }

    @Override
    public void toNewSingleCashier(Activity activity, final String albumId,
                                   final String moviePid, final String from, final String supportVipDiscount, final String fc
    ) {
        Logger2.logValues(TAG, " toNewSingleCashier albumId:", albumId, ", moviePid:",
                moviePid, ", from:", from, ", supportVipDiscount:", supportVipDiscount, ", fc:",
                fc
        );
        notifyPlayerModule();
        ICommunication iCommunication = ModuleManager.getInstance().getPayModule();
        final PayExBean payExBean = PayExBean.obtain(128);
        payExBean.fromtype = 50000;
        // The only difference from the overload above is that the activity is attached as the
        // bean's context.
        payExBean.context = activity;
        payExBean.albumId = albumId;
        payExBean.moviePid = moviePid;
        payExBean.fc = fc;
        payExBean.vipType = "1";
        payExBean.from = from;
        payExBean.supportVipDiscount = supportVipDiscount;
        if (ModuleManager.getInstance().isHostProcess()) {
            iCommunication.sendDataToModule(payExBean);
        } else {
            iCommunication.sendDataToHostProcessModule(payExBean);
        }
    }

    /**
     * 通知播放器模块即将进入付费流程
     */
    private void notifyPlayerModule() {
        // Code 826 is always sent with sendDataToModule, even when the caller is not in the host
        // process.
        ModuleManager.getInstance().getPlayerModule().sendDataToModule(
                PlayerExBean.obtain(826));
    }
}

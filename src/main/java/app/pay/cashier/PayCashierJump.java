/*
 * Opens the payment cashier screens. toVipCashier and toCommonCashier each run
 * PayInitializer.init, build an order URL from a PayConfiguration, and pass it with an activity
 * class name to startCashierActivity. That method launches the activity by explicit component,
 * with the URL as intent data. The VIP URL picks a product id and VIP type through a fixed chain
 * of fallbacks before adding query parameters, while the common URL copies configuration fields in
 * a fixed order. The configuration's fromtype, or a per-entry default, serves as the request code.
 */
package app.pay.cashier;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.Map;

import org.velreren.android.video.pay.configuration.PayConfiguration;

import app.core.compat.ActivityStartHook;
import app.toast.ToastUtils2;
import app.logging.Logger2;
import app.account.AppContextHolder;
import paycore.PayInitializer;
import org.velreren.context.utils.PlatformUtil;
import paymapper.PayProductMapper;
import paymapper.PayTypeMapper;
import tag.DiyTagGenerator;

/**
 * 支付收银台跳转
 */
public class PayCashierJump {

    /**
     * The generator is called once for each URL built, and its result becomes the diy_tag
     * parameter.
     */
    private static String getDiyTag() {
        return DiyTagGenerator.createDiyTag();
    }

    static {
        // Class.forName loads and initializes the named class when PayCashierJump itself is
        // initialized. If the class is absent, only a stack trace is printed.
        try {
            Class.forName("com.iqiyi.payment.wx.PaymentActionImpl");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 构建VIP收银台完整url
     */
    public static String buildVipCashierUrl(PayConfiguration configuration, String biz_sub_id) {
        String vipType = configuration.getVipType();
        String pid = configuration.getPid();
        String vipCashierType = configuration.getVipCashierType();

        String realPid = "";
        String vipTypeStr = "";
        // The sources are checked in order: pid, then vipType, then vipCashierType, then a fixed
        // default. The first one that is not empty decides both realPid and vipTypeStr.
        if (!CommonUtils.isEmptyStr(pid)) {
            // The given pid is resolved first, and the VIP type is derived from the resolved
            // value, not the raw one.
            realPid = PayProductMapper.resolvePid(pid);
            vipTypeStr = PayTypeMapper.getVipTypeByPid(realPid);
        } else {
            if (!CommonUtils.isEmptyStr(vipType)) {
                // Only this case ignores letter case. The three transition names below must match
                // exactly, or they fall through to the mapper branch.
                if ("upgradediamond".equalsIgnoreCase(vipType)) {
                    realPid = "94f865839c851009";
                    vipTypeStr = "4";
                } else if ("gold_to_plantinum".equals(vipType)) {
                    vipTypeStr = "58";
                    realPid = "91de86ec2a858135";
                } else if ("plantinum_to_diamond".equals(vipType)) {
                    realPid = "a9ec622a0c1681e5";
                    vipTypeStr = "4";
                } else if ("basic_to_gold".equals(vipType)) {
                    realPid = "911db15312b5cb63";
                    vipTypeStr = "1";
                } else {
                    // Any other vipType is mapped to a type code, and the pid is looked up from
                    // that code, so the two values stay consistent.
                    vipTypeStr = PayTypeMapper.getVipTypeCode(vipType);
                    realPid = PayProductMapper.getPidByVipType(vipTypeStr);
                }
            } else {
                // This branch is reached only when both pid and vipType are empty.
                if (!CommonUtils.isEmptyStr(vipCashierType)) {
                    vipTypeStr = PayTypeMapper.getVipTypeByCashierType(vipCashierType);
                    realPid = PayProductMapper.getPidByCashierType(vipCashierType);
                } else {
                    // With no pid, vipType or cashier type, a fixed default pid is used together
                    // with VIP type "1".
                    realPid = "a0226bd958843452";
                    vipTypeStr = "1";
                }
            }
        }

        // Values are concatenated as they are, so a null getter result appears as the text "null"
        // in the query. vipCashierType is the raw configuration value, not the mapped one.
        String url = "qypay://payment/order?pid=" + realPid
                + "&aid=" + configuration.getAlbumId()
                + "&fr=" + configuration.getFr()
                + "&fc=" + configuration.getFc()
                + "&fv=" + configuration.getFv()
                + "&test=" + configuration.getTest()
                + "&expCard=" + configuration.getCouponCode()
                + "&viptype=" + vipTypeStr
                + "&vipCashierType=" + vipCashierType
                + "&autorenewtype=" + configuration.getAutoRenewType()
                + "&amount=" + configuration.getAmount()
                + "&vippayautorenew=" + configuration.getVipPayAutoRenew()
                + "&rseat=" + configuration.getRseat()
                + "&rpage=" + configuration.getRpage()
                + "&diy_tag=" + getDiyTag()
                + "&biz_sub_id=" + biz_sub_id
                + "&hideCancel=" + configuration.getHideCancel()
                + "&appoint=" + configuration.getIsAppoint()
                + "&s2=" + configuration.getS2() + "&s3=" + configuration.getS3()
                + "&s4=" + configuration.getS4()
                + "&scenecode=" + configuration.getScenecode()
                + "&marketExtendContent=" + configuration.getMarketExtendContent();

        //自定义参数
        Map<String, String> paramMap = configuration.getParamMap();
        // Entries whose key or value is empty or "null" are skipped. For example, {"a":"1","b":""}
        // adds only "&a=1".
        if (paramMap != null && paramMap.size() > 0) {
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!CommonUtils.isEmptyStr(key) && !CommonUtils.isEmptyStr(value)) {
                    url += "&" + key + "=" + value;
                }
            }
        }

        //统计参数
        Map<String, String> statisticsParamMap = configuration.getStatisticsMap();
        // Statistics entries are appended after the custom ones. A key that appears in both maps,
        // or repeats an earlier parameter, shows up twice rather than replacing it.
        if (statisticsParamMap != null && statisticsParamMap.size() > 0) {
            for (Map.Entry<String, String> entry : statisticsParamMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!CommonUtils.isEmptyStr(key) && !CommonUtils.isEmptyStr(value)) {
                    url += "&" + key + "=" + value;
                }
            }
        }

        return url;
    }

    /**
     * 构建通用收银台完整url
     */
    public static String buildCommonCashierUrl(PayConfiguration configuration, String biz_sub_id) {
        // The parameters appear in a fixed order. toCommonCashier passes an empty biz_sub_id, so
        // the URL carries "biz_sub_id=" with no value.
        String url = "qypay://payment/order?"
                + "partner_order_no=" + configuration.getPartnerOrderNo()
                + "&partner=" + configuration.getPartner()
                + "&fromtype=" + configuration.getFromtype()
                + "&needRechargeQD=" + configuration.getNeedRechargeQD()
                + "&rpage=" + configuration.getRpage()
                + "&block=" + configuration.getBlock()
                + "&rseat=" + configuration.getRseat()
                + "&cashierType=" + configuration.getCommonCashierType()
                + "&diy_tag=" + getDiyTag()
                + "&biz_sub_id=" + biz_sub_id
                + "&isSupportDarkMode=" + configuration.getIsSupportDarkMode()
                + "&act_code=" + configuration.getActCode();
        return url;
    }

    /**
     * 配置中的fromType非负时使用它，否则返回默认值
     */
    private static int resolveFromType(PayConfiguration configuration, int defFromType) {
        // Examples: a null configuration gives the default; a fromtype of 5 gives 5; a fromtype of
        // -1 with a default of 0 gives 0.
        int fromType = defFromType;
        if (configuration != null) {
            fromType = configuration.getFromtype();
            if (fromType < 0) {
                fromType = defFromType;
            }
        }
        return fromType;
    }

    /**
     * 启动收银台页面，fromType 作为 requestCode
     */
    private static void startCashierActivity(String className, Context context, Fragment fragment, String url, int fromType) {
        // A null context falls back to the application context. If that is also null, only an
        // error is logged.
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        if (context != null) {
            Intent intent = new Intent();
            // The component is built with the calling app's own package name, so the target must
            // be an activity inside this app.
            intent.setComponent(new ComponentName(context.getPackageName(), className));
            intent.setData(Uri.parse(url));
            // Only an Activity context can receive a result. With a negative fromType,
            // startActivityForResult delivers none.
            if (context instanceof Activity) {
                if (fragment != null) {
                    // When a fragment is given, it starts the activity so the result is delivered
                    // to the fragment instead of its host activity.
                    fragment.startActivityForResult(intent, fromType);
                } else {
                    ((Activity) context).startActivityForResult(intent, fromType);
                }
            } else {
                // Starting an activity from a context that is not an Activity requires NEW_TASK,
                // and no result can come back on this path.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentLauncher.launch(context, intent);
            }
        } else {
            Logger2.logError("paycashierjump", "toCashier FAIL!");
        }
    }

    /**
     * 打开通用收银台
     *
     * @param context  上下文
     * @param fragment fragment
     * @param configuration  支付配置参数
     */
    public static void toCommonCashier(Context context, Fragment fragment, PayConfiguration configuration) {
        Logger2.logDebug("paycashierjump", "toCommonCashier");
        // The payment module is initialized before anything else runs.
        PayInitializer.init();
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        // partner is the only field checked. Without it, a toast appears and no screen opens.
        if (!CommonUtils.isEmptyStr(configuration.getPartner())) {//参数必要条件
            String url = buildCommonCashierUrl(configuration, "");
            // The common cashier defaults to request code 0, so it returns a result to the caller
            // unless fromtype is set.
            startCashierActivity("com.iqiyi.commoncashier.activity.QYCommonPayActivity", context, fragment, url, resolveFromType(configuration, 0));
        } else {
            ToastUtils2.showToast(context, "请检查输入参数是否正常");
        }

    }

    /**
     * Toast 参数错误
     */
    public static void showParamError(Context context, PayConfiguration configuration) {
        ToastUtils2.showToast(context, "请检查参数是否错误");
    }

    /**
     * 启动Vip收银台
     */
    public static void toVipCashier(Context context, PayConfiguration configuration) {
        Logger2.logDebug("paycashierjump", "toVipCashier");
        PayInitializer.init();
        // The elder-mode flag is refreshed from preferences just before the cashier opens, so the
        // new screen sees the current setting.
        ElderModeState.init(context);
        // The VIP cashier always sends biz_sub_id "1".
        String biz_sub_id = "1";
        String url = buildVipCashierUrl(configuration, biz_sub_id);

        String className = "com.iqiyi.vipcashier.activity.PhonePayActivity";
        // The pad client build uses the pad activity instead.
        if (PlatformUtil.isGpadClient()) {
            className = "com.iqiyi.vipcashier.pad.GpadPayActivity";
        }

        // No fragment is passed, and the default request code is -1. Unless fromtype is 0 or more,
        // the caller gets no result.
        startCashierActivity(className, context, null, url, resolveFromType(configuration, -1));
    }

    /**
     * Starts an intent only after ActivityStartHook has had a chance to replace it.
     */
    public static class IntentLauncher {
        public static void launch(Context context, Intent intent) {
            Intent intentHooked = ActivityStartHook.hookIntent(intent, null, null, context);
            // A null result from the hook cancels the launch silently. Otherwise the intent
            // returned by the hook is the one started.
            if (intentHooked == null) {
                return;
            }
            context.startActivity(intentHooked);
        }
    }

}

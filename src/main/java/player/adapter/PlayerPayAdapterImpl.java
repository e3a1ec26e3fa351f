/*
 * Turns playback-side purchase requests into messages for the pay module, the finance module or
 * the activity router. Most methods follow the same path. They notify the player module, obtain a
 * PayExBean for an action code, copy the arguments into it, and overlay any non-empty extras from
 * a Bundle. They then dispatch the bean in-process when ModuleManager reports the host process,
 * and otherwise through the host-process channel. The varargs overloads map positional values into
 * a Bundle and delegate to the Bundle form. The class keeps no state between calls.
 */
package player.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.pay.finance.bean.FinanceExBean;
import com.iqiyi.video.qyplayersdk.adapter.IPlayerPayAdapter;
import org.velreren.basecard.common.utils.StringUtils2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.router.router.ActivityRouter;

import app.logging.Logger2;

/**
 * Has no fields, so each call works only with the bean it obtains and fills.
 */
public class PlayerPayAdapterImpl implements IPlayerPayAdapter {

    /**
     * Builds an action-130 request that carries the caller's vipType, plus the same base fields
     * and Bundle extras as the Bundle form of toGoldVip. The target module interprets the result,
     * and nothing is returned.
     */
    @Override
    public void toBuyVipByVipType(String vipType, String pid, String serviceCode, String albumId, String fr, String fc, Bundle extInfoBundle) {
        Logger2.e("PlayerPayAdapter", "toGoldVip pid:", pid, ", serviceCode:", serviceCode, ", albumId:", albumId, ", fr:", fr, ", fc:", fc);
        // Runs before the pay bean is built and sent, so the player module receives its message
        // ahead of the pay request on this thread.
        notifyPlayerModule();
        ICommunication playerCommunication = ModuleManager.getInstance().getPayModule();
        // The action code picks the pay flow. The fixed fromtype below is set the same way by most
        // requests in this class.
        PayExBean launchPayBean = PayExBean.obtain(130);
        launchPayBean.pid = pid;
        launchPayBean.serviceCode = serviceCode;
        launchPayBean.vipType = vipType;
        launchPayBean.albumId = albumId;
        launchPayBean.fromtype = 50000;
        launchPayBean.fr = fr;
        launchPayBean.fc = fc;

        // Extras only overwrite the preset fields. A missing key gives null from getString, and
        // TextUtils.isEmpty treats null and "" alike, so a Bundle with "amount" set to "" leaves
        // launchPayBean.amount as obtain left it.
        if (extInfoBundle != null) {
            String test = extInfoBundle.getString("test");
            if (!TextUtils.isEmpty(test)) {
                launchPayBean.test = test;
            }
            String amount = extInfoBundle.getString("amount");
            if (!TextUtils.isEmpty(amount)) {
                launchPayBean.amount = amount;
            }
            String vipPayAutoRenew = extInfoBundle.getString("vipPayAutoRenew");
            if (!TextUtils.isEmpty(vipPayAutoRenew)) {
                launchPayBean.vipPayAutoRenew = vipPayAutoRenew;
            }
            String fv = extInfoBundle.getString("fv");
            if (!TextUtils.isEmpty(fv)) {
                launchPayBean.fv = fv;
            }
            String rpage = extInfoBundle.getString("rpage");
            if (!TextUtils.isEmpty(rpage)) {
                launchPayBean.rpage = rpage;
            }
            String s2 = extInfoBundle.getString("s2");
            if (!TextUtils.isEmpty(s2)) {
                launchPayBean.s2 = s2;
            }
            String s3 = extInfoBundle.getString("s3");
            if (!TextUtils.isEmpty(s3)) {
                launchPayBean.s3 = s3;
            }
            String s4 = extInfoBundle.getString("s4");
            if (!TextUtils.isEmpty(s4)) {
                launchPayBean.s4 = s4;
            }
            String marketExtendContent = extInfoBundle.getString("marketExtendContent");
            if (!TextUtils.isEmpty(marketExtendContent)) {
                launchPayBean.marketExtendContent = marketExtendContent;
            }
            String appoint = extInfoBundle.getString("appoint");
            if (!TextUtils.isEmpty(appoint)) {
                launchPayBean.appoint = appoint;
            }
        }
        // In the host process the bean goes straight to the pay module. From any other process it
        // is routed through the host-process channel, so callers need not know which process they
        // run in.
        if (ModuleManager.getInstance().isHostProcess()) {
            playerCommunication.sendDataToModule(launchPayBean);
        } else {
            playerCommunication.sendDataToHostProcessModule(launchPayBean);
        }
    }

    /**
     * Action-100 counterpart of toBuyVipByVipType with no vipType. It reads the same ten extras
     * keys, from "test" through "appoint".
     */
    @Override
    public void toGoldVip(String pid, String serviceCode, String albumId, String fr, String fc, Bundle extInfoBundle) {
        Logger2.e("PlayerPayAdapter", "toGoldVip pid:", pid, ", serviceCode:", serviceCode, ", albumId:", albumId, ", fr:", fr, ", fc:", fc);
        notifyPlayerModule();
        ICommunication playerCommunication = ModuleManager.getInstance().getPayModule();
        PayExBean launchPayBean = PayExBean.obtain(100);
        launchPayBean.pid = pid;
        launchPayBean.serviceCode = serviceCode;
        launchPayBean.albumId = albumId;
        launchPayBean.fromtype = 50000;
        launchPayBean.fr = fr;
        launchPayBean.fc = fc;

        if (extInfoBundle != null) {
            String test = extInfoBundle.getString("test");
            if (!TextUtils.isEmpty(test)) {
                launchPayBean.test = test;
            }
            String amount = extInfoBundle.getString("amount");
            if (!TextUtils.isEmpty(amount)) {
                launchPayBean.amount = amount;
            }
            String vipPayAutoRenew = extInfoBundle.getString("vipPayAutoRenew");
            if (!TextUtils.isEmpty(vipPayAutoRenew)) {
                launchPayBean.vipPayAutoRenew = vipPayAutoRenew;
            }
            String fv = extInfoBundle.getString("fv");
            if (!TextUtils.isEmpty(fv)) {
                launchPayBean.fv = fv;
            }
            String rpage = extInfoBundle.getString("rpage");
            if (!TextUtils.isEmpty(rpage)) {
                launchPayBean.rpage = rpage;
            }
            String s2 = extInfoBundle.getString("s2");
            if (!TextUtils.isEmpty(s2)) {
                launchPayBean.s2 = s2;
            }
            String s3 = extInfoBundle.getString("s3");
            if (!TextUtils.isEmpty(s3)) {
                launchPayBean.s3 = s3;
            }
            String s4 = extInfoBundle.getString("s4");
            if (!TextUtils.isEmpty(s4)) {
                launchPayBean.s4 = s4;
            }
            String marketExtendContent = extInfoBundle.getString("marketExtendContent");
            if (!TextUtils.isEmpty(marketExtendContent)) {
                launchPayBean.marketExtendContent = marketExtendContent;
            }
            String appoint = extInfoBundle.getString("appoint");
            if (!TextUtils.isEmpty(appoint)) {
                launchPayBean.appoint = appoint;
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            playerCommunication.sendDataToModule(launchPayBean);
        } else {
            playerCommunication.sendDataToHostProcessModule(launchPayBean);
        }
    }

    /**
     * Convenience overload that delegates with a null Bundle, so only the base fields are sent.
     */
    @Override
    public void toFunVip(String pid, String serviceCode, String albumId, String fr, String fc) {
        toFunVip(pid, serviceCode, albumId, fr, fc, null);
    }

    /**
     * Action-115 request. It does not log, and it reads a smaller extras set than the gold-VIP
     * paths.
     */
    @Override
    public void toFunVip(String pid, String serviceCode, String albumId, String fr, String fc, Bundle extInfoBundle) {
        notifyPlayerModule();
        ICommunication playerCommunication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(115);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;

        // Only s2, s3, s4, marketExtendContent and appoint are read here. Keys such as "test",
        // "amount" or "fv" in the Bundle are ignored on this path.
        if (extInfoBundle != null) {
            String s2 = extInfoBundle.getString("s2");
            if (!TextUtils.isEmpty(s2)) {
                bean.s2 = s2;
            }
            String s3 = extInfoBundle.getString("s3");
            if (!TextUtils.isEmpty(s3)) {
                bean.s3 = s3;
            }
            String s4 = extInfoBundle.getString("s4");
            if (!TextUtils.isEmpty(s4)) {
                bean.s4 = s4;
            }
            String marketExtendContent = extInfoBundle.getString("marketExtendContent");
            if (!TextUtils.isEmpty(marketExtendContent)) {
                bean.marketExtendContent = marketExtendContent;
            }
            String appoint = extInfoBundle.getString("appoint");
            if (!TextUtils.isEmpty(appoint)) {
                bean.appoint = appoint;
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            playerCommunication.sendDataToModule(bean);
        } else {
            playerCommunication.sendDataToHostProcessModule(bean);
        }
    }

    /**
     * Maps up to five positional values into a Bundle by index: 0 test, 1 amount, 2
     * vipPayAutoRenew, 3 fv and 4 rpage. Any later values are ignored, and a non-String or empty
     * value at a position is skipped.
     */
    @Override
    public void toGoldVip(String pid, String serviceCode, String albumId, String fr, String fc, Object... pairs) {
        Bundle extInfoBundle = new Bundle();
        // Each read of pairs[k] is preceded by an isEmptyArray check with k+1. If pairs[0] is not
        // a String, for example {null, "6"}, the Bundle stays empty.
        if (!StringUtils2.isEmptyArray(pairs, 1)) {
            Object tmpObject = pairs[0];
            if (tmpObject instanceof String) {
                String test = tmpObject.toString();
                if (!TextUtils.isEmpty(test)) {
                    extInfoBundle.putString("test", test);
                }
                // the remaining extras are read only when the first one is a String
                if (!StringUtils2.isEmptyArray(pairs, 2)) {
                    Object nextObject = pairs[1];
                    if (nextObject instanceof String) {
                        String amount = nextObject.toString();
                        if (!TextUtils.isEmpty(amount)) {
                            extInfoBundle.putString("amount", amount);
                        }
                    }
                }
                if (!StringUtils2.isEmptyArray(pairs, 3)) {
                    Object nextObject = pairs[2];
                    if (nextObject instanceof String) {
                        String vipPayAutoRenew = nextObject.toString();
                        if (!TextUtils.isEmpty(vipPayAutoRenew)) {
                            extInfoBundle.putString("vipPayAutoRenew", vipPayAutoRenew);
                        }
                    }
                }
                if (!StringUtils2.isEmptyArray(pairs, 4)) {
                    Object nextObject = pairs[3];
                    if (nextObject instanceof String) {
                        String fv = nextObject.toString();
                        if (!TextUtils.isEmpty(fv)) {
                            extInfoBundle.putString("fv", fv);
                        }
                    }
                }
                if (!StringUtils2.isEmptyArray(pairs, 5)) {
                    Object nextObject = pairs[4];
                    if (nextObject instanceof String) {
                        String rpage = nextObject.toString();
                        if (!TextUtils.isEmpty(rpage)) {
                            extInfoBundle.putString("rpage", rpage);
                        }
                    }
                }
            }
        }
        // Always passes a non-null Bundle, possibly empty, to the Bundle overload. For example,
        // {"1", 12, "1"} yields test="1" and vipPayAutoRenew="1", with amount skipped because 12
        // is not a String.
        toGoldVip(pid, serviceCode, albumId, fr, fc, extInfoBundle);
    }

    /**
     * Unlike the other toGoldVip forms, every field comes from the Bundle, including pid,
     * serviceCode, albumId, fc and fr, and the Context is attached to the bean. A null Bundle
     * sends an action-100 bean with only context and fromtype set.
     */
    @Override
    public void toGoldVip(Context context,Bundle extInfoBundle) {
        Logger2.log("PlayerPayAdapter", "toGoldVip");
        notifyPlayerModule();
        ICommunication playerCommunication = ModuleManager.getInstance().getPayModule();
        PayExBean launchPayBean = PayExBean.obtain(100);
        launchPayBean.context = context;
        launchPayBean.fromtype = 50000;
        if (extInfoBundle != null) {
            String pid = extInfoBundle.getString("pid");
            if (!TextUtils.isEmpty(pid)) {
                launchPayBean.pid = pid;
            }
            String serviceCode = extInfoBundle.getString("serviceCode");
            if (!TextUtils.isEmpty(serviceCode)) {
                launchPayBean.serviceCode = serviceCode;
            }
            String albumId = extInfoBundle.getString("albumId");
            if (!TextUtils.isEmpty(albumId)) {
                launchPayBean.albumId = albumId;
            }
            String fc = extInfoBundle.getString("fc");
            if (!TextUtils.isEmpty(fc)) {
                launchPayBean.fc = fc;
            }
            String fr = extInfoBundle.getString("fr");
            if (!TextUtils.isEmpty(fr)) {
                launchPayBean.fr = fr;
            }
            String test = extInfoBundle.getString("test");
            if (!TextUtils.isEmpty(test)) {
                launchPayBean.test = test;
            }
            String amount = extInfoBundle.getString("amount");
            if (!TextUtils.isEmpty(amount)) {
                launchPayBean.amount = amount;
            }
            String vipPayAutoRenew = extInfoBundle.getString("vipPayAutoRenew");
            if (!TextUtils.isEmpty(vipPayAutoRenew)) {
                launchPayBean.vipPayAutoRenew = vipPayAutoRenew;
            }
            String fv = extInfoBundle.getString("fv");
            if (!TextUtils.isEmpty(fv)) {
                launchPayBean.fv = fv;
            }
            String rpage = extInfoBundle.getString("rpage");
            if (!TextUtils.isEmpty(rpage)) {
                launchPayBean.rpage = rpage;
            }
            String s2 = extInfoBundle.getString("s2");
            if (!TextUtils.isEmpty(s2)) {
                launchPayBean.s2 = s2;
            }
            String s3 = extInfoBundle.getString("s3");
            if (!TextUtils.isEmpty(s3)) {
                launchPayBean.s3 = s3;
            }
            String s4 = extInfoBundle.getString("s4");
            if (!TextUtils.isEmpty(s4)) {
                launchPayBean.s4 = s4;
            }
            String marketExtendContent = extInfoBundle.getString("marketExtendContent");
            if (!TextUtils.isEmpty(marketExtendContent)) {
                launchPayBean.marketExtendContent = marketExtendContent;
            }
            String appoint = extInfoBundle.getString("appoint");
            if (!TextUtils.isEmpty(appoint)) {
                launchPayBean.appoint = appoint;
            }
            // The Bundle key "vipCashierType" is read, not "cashierType", and stored in the bean's
            // cashierType field.
            String cashierType = extInfoBundle.getString("vipCashierType");
            if (!TextUtils.isEmpty(cashierType)) {
                launchPayBean.cashierType = cashierType;
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            playerCommunication.sendDataToModule(launchPayBean);
        } else {
            playerCommunication.sendDataToHostProcessModule(launchPayBean);
        }
    }

    /**
     * Sends action 100 with the base fields and the coupon, and no other extras.
     */
    @Override
    public void toGoldVipWithCoupon(String pid, String serviceCode, String albumId, String fr, String fc, String coupon, int from_tp) {
        notifyPlayerModule();
        ICommunication playerCommunication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(100);
        bean.coupon = coupon;
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;
        if (ModuleManager.getInstance().isHostProcess()) {
            playerCommunication.sendDataToModule(bean);
        } else {
            playerCommunication.sendDataToHostProcessModule(bean);
        }
    }

    @Override
    public void toLiteVip(String serviceCode, String fr, String fc, String coupon, String albumId, Object... pairs) {
    }

    /**
     * Action-103 request. Unlike most requests here it sets isFromMyTab to false and leaves
     * fromtype as obtain set it.
     */
    @Override
    public void toDemandPay(String pid, String serviceCode, String albumId, String fr, String fc, Object... pairs) {
        notifyPlayerModule();
        ICommunication playerCommunication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(103);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.isFromMyTab = false;
        bean.fr = fr;
        bean.fc = fc;

        // Only the first vararg is used, as "test" when it is a non-empty String. Any further
        // values are ignored.
        if (!StringUtils2.isEmptyArray(pairs, 1)) {
            Object tmpObject = pairs[0];
            if (tmpObject instanceof String) {
                String test = tmpObject.toString();
                if (!TextUtils.isEmpty(test)) {
                    bean.test = test;
                }
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            playerCommunication.sendDataToModule(bean);
        } else {
            playerCommunication.sendDataToHostProcessModule(bean);
        }
    }

    /**
     * Opens a sports purchase page through the activity router rather than the pay module. The
     * payload is a nested JSON string whose dynamic part is built from livetype and qyId.
     */
    @Override
    public void toSportsVip(Context context, int livetype, final String qyId) {
        try {
            // The player module is notified inside the try, before any JSON is built, so it is
            // notified even when building later fails.
            notifyPlayerModule();
            JSONObject jsObj = new JSONObject();
            jsObj.put("biz_id", "100");
            jsObj.put("plugin", "qiyibase");
            JSONObject bizParams = new JSONObject();
            bizParams.put("biz_sub_id", "106");
            bizParams.put("biz_params", "bizId=xinying&componentName=TYSingleMatchShopPage");
            // buildSportsParams returns an already percent-escaped fragment, which is appended
            // after "initParams=" unchanged.
            bizParams.put("biz_dynamic_params", "initParams=" + buildSportsParams(livetype, qyId));
            bizParams.put("biz_extend_params", "");
            bizParams.put("biz_statistics", "");
            jsObj.put("biz_params", bizParams);
            // The router receives the whole description as one JSON string, with biz_params as a
            // nested object.
            ActivityRouter.getInstance().start(context, jsObj.toString());
        } catch (JSONException e) {
            Logger2.d("PlayerPayUtils toSportsVip", e);
        }
    }

    /**
     * Goes to the finance module with action 1000 and carries only the url and the context. It
     * does not notify the player module and always uses in-process dispatch.
     */
    @Override
    public void toFinance(Context context, String url) {
        ICommunication financeCommunication = ModuleManager.getInstance().getFinanceModule();
        FinanceExBean memberExBean = FinanceExBean.obtain(1000);
        memberExBean.url = url;
        memberExBean.context = context;
        financeCommunication.sendDataToModule(memberExBean);
    }

    /**
     * Action-128 request for a single-item cashier that carries the Activity as the bean's
     * context. No fr is set on this path.
     */
    @Override
    public void toNewSingleCashier(Activity context, String albumId, String moviePid, String from, String supportVipDiscount, String fc) {
        Logger2.e("PlayerPayAdapter", " toNewSingleCashier albumId:", albumId, ", moviePid:", moviePid, ", from:", from, ", supportVipDiscount:", supportVipDiscount, ", fc:", fc);
        notifyPlayerModule();
        ICommunication playerCommunication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(128);
        bean.fromtype = 50000;
        bean.context = context;
        bean.albumId = albumId;
        bean.moviePid = moviePid;
        bean.fc = fc;
        // vipType is fixed to "1" for both toNewSingleCashier overloads, whatever the caller
        // passes.
        bean.vipType = "1";
        bean.from = from;
        bean.supportVipDiscount = supportVipDiscount;
        if (ModuleManager.getInstance().isHostProcess()) {
            playerCommunication.sendDataToModule(bean);
        } else {
            playerCommunication.sendDataToHostProcessModule(bean);
        }
    }

    /**
     * Same as the Activity overload except that no context is attached to the bean.
     */
    @Override
    public void toNewSingleCashier(String albumId, String moviePid, String from, String supportVipDiscount, String fc) {
        Logger2.e("PlayerPayAdapter", " toNewSingleCashier albumId:", albumId, ", moviePid:", moviePid, ", from:", from, ", supportVipDiscount:", supportVipDiscount, ", fc:", fc);
        notifyPlayerModule();
        ICommunication playerCommunication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(128);
        bean.fromtype = 50000;
        bean.albumId = albumId;
        bean.moviePid = moviePid;
        bean.fc = fc;
        bean.vipType = "1";
        bean.from = from;
        bean.supportVipDiscount = supportVipDiscount;
        if (ModuleManager.getInstance().isHostProcess()) {
            playerCommunication.sendDataToModule(bean);
        } else {
            playerCommunication.sendDataToHostProcessModule(bean);
        }
    }

    /**
     * Action-107 request with the same shape as toDemandPay, but fromtype is set. Only the first
     * vararg is read, as "test".
     */
    @Override
    public void toTennisVip(final String pid, final String serviceCode, final String albumId, final String fr, final String fc, Object... pairs) {
        notifyPlayerModule();
        ICommunication playerCommunication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(107);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fromtype = 50000;
        bean.fr = fr;
        bean.fc = fc;

        if (!StringUtils2.isEmptyArray(pairs, 1)) {
            Object tmpObject = pairs[0];
            if (tmpObject instanceof String) {
                String test = tmpObject.toString();
                if (!TextUtils.isEmpty(test)) {
                    bean.test = test;
                }
            }
        }
        if (ModuleManager.getInstance().isHostProcess()) {
            playerCommunication.sendDataToModule(bean);
        } else {
            playerCommunication.sendDataToHostProcessModule(bean);
        }
    }

    /**
     * Action-104 request with base fields and isFromMyTab false, and no fromtype.
     */
    @Override
    public void toLivePay(String pid, String serviceCode, String albumId, String fr, String fc) {
        notifyPlayerModule();
        ICommunication playerCommunication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(104);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fr = fr;
        bean.fc = fc;
        bean.isFromMyTab = false;
        // Unlike most methods here, it does not check isHostProcess and always uses in-process
        // dispatch.
        playerCommunication.sendDataToModule(bean);
    }

    /**
     * Action-102 request that carries a coupon alongside the base fields. It leaves fromtype unset
     * and does not read extras.
     */
    @Override
    public void toEducatePay(String pid, String serviceCode, String albumId, String fr, String fc, String coupon) {
        notifyPlayerModule();
        ICommunication playerCommunication = ModuleManager.getInstance().getPayModule();
        PayExBean bean = PayExBean.obtain(102);
        bean.pid = pid;
        bean.serviceCode = serviceCode;
        bean.albumId = albumId;
        bean.fr = fr;
        bean.fc = fc;
        bean.isFromMyTab = false;
        bean.coupon = coupon;
        if (ModuleManager.getInstance().isHostProcess()) {
            playerCommunication.sendDataToModule(bean);
        } else {
            playerCommunication.sendDataToHostProcessModule(bean);
        }
    }

    /**
     * Builds the escaped initParams fragment for toSportsVip. The output is a fixed prefix, then
     * qyId, then an optional tracking segment, then a fixed suffix.
     */
    private String buildSportsParams(int type, final String qyId) {
        StringBuilder builder = new StringBuilder();
        // Types 0 and 1 take the first prefix and every other type takes the second. The two
        // prefixes differ only in one flag digit.
        if (type == 0 || type == 1) {
            builder.append("%7BisLive%3A0%2CisShowMemOnly%3A1%2CqyId%3A");
        } else {
            builder.append("%7BisLive%3A0%2CisShowMemOnly%3A0%2CqyId%3A");
        }
        // qyId is inserted exactly as given, with no escaping, so it must already be in the form
        // the target page expects. A null qyId is appended as the text "null" by StringBuilder.
        builder.append(qyId);
        // Types 0, 1 and 3 each append their own tracking segment.
        switch (type) {
            case 0:
                builder.append("%2Ctrackid%3Asports.video%7CS1004%7C1080P");
                break;
            case 1:
                builder.append("%2Ctrackid%3Asports.video%7CS1002%7Ctiaoguoguanggao");
                break;
            case 3:
                builder.append("%2Ctrackid%3Asports.video%7CS1003%7Cshikan");
                break;
            // Type 2 and any unlisted type append no tracking segment. For example, type 2 with
            // qyId "abc" gives the second prefix, then "abc", then the closing suffix.
            case 2:
            default:
        }
        // The closing suffix is appended for every type, so the fragment always ends the same way.
        builder.append("%7D");

        return builder.toString();
    }

    /**
     * Sends an action-113 pay bean with url, context and fromtype. It does not notify the player
     * module and always uses in-process dispatch.
     */
    @Override
    public void toRegistered(Context context, String url) {
        ICommunication playerCommunication = ModuleManager.getInstance().getPayModule();
        PayExBean launchPayBean = PayExBean.obtain(113);
        launchPayBean.url = url;
        launchPayBean.context = context;
        launchPayBean.fromtype = 50000;
        playerCommunication.sendDataToModule(launchPayBean);
    }

    /**
     * Sends a PlayerExBean with action 826 to the player module. Every pay-module and router
     * request in this class except toRegistered calls it first.
     */
    private void notifyPlayerModule() {
        ModuleManager.getInstance().getPlayerModule().sendDataToModule(PlayerExBean.obtain(826));
    }
}

package payment;

import android.content.Context;
import android.text.TextUtils;

import com.galrivan.iv.member.MemberService;

import app.cashier2.CashierRouterHelper;
import app.player.PlaybackEventReporter;
import app.vip.DeviceInfo;

/**
 * The cashier callback the application gives CashierManager: each cashier call becomes a payment
 * order handed to the member module's cashier router. In the order the plan code goes out as pid,
 * the price as amount, the entry source as fc and the cashier type as vipCashierType.
 */
public class CashierEventListener implements PlaybackEventReporter {

    /** Cashier type 1 is the diamond cashier; any other type is the normal VIP cashier. */
    private static final int TYPE_DIAMOND = 1;

    /**
     * Shows the VIP cashier with the member module's defaults.
     */
    @Override
    public void onInit(Context context) {
        MemberService.getInstance().toJumpPayment(context);
    }

    /**
     * Starts paying for one plan on the normal VIP cashier.
     */
    @Override
    public void reportEvent(Context context, String planCode, String price, String fc) {
        DeviceInfo.Builder builder = new DeviceInfo.Builder();
        builder.setAppKey("vip");
        if (!TextUtils.isEmpty(planCode)) {
            builder.setUserAgent(planCode);
        }
        if (!TextUtils.isEmpty(price)) {
            builder.setOsVersion(price);
        }
        if (!TextUtils.isEmpty(fc)) {
            builder.setSdkVersion(fc);
        }
        CashierRouterHelper.launchCashier(context, null, builder.build(), 0);
    }

    /**
     * Opens the cashier of the given type (0 normal, 1 diamond), with fc as entry source when
     * given.
     */
    @Override
    public void reportCode(Context context, int type, String fc) {
        DeviceInfo.Builder builder = new DeviceInfo.Builder();
        builder.setAppKey(type == TYPE_DIAMOND ? "diamond" : "vip");
        if (!TextUtils.isEmpty(fc)) {
            builder.setSdkVersion(fc);
        }
        CashierRouterHelper.launchCashier(context, null, builder.build(), type);
    }

    /**
     * Starts an upgrade or renewal payment: the plan, its price, the cashier type given by vipType
     * (the normal VIP cashier when empty), the channel code as entry source and, when not 0, the
     * renewal way as vippayautorenew. customParams has no place in the order and is not sent.
     */
    @Override
    public void reportPlayError(Context context, String planCode, String price, String vipType,
                                String channelCode, String customParams, int renewWay) {
        DeviceInfo.Builder builder = new DeviceInfo.Builder();
        builder.setAppKey(TextUtils.isEmpty(vipType) ? "vip" : vipType);
        if (!TextUtils.isEmpty(planCode)) {
            builder.setUserAgent(planCode);
        }
        if (!TextUtils.isEmpty(price)) {
            builder.setOsVersion(price);
        }
        if (!TextUtils.isEmpty(channelCode)) {
            builder.setSdkVersion(channelCode);
        }
        if (renewWay != 0) {
            builder.setRegion(String.valueOf(renewWay));
        }
        CashierRouterHelper.launchCashier(context, null, builder.build(),
                "diamond".equals(vipType) || "upgradediamond".equals(vipType) ? TYPE_DIAMOND : 0);
    }
}

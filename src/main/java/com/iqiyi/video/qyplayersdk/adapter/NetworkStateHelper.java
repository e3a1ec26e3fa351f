package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * The mobile network facts the player asks about: whether the user's traffic is free (a free
 * flow package from the operator) and whether the network is 5G. The traffic answers come from
 * the app's traffic adapter and are read again on refreshState.
 */
public final class NetworkStateHelper {

    private static volatile IPlayerTraffic sTraffic;
    private static volatile boolean sTrafficFree;

    private NetworkStateHelper() {
    }

    public static void setTraffic(IPlayerTraffic traffic) {
        sTraffic = traffic;
        refreshState();
    }

    /** Reads the traffic state from the adapter again. */
    public static void refreshState() {
        IPlayerTraffic traffic = sTraffic;
        boolean free = false;
        if (traffic != null) {
            try {
                free = traffic.isFlowAvailable();
            } catch (RuntimeException e) {
                free = false;
            }
        }
        sTrafficFree = free;
    }

    /** True while the user's mobile traffic is free, as last read by refreshState. */
    public static boolean isTrafficFree() {
        return sTrafficFree;
    }

    /**
     * The "isdcdu" pingback flag: 1 while the traffic is free (the operator's free flow, whose
     * requests go to its own host), else 0.
     */
    public static int getDirectHostFlag() {
        return sTrafficFree ? 1 : 0;
    }

    /**
     * True when the mobile data network is 5G (NR). Without the right to read the phone state
     * the answer is false.
     */
    public static boolean is5G() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return false;
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager != null && manager.getDataNetworkType() == TelephonyManager.NETWORK_TYPE_NR;
        } catch (SecurityException e) {
            return false;
        }
    }

    /** True while the operator's free flow is in force for the user (read from the adapter). */
    public static boolean isFreeTraffic() {
        IPlayerTraffic traffic = sTraffic;
        return traffic != null && traffic.isFlowAvailable();
    }

    /** Same as isFreeTraffic: the user's free flow is in force. */
    public static boolean isFreeFlowActive() {
        return isFreeTraffic();
    }

    /** Same as isFreeTraffic: the user has a free flow package in force. */
    public static boolean isFreeFlowUser() {
        return isFreeTraffic();
    }

    /** Same as isFreeTraffic: free flow is there to play on. */
    public static boolean isFlowFreeAvailable() {
        return isFreeTraffic();
    }

    /** True when the app offers free flow at all (the function is switched on). */
    public static boolean isFreeFlowSupported() {
        IPlayerTraffic traffic = sTraffic;
        return traffic != null && traffic.isFlowAvailableFunctionOpen();
    }

    /** True when the user's traffic is used up; false when nothing is known. */
    public static boolean isTrafficExhausted() {
        IPlayerTraffic traffic = sTraffic;
        return traffic != null && !traffic.isTrafficLeft();
    }

    /** True when requests have to be careful with traffic (a sensitive free flow package). */
    public static boolean isTrafficSensitive() {
        IPlayerTraffic traffic = sTraffic;
        return traffic != null && traffic.isTrafficSensitive();
    }

    /** True when an app traffic adapter is there to give the traffic tips. */
    public static boolean isTrafficTipEnabled() {
        return sTraffic != null;
    }

    /** The traffic status for the core ("tf_status"), "" when unknown. */
    public static String getTfStatus() {
        IPlayerTraffic traffic = sTraffic;
        return traffic == null ? "" : nonNull(traffic.getTfStatus());
    }

    /** The operator parameters the core sends with its requests. */
    public static String getTelecomParam(boolean isSensitive) {
        return getTrafficParams(isSensitive);
    }

    /** The traffic parameters sent with player requests, "" when unknown. */
    public static String getTrafficParams(boolean isSensitive) {
        IPlayerTraffic traffic = sTraffic;
        return traffic == null ? "" : nonNull(traffic.getTrafficParamsForPlayer(isSensitive));
    }

    /** The operator as pingbacks give it, "" when unknown. */
    public static String getOperator() {
        IPlayerTraffic traffic = sTraffic;
        return traffic == null ? "" : nonNull(traffic.getOperatorPingbackValue());
    }

    /** The masked phone number id pingbacks carry, "" when unknown. */
    public static String getFakeNumber() {
        IPlayerTraffic traffic = sTraffic;
        return traffic == null ? "" : nonNull(traffic.getFakeIdPingbackValue());
    }

    /** The flow type the deliver pingbacks carry, "0" (no flow) when unknown. */
    public static String getFlowType() {
        IPlayerTraffic traffic = sTraffic;
        String type = traffic == null ? null : traffic.getDeliverTrafficType();
        return type == null || type.length() == 0 ? "0" : type;
    }

    /** Tip shown when free flow plays with the player core: the normal free flow toast. */
    public static String getFreeFlowCoreTip() {
        IPlayerTraffic traffic = sTraffic;
        return traffic == null ? "" : nonNull(traffic.getPlayNormalToast());
    }

    /** Tip shown when free flow cannot cover this play: the not supported toast. */
    public static String getFreeFlowTip() {
        IPlayerTraffic traffic = sTraffic;
        return traffic == null ? "" : nonNull(traffic.getPlayNotSupportToast());
    }

    /** The flow products offered on the tip layer, as JSON text; "" when none. */
    public static String getRecommendProductsJson() {
        IPlayerTraffic traffic = sTraffic;
        return traffic == null ? "" : nonNull(traffic.getRecommendProductsJson());
    }

    /** The flow tip (texts and jump) for the layer, as JSON text; "" when none. */
    public static String getFlowTipJson(boolean isVip, String from, String position) {
        IPlayerTraffic traffic = sTraffic;
        return traffic == null ? "" : nonNull(traffic.getFlowJumpInfo(isVip, from, position));
    }

    /** The page where a flow package is ordered, for the given entry key; "" when none. */
    public static String getWebUrlByKey(String key) {
        IPlayerTraffic traffic = sTraffic;
        return traffic == null ? "" : nonNull(traffic.getFlowOrderPageUrlForPlayer(key));
    }

    /** True when the full screen player shows the free flow button. */
    public static boolean isShowTrafficButton() {
        IPlayerTraffic traffic = sTraffic;
        return traffic != null && traffic.isFullScreenShowFreeNetButtonView();
    }

    /** True when the free flow button is switched on for mobile data. */
    public static boolean isFlowButtonSwitchOn() {
        IPlayerTraffic traffic = sTraffic;
        return traffic != null && traffic.isOpenMobileFreeNetData();
    }

    /** True when the new layer rules show the flow button whatever the rest says. */
    public static boolean isFlowButtonAlwaysShown() {
        IPlayerTraffic traffic = sTraffic;
        return traffic != null && traffic.isLongVideoNewLayerRules();
    }

    /** True when the flow button is not needed: the user's free flow is already in force. */
    public static boolean isFlowButtonHidden() {
        return isFreeTraffic();
    }

    /**
     * True when the user chose the automatic rate for the main player (the key
     * PlayerSPUtility.saveAutoRateMode writes for part type 1).
     */
    public static boolean isAutoRate() {
        Context context = QyContext.getAppContext();
        return context != null && SharedPreferencesFactory.get(context, "SAVE_AUTO_RATE_MODE_STATE", false);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}

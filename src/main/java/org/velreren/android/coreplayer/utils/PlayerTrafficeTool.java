/*
 * Builds and queues traffic-statistics pingbacks for video playback. It sends one kind for user
 * actions (the ACTION_ codes) and one for player engine actions (the JNI_ACTION_ codes). Both
 * entry points post a runnable to the job queue under TAG. That runnable sends a guaranteed POST
 * pingback to the flux URL, delayed 10000 ms. Both pingbacks share the flow type from
 * getTrafficeDeliverFlowTyep, the traffic parameters from getTrafficParamsForPlayer, and the
 * operator, remaining-traffic, engine-version, timestamp and network-type values. Both helpers
 * read the static PlayerGlobalStatus.playerGlobalContext, so it has to be set before any of these
 * methods runs.
 */
package org.velreren.android.coreplayer.utils;

import com.iqiyi.video.qyplayersdk.adapter.NetworkStateHelper;
import com.norvabex.player.mctoplayer.PumaPlayer;
import org.velreren.basecard.common.utils.StringUtils2;

import app.network2.NetworkUtils2;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;

public class PlayerTrafficeTool {

    /**
     * User action codes, sent unchanged as the "action" parameter by
     * deliverUserActionTrafficeStatistics.
     */
    public static final String ACTION_SETTING_NOTICE = "pl_setting";
    public static final String ACTION_PLAY = "pl_continue_play";
    public static final String ACTION_HOME_OUT = "pl_home_out";
    public static final String ACTION_HOME_IN = "pl_home_in";
    public static final String ACTION_NETWORK_CHANGE = "pl_network_change";
    public static final String ACTION_NETWORK_LAYER_SHOW_WIFI = "pl_network_layer_wifi";
    public static final String ACTION_NETWORK_LAYER_SHOW_MOBILE = "pl_network_layer_mobile";
    public static final String ACTION_NETWORK_LAYER_SHOW_NO = "pl_network_layer_no";

    /**
     * Engine action codes, sent as "jni_act" by deliverJniActionTrafficeStatistics after every '&'
     * is removed.
     */
    public static final String JNI_ACTION_PAUSE = "pause";
    public static final String JNI_ACTION_RESUME = "resume";
    public static final String JNI_ACTION_WAKE_UP = "wakeup";
    public static final String JNI_ACTION_SLEEP = "sleep";
    public static final String JNI_ACTION_STOPLOAD = "stopLoad";
    public static final String JNI_ACTION_STARTLOAD = "startLoad";
    public static final String JNI_ACTION_SET_FLOW_STATE = "set_flow_state:";

    /**
     * Flow type reported whenever the device is neither on a mobile network nor offline.
     */
    public static final String FLOW_TYPE_NO = "0";
    public static final String PINGBACK_URL_FLUX = "http://msg.example/v5/ypt/flux_manager?";
    public static final String SRC_MODULE = "AndroidQYPlayer";

    private static final String TAG = "PlayerTrafficeTool";

    /**
     * 用户操作信息上报
     *
     * @param tvId       视频id
     * @param userAction 用户操作
     */
    public static void deliverUserActionTrafficeStatistics(final String tvId, final String userAction) {
        // Every value, including tickcnt, network type, operator and traffic state, is read when
        // the job runs, not when this method is called.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                //入库延迟10s发送
                Pingback.delayPingback(10000L)
                        .initUrl(PINGBACK_URL_FLUX)
                        .usePostMethod()
                        .setGuaranteed(true)
                        .addParam("req_src", SRC_MODULE)//来源模块
                        .addParam("play_notice", "1")//推送标识
                        .addParam("action", userAction)//用户操作信息
                        .addParam("flow_type", getTrafficeDeliverFlowTyep())//流量类型
                        .addParam("traffic_params", getTrafficParamsForPlayer())//流量参数
                        .addParam("operator", NetworkStateHelper.getOperator())//用户所使用的网络运营商
                        .addParam("is_traffic_left", String.valueOf(!NetworkStateHelper.isTrafficExhausted()))//当前是否拥有流量
                        .addParam("pumav", PumaPlayer.GetMctoPlayerVersion())//内核版本
                        .addParam("tvid", tvId)
                        .addParam("tickcnt", StringUtils2.toStr(System.currentTimeMillis(), ""))//发包时刻
                        .addParam("net_type", NetworkUtils2.getNetworkType(PlayerGlobalStatus.playerGlobalContext))//网络类型
                        .send();
            }
        }, TAG);
    }

    /**
     * 提供给播放器上报播放引擎推送方式、开关、网络切换信息的上报
     *
     * @param tvId      视频id
     * @param jniAction 播放引擎
     */
    public static void deliverJniActionTrafficeStatistics(final String tvId, final String jniAction) {
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Removes every ampersand, so "a&b" is sent as "ab". A null jniAction throws
                // NullPointerException inside the job, and nothing is sent.
                String jniAct = jniAction.replace("&", "");
                //入库延迟10s发送
                Pingback.delayPingback(10000L)
                        .initUrl(PINGBACK_URL_FLUX)
                        .usePostMethod()
                        .setGuaranteed(true)
                        .addParam("req_src", SRC_MODULE)//来源模块
                        .addParam("play_notice", "1")//推送标识
                        .addParam("jni_act", jniAct)//播放引擎
                        .addParam("flow_type", getTrafficeDeliverFlowTyep())//流量类型
                        .addParam("pumav", PumaPlayer.GetMctoPlayerVersion())//内核版本
                        .addParam("traffic_params", getTrafficParamsForPlayer())//流量参数
                        .addParam("operator", NetworkStateHelper.getOperator())//用户所使用的网络运营商
                        .addParam("is_traffic_left", String.valueOf(!NetworkStateHelper.isTrafficExhausted()))//当前是否拥有流量
                        .addParam("tvid", tvId)
                        .addParam("tickcnt", StringUtils2.toStr(System.currentTimeMillis(), ""))//发包时刻
                        .addParam("net_type", NetworkUtils2.getNetworkType(PlayerGlobalStatus
                                .playerGlobalContext))//网络类型
                        .send();
            }
        }, TAG);
    }

    /**
     * 提交流量信息，供播放器调用
     */
    public static String getTrafficParamsForPlayer() {
        // The current process name and the package name go to QyContext.isPluginProcess, and its
        // answer selects which traffic parameters NetworkStateHelper returns.
        boolean isPluginProcess = QyContext.isPluginProcess(QyContext.getCurrentProcessName
                (PlayerGlobalStatus.playerGlobalContext), PlayerGlobalStatus.playerGlobalContext.getPackageName());
        return NetworkStateHelper.getTrafficParams(isPluginProcess);
    }

    public static String getTrafficeDeliverFlowTyep() {
        String flow_type;

        // On a mobile network or offline, the flow type comes from NetworkStateHelper. In any
        // other network state the result is "0". For example, a connected non-mobile network
        // yields FLOW_TYPE_NO.
        if (NetworkUtils2.isMobileNetwork(PlayerGlobalStatus.playerGlobalContext) ||
                NetworkUtils2.isOffline(PlayerGlobalStatus.playerGlobalContext)) {
            flow_type = NetworkStateHelper.getFlowType();
        } else {
            flow_type = FLOW_TYPE_NO;
        }
        return flow_type;
    }
}

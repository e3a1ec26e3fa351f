/*
 * Packs download-setting flags, an action, a JNI call label, a flow type and video ids into a
 * DeliverTrafficStatistics object and hands it to the MessageDelivery singleton with the
 * application context. The shorter overloads pass empty strings for the fields they omit. The
 * public constants are the values callers pass for those fields. Delivery then goes through URL
 * construction and the isDeliverMBD filter in MessageDelivery.
 */
package org.velreren.android.corejar.deliver;

import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.DeliverTrafficStatistics;

import app.logging.Logger2;

/**
 * 流量及下载时点击下载的投递统计数据
 *
 */
public class TrafficDeliverHelper {

    /**
     * Used only as the log tag for the statistics dump.
     */
    private static final String TAG = "TrafficDeliverHelper";

    /************
     * 下载设置 ************
     *
     * dw_notice是否开启下载
     */
    public final static String DW_NOTICE_ON = "1";
    /**
     * The dw_notice, dw_tip and dw_allow settings all use "1" for on and "0" for off.
     */
    public final static String DW_NOTICE_OFF = "0";
    /*流量使用提醒*/
    public final static String DW_TIP_ON = "1";
    public final static String DW_TIP_OFF = "0";
    /*允许使用流量下载*/
    public final static String DW_ALLOW_ON = "1";
    public final static String DW_ALLOW_OFF = "0";

    /**
     * flow_type values: "0" means none, and "1" to "4" name a carrier or data package type.
     */
    public final static String FLOW_TYPE_NO = "0";
    public final static String FLOW_TYPE_CMCC = "1";
    public final static String FLOW_TYPE_TELECOM = "2";
    public final static String FLOW_TYPE_UNICOM_PACK = "3";
    public final static String FLOW_TYPE_UNICOM_SHENG_CARD = "4";

    /**
     * The action values, copied as-is into statistics.action.
     */
    public static final String ACTION_DL_ADD = "dl_add";//添加下载任务
    public static final String ACTION_DL_NETCHANGE = "dl_netchange";//改变网络状态
    public static final String ACTION_DL_CLICK = "dl_click";//下载
    public static final String ACTION_DL_SETTING = "dl_setting";//下载设置
    public static final String ACTION_DL_SETTING_CLOSE = "dl_setting_close";//关闭开关
    public static final String ACTION_DL_CMCC_CLICK = "dl_cmcc_click";//下载
    public static final String ACTION_DL_FLOW_CLICK = "dl_flow_click";//流量下载
    public static final String ACTION_DL_FLOW_ADD = "dl_flow_add";//点击加入下载
    public static final String ACTION_DL_FLOW_NETCHANGE = "dl_flow_netchange";//网络切换
    public static final String ACTION_DL_CLICK_ALL = "dl_click_all";//手动点击下载
    public static final String ACTION_DL_FLOW_CLICK_ALL = "dl_flow_click_all";//流量提醒点击下载
    public static final String ACTION_DL_CMCC_CLICK_ALL = "dl_cmcc_click_all"; //移动省流量卡

    /**
     * The jni_act values. JNI_ACT_NO sends an empty label.
     */
    public static final String JNI_ACT_START = "Call start";
    public static final String JNI_ACT_STOP = "Call stop";
    public static final String JNI_ACT_NO = "";

    public static void deliverTrafficStatistics(String dw_notice, String dw_tip, String dw_allow, String action, String jni_act) {
        // Flow type, tvid and aid are sent as empty strings.
        deliverTrafficStatistics(dw_notice, dw_tip, dw_allow, action, jni_act, "", "", "");
    }

    public static void deliverTrafficStatistics(String dw_notice, String dw_tip, String dw_allow, String action,
                                                String jni_act, String flow_type) {
        // Only tvid and aid are left as empty strings.
        deliverTrafficStatistics(dw_notice, dw_tip, dw_allow, action, jni_act, flow_type, "", "");
    }

    public static void deliverTrafficStatistics(String dw_notice, String dw_tip, String dw_allow, String action,
                                                String jni_act, String flow_type, String s_tvid, String s_aid) {
        DeliverTrafficStatistics statistics = new DeliverTrafficStatistics();

        // Every object built here carries this fixed request source.
        statistics.req_src = "AndroidQYDownload";

        /*下载设置*/
        statistics.dw_notice = dw_notice;
        statistics.dw_tip = dw_tip;
        statistics.dw_allow = dw_allow;

        /*动作*/
        statistics.action = action;
        statistics.jni_act = jni_act;

        /*流量类型*/
        statistics.flow_type = flow_type;

        /*视频ID*/
        statistics.tvid = s_tvid;
        // The aid argument is stored in the vid field.
        statistics.vid = s_aid;

        Logger2.log(TAG, "statistics:", statistics.toString());

        // The statistics are handed to the singleton, which builds the URL asynchronously through
        // DeliverHelper and sends it.
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), statistics);
    }

    /**
     * The object must be non-null because toString is called for logging before delivery.
     */
    public static void deliverTrafficeStatistics(DeliverTrafficStatistics statistics) {
        Logger2.log(TAG, "statistics:", statistics.toString());
        MessageDelivery.getInstance().deliver(QyContext.getAppContext(), statistics);
    }
}

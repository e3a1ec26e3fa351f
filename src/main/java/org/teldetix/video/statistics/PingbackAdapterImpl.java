/*
 * Sends player pingbacks down one of several routes, chosen by the PingbackUrlType passed to
 * send2. Longyuan and play-error reports are sent with Pingback.instantPingback. QOS, PINGBACK_V2
 * and the URL-based routes go through PingbackSender or applyPingbackFlags. The traffic route
 * issues a plain HTTP request. Before sending, the t parameter may be rewritten and the control
 * keys force_send, delay and batch are turned into sender settings and removed from the map. When
 * a hashCode key is present, the cached defaults in paramCache are merged under the caller's
 * values. Only the LONGYUAN_ALT and PINGBACK_V2 routes reach the debug log at the end of send2.
 */
package org.teldetix.video.statistics;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCapability;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import app.pingback2.DeviceParams;
import org.teldetix.video.playernetwork.httpmanageradapter.PlayerRequestManager;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.android.pingback.Pingback;
import org.velreren.context.QyContext;
import pingback.PingbackSender;
import app.log4.PlayerLog;

/**
 * 播放器的pingback全部在这里收集，通过这里发出去
 */
class PingbackAdapterImpl extends AbstractPingbackAdapter {

    /**
     * pingback2.0中<br/>
     * hashCode_paramMap缓存<br/>
     */
    private HashMap<String, HashMap> paramCache = new HashMap<>();
    /**
     * Timeout passed to PingbackSender.buildWithTimeout for every QOS send.
     */
    private static final long QOS_TIMEOUT = 3000;

    /**
     * t 为 -1 或 -2 时替换上报类型 t
     *
     * @param t
     * @param guaranteeParams 上报参数
     */
    private void replaceTypeParam(int t, Map<String, String> guaranteeParams) {
        if (guaranteeParams == null) {
            return;
        }
        // Callers pass t already parsed with default 0: "-1" becomes "ex_site_vv" and "-2" becomes
        // "2ndscreen_050909"; any other value, including unparsable text, is left as it is.
        if(-1 == t){
            guaranteeParams.remove("t");
            guaranteeParams.put("t","ex_site_vv");
            return;
        }
        if(-2 == t){
            guaranteeParams.remove("t");
            guaranteeParams.put("t","2ndscreen_050909");
        }
    }

    /**
     * Copies every entry onto the pingback; a null pingback or null map makes it a no-op.
     */
    private void addParams(Pingback pingback, HashMap<String, String> params) {
        if (pingback == null)
            return;

        if (params == null){
            return;
        }

        for (Map.Entry<String, String> entry : params.entrySet()) {
            pingback.addParam(entry.getKey(), entry.getValue());
        }
    }

    /**
     * pingback2.0方式发送默认pingback
     */
    private void sendDefault(HashMap<String, String> params){
        // Empty maps are skipped; maps with an upgrade key are left to applyPingbackFlags, which
        // sends them with fixed types 20, 21 or 22 instead.
        if(CollectionUtils.isEmpty(params) || params.containsKey("upgrade_show")
        || params.containsKey("upgrade_click") || params.containsKey("upgrade_page_show")){
            return;
        }
        // The map's own t value becomes the type given to the builder.
        Pingback builder = PingbackSender.build(params.get("t"), params);
        builder.setAddNetSecurityParams(true).send();
    }

    /**
     * pingback2.0方式发送，合并 hashCode 对应的缓存参数
     */
    private void sendCached(HashMap<String, String> params){
        if(CollectionUtils.isEmpty(params)){
            return;
        }
        Pingback builder;
        String type = params.get("t");

        // Cached defaults go in first, so the caller's keys override them; for example cache
        // {t:"a", x:"1"} with params {t:"b"} sends {t:"b", x:"1"}.
        if (paramCache != null && params.containsKey("hashCode")) {
            //拼接默认参数
            HashMap<String, String> qosParams = new HashMap<>();
            HashMap<String, String> defaultQOSParams = paramCache.get(params.get("hashCode"));

            if (defaultQOSParams != null) {
                qosParams.putAll(defaultQOSParams);
            }
            qosParams.putAll(params);
            builder = PingbackSender.build(type, qosParams);
        } else {
            builder = PingbackSender.build(type, params);
        }

        builder = builder.setAddNetSecurityParams(true);
        // Only the exact text "true" marks the send as guaranteed; the key is removed from params
        // either way.
        if (params.containsKey("force_send")) {
            String forceSendStr = params.get("force_send");
            if (!StringUtils2.isBlank(forceSendStr) && forceSendStr.equals("true")) {
                builder.setGuaranteed(true);
            }
            params.remove("force_send");
        }
        builder.send();
    }

    /**
     * Writes a debug line only when the player's pingback filter string contains t.
     */
    private void logPlayerPingback(Map<String, String> params) {
        if (null == params)// 不合法的参数
        {
            return;
        }
        String t = params.get("t");
        String rpage = params.get("rpage");
        String block = params.get("block");
        String rseat = params.get("rseat");
        String pingbackFilter = PlayerCapability.getPingbackFilter();
        // contains is a substring test, so with a filter of "22" a t of "2" also matches.
        if (null != pingbackFilter && null != t && pingbackFilter.contains(t)) {
            PlayerLog.debugArgs("PLAY_SDK_PINGBACK", "t:", t, "; rpage:", rpage, "; block:", block, "; rseat:", rseat);
        }
    }

    @Override
    public void send2(PingbackUrlType urlType, HashMap<String, String> params) {
        Pingback pingback;
        switch (urlType) {
            case LONGYUAN:// 长垣接口
                // A missing or non-numeric t parses to 0, which replaceTypeParam leaves unchanged.
                int _t = StringUtils2.toInt(params.get("t"), 0);
                replaceTypeParam(_t, params);
                pingback = Pingback.instantPingback();
                if (params.containsKey("force_send")) {
                    String forceSendStr = params.get("force_send");
                    if (!StringUtils2.isBlank(forceSendStr) && forceSendStr.equals("true")) {
                        pingback.setGuaranteed(true);
                    }
                    // 上报字段中去掉不需要上报的字段，防止混乱
                    params.remove("force_send");
                }
                // The control keys are stripped before addParams, so force_send, batch and delay
                // are never sent as report fields.
                if(params.containsKey("batch")){
                    params.remove("batch");
                }
                if(params.containsKey("delay")){
                    int delayTime = StringUtils2.toInt(params.get("delay"), 0);
                    // Zero or a negative or unparsable delay only removes the key and sets no
                    // delay.
                    if(delayTime > 0){
                        pingback.setDelayTimeSeconds(delayTime);
                    }
                    params.remove("delay");
                }
                addParams(pingback, params);
                pingback.send();
                return;

            case QOS:
                // QOS always uses the fixed type "plycomm" and sends the map without stripping any
                // keys.
                pingback = PingbackSender.buildWithTimeout("plycomm", params, QOS_TIMEOUT);
                pingback.send();
                return;
            case LONGYUAN_ALT:
                Pingback stime = Pingback.instantPingback().initUrl("https://msg.stats.example/v5/alt/act?");
                // With a hashCode, a merged copy goes to applyPingbackFlags, so the caller's own
                // map keeps its control keys for the log step below.
                if (paramCache != null && params != null && params.containsKey("hashCode")) {
                    //拼接默认参数
                    HashMap<String, String> qosParams = new HashMap<>();
                    HashMap<String, String> defaultQOSParams = paramCache.get(params.get("hashCode"));
                    if (defaultQOSParams != null) {
                        qosParams.putAll(defaultQOSParams);
                    }
                    qosParams.putAll(params);

                    applyPingbackFlags(stime, qosParams);

                } else {
                    applyPingbackFlags(stime, params);
                }
                break;
            case LVJING_OR_DOWNLOAD_OR_SHARE_PINGBACK_URL:
                pingback = Pingback.instantPingback().initUrl("https://msg.stats.example/b?");
                applyPingbackFlags(pingback, params);
                return;
            case BABEL:
                pingback = Pingback.instantPingback().initUrl("https://msg.stats.example/act?");
                applyPingbackFlags(pingback, params);
                return;
            case PLAY_ERROR:// 播放出错
                // Play-error reports send every entry as it is, with no t rewrite or control-key
                // handling.
                pingback = Pingback.instantPingback().initUrl("https://msg.stats.example/v5/mbd/g_play_error?");
                addParams(pingback, params);
                pingback.send();
                return;
            case LIULIANGBAO: { // 流量宝
                // The url value is the full request target; replaceOaid rewrites it, auto-added
                // params are disabled so the URL goes as given, and null is passed as the
                // callback.
                if (params != null && params.containsKey("url")) {
                    String url = params.get("url");
                    if (!TextUtils.isEmpty(url)) {
                        url = DeviceParams.replaceOaid(url);
                        PlayerRequestImpl<String> request = new PlayerRequestSafeImpl<String>();
                        request.setRequestUrl(url);
                        request.setGenericType(String.class);
                        request.disableAutoAddParams();
                        PlayerRequestManager.sendRequest(QyContext.getAppContext(), request, null);
                    }
                }
                return;
            }
            case PINGBACK_V2:
                // The empty check comes first, so a null or empty map sends nothing and skips
                // logging.
                if(CollectionUtils.isEmpty(params)){
                    return;
                }
                // The merged copy passed to sendCached is merged with the cache again there;
                // caller keys still win in both passes.
                if (paramCache != null && params.containsKey("hashCode")) {
                    //拼接默认参数
                    HashMap<String, String> qosParams = new HashMap<>();
                    HashMap<String, String> defaultQOSParams = paramCache.get(params.get("hashCode"));
                    if (defaultQOSParams != null) {
                        qosParams.putAll(defaultQOSParams);
                    }
                    qosParams.putAll(params);
                    sendCached(qosParams);
                    break;
                }
                sendCached(params);
                break;

            // V1 and any unlisted type return without sending or logging.
            case PINGBACK_V1:
            default:
                return;
        }

        logPlayerPingback(params);

    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void applyPingbackFlags(Pingback pingback, HashMap<String, String> params) {
        int _t = StringUtils2.toInt(params.get("t"), 0);
        replaceTypeParam(_t, params);

        if (params.containsKey("force_send")) {
            String forceSendStr = params.get("force_send");
            if (!StringUtils2.isBlank(forceSendStr) && forceSendStr.equals("true")) {
                pingback.setGuaranteed(true);
            }
            // 上报字段中去掉不需要上报的字段，防止混乱
            params.remove("force_send");
        }
        if(params.containsKey("delay")){
            int delayTime = StringUtils2.toInt(params.get("delay"), 0);
            if(delayTime > 0){
                pingback.setDelayTimeSeconds(delayTime);
            }
            // 上报字段中去掉不需要上报的字段，防止混乱
            params.remove("delay");
        }
        if(params.containsKey("batch")){
            params.remove("batch");
        }

        sendDefault(params);

        // The three checks share one map in the order 22, 21, 20, so a map with two upgrade keys
        // sends twice. The first send still carries the other key and the device params already
        // added.
        if(params.containsKey("upgrade_page_show") && "upgrade".equals(params.get("upgrade_page_show"))){
            params.remove("upgrade_page_show");
            DeviceParams.addDeviceParams(params);
            Pingback builder = PingbackSender.build("22", params);
            builder.setAddNetSecurityParams(true).send();
        }

        if(params.containsKey("upgrade_show") && "upgrade".equals(params.get("upgrade_show"))){
            params.remove("upgrade_show");
            DeviceParams.addDeviceParams(params);
            Pingback builder = PingbackSender.build("21", params);
            builder.setAddNetSecurityParams(true).send();
        }

        if(params.containsKey("upgrade_click") && "upgrade".equals(params.get("upgrade_click"))){
            params.remove("upgrade_click");
            DeviceParams.addDeviceParams(params);
            Pingback builder = PingbackSender.build("20", params);
            builder.setAddNetSecurityParams(true).send();
        }
    }

}

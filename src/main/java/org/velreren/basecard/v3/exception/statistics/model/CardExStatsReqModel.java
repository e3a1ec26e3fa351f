/*
 * Records a failed request: the full URL, its domain and selected query values, plus the response
 * body and code. setUrl splits the URL with getMapData and copies fixed query keys into
 * differently named fields, such as "req_sn" into "reqsn". Empty body or code values are skipped,
 * so those keys are absent rather than empty. Instances are pooled through obtain and release.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.utils.CardLogger;

/**
 * @file CardExStatsReqModel
 * @describe：请求异常的统计参数
 */

public class CardExStatsReqModel extends CardExStatsBaseModel {
    private static final String TAG = "CardExStatsReqModel";
    private static final Pools.SynchronizedPool<CardExStatsReqModel> POOL = new Pools.SynchronizedPool<>(2);

    /**
     * Splits a URL at its first '?' into "domain" (everything before it) and one entry per '&'
     * segment of the rest. For "h/p?a=1&b=&c" it yields domain "h/p", a = "1", b = "" and c = "".
     * A segment with two '=', such as "x=1=2", also maps to "". A string with no '?' gives an
     * empty map, and a query key named "domain" replaces the domain entry.
     */
    private Map<String, String> getMapData(String source) {
        Map<String, String> data = new HashMap<>();
        if (StringUtils2.isEmpty(source) || source.indexOf('?') == -1) {
            return data;
        }
        // '?' 之前为域名
        data.put("domain", source.substring(0, source.indexOf('?')));
        String parameter = source.substring(source.indexOf('?') + 1);
        String[] url = parameter.split("&");
        // 计算请求参数值
        for (int i = 0; i < url.length; i++) {
            String[] param = url[i].split("=");
            if (param.length == 2) {
                data.put(param[0], param[1]);
            } else {
                // 参数值为空
                data.put(param[0], "");
            }
        }
        return data;
    }

    public static CardExStatsReqModel obtain() {
        CardExStatsReqModel model = POOL.acquire();
        if (model == null) {
            model = new CardExStatsReqModel();
        }
        return model;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }


    // 设置返回数据
    public CardExStatsReqModel setRepBody(String repBody) {
        try {
            if (!StringUtils2.isEmpty(repBody)) {
                addParams("rspbody", repBody);
            }
        } catch (Exception e) {
            CardLogger.logVerbose(TAG, "rep body set exception error");
        }
        return this;
    }

    // 设置返回code
    public CardExStatsReqModel setRepCode(String repCode) {
        try {
            if (!StringUtils2.isEmpty(repCode)) {
                addParams("rspcode", repCode);
            }
        } catch (Exception e) {
            CardLogger.logVerbose(TAG, "rep code set exception error");
        }
        return this;
    }

    // 设置请求地址
    // 获取 request url domain
    // request st
    // req sn
    // req times
    // app v
    // dev os
    // dev ua
    public CardExStatsReqModel setUrl(String url) {
        try {
            if (!StringUtils2.isEmpty(url)) {
                // Keys missing from the query come back null and are stored as empty strings, so a
                // URL without '?' still sends "requrl" with every other field here empty.
                Map<String, String> data = getMapData(url);

                // requrl 获取 request url
                addParams("requrl", url);
                // reqdomain   获取 request domain
                addParams("reqdomain", data.get("domain"));
                // reqst  获取 request st
                addParams("reqst", data.get("page_st"));
                // reqsn  获取 req sn
                addParams("reqsn", data.get("req_sn"));
                // reqtimes  获取 req times
                addParams("reqtimes", data.get("req_times"));
                // appv  获取 app v
                addParams("appv", data.get("app_v"));
                // devos  获取  dev os
                addParams("devos", data.get("dev_os"));
                // devua  获取   dev ua
                addParams("devua", data.get("dev_ua"));
            }
        } catch (Exception e) {
            CardLogger.logVerbose(TAG, "url set exception error");
        }

        return this;
    }


}

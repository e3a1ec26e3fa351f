/*
 * Collects one exception-statistics record as a flat string map and sends it through the shared
 * PingbackSender. Setters here and in the subclasses write through addParams, which keeps the
 * first value stored for a key and turns null or empty values into an empty string. send runs only
 * when the CardSwitch flag is on. It copies every entry to the sender, URL-encoding non-empty
 * "pcurl" and "format" values, flushes, then calls reset. reset empties the map, puts back "t" =
 * "11" and ends with release, which in each subclass hands the object back to its pool.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.CardLogger;

import pingback.DefaultConfigStore;
import pingback.PingbackSender;

/**
 * @file CardExStatsBaseModel
 * @describe：qygc异常统计 基础数据模型，其他模型会继承
 */

abstract public class CardExStatsBaseModel {
    private static final String TAG = "CardExStatsBaseModel";
    protected Map<String, String> params;
    private String mDataId, mExType, mExDes;

    CardExStatsBaseModel() {
        if (params == null) {
            params = new HashMap<>();
            // 补充发送区分必传参数
            addParams("t", "11");
        }
    }

    /**
     * First write wins: setDataId("a") followed by setDataId("b") leaves exid as "a" until reset
     * clears the map.
     */
    protected void addParams(String key, String value) {
        try {
            if (!params.containsKey(key)) {
                if (TextUtils.isEmpty(value)) {
                    params.put(key, "");
                } else {
                    params.put(key, value);
                }
            }
        } catch (Exception e) {
            CardLogger.logVerbose(TAG, "add exception param error");
        }
    }

    protected abstract void release();

    protected void reset() {
        // 必带参数，置空
        mDataId = null;
        mExType = null;
        mExDes = null;
        // 参数集合 clear
        params.clear();
        // clear() removed "t", so it is restored here; a pooled object would otherwise be sent
        // again without it.
        addParams("t", "11");
        // Runs last so the object re-enters the pool only after its map has been emptied.
        release();
    }

    public void send() {
        if (CardSwitch.isCardExSwitchOn()) {
            try {
                PingbackSender pingbackSender = DefaultConfigStore.getPingbackSender();
                for (Map.Entry<String, String> item : params.entrySet()) {
                    // 特殊参数编码
                    if (TextUtils.equals(item.getKey(), "pcurl") || TextUtils.equals(item.getKey(), "format")) {
                        if (!TextUtils.isEmpty(item.getValue())) {
                            pingbackSender.addField(item.getKey(), URLEncoder.encode(item.getValue(), "UTF-8"));
                            continue;
                        }
                    }
                    pingbackSender.addField(item.getKey(), item.getValue());
                }
                // reset follows a successful flush only; if anything above throws, the catch logs
                // it and the object keeps its map and is not returned to the pool.
                pingbackSender.flush();
                reset();
            } catch (Exception e) {
                CardLogger.logVerbose(TAG, "send pingback failed");
            }
        }
    }


    // 异常数据ID exid
    public CardExStatsBaseModel setDataId(String dataId) {
        mDataId = dataId;
        addParams("exid", dataId);
        return this;
    }

    // 异常类型 extype
    public CardExStatsBaseModel setExType(String exType) {
        mExType = exType;
        addParams("extype", exType);
        return this;
    }

    // 异常描述 exdesc
    public CardExStatsBaseModel setExDes(String exDes) {
        mExDes = exDes;
        addParams("exdesc", exDes);
        return this;
    }

    public CardExStatsBaseModel setCt(String ct) {
        addParams("ct", ct);
        return this;
    }

    // 默认 11
    public CardExStatsBaseModel setT(String t) {
        addParams("t", t);
        return this;
    }


}

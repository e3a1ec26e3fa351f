/*
 * Builds and sends one download pingback of type "dl" from a filled DeliverDownloadStatistics.
 * Each statistics field is mapped to a short query key, and the caller's channel id, father id and
 * mission type are added. Both entry points write the same fixed parameter set in the same order.
 * sendWithExtras then merges a caller-supplied map before sending, which DownloadQosHelper uses
 * for hour values such as tc_finish and tc_firststart.
 */
package com.iqiyi.video.download.deliver;

import org.velreren.basecard.common.utils.StringUtils2;

import java.util.Map;

import org.velreren.video.module.deliver.exbean.DeliverDownloadStatistics;

import pingback.PingbackBuilder;

public class DeliverStatisticsSender {

    public static void send(DeliverDownloadStatistics statistics, String cid, String fatherId, String missionType) {
        PingbackBuilder.getInstance()
                .type("dl")
                .category("4".equals(statistics.stat) ? "2" : "1")
                .param("stat", statistics.stat)
                .param("t", statistics.t)
                .param("ec", StringUtils2.sanitize(statistics.dlerr))
                .param("errdes", statistics.dlerrdesc)
                .param("ra", statistics.ra)
                .param("svrip", statistics.svrip)
                .param("seri", statistics.segidx)
                .param("cubev", statistics.cubev)
                .param("dlt", statistics.dltype)
                .param("r", statistics.qpid)
                .param("fsz", statistics.filesz)
                .param("dladd", statistics.qpvid)
                .param("ht", statistics.ht)
                .param("tm", statistics.tm1)
                .param("c1", cid)
                .param("fatherid", fatherId)
                .param("missiontype", missionType)
                .send();
    }

    public static void sendWithExtras(DeliverDownloadStatistics statistics, String cid, String fatherId, String missionType, Map<String, String> extra) {
        PingbackBuilder builder = PingbackBuilder.getInstance()
                .type("dl")
                .category("4".equals(statistics.stat) ? "2" : "1")
                .param("stat", statistics.stat)
                .param("t", statistics.t)
                .param("ec", StringUtils2.sanitize(statistics.dlerr))
                .param("errdes", statistics.dlerrdesc)
                .param("ra", statistics.ra)
                .param("svrip", statistics.svrip)
                .param("seri", statistics.segidx)
                .param("cubev", statistics.cubev)
                .param("dlt", statistics.dltype)
                .param("r", statistics.qpid)
                .param("fsz", statistics.filesz)
                .param("dladd", statistics.qpvid)
                .param("ht", statistics.ht)
                .param("tm", statistics.tm1)
                .param("c1", cid)
                .param("fatherid", fatherId)
                .param("missiontype", missionType);
        // The caller's map is added only after every fixed key has been set, just before sending.
        builder.addParams(extra);
        builder.send();
    }
}

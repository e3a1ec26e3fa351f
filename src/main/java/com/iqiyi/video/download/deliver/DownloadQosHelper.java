/*
 * Turns download lifecycle events into QoS statistics reports. Most public deliver methods log and
 * pass a DownloadObject plus a status number to deliverWithStatus: 10 add, 100 start, 101 user
 * retry, 11 finished, 12 unfinished delete, 13 error and 102 interrupt. That method fills a
 * DeliverDownloadStatistics, hands it to MessageDelivery and then to DeliverStatisticsSender, with
 * a mission type taken from the object's auto flag. The error-code, background-state and battery
 * methods build a record directly, with stat "4" or "103" and fixed filler values. The Cube file
 * report and the watched-percentage summary run as queued jobs and send through PingbackSender.
 */
package com.iqiyi.video.download.deliver;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.deliver.MessageDelivery;
import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.DeliverDownloadStatistics;
import org.velreren.video.module.download.exbean.DownloadFileObjForCube;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

import cube.Cube;
import app.logging.Logger2;
import pingback.PingbackSender;
import settings.SharePreferenceUtils;

public class DownloadQosHelper {

    /**
     * 添加任务成功
     *
     * @param context {@link Context}
     * @param object  {@link DownloadObject}
     */
    public static void deliverAdd(Context context, DownloadObject object) {
        // 为了避免统计到重试的数据，需要先区分
        if (object.kvMap != null && object.kvMap.get("retryCount") != null) {
            // The 0 passed as default covers a value that fails to parse. Any non-zero count,
            // negative ones included, suppresses the add report, so a retried task is counted as
            // added only once.
            int retryCount = NumberUtils.parseInt(object.kvMap.get("retryCount"), 0);
            if (retryCount != 0) {
                return;
            }
        }
        Logger2.debug("DownloadQosHelper", object.getFullName(), ":deliverAdd");
        // Status 10 takes the generic branch in deliverWithStatus, which reports an empty dlerr.
        deliverWithStatus(context, 10, object);
    }

    /**
     * 开始下载(自动开始/手动开始)
     *
     * @param context {@link Context}
     * @param object  {@link DownloadObject}
     */
    public static void deliverStart(Context context, DownloadObject object) {
        Logger2.debug("DownloadQosHelper", object.getFullName(), ":deliverStart");
        // Status 100 also makes deliverWithStatus add tc_firststart when kvMap holds both the add
        // and the start time.
        deliverWithStatus(context, 100, object);
    }



    /**
     * 离线文件下载质量打点
     *
     * @param fileQosState Cube-QosState
     * @param file 下载文件信息
     */
    public static void deliverCubeFileQosState(final int fileQosState, final DownloadFileObjForCube file) {
        // The setting is checked on the caller's thread, so when it is off no job is posted at
        // all.
        if(!SharePreferenceUtils.isOfliFileLimitEnabler()){
            return;
        }
        // The job reads the fields of file when it runs, not when this method is called.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Logger2.log("DownloadQosHelper", "deliverCubeFileQosState: ", fileQosState, ", ", file.getDownloadPath());
                Pingback pingback = PingbackSender.createPingback("offlnfile", null, 10 * 1000)
                        .addParam("t", "9")
                        .addParam("biz", file.getBiz())
                        .addParam("stat", String.valueOf(fileQosState))
                        .addParam("durl", file.getDownloadUrl())
                        .addParam("grayv", QyContext.getHuiduVersion())
                        .addParam("diy_dltype", String.valueOf(file.getDownWay()))
                        .addParam("diy_fid", file.getId())
                        .addParam("diy_fname", file.getFileName())
                        .addParam("diy_fsize", String.valueOf(file.getFileSize()))
                        .addParam("diy_csize", String.valueOf(file.getCompleteSize()))
                        .addParam("diy_cubev", Cube.getVersion());
                // State 1 is the task-added report, which has no elapsed time, so tm is sent for
                // every other state.
                if (fileQosState != 1) {
                    // 任务添加统计没有耗时
                    pingback.addParam("tm", String.valueOf(file.getDownloadTime()));
                }
                // Only state 5 counts as failure and carries the numeric error code plus its text.
                if (fileQosState == 5) {
                    // 失败时候才添加错误码
                    pingback.addParam("ec", String.valueOf(file.getErrorCode()));
                    pingback.addParam("ecd", file.getErrorInfo());
                }
                // Sending is deferred by 300,000 ms, that is five minutes.
                pingback.setDelayTimeMillis(5*60*1000).send();
            }
        }, "download-file-qos");
    }

    /**
     * 手动输入错误码
     *
     * @param context   {@link Context}
     * @param errorCode 错误码
     */
    public static void deliverManualErrorCode(Context context, String errorCode) {
        if (context == null) {
            return;
        }
        // Empty, "unknown" and "null" codes end the call before any record is built or sent.
        if (!isValidErrorCode(errorCode)) return;
        Logger2.debug("DownloadQosHelper", "errorCode:", errorCode);
        // 手动输入错误码传入是整体数据字符串，这里需要解析下
        DeliverDownloadStatistics statistics = new DeliverDownloadStatistics();
        // The input may be a whole "code__description" string. For example, "E42__disk" gives
        // dlerr "E42" and dlerrdesc "disk", while "E42" alone is stored as dlerr.
        fillErrorFields(statistics, errorCode);
        statistics.dltype = "1";
        statistics.stat = "4"; // 手动上报全部都是失败
        statistics.qpid = "208235000"; // 定制 tvid
        statistics.ra = "1"; // 定制分辨率
        statistics.filesz = "10000"; // 定制文件大小
        statistics.qpvid = "8e51d818396f3b1243f99cc1b7ba103c"; // 定制 md5
        // The record goes both to MessageDelivery and to the pingback, which has no channel or
        // father id. Stat "4" gives that pingback category "2".
        MessageDelivery.getInstance().deliver(context, statistics); // 手动发送qos上报
        DeliverStatisticsSender.send(statistics, null, null, "manual_select");
    }


    /**
     * {@link  DownloadObject}错误码上报
     *
     * @param context {@link Context}
     * @param errorCode  结构体上的错误码
     * @param object  {@link DownloadObject}
     */
    public static void deliverObjectErrorCode(Context context, String errorCode, DownloadObject object) {
        // A null context ends the call silently. object is read without checks for its tvid,
        // res_type, cid and album id.
        if (context == null) {
            return;
        }
        if (!isValidErrorCode(errorCode)) return;
        DeliverDownloadStatistics statistics = new DeliverDownloadStatistics();
        fillErrorFields(statistics, errorCode);
        statistics.dltype = "1";
        statistics.stat = "4";
        statistics.qpid = object.getTVId();
        // ra here is the raw res_type number, for example "16", not the code resolveResType would
        // map it to ("4").
        statistics.ra = "" + object.res_type;
        statistics.filesz = "10000";
        statistics.qpvid = "8e51d818396f3b1243f99cc1b7ba103c";
        MessageDelivery.getInstance().deliver(context, statistics);
        DeliverStatisticsSender.send(statistics, String.valueOf(object.cid), object.getAlbumId(), "manual_select");
    }

    /**
     * size is sent as ra, and hb picks the qpid: 0 sends "stp" and any other value sends "hb".
     * NightQosReporter calls this with its running count.
     */
    public static void deliverBackgroundState(int size, int hb) {
        DeliverDownloadStatistics statistics = new DeliverDownloadStatistics();
        // 夜间下载指标 103，qpid 区分停止(stp)与心跳(hb)
        statistics.dltype = "1";
        statistics.stat = String.valueOf(103);
        statistics.qpid = hb == 0 ? "stp" : "hb";
        statistics.ra = String.valueOf(size);
        statistics.filesz = "10000";
        statistics.qpvid = "8e51d818396f3b1243f99cc1b7ba103c";
        // Only the pingback is sent here; MessageDelivery is not called, unlike in the error-code
        // reports.
        DeliverStatisticsSender.send(statistics, null, null, "manual_select");
    }

    public static void deliverBatteryOptimizationState(Context context) {
        if (context == null) {
            return;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // If the power service is unavailable, the state is reported as not ignoring.
        boolean ignoring = powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        DeliverDownloadStatistics statistics = new DeliverDownloadStatistics();
        statistics.dltype = "1";
        statistics.stat = String.valueOf(103);
        statistics.qpid = "isIgnoring";
        statistics.ra = "0";
        statistics.filesz = "0";
        // The answer travels in qpvid as "1" or "0". qpid "isIgnoring" marks the record, and stat
        // 103 is shared with the background-state report.
        statistics.qpvid = ignoring ? "1" : "0";
        DeliverStatisticsSender.send(statistics, null, null, "manual_select");
    }

    /**
     * Base fields come from the object first, and the status branch then adds error or timing
     * data. Status 13 with an invalid error code returns before anything is delivered or sent.
     */
    private static void deliverWithStatus(Context context, int status, DownloadObject object) {
        DeliverDownloadStatistics statistics = new DeliverDownloadStatistics();
        statistics.dltype = resolveDownloadType(object);
        statistics.stat = String.valueOf(status);
        statistics.qpid = object.getTVId();
        statistics.ra = resolveResType(object);
        statistics.filesz = String.valueOf(object.fileSize);
        statistics.qpvid = object.vid;
        Map<String, String> extra = new HashMap<>();
        // Finished reports clear dlerr and carry the accumulated downloadTime in tm.
        if (status == 11) {
            statistics.dlerr = "";
            statistics.tm1 = String.valueOf(object.downloadTime);
            // 添加finish耗时
            if (object.kvMap != null && object.kvMap.containsKey("startTimeMillis")) {
                long start = NumberUtils.parseLong(object.kvMap.get("startTimeMillis"), 0L);
                if (start > 0) {
                    // Elapsed time since start, in hours, is rounded to the nearest whole hour. A
                    // start 9,000,000 ms ago gives 2.5, which Math.round turns into 3. A missing
                    // or unparseable start parses to 0, and tc_finish is skipped.
                    double hours = ((System.currentTimeMillis() - start) / 3600000.0D);
                    extra.put("tc_finish", StringUtils2.formatHours((int) Math.round(hours), ""));
                }
            }
        } else if (status == 13) {
            // 错误码可能为空，需要判断
            if (!isValidErrorCode(object.errorCode)) return;
            fillErrorFields(statistics, object.errorCode);
            // 将 fromType 拼入 dlerrdesc
            if (object.kvMap != null && object.kvMap.get("fromType") != null) {
                // fromType is appended after an underscore, so "E42__disk" with fromType "X" gives
                // dlerrdesc "disk_X". When dlerrdesc is still null, the fromType alone is used.
                statistics.dlerrdesc = statistics.dlerrdesc == null ?
                        (String) object.kvMap.get("fromType") : statistics.dlerrdesc + "_" + object.kvMap.get("fromType");
            }
        } else if (status == 102) {
            // 中断的时候，拆分错误码与描述
            fillErrorFields(statistics, object.errorCode);
        } else if (status == 100) {
            // Both keys must be present. The gap is startTime minus addTime in hours, so 5,400,000
            // ms gives 1.5, which rounds to 2.
            if (object.kvMap != null && object.kvMap.containsKey("addTimeMillis") && object.kvMap.containsKey("startTimeMillis")) {
                long addTime = NumberUtils.parseLong(object.kvMap.get("addTimeMillis"), 0L);
                long startTime = NumberUtils.parseLong(object.kvMap.get("startTimeMillis"), 0L);
                double hours = ((startTime - addTime) / 3600000.0D);
                // 从添加任务到第一次开始下载的间隔小时数
                extra.put("tc_firststart", StringUtils2.formatHours((int) Math.round(hours), ""));
            }
        } else {
            // Statuses 10, 12 and 101 land here and report an empty error code.
            statistics.dlerr = "";
        }
        // The Cube version is attached only for downloadWay 8, the same way that
        // resolveDownloadType maps to "4".
        if (object.downloadWay == 8) {
            statistics.cubev = Cube.getVersion();
        }
        statistics.ht = object.isVip() ? "1" : "0";
        Logger2.debug("DownloadQosHelper", object.getFullName(), ":", statistics.toString(), "\n", extra);
        MessageDelivery.getInstance().deliver(context, statistics);

        String type;
        // Any auto value other than 100 or 0 is reported as auto_reserve.
        if (object.auto == 100) {
            type = "manual_reserve";
        } else if (object.auto == 0) {
            type = "manual_select";
        } else {
            type = "auto_reserve";
        }
        // The extras (tc_finish or tc_firststart) go out only with this pingback; MessageDelivery
        // received the statistics without them.
        DeliverStatisticsSender.sendWithExtras(statistics, String.valueOf(object.cid), object.albumId, type, extra);
    }


    /**
     * 统计离线视频离线状态下载完成的Pingback
     */
    public static void deliverDownloadVideoState(final List<DownloadObject> objectList) {
        // objectList is iterated when the queued job runs, not at call time.
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                Logger2.info("DownloadQosHelper", "deliverDownloadVideoState objectList size:" + objectList.size());
                int cnt_0 = 0;
                int cnt_1 = 0;
                int cnt_70 = 0;

                int percent ;
                for (DownloadObject obj : objectList) {
                    // Only finished downloads are counted, leaving out those with playRc 0 and
                    // clicked 1.
                    if (obj.status == DownloadStatus.FINISHED
                            && !(obj.playRc == 0 && obj.clicked == 1)) {
                        // percent is the play position over the duration, times 100. playRc 30
                        // with videoDuration 120 gives 25, which goes to cnt_70. playRc -1 is
                        // tested first and goes to cnt_0, and a percent of 70 or more is not
                        // counted.
                        percent = (int) (obj.playRc * 100.0f / obj.videoDuration);
                        if (obj.playRc == -1) {
                            cnt_0++;
                        } else if (percent < 1) {
                            cnt_1++;
                        } else if (percent < 70){
                            cnt_70++;
                        }
                    }
                }

                // Final copies are needed because the anonymous HashMap subclasses can capture
                // only effectively final locals, and the counters change in the loop.
                final int finalCnt_0 = cnt_0;
                // Each bucket is sent twice with the same block and cnt, once through newRequest
                // and once through newSend.
                PingbackSender.newRequest("21", "download_view_sp", "download_0", null,
                        new HashMap<String, String>() {{
                            put("cnt", String.valueOf(finalCnt_0));
                        }}).send();

                PingbackSender.newSend("21", "download_view_sp", "download_0", null,
                        new HashMap<String, String>() {{
                            put("cnt", String.valueOf(finalCnt_0));
                        }}).send();

                final int finalCnt_1 = cnt_1;
                PingbackSender.newRequest("21", "download_view_sp", "download_1", null,
                        new HashMap<String, String>() {{
                            put("cnt", String.valueOf(finalCnt_1));
                        }}).send();

                PingbackSender.newSend("21", "download_view_sp", "download_1", null,
                        new HashMap<String, String>() {{
                            put("cnt", String.valueOf(finalCnt_1));
                        }}).send();

                final int finalCnt_70 = cnt_70;
                PingbackSender.newRequest("21", "download_view_sp", "download_70", null,
                        new HashMap<String, String>() {{
                            put("cnt", String.valueOf(finalCnt_70));
                        }}).send();

                PingbackSender.newSend("21", "download_view_sp", "download_70", null,
                        new HashMap<String, String>() {{
                            put("cnt", String.valueOf(finalCnt_70));
                        }}).send();

            }
        }, "download-file-qos");
    }

    public static void deliverError(Context context, DownloadObject object) {
        Logger2.debug("DownloadQosHelper", object.getFullName(), ":deliverError");
        // Status 13 sends nothing when object.errorCode fails isValidErrorCode.
        deliverWithStatus(context, 13, object);
    }

    public static void deliverFinished(Context context, DownloadObject object) {
        Logger2.debug("DownloadQosHelper", object.getFullName(), ":deliverFinished");
        deliverWithStatus(context, 11, object);
    }

    public static void deliverInterrupt(Context context, DownloadObject object) {
        Logger2.debug("DownloadQosHelper", object.getFullName(), ":deliverInterrupt");
        deliverWithStatus(context, 102, object);
    }


    public static void deliverUnfinishedDelete(Context context, DownloadObject object) {
        Logger2.debug("DownloadQosHelper", object.getFullName(), ":deliverUnfinishedDelete");
        // Status 12 takes the generic branch, so dlerr is reported empty.
        deliverWithStatus(context, 12, object);
    }

    /**
     * 用户手动重新开始下载
     *
     * @param context {@link Context}
     * @param object  {@link DownloadObject}
     */
    public static void deliverUserRetryStart(Context context, DownloadObject object) {
        Logger2.debug("DownloadQosHelper", object.getFullName(), ":deliverUserRetryStart");
        // Status 101 also takes the generic branch, with an empty dlerr.
        deliverWithStatus(context, 101, object);
    }



    /**
     * Every way other than 0 and 8 yields an empty string, never null.
     */
    private static String resolveDownloadType(DownloadObject object) {
        String filterType = null;
        if (object.downloadWay == 0) {
            filterType = "3";
        } else {
            if (object.downloadWay == 8) {
                filterType = "4";
            }
        }
        if (filterType == null) {
            filterType = "";
        }
        return filterType;
    }

    /**
     * Several res_type flags share a code: 1 and 128 both give "96", and 16 and 64 both give "4".
     * Any unlisted value, such as 256, is logged and reported as "1".
     */
    public static String resolveResType(DownloadObject object) {
        String resType;
        switch (object.res_type) {
            case 1:
                resType = "96";
                break;
            case 2:
                resType = "2";
                break;
            case 4:
                resType = "1";
                break;
            case 8:
                resType = "2";
                break;
            case 16:
                resType = "4";
                break;
            case 32:
                resType = "1";
                break;
            case 64:
                resType = "4";
                break;
            case 128:
                resType = "96";
                break;
            case 512:
                resType = "5";
                break;
            case 2048:
                resType = "6";
                break;
            default:
                resType = null;
                break;
        }
        if (resType == null) {
            Logger2.debug("DownloadQosHelper", object.fileName, " resType is null");
            return "1";
        }
        return resType;
    }

    /**
     * The comparison is case-sensitive, so "NULL" or "Unknown" still counts as valid.
     */
    public static boolean isValidErrorCode(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            Logger2.info("DownloadQosHelper", "errorCode is empty");
            return false;
        }
        // 过滤 "unknown" 与 "null"
        if (errorCode.equals("unknown") || errorCode.equals("null")) {
            Logger2.debug("DownloadQosHelper", "errorCode length:", errorCode);
            return false;
        }
        return true;
    }

    private static void fillErrorFields(DeliverDownloadStatistics statistics, String err) {
        // Only the first two pieces are kept, so "a__b__c" gives dlerr "a" and dlerrdesc "b".
        // Without "__", the whole string, null included, becomes dlerr and dlerrdesc is left
        // untouched.
        if (!TextUtils.isEmpty(err) && err.contains("__")) {
            String[] splits = err.split("__");
            statistics.dlerr = splits[0];
            statistics.dlerrdesc = splits.length > 1 ? splits[1] : null;
        } else {
            // 否则考虑是手动上报，不需要解析
            statistics.dlerr = err;
        }
    }
}

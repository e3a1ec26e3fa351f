package com.iqiyi.video.download.http;

import android.content.Context;

import app.storage3.DownloadExternalHelper;
import app.storage3.VipStatusHelper;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecard.common.utils.StringUtils2;
import app.state3.CubeState;
import app.device.DeviceInfo;
import app.error.ErrorReporter;
import app.net.hosts.HostConfig;
import app.logging.Logger2;
import app.screen.ScreenUtils2;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.download.exbean.DownloadObject;

public class BatchVideoInfoTask extends IfaceTask {

    /**
     * An empty list returns at once and the callback is never called, so callers must not wait on
     * it in that case. Items in list are updated in place before onResult runs.
     */
    public static void fetchVipStatus(final BatchResultCallback callback, final List<DownloadObject> list) {
        if (list.isEmpty()) {
            return;
        }

        // Builds a comma-separated id list; for example, ids "a", "b" and "c" give "a,b,c". This
        // string becomes args[0] in getUrl.
        String tvIds = list.get(0).getTVId();
        for (int i = 1; i < list.size(); i++) {
            tvIds = tvIds + "," + list.get(i).getTVId();
        }

        // Passed as args[1] and sent as the acp query value.
        final String cacheState = CubeState.isCached() ? "1" : "0";

        IfaceTask task = new BatchVideoInfoTask();
        // setRequestHeader may clear this empty table and fill it with platform info; see
        // IfaceTask.
        task.setRequestHeader(new Hashtable<String, String>(2));
        task.todo(QyContext.getAppContext(), "v_download_batch", new TaskCallback() {
            @Override
            public void onSuccess(String json) {
                String failseReason;

                // Null and empty bodies are logged with a reason and reported as null, the same as
                // an HTTP failure. So null means no usable answer, while an empty list means
                // nothing changed.
                if (json == null) {
                    failseReason = "onGetResult(null)";
                } else if (StringUtils2.isEmpty(json)) {
                    failseReason = "isEmpty(json)";
                } else {
                    List<DownloadObject> result = new ArrayList<>();
                    try {
                        JSONObject obj = new JSONObject(json);
                        JSONArray array = obj.optJSONArray("video");/*视频列表*/
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject j = (JSONObject) array.get(i);
                                String tvId = j.optString("id");
                                // Each returned entry is checked against every item, so items
                                // sharing a TV id are all updated.
                                for (DownloadObject item : list) {
                                    if (item.getTVId().equals(tvId)) {
                                        // A missing boss_type falls back to the item's current
                                        // value, which counts as no change. For example, vipVideo
                                        // 0 and boss_type 1 sets vipVideo to 1 and adds the item.
                                        int pay = j.optInt("boss_type", item.vipVideo);
                                        if (item.vipVideo != pay) {
                                            item.vipVideo = pay;
                                            result.add(item);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error still dispatches the list built so far; items changed
                        // before the error stay changed and are included.
                        ErrorReporter.report(e);
                    }
                    dispatch(result);
                    return;
                }

                Logger2.warn("IfaceVDownloadBatch",failseReason);
                dispatch(null);
            }

            @Override
            public void onFailure(HttpException error) {
                dispatch(null);
            }

            // Single exit for every outcome, so each one is logged before it reaches the caller's
            // callback.
            private void dispatch(List<DownloadObject> result) {
                Logger2.info("IfaceVDownloadBatch", "[result=", result, "]");
                callback.onResult(result);
            }
        }, tvIds, cacheState);
    }

    @Override
    protected String getUrl(Context context, Object... args) {
        // Chooses one of two fixed platform_id and app_t pairs based on ApkInfoUtil.isQiyiPackage.
        boolean qiyiDistribute = ApkInfoUtil.isQiyiPackage(context);
        final String platformId;
        final String appType;
        if (qiyiDistribute) {
            platformId = "10";
            appType = "0";
        } else {
            platformId = "5";
            appType = "1";
        }

        // Missing arguments get defaults: with no ids, tv_id is empty, and with no second
        // argument, acp is "0". Values that are present are URL-encoded.
        String tvIds = StringUtils2.isShorterThan(args, 1) ?  "" : StringUtils2.encode((String)args[0]);
        String acp = StringUtils2.isShorterThan(args, 2) ? "0" : StringUtils2.encode(args[1].toString());

        // The host is read from HostConfig on each call, so a host change applies to the next
        // request.
        String upperUrl = "https://" + HostConfig.getIface2Host() + "/video/3.0/v_download_batch";
        // Q, EQ and AND are the inherited "?", "=" and "&" separators. Several values are fixed
        // constants, and the final "qdv=1" is appended as one piece.
        StringBuilder url = new StringBuilder(upperUrl)
                .append(Q).append("tv_id").append(EQ).append(tvIds)
                .append(AND).append("ppid").append(EQ).append(VipStatusHelper.getUserId4())
                .append(AND).append("app_t").append(EQ).append(appType)
                .append(AND).append("app_p").append(EQ).append(DownloadHelper.getPlatformName())
                .append(AND).append("app_k").append(EQ).append(QyContext.getAppChannelKey())
                .append(AND).append("app_v").append(EQ).append(QyContext.getClientVersion(context))
                .append(AND).append("dev_ua").append(EQ).append(StringUtils2.encode(DeviceUtil.getModel()))
                .append(AND).append("dev_os").append(EQ).append(DeviceUtil.getOsVersion())
                .append(AND).append("dev_hw").append(EQ).append(DeviceInfo.getDeviceInfoJson())
                .append(AND).append("platform_id").append(EQ).append(platformId)
                .append(AND).append("req_times").append(EQ).append("1")
                .append(AND).append("play_core").append(EQ).append(DownloadExternalHelper.getPlayCore())
                .append(AND).append("net_sts").append(EQ).append(NetWorkTypeUtils.getNetWorkType(context))
                .append(AND).append("net_ip").append(EQ).append(DownloadExternalHelper.getPpsNetIp())
                .append(AND).append("cookie").append(EQ).append(VipStatusHelper.getAuthCookie())
                .append(AND).append("scrn_sts").append(EQ).append("1")
                .append(AND).append("scrn_res").append(EQ).append(QyContext.getResolution(null))
                .append(AND).append("scrn_dpi").append(EQ).append(ScreenUtils2.getScreenDpi(context))
                .append(AND).append("secure_v").append(EQ).append("1")
                .append(AND).append("secure_p").append(EQ).append(DownloadHelper.getPlatformCode())
                .append(AND).append(QYID).append(EQ).append(DownloadExternalHelper.getQiyiId())
                .append(AND).append("acp").append(EQ).append(acp)
                .append(AND).append("qdv=1");

        return url.toString();
    }

    /**
     * Receives the changed items (possibly an empty list), or null when no usable response
     * arrived.
     */
    public interface BatchResultCallback {
        void onResult(final List<DownloadObject> list);
    }

}

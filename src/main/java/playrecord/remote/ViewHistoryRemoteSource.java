/*
 * Keeps the viewing history in step with a remote service. It uploads locally added records,
 * deletes records remotely, downloads pages of cloud history and fetches per-album episode
 * records. Each public operation builds its query URL by hand, choosing a login or guest host,
 * http or https, and a regional path from the app mode. It then sends the URL through a Request
 * with a response converter and gets the answer asynchronously. Results reach ActionCallback or
 * ListCallback, and on success the local store behind HistoryController is updated. All members
 * are static, and the only fields are constants.
 */
package playrecord.remote;

import android.os.Bundle;
import android.util.Log;

import com.velreren.baselib.net.NetWorkTypeUtils;
import org.velreren.basecard.common.utils.CollectionUtils;
import com.velreren.baselib.utils.JsonOptUtils;
import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLException;

import app.config3.AppConfig2;
import callbacks.ListCallback;
import callbacks.ActionCallback;
import app.logging.Logger2;
import app.playrecord2.DeviceTypes;
import app.playrecord2.LoginHelper;
import app.playrecord2.ModuleApis;
import app.playrecord2.PlayRecordUtils;
import app.playrecord2.QosReporter;
import playrecord.HistoryController;
import logging.ClickStatLogger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.CommonParams;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.net.Request;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.playrecord.exbean.RC;
import playrecord2.HistoryResponseConverter;
import playrecord2.OperationResponseConverter;
import playrecord2.PlayRecordConverter;
import app.playrecord.PlayRecord;
import playrecord.config.PlayRecordConfig;
import app.error.ErrorReporter;
import app.switches.SwitchCenter;

public class ViewHistoryRemoteSource {
    private static final String TAG = "PLAY_RECORD";
    private static final String LOG_TAG = "ViewHistoryRemoteSource";
    /**
     * Computed once, when the class loads, from the configured base URL. buildMainlandDownloadUrl
     * uses it only when AppConfig2 priority is 0.
     */
    private static final String playRecordApiUrl = AppConfig2.INSTANCE.getBaseUrl() + "/api/playrecord";

    /**
     * Returns the records that count as pending upload: the non-null records in local history
     * whose playStatus is 1. The result is a new list and is never null. It is empty when the
     * store returns nothing.
     */
    public static List<PlayRecord> getAddedRecords() {
        // Holds every stored record, whatever the variable name says. The loop below narrows it to
        // the upload queue.
        List<PlayRecord> errorRecords = HistoryController.getInstance().getAllViewHistory();
        List<PlayRecord> addedViewHistoryToSync = new ArrayList<>();
        if (!CollectionUtils.isEmpty(errorRecords)) {
            for (PlayRecord viewHistory : errorRecords) {
                if (viewHistory != null && viewHistory.playStatus == 1) {
                    addedViewHistoryToSync.add(viewHistory);
                }
            }
        }
        return addedViewHistoryToSync;
    }

    /**
     * Uploads at most ten pending records per call. On success only that batch is removed from the
     * store, so repeated calls drain the queue ten at a time. The retry argument does not resend
     * anything. It is only echoed back through callback.onError so the caller can decide whether
     * to call again. isOnWorkThread makes the request library deliver callbacks on a worker
     * thread.
     */
    public static void uploadRecordsToCloud(final boolean isLogin, final String auth, final int retry, final ActionCallback callback, final boolean isHttp, boolean isOnWorkThread) {
        ClickStatLogger.log(TAG, LOG_TAG, "uploadRCToCloud: isHttp = ", isHttp, ",login=", isLogin, ",auth=", maskAuth(auth), ",retry=", retry);
        final List<PlayRecord> addedViewHistoryToSync = getAddedRecords();
        if (CollectionUtils.isEmpty(addedViewHistoryToSync)) {
            ClickStatLogger.logMessage(TAG, LOG_TAG, "uploadRCToCloud: no addedViewHistoryToSYnc!");
            if (callback != null) {
                // 没有要上传的记录，默认返回同步成功
                callback.onSuccess();
            }
            return;
        }
        final List<PlayRecord> uploadRecords;
        // For example, with 23 pending records the first call sends records 0 to 9. After success
        // the next call sees 13 and sends 10 of them, and a third call sends the last 3.
        if (addedViewHistoryToSync.size() > 10) {
            // The batch is copied out of the subList view so the list captured by the callback
            // below is independent of the full pending list.
            uploadRecords = new ArrayList<>(addedViewHistoryToSync.subList(0, 10));
        } else {
            uploadRecords = new ArrayList<>(addedViewHistoryToSync);
        }
        // The batch is serialized as JSON inside the URL. The URL shape depends on login state and
        // app mode; see buildUploadUrl.
        String url = buildUploadUrl(isLogin, auth, uploadRecords, isHttp);
        getFirstRecord(addedViewHistoryToSync);
        // Common parameters come from CommonParams with the listed extra keys. The builder's
        // automatic parameters are turned off, so the query holds only what buildUploadUrl and
        // appendCommonParams supply.
        Request.Builder<OperationResponseConverter.OperationResp> builder = new Request.Builder<OperationResponseConverter.OperationResp>()
                .url(CommonParams.appendCommonParams(url, QyContext.getAppContext(), 3, "profile", "net_ip", "client_ip"))
                .disableAutoAddParams()
                .parser(new OperationResponseConverter());
        if (isOnWorkThread) {
            builder.callBackOnWorkThread();
        }
        final Request<OperationResponseConverter.OperationResp> request =
                builder.build(OperationResponseConverter.OperationResp.class);
        ClickStatLogger.log(TAG, LOG_TAG, "uploadRCToCloud: url=", maskUrl(request.getUrl()));
        request.sendRequest(new IHttpCallback<OperationResponseConverter.OperationResp>() {
            @Override public void onResponse(OperationResponseConverter.OperationResp response) {
                // Only the code "A00000" counts as success. Any other code, or a null parsed
                // response, goes to onError. The message is code and msg joined together, or null
                // when there was no response.
                if (response != null && "A00000".equals(response.code)) {
                    ClickStatLogger.logMessage(TAG, LOG_TAG, "uploadRCToCloud onResponse: upload success!");
                    // Deletes exactly the records that were sent, not whatever became pending
                    // while the request was in flight.
                    HistoryController.getInstance().deleteAddedRCToSync(uploadRecords);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    Log.e(TAG, "ViewHistoryRemoteSource" + "uploadRCToCloud onResponse: upload error！error code = "
                            + ((response == null) ? "null " : response.code) + maskUrl(request.getUrl()));
                    if (callback != null) {
                        callback.onError((response == null) ? null : (response.code + response.msg),
                                retry);
                    }
                }
            }

            // Transport-level failure with no usable server answer. The callback gets a fixed
            // label instead of a server code.
            @Override public void onErrorResponse(HttpException e) {
                logErrorResponse("uploadRCToCloud", e);
                // A failure caused by SSL is reported through QosReporter before the callback
                // runs.
                if (e != null && e.getCause() != null && e.getCause() instanceof SSLException) {
                    QosReporter.reportError6000(e);
                }
                if (callback != null) {
                    callback.onError("uploadRCToCloud-onErrorResponse", retry);
                }
                // When the caller asked for plain http, the failure is reported a second time
                // through a separate QosReporter entry.
                if (isHttp) {
                    QosReporter.reportError6001(e);
                }
            }
        });
    }

    /**
     * Uploads one given record without consulting the pending queue. Unlike the batch variant, the
     * URL is passed as is and the builder's autoAddNetSecurityParams adds parameters, instead of
     * appendCommonParams. Server errors carry only response.code, and transport errors reach the
     * callback with a null message.
     */
    public static void uploadRecordToCloud(final PlayRecord record, final boolean isLogin, final String auth, final int retry,
                                           final ActionCallback callback, final boolean isHttp, boolean isOnWorkThread) {
        ClickStatLogger.log(TAG, LOG_TAG, "uploadRCToCloud: isHttp = ", isHttp, ",login=", isLogin, ",auth=", maskAuth(auth), ",retry=", retry);
        // Wraps the single record in a list so the list-based URL builders and deleteAddedRCToSync
        // can be reused.
        final List<PlayRecord> uploadRecords = Collections.singletonList(record);
        String url = buildUploadUrl(isLogin, auth, uploadRecords, isHttp);
        Request.Builder<OperationResponseConverter.OperationResp> builder = new Request.Builder<OperationResponseConverter.OperationResp>()
                .url(url)
                .autoAddNetSecurityParams()
                .parser(new OperationResponseConverter());
        if (isOnWorkThread) {
            builder.callBackOnWorkThread();
        }
        Request<OperationResponseConverter.OperationResp> request =
                builder.build(OperationResponseConverter.OperationResp.class);
        ClickStatLogger.log(TAG, LOG_TAG, "uploadRCToCloud: url=", maskUrl(request.getUrl()));
        request.sendRequest(new IHttpCallback<OperationResponseConverter.OperationResp>() {
            @Override public void onResponse(OperationResponseConverter.OperationResp response) {
                if (response != null && response.code.equals("A00000")) {
                    ClickStatLogger.logMessage(TAG, LOG_TAG, "uploadRCToCloud onResponse: upload success!");
                    HistoryController.getInstance().deleteAddedRCToSync(uploadRecords);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    ClickStatLogger.log(TAG, LOG_TAG, "uploadRCToCloud onResponse: upload error！error code = ",
                            (response == null) ? "null" : response.code);
                    if (callback != null) {
                        callback.onError((response == null) ? null : response.code, retry);
                    }
                }
            }

            @Override public void onErrorResponse(HttpException e) {
                logErrorResponse("uploadRCToCloud", e);
                if (e != null && e.getCause() != null && e.getCause() instanceof SSLException) {
                    QosReporter.reportError6000(e);
                }
                if (callback != null) {
                    callback.onError(null, retry);
                }
                if (isHttp) {
                    QosReporter.reportError6001(e);
                }
            }
        });
    }

    /**
     * Fetches one page of cloud history and hands the records and the server's end flag to the
     * callback. Error messages differ by path: the server code plus msg, "-1" for a null parsed
     * response, or "HttpException" for a transport failure. When the merge state forbids it,
     * onError(null) is called and no request is sent.
     */
    public static void downloadCloudRC(final int onlyLong, final int liveState, final int pageNum, final int pageSize,
                                       final ListCallback<PlayRecord> callback, final boolean isHttp, String skipTag, String cid, final boolean isFirstPageAndSync, String scene, String extraParam) {
        ClickStatLogger.log(TAG, LOG_TAG, "downloadCloudRC: isHttp = ", isHttp, ",pageNum=", pageNum, ",isHttp=", isHttp);
        // A login merge state of -1 blocks downloading entirely.
        if (HistoryController.loginMergeState == -1) {
            ClickStatLogger.logMessage(TAG, LOG_TAG, "downloadCloudRC: merge failure,cannot download!");
            if (callback != null) {
                callback.onError(null);
            }
            return;
        }
        // The sync cursor is stamped with the current time before the request goes out, so it is
        // set even if the request later fails. For example, onlyLong=5 with pageSize=20 stamps it,
        // but pageSize=19 or onlyLong=0 does not.
        if (onlyLong == 5 && pageSize >= 20) {
            HistoryController.getInstance().setSyncCursor(System.currentTimeMillis());
        }
        // buildDownloadUrl may override onlyLong inside the URL. The cursor check above has
        // already used the caller's value.
        String url = buildDownloadUrl(onlyLong, liveState, pageNum, pageSize, isHttp, cid, isFirstPageAndSync, scene,
                extraParam);
        // Strips the fixed base prefix and masks auth values, so only the query parameters reach
        // the log.
        Log.i(LOG_TAG, "download parms -> " + maskUrl(url.replace("https://car.api.example/api/playrecord?", "")));
        // Support-Type is "0" only when AppConfig2 priority is non-zero and pay-video filtering is
        // on, and "1" otherwise. On the first page of a sync, the converter is told to clear local
        // data when the result is empty. The request tag combines the URL with skipTag.
        final Request<HistoryResponseConverter.PlayRecordResponse> request =
                new Request.Builder<HistoryResponseConverter.PlayRecordResponse>()
                        .addHeader("Support-Type", (AppConfig2.INSTANCE.getPriority() != 0) && PlayRecordUtils.isFilterPayVideo()
                                ? "0" : "1")
                        .url(CommonParams.appendCommonParams(url, QyContext.getAppContext(), 3, "profile", "net_ip",
                                "client_ip"))
                        .disableAutoAddParams()
                        .parser(new HistoryResponseConverter().setClearOnEmpty(isFirstPageAndSync))
                        .tag(url + skipTag)
                        .build(HistoryResponseConverter.PlayRecordResponse.class);
        ClickStatLogger.log(TAG, LOG_TAG, "downloadCloudRC: url=", maskUrl(request.getUrl()));
        request.sendRequest(new IHttpCallback<HistoryResponseConverter.PlayRecordResponse>() {
            @Override public void onResponse(HistoryResponseConverter.PlayRecordResponse response) {
                if (response != null) {
                    if (response.code.equals("A00000")) {
                        ClickStatLogger.logMessage(TAG, LOG_TAG, "downloadCloudRC success! pageNum= " + pageNum);
                        List<PlayRecord> viewHistoryList = response.viewHistoryList;
                        if (viewHistoryList != null) {
                            // Logs at most five records. For example, size 5 logs all five, while
                            // size 12 logs indexes 0 to 4.
                            int size = viewHistoryList.size();
                            ClickStatLogger.log(TAG, LOG_TAG, "downloadCloudRC : num = ", size, ", ",
                                    ((size < 6) ? response.viewHistoryList : response.viewHistoryList.subList(0, 5))
                                            .toString());
                        }
                        if (callback != null) {
                            // The list may be null here; it is passed through unchanged together
                            // with response.end.
                            callback.onSuccess(response.viewHistoryList, response.end);
                        }
                    } else {
                        ClickStatLogger.log(TAG, LOG_TAG, "downloadCloudRC error! error code = ", response.code);
                        if (callback != null) {
                            callback.onError(response.code + " msg= " + response.msg);
                        }
                    }
                } else {
                    ClickStatLogger.logMessage(TAG, LOG_TAG, "downloadCloudRC error! The backend returns null!");
                    if (callback != null) {
                        callback.onError("-1");
                    }
                }
            }

            @Override public void onErrorResponse(HttpException e) {
                logErrorResponse("downloadCloudRC", e);
                if (e != null && e.getCause() != null && e.getCause() instanceof SSLException) {
                    QosReporter.reportError6000(e);
                }
                if (callback != null) {
                    callback.onError("HttpException");
                }
                if (isHttp) {
                    QosReporter.reportError6001(e);
                }
            }
        });
    }

    /**
     * Returns the first element when the list is non-empty and that element is non-null. Otherwise
     * it returns a fresh PlayRecord, so it never returns null.
     */
    private static PlayRecord getFirstRecord(List<PlayRecord> records) {
        if (!CollectionUtils.isEmpty(records) && records.get(0) != null) {
            return records.get(0);
        }
        return new PlayRecord();
    }

    /**
     * Logged-in users outside non-mainland mode go to buildUploadUrlNew. Everyone else gets the
     * legacy upload.action URL, identified by auth when logged in or by ckuid when not. For
     * example, isLogin=true in non-mainland mode takes the legacy path with auth, and
     * isLogin=false always takes the legacy path with ckuid.
     */
    private static String buildUploadUrl(boolean isLogin, String auth, List<PlayRecord> records, boolean isHttp) {
        if (isLogin && (!AppModeUtils.isNonMainlandMode())) {
            return buildUploadUrlNew(auth, records, isHttp);
        }
        StringBuilder builder = new StringBuilder();
        // getBaseUrlNew picks the host from isHttp, isLogin and Taiwan mode.
        builder.append(getBaseUrlNew(isHttp, isLogin)).append("upload.action").append("?");
        String ckuid = QyContext.getQiyiId(QyContext.getAppContext());
        if (isLogin) {
            builder.append("auth").append("=").append(auth);
        } else {
            builder.append("ckuid").append("=").append(ckuid);
        }
        builder.append("&");
        // The legacy JSON keeps only records of type 1; see buildUploadRecordsJson.
        String records1 = buildUploadRecordsJson(records);
        ClickStatLogger.log(TAG, LOG_TAG, "buildUploadUrl: auth = ", maskAuth(auth), ", ckuid = ", ckuid, ", upload_records = ",
                records1);
        builder.append("agent_type").append("=").append(PlatformUtil.getPlatformId(QyContext.getAppContext()))
                .append("&").append("version").append("=").append(StringUtils2.encode(QyContext.getClientVersion(QyContext.getAppContext())))
                .append("&").append("ua").append("=").append(StringUtils2.encode(DeviceUtil.getUserAgent()))
                .append("&").append("network").append("=").append(NetWorkTypeUtils.getNetWorkTypeWithCache(QyContext.getAppContext()))
                .append("&").append("os").append("=").append(StringUtils2.encode(DeviceUtil.getOsVersion()))
                .append("&").append("upload_records").append("=").append(StringUtils2.encode(records1));
        return builder.toString();
    }

    /**
     * Always targets the login host's v2 path, sends both auth and ckuid, and adds terminalId from
     * DeviceTypes.PHONE_222. Records use the newer JSON layout from buildUploadRecordsJsonNew.
     */
    private static String buildUploadUrlNew(String auth, List<PlayRecord> records, boolean isHttp) {
        StringBuilder builder = new StringBuilder().append(
                isHttp ? "http://login.api.example/apis/mbd/v2/" : "https://api-login.example/apis/mbd/v2/");

        String records1 = buildUploadRecordsJsonNew(records);
        String ckuid = QyContext.getQiyiId(QyContext.getAppContext());
        ClickStatLogger.log(TAG, LOG_TAG, "buildUploadUrlNew: auth = ", maskAuth(auth), ", ckuid = ", ckuid, ", upload_records = ",
                records1);
        builder.append("upload.action").append("?")
                .append("auth").append("=").append(auth)
                .append("&").append("ckuid").append("=").append(ckuid)
                .append("&").append("agent_type").append("=").append(PlatformUtil.getPlatformId(QyContext.getAppContext()))
                .append("&").append("version").append("=").append(StringUtils2.encode(QyContext.getClientVersion(QyContext.getAppContext())))
                .append("&").append("ua").append("=").append(StringUtils2.encode(DeviceUtil.getUserAgent()))
                .append("&").append("network").append("=").append(NetWorkTypeUtils.getNetWorkTypeWithCache(QyContext.getAppContext()))
                .append("&").append("os").append("=").append(StringUtils2.encode(DeviceUtil.getOsVersion()))
                .append("&").append("terminalId").append("=").append("" + DeviceTypes.PHONE_222.code)
                .append("&").append("upload_records").append("=").append(StringUtils2.encode(records1));
        return builder.toString();
    }

    /**
     * Builds the legacy upload array. Null records and records whose type is not 1 are skipped, so
     * a batch with no type-1 records serializes as "[]". An empty or null list returns "". A
     * JSONException is reported and an OutOfMemoryError is logged with the records, and both
     * return "".
     */
    private static String buildUploadRecordsJson(List<PlayRecord> records) {
        if (CollectionUtils.isEmpty(records)) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();

        try {
            for (PlayRecord record : records) {
                // Each object carries terminalId, tvId, videoPlayTime, addtime and ex (taken from
                // watchCount), plus messagext when addMessageExt adds it.
                if (record != null && record.type == 1) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("terminalId", StringUtils2.toStr(record.terminalId, ""));
                    jsonObject.put("tvId", record.tvId);
                    jsonObject.put("videoPlayTime", StringUtils2.toStr(record.videoPlayTime, ""));
                    jsonObject.put("addtime", StringUtils2.toStr(record.addTime, ""));
                    jsonObject.put("ex", StringUtils2.toStr(record.watchCount, ""));
                    addMessageExt(jsonObject, record.sourceKey);
                    jsonArray.put(jsonObject);
                }
            }
            return jsonArray.toString();
        } catch (JSONException e) {
            ErrorReporter.report(e);
        } catch (OutOfMemoryError e) {
            Logger2.print(LOG_TAG, "", records.toString());
        }
        return "";
    }

    /**
     * Builds the newer upload array. It includes every non-null record regardless of type, sends
     * tvId under the key rid, and keeps the same empty and failure handling as the legacy builder.
     */
    private static String buildUploadRecordsJsonNew(List<PlayRecord> records) {
        if (CollectionUtils.isEmpty(records)) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();

        try {
            for (PlayRecord record : records) {
                if (record == null) {
                    continue;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", StringUtils2.toStr(record.type, "1"));
                jsonObject.put("rid", record.tvId);
                // Type 1 records send videoPlayTime and the optional messagext. Other types send
                // the raw sourceKey as ext instead.
                if (record.type == 1) {
                    jsonObject.put("videoPlayTime", StringUtils2.toStr(record.videoPlayTime, ""));
                    addMessageExt(jsonObject, record.sourceKey);
                } else {
                    jsonObject.put("ext", record.sourceKey);
                }
                jsonObject.put("addtime", StringUtils2.toStr(record.addTime, ""));
                jsonObject.put("terminalId", StringUtils2.toStr(record.terminalId, ""));
                jsonObject.put("ex", StringUtils2.toStr(record.watchCount, ""));

                jsonArray.put(jsonObject);
            }
            return jsonArray.toString();
        } catch (JSONException e) {
            ErrorReporter.report(e);
        } catch (OutOfMemoryError e) {
            Logger2.print(LOG_TAG, "", records.toString());
        }
        return "";
    }

    /**
     * Adds messagext only when three conditions hold: sourceKey is non-empty, the
     * upload_history_ex_info switch is not "1", and parseMessageExt yields a non-empty value. It
     * throws JSONException to its caller, whose catch handles it.
     */
    private static void addMessageExt(JSONObject jsonObject, String sourceKey) throws JSONException {
        if (jsonObject == null || StringUtils2.isEmpty(sourceKey)) {
            return;
        }
        final String SWITCH_UPLOAD_HISTORY_EXINFO = "upload_history_ex_info";
        // A switch value of "1" turns the extra field off for every record.
        if ("1".equals(SwitchCenter.getSwitchQuery().getSwitchValue(SWITCH_UPLOAD_HISTORY_EXINFO))) return;
        String messageext = parseMessageExt(sourceKey);
        if (!StringUtils2.isEmpty(messageext)) {
            jsonObject.put("messagext", messageext);
        }
    }

    /**
     * Treats sourceKey as a JSON object and reads its messagext string field, passing "" as the
     * default to readString. It returns null when sourceKey is empty or is not valid JSON, and in
     * the latter case reports the error. For example, {"messagext":"abc"} yields "abc".
     */
    public static String parseMessageExt(String sourceKey) {
        String messageext = null;
        if (!StringUtils2.isEmpty(sourceKey)) {
            try {
                JSONObject sourceJson = new JSONObject(sourceKey);
                messageext = JsonOptUtils.readString(sourceJson, "messagext", "");
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        }
        return messageext;
    }

    /**
     * Uses the same split as buildUploadUrl. Logged-in users outside non-mainland mode go to
     * buildDeleteUrlNew. Otherwise the legacy delete.action URL is built with auth or ckuid, the
     * records are normalized by formatRecordParamsLocal, and empty is passed through unchanged.
     */
    private static String buildDeleteUrl(boolean isLogin, final String auth, String records, int empty, boolean isHttp) {
        if (isLogin && (!AppModeUtils.isNonMainlandMode())) {
            return buildDeleteUrlNew(auth, records, empty, isHttp);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(getBaseUrl(isLogin, isHttp)).append("delete.action").append("?");

        String delRecords = formatRecordParamsLocal(records);
        String ckuid = QyContext.getQiyiId(QyContext.getAppContext());
        if (isLogin) {
            builder.append("auth").append("=").append(auth);
        } else {
            builder.append("ckuid").append("=").append(ckuid);
        }

        builder.append("&").append("agent_type").append("=").append(PlatformUtil.getPlatformId(QyContext.getAppContext()))
                .append("&").append("version").append("=").append(StringUtils2.encode(QyContext.getClientVersion(QyContext.getAppContext())))
                .append("&").append("ua").append("=").append(StringUtils2.encode(DeviceUtil.getUserAgent()))
                .append("&").append("network").append("=").append(NetWorkTypeUtils.getNetWorkTypeWithCache(QyContext.getAppContext()))
                .append("&").append("os").append("=").append(StringUtils2.encode(DeviceUtil.getOsVersion()))
                .append("&").append("del_records").append("=").append(StringUtils2.encode(delRecords))
                .append("&").append("empty").append("=").append(empty);

        ClickStatLogger.log(TAG, LOG_TAG, "buildDeleteUrl: del_records = ", delRecords, ", empty = ", empty, ", auth = ", maskAuth(auth),
                ", ckuid = ", ckuid, ", login = ", isLogin);
        return builder.toString();
    }

    /**
     * Targets the login host's v2 delete.action with both auth and ckuid. The records are
     * rewritten by formatRecordParams into type_tvId form.
     */
    private static String buildDeleteUrlNew(final String auth, final String records, final int empty, boolean isHttp) {
        StringBuilder builder = new StringBuilder().append(
                isHttp ? "http://login.api.example/apis/mbd/v2/" : "https://api-login.example/apis/mbd/v2/");

        // For example, "123_0_2,456_1" becomes "2_123,1_456". A missing third field defaults the
        // type to 1, and the flag is not carried over.
        String formatRecords = formatRecordParams(records);
        String ckuid = QyContext.getQiyiId(QyContext.getAppContext());
        ClickStatLogger.log(TAG, LOG_TAG, "buildDeleteUrlNew: del_records = ", formatRecords, ", empty = ", empty, ", auth = ", maskAuth(auth), ", ckuid = ", ckuid);

        builder.append("delete.action").append("?")
                .append("auth").append("=").append(auth)
                .append("&").append("ckuid").append("=").append(ckuid)
                .append("&").append("agent_type").append("=").append(PlatformUtil.getPlatformId(QyContext.getAppContext()))
                .append("&").append("version").append("=").append(StringUtils2.encode(QyContext.getClientVersion(QyContext.getAppContext())))
                .append("&").append("ua").append("=").append(StringUtils2.encode(DeviceUtil.getUserAgent()))
                .append("&").append("ua").append("=").append(StringUtils2.encode(DeviceUtil.getUserAgent()))
                .append("&").append("network").append("=").append(NetWorkTypeUtils.getNetWorkTypeWithCache(QyContext.getAppContext()))
                .append("&").append("os").append("=").append(StringUtils2.encode(DeviceUtil.getOsVersion()))
                .append("&").append("del_records").append("=").append(StringUtils2.encode(formatRecords))
                .append("&").append("empty").append("=").append(empty);

        return builder.toString();
    }

    /**
     * Reads the login cookie itself instead of taking auth from the caller. Mainland mode
     * delegates to buildMainlandDownloadUrl. Otherwise it builds a login-host download.action URL,
     * with the regional path in Taiwan mode and fixed dp=1 and controlright=1. liveState,
     * extraFlag and extraParam are used only on the mainland path.
     */
    public static String buildDownloadUrl(int onlyLong, int liveState, int pageNum, int pageSize, boolean isHttp,
                                          String cid, final boolean extraFlag, String scene, String extraParam) {
        String auth = LoginHelper.getLoginCookie();
        // isFilter is true only when three things hold: PlayRecordConfig.isWeijuCardEnabled() is
        // false, passport is enabled, and the elder_filter_short_video switch is not "1".
        boolean isFilter = (!PlayRecordConfig.isWeijuCardEnabled()) && (LoginHelper.isPassportEnabled() && (!"1".equals(SwitchCenter.getSwitchQuery().getSwitchValue("elder_filter_short_video"))));
        // For example, a caller passing onlyLong=5 while isFilter is true produces only_long=0 in
        // the URL.
        if (isFilter) {
            onlyLong = 0;
        }
        StringBuilder builder;
        if (!AppModeUtils.isNonMainlandMode()) {
            return buildMainlandDownloadUrl(auth, onlyLong, liveState, pageNum, pageSize, isHttp, cid, extraFlag, scene,
                    extraParam);
        }
        boolean isTaiwan = AppModeUtils.isTaiwanMode();
        builder = new StringBuilder().append(isHttp ? (isTaiwan ? "http://login.api.example/apis/tw/mbd/" : "http://login.api.example/apis/mbd/") : (isTaiwan ? "https://api-login.example/apis/tw/mbd/" : "https://api-login.example/apis/mbd/"));
        ClickStatLogger.log(TAG, LOG_TAG, "buildDownloadUrl: auth = ", maskAuth(auth));
        builder.append("download.action").append("?");
        builder.append("auth").append("=").append(auth)
                .append("&").append("agent_type").append("=").append(PlatformUtil.getPlatformId(QyContext.getAppContext()))
                .append("&").append("version").append("=").append(StringUtils2.encode(QyContext.getClientVersion(QyContext.getAppContext())))
                .append("&").append("ua").append("=").append(StringUtils2.encode(DeviceUtil.getUserAgent()))
                .append("&").append("network").append("=").append(NetWorkTypeUtils.getNetWorkTypeWithCache(QyContext.getAppContext()))
                .append("&").append("os").append("=").append(StringUtils2.encode(DeviceUtil.getOsVersion()))
                .append("&").append("dp").append("=").append(1)
                .append("&").append("only_long").append("=").append(onlyLong)
                .append("&").append("page_num").append("=").append(pageNum)
                .append("&").append("page_size").append("=").append(pageSize)
                .append("&").append("controlright").append("=").append(1);

        // cid and scene are appended unmodified, and only when non-empty.
        if (!StringUtils2.isEmpty(cid)) {
            builder.append("&").append("cid").append("=").append(cid);
        }
        if (!StringUtils2.isEmpty(scene)) {
            builder.append("&").append("scene").append("=").append(scene);
        }
        return builder.toString();
    }

    /**
     * Chooses one of eight base paths from isHttp, isLogin and Taiwan mode. getBaseUrlNew returns
     * the same choices but takes its two flags in the opposite order, so check the argument order
     * at each call site.
     */
    private static String getBaseUrl(boolean isLogin, boolean isHttp) {
        String url;
        if (isHttp) {
            if (isLogin) {
                url = AppModeUtils.isTaiwanMode() ? "http://login.api.example/apis/tw/mbd/" : "http://login.api.example/apis/mbd/";
            } else {
                url = AppModeUtils.isTaiwanMode() ? "http://guest.api.example/apis/tw/mbd/" : "http://guest.api.example/apis/mbd/";
            }
        } else {
            if (isLogin) {
                url = AppModeUtils.isTaiwanMode() ? "https://api-login.example/apis/tw/mbd/" : "https://api-login.example/apis/mbd/";
            } else {
                url = AppModeUtils.isTaiwanMode() ? "https://api-guest.example/apis/tw/mbd/" : "https://api-guest.example/apis/mbd/";
            }
        }
        return url;
    }

    /**
     * Parameter order is (isHttp, isLogin), the reverse of getBaseUrl.
     */
    private static String getBaseUrlNew(boolean isHttp, boolean isLogin) {
        return (isHttp ? (isLogin ? (AppModeUtils.isTaiwanMode() ? "http://login.api.example/apis/tw/mbd/" :
                "http://login.api.example/apis/mbd/") : (AppModeUtils.isTaiwanMode() ? "http://guest.api.example/apis/tw/mbd/" : "http://guest.api.example/apis/mbd/")) :
                (isLogin ? (AppModeUtils.isTaiwanMode() ? "https://api-login.example/apis/tw/mbd/" : "https://api-login.example/apis/mbd/") :
                        (AppModeUtils.isTaiwanMode() ? "https://api-guest.example/apis/tw/mbd/" : "https://api-guest.example/apis/mbd/"))
        );
    }

    /**
     * The base URL and the name of the auth parameter both depend on AppConfig2 priority: priority
     * 0 uses playRecordApiUrl and authcookie, anything else uses the fixed host and auth. The cid
     * argument can also carry a prefixed pair that changes select.
     */
    private static String buildMainlandDownloadUrl(
            String auth,
            int onlyLong,
            int liveState,
            int pageNum,
            int pageSize,
            boolean isHttp,
            String cid,
            final boolean extraFlag, String scene, String extraParam) {
        StringBuilder builder =
                new StringBuilder(AppConfig2.INSTANCE.getPriority() == 0 ? playRecordApiUrl : "https://car.api.example/api/playrecord");
        // The two default select lists differ only in whether 4 is included, which depends on
        // LoginHelper.isCustomServiceEnabled().
        String select = LoginHelper.isCustomServiceEnabled() ? "1,2,3,5,6,7,9" : "1,2,3,4,5,6,7,9";
        final String CID_CHANNEL = "channelId";
        final String CID_TYPE = "type";
        final String CID_SEP = ",";
        // Only values with at least two comma-separated tokens are rewritten. For example,
        // "channelId,7" gives cid "7" and select "1", "type,5" gives select "5" and clears cid,
        // and "foo,1" clears cid and keeps the default select. A single token such as "100" is
        // kept as the cid.
        if (!StringUtils2.isEmpty(cid)) {
            String[] cids = cid.split(CID_SEP);
            if (cids.length >= 2) {
                if (CID_CHANNEL.equals(cids[0]) && !StringUtils2.isEmpty(cids[1])) {
                    cid = cids[1];
                    select = "1";
                } else if (CID_TYPE.equals(cids[0]) && !StringUtils2.isEmpty(cids[1])) {
                    select = cids[1];
                    cid = "";
                } else {
                    cid = "";
                }
            }
        }
        String ckuid = QyContext.getQiyiId(QyContext.getAppContext());
        ClickStatLogger.log(TAG, LOG_TAG, "buildMainlandDownloadUrl: auth = ", maskAuth(auth), ", ckuid = ", ckuid);
        builder.append("?").append(AppConfig2.INSTANCE.getPriority() == 0 ? "authcookie" : "auth").append("=").append(auth)
                .append("&").append("ckuid").append("=").append(ckuid);
        builder.append("&").append("agent_type").append("=").append(PlatformUtil.getPlatformId(QyContext.getAppContext()))
                .append("&").append("version").append("=").append(StringUtils2.encode(QyContext.getClientVersion(QyContext.getAppContext())))
                .append("&").append("ua").append("=").append(StringUtils2.encode(DeviceUtil.getUserAgent()))
                .append("&").append("network").append("=").append(NetWorkTypeUtils.getNetWorkTypeWithCache(QyContext.getAppContext()))
                .append("&").append("os").append("=").append(StringUtils2.encode(DeviceUtil.getOsVersion()))
                .append("&").append("only_long").append("=").append(onlyLong)
                .append("&").append("live_status").append("=").append(liveState)
                .append("&").append("select").append("=").append(select)
                .append("&").append("page_num").append("=").append(pageNum)
                .append("&").append("page_size").append("=").append(pageSize)
                .append("&").append("controlright").append("=").append(1);
        if (!StringUtils2.isEmpty(cid)) {
            builder.append("&").append("cid").append("=").append(cid);
        }
        // extra=1 is added only on page 1 and only when the caller's flag is set.
        if (pageNum == 1 && extraFlag) {
            builder.append("&").append("extra").append("=").append("1");
        }
        if (!StringUtils2.isEmpty(scene)) {
            builder.append("&").append("scene").append("=").append(scene);
        }
        // extraParam is appended verbatim after an "&", so it must already be in key=value query
        // form.
        if (!StringUtils2.isEmpty(extraParam)) {
            builder.append("&").append(extraParam);
        }
        return builder.toString();
    }

    /**
     * Fetches episode-level records. Type 1 lists up to 100 entries from page 1, while other types
     * query a single album. On success the local records for that album and type are replaced. For
     * types other than 0 and 1, the cloud progress for tvId is then compared with local progress,
     * and the player module is told when they differ. There is no callback; failures are only
     * logged.
     */
    public static void downloadDiversityHistoryById(final String albumId, int os, final int type, final String tvId, String registerRecordId, int emptyType) {
        String realAlbumId = chooseAlbumId(albumId, registerRecordId, emptyType);
        long playTimeLocal = 0;
        // Local progress is captured before the request, and only when the album's stored record
        // matches tvId. Otherwise it stays 0, so any cloud time above 15 triggers the tip.
        if (type != 1 && !StringUtils2.isEmpty(realAlbumId)) {
            RC record = HistoryController.getInstance().getPlayRecordByKey(realAlbumId);
            if (record != null && !StringUtils2.isEmpty(tvId) && tvId.equals(record.tvId)) {
                playTimeLocal = record.videoPlayTime;
            }
        }
        // Type 1 uses the list endpoint, which is paged and has no album_id. Other types use the
        // query endpoint, which takes album_id.
        final String baseUrl = type == 1 ? "https://api-login.example/apis/func/er/list" : "https://api-login.example/apis/func/er/query";
        StringBuilder downloadUrl = new StringBuilder(baseUrl);
        downloadUrl.append("?auth").append("=").append(LoginHelper.getLoginCookie())
                .append("&").append("uid").append("=").append(ModuleApis.getPassportApi().getUserId())
                .append("&").append("agent_type").append("=").append(PlatformUtil.getPlatformId(QyContext.getAppContext()))
                .append("&").append("ckuid").append("=").append(QyContext.getQiyiId(QyContext.getAppContext()))
                .append("&").append("scene").append("=").append(os);
        if (type != 1) {
            downloadUrl.append("&").append("album_id").append("=").append(realAlbumId);
        }

        if (type == 1) {
            downloadUrl.append("&").append("page_num").append("=").append(1);
            downloadUrl.append("&").append("page_size").append("=").append(100);
        }

        final Request<PlayRecordConverter.PlayRecordResponse> request = new Request.Builder<PlayRecordConverter.PlayRecordResponse>()
                .url(CommonParams.appendCommonParams(downloadUrl.toString(), QyContext.getAppContext(), 3, "profile", "net_ip", "client_ip"))
                .disableAutoAddParams()
                .parser(new PlayRecordConverter())
                .build(PlayRecordConverter.PlayRecordResponse.class);

        // Final copies so the anonymous callback can capture them.
        final String finalRealAlbumId = realAlbumId;
        final long finalPlayTimeLocal = playTimeLocal;
        ClickStatLogger.log(TAG, LOG_TAG, "downloadDiversityHistoryById: url=:", maskUrl(request.getUrl()));
        request.sendRequest(new IHttpCallback<PlayRecordConverter.PlayRecordResponse>() {
            @Override
            public void onResponse(PlayRecordConverter.PlayRecordResponse response) {
                ClickStatLogger.logMessage(TAG, LOG_TAG, "downloadDiversityHistoryById album_id is " + finalRealAlbumId + (response == null ? "" : response.toString()));
                if (response != null && "A00000".equals(response.code)) {
                    // Runs before the comparison below, so getDiversityRecordByKey reads the
                    // freshly replaced cloud data.
                    HistoryController.getInstance().replaceDiversityRecords(finalRealAlbumId, response.records, type);

                    if (type != 1 && type != 0) {
                        RC cloudDiversityRecord = HistoryController.getInstance().getDiversityRecordByKey(tvId);
                        if (cloudDiversityRecord == null) {
                            ClickStatLogger.logMessage(TAG, LOG_TAG, tvId + " : cloudDiversityRecord is null");
                            return;
                        }
                        ClickStatLogger.logMessage(TAG, LOG_TAG, "playTimeLocal is ：" + finalPlayTimeLocal + " cloudDiversityRecord videoPlayTime is " + cloudDiversityRecord.videoPlayTime);
                        // For example, cloud 300 against local 290 differs by 10, so no tip is
                        // sent. Cloud 300 against local 0 differs by 300, so the tip is sent. A
                        // cloud time of 0 never triggers it.
                        if (cloudDiversityRecord.videoPlayTime > 0 && Math.abs(cloudDiversityRecord.videoPlayTime - finalPlayTimeLocal) > 15) {
                            // The tip text is a fixed prefix followed by the cloud play time
                            // formatted by PlayRecordUtils.formatDuration.
                            String msgTips = "上次观看到" + PlayRecordUtils.formatDuration(0, cloudDiversityRecord.videoPlayTime);
                            ClickStatLogger.logMessage(TAG, LOG_TAG, "downloadDiversityHistoryById playtime is " + cloudDiversityRecord.videoPlayTime + " ,msgTips is: " + msgTips + " , tvid is : " + tvId);
                            // The bundle carries the record type label, the tip text, tvId and the
                            // progress as an int. NumberUtils.toInt falls back to 0 when
                            // conversion fails.
                            PlayerExBean exBean = PlayerExBean.obtain(238);
                            exBean.bundle = new Bundle();
                            exBean.bundle.putString("type", "episode_record");
                            exBean.bundle.putString("txt", msgTips);
                            exBean.bundle.putString("tvid", tvId);
                            exBean.bundle.putInt("progress", NumberUtils.toInt(cloudDiversityRecord.videoPlayTime, 0));
                            ModuleManager.getInstance().getPlayerModule().sendDataToModule(exBean);
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                ClickStatLogger.logMessage(TAG, LOG_TAG, "downloadDiversityHistoryById: onErrorResponse");
            }
        });
    }

    /**
     * Uses registerRecordId only when emptyType is 1 and the id is non-empty and not "0"; every
     * other case returns albumId. For example, (albumId "a", "r", 1) gives "r", while (albumId
     * "a", "0", 1) and (albumId "a", "r", 0) both give "a".
     */
    private static String chooseAlbumId(String albumId, String registerRecordId, int emptyType) {
        if (emptyType == 1 && !StringUtils2.isEmpty(registerRecordId) && !registerRecordId.equals("0")) {
            return registerRecordId;
        }
        return albumId;
    }

    /**
     * Reads the retry count from the cloud_delete_retry switch config and parses it with
     * NumberUtils.parseInt. deleteCloudRC feeds the result to the request's maxRetry.
     */
    private static int getCloudDeleteRetry() {
        final String SWITCH_CLOUD_DELETE_RETRY = "cloud_delete_retry";
        return NumberUtils.parseInt(SwitchCenter.getSwitchQuery().getConfig(SWITCH_CLOUD_DELETE_RETRY));
    }

    /**
     * The records argument is a comma-separated list of tvId_flag entries, optionally followed by
     * _type. Local pending-delete entries are cleaned up whenever any response arrives, even with
     * a non-success code. A transport failure leaves them in place. The retry argument is only
     * echoed back to the callback.
     */
    public static void deleteCloudRC(final boolean isLogin, final String auth, final String records, final int emptyType, final int retry,
                                     final ActionCallback callback, final boolean isHttp) {
        ClickStatLogger.log(TAG, LOG_TAG, "deleteCloudRC: isHttp = ", isHttp, ",login=", isLogin, ",auth=", maskAuth(auth), ",records=",
                records, ",empty=,", emptyType, ",retry=", retry);
        String url = buildDeleteUrl(isLogin, auth, records, emptyType, isHttp);
        extractFirstTvId(records);
        final Request<OperationResponseConverter.OperationResp> request =
                new Request.Builder<OperationResponseConverter.OperationResp>()
                        .url(CommonParams.appendCommonParams(url, QyContext.getAppContext(), 3, "profile", "net_ip", "client_ip"))
                        .disableAutoAddParams()
                        .maxRetry(getCloudDeleteRetry())
                        .parser(new OperationResponseConverter())
                        .build(OperationResponseConverter.OperationResp.class);
        ClickStatLogger.log(TAG, LOG_TAG, "deleteCloudRC: url=", maskUrl(request.getUrl()));
        request.sendRequest(new IHttpCallback<OperationResponseConverter.OperationResp>() {
            @Override public void onResponse(OperationResponseConverter.OperationResp response) {
                // Cleanup runs before the success check. emptyType 100 or 1 clears the whole
                // pending-delete queue; any other value removes only the entries parsed from
                // records.
                if (emptyType == 100 || emptyType == 1) {
                    HistoryController.getInstance().clearDeletedRCToSync();
                } else {
                    List<RC.DeletedItem> deletedRCS = HistoryController.getInstance().parseDeletedRCToSync(records);
                    for (RC.DeletedItem deletedRC : deletedRCS) {
                        HistoryController.getInstance().deleteDeletedRCToSync(QyContext.getAppContext(), deletedRC);
                    }
                }
                if (response != null && "A00000".equals(response.code)) {
                    ClickStatLogger.logMessage(TAG, LOG_TAG, "deleteCloudRC success!");
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    ClickStatLogger.log(TAG, LOG_TAG, "deleteCloudRC error! error code = ", (response != null) ?
                            response.code : "null");
                    if (callback != null) {
                        callback.onError((response != null) ? response.code : null,
                                retry);
                    }
                }
            }

            @Override public void onErrorResponse(HttpException e) {
                logErrorResponse("deleteCloudRC", e);
                if (e != null && e.getCause() != null && e.getCause() instanceof SSLException) {
                    QosReporter.reportError6000(e);
                }
                if (callback != null) {
                    callback.onError(null, retry);
                }
                if (isHttp) {
                    QosReporter.reportError6001(e);
                }
            }
        });
    }

    /**
     * Logs everything available about a failed request: status code, HTTP version, body, masked
     * final URL and network time, then the exception message and cause. A null exception and a
     * null network response each get a log line of their own.
     */
    private static void logErrorResponse(String funTag, HttpException e) {
        if (e != null) {
            NetworkResponse networkResponse = e.getNetworkResponse();
            if (networkResponse != null) {
                ClickStatLogger.log(TAG, LOG_TAG, funTag, " onErrorResponse: statusCode=", networkResponse.statusCode,
                        ",httpVersion=", networkResponse.httpVersion, ",stringContent=",
                        networkResponse.stringContent, ",finalUrl=", maskUrl(String.valueOf(networkResponse.finalUrl)), ",networkTimeMs=",
                        networkResponse.networkTimeMs);
            } else {
                ClickStatLogger.log(TAG, LOG_TAG, funTag, " onErrorResponse: e.getNetworkResponse=null!");
            }
            ClickStatLogger.log(TAG, LOG_TAG, funTag, " onErrorResponse: e.getMessage()=", e.getMessage(), ",e.getCause()=", e.getCause());
        } else {
            ClickStatLogger.log(TAG, LOG_TAG, funTag, " onErrorResponse: exception is null!");
        }
    }

    // Keeps the login cookie out of the logs.
    private static String maskAuth(String auth) {
        // A null or empty value is returned unchanged, so the logs still show when auth was
        // missing. Any other value becomes "***".
        return StringUtils2.isEmpty(auth) ? auth : "***";
    }

    // Hides auth / authcookie query values before a URL is logged.
    private static String maskUrl(String url) {
        // Replaces each value after auth= or authcookie= up to the next "&". For example,
        // "a=1&authcookie=xyz&b=2" becomes "a=1&authcookie=***&b=2".
        return url == null ? null : url.replaceAll("(auth(?:cookie)?=)[^&]*", "$1***");
    }

    /**
     * Returns the first non-empty tvId among the comma-separated entries, or "" when there is
     * none. For example, "_1,789_0" skips the empty tvId in the first entry and returns "789".
     */
    private static String extractFirstTvId(String delRecords) {
        StringBuilder tvid = new StringBuilder();
        if (StringUtils2.isEmpty(delRecords)) {
            return "";
        }
        String[] recordArray = delRecords.split(",");
        for (String record : recordArray) {
            if (!StringUtils2.isEmpty(record)) {
                String[] recordItem = record.split("_");
                RC.DeleteItem recordObj = new RC.DeleteItem();
                recordObj.tvId = recordItem[0];
                if (!StringUtils2.isEmpty(recordObj.tvId)) {
                    tvid.append(recordObj.tvId);
                    return tvid.toString();
                }
            }
        }
        return tvid.toString();
    }

    /**
     * Rewrites each non-empty tvId_flag[_type] entry as type_tvId and joins them with commas, in
     * input order. A missing or non-numeric type becomes 1 through StringUtils2.toInt.
     */
    private static String formatRecordParams(String delRecords) {
        StringBuilder formatRecords = new StringBuilder();
        if (StringUtils2.isEmpty(delRecords)) {
            return "";
        }
        String[] recordArray = delRecords.split(",");
        int i = 0;
        for (String record : recordArray) {
            if (!StringUtils2.isEmpty(record)) {
                String[] recordItem = record.split("_");
                RC.DeleteItem recordObj = new RC.DeleteItem();
                recordObj.tvId = recordItem[0];
                recordObj.flag = StringUtils2.toInt(recordItem[1], 1);
                if (recordItem.length <= 2) {
                    recordObj.type = 1;
                } else {
                    recordObj.type = StringUtils2.toInt(recordItem[2], 1);
                }
                if (i < recordArray.length - 1) {
                    formatRecords.append(recordObj.type).append("_").append(recordObj.tvId).append(",");
                } else {
                    formatRecords.append(recordObj.type).append("_").append(recordObj.tvId);
                }
                i++;
            }
        }
        return formatRecords.toString();
    }

    /**
     * Rewrites entries as tvId_flag for the legacy delete URL and drops any third field. For
     * example, "123_0_2,456_1" becomes "123_0,456_1". Flags are parsed with
     * NumberUtils.parseIntOrDefault, which is given 1 as the default.
     */
    private static String formatRecordParamsLocal(String delRecords) {
        StringBuilder formatRecords = new StringBuilder();
        if (StringUtils2.isEmpty(delRecords)) {
            return "";
        }
        String[] recordArray = delRecords.split(",");
        int i = 0;
        for (String record : recordArray) {
            if (!StringUtils2.isEmpty(record)) {
                String[] recordItem = record.split("_");
                RC.DeleteItem recordObj = new RC.DeleteItem();
                recordObj.tvId = recordItem[0];
                recordObj.flag = NumberUtils.parseIntOrDefault(recordItem[1], 1);
                if (i < recordArray.length - 1) {
                    formatRecords.append(recordObj.tvId).append("_").append(recordObj.flag).append(",");
                } else {
                    formatRecords.append(recordObj.tvId).append("_").append(recordObj.flag);
                }
                i++;
            }
        }
        return formatRecords.toString();
    }
}

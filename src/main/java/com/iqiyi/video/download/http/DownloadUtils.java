/*
 * Helpers for the offline-size lookup. buildTvIdAndKeyArrays turns download objects into two
 * comma-joined lists. getOfflineVideoSize builds the request address for the tv ids, and
 * parseVideoSizes reads the response back into sizes keyed by download key. The two lists must
 * reach parseVideoSizes in matching order, because tv ids and keys are paired by position.
 */
package com.iqiyi.video.download.http;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.utils.ErrorReporter;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import app.storage3.DownloadPlayerHelper;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AppModeUtils;
import org.velreren.context.utils.CommonParams;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.download.exbean.DownloadExBeanConstants;
import org.velreren.video.module.download.exbean.DownloadObject;
import app.logging.Logger2;

public class DownloadUtils {

    /**
     * Returns tv ids at index 0 and download keys at index 1, both in list order. The list must
     * hold at least one object: with none, deleteCharAt(-1) throws
     * StringIndexOutOfBoundsException.
     */
    public static String[] buildTvIdAndKeyArrays(List<DownloadObject> downloadObjList) {
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        for (DownloadObject obj : downloadObjList) {
            sb1.append(obj.DOWNLOAD_KEY + ",");
            sb2.append(obj.tvId + ",");
        }
        // Drops the trailing comma, e.g. "a,b," becomes "a,b".
        sb1.deleteCharAt(sb1.length() - 1);
        sb2.deleteCharAt(sb2.length() - 1);
        return new String[] {sb2.toString(), sb1.toString()};
    }



    public static String getPlatformKey() {
        return PlatformUtil.getDeviceName(QyContext.getAppContext());
    }

    /**
     * obj[0] holds the comma-joined tv ids. Returns null when StringUtils.isEmptyArray(obj, 1) is
     * true. The logged url lacks the common parameters added after it.
     */
    public static String getOfflineVideoSize(Context context, Object... obj) {
        if (StringUtils.isEmptyArray(obj, 1)) {
            return null;
        }
        String tvids = StringUtils.toStr(obj[0], "");
        
        String url = new StringBuilder(DownloadExBeanConstants.OFFLINE_SIZE_URL).append("?tv_id").append("=")
                .append(tvids).append("&").append("app_k=").append(QyContext.getAppChannelKey()).append("&")
                .append("app_v=").append(QyContext.getClientVersion(context)).append("&").append("secure_p=")
                .append(getPlatformKey()).append("&").append("platform_id=").append(PlatformUtil.getChannelId(context)).append("&")
                .append("app_t=").append(PlatformUtil.getBusinessType(context)).append("&").append("lang=")
                .append(AppModeUtils.getAppLanguage()).append("&").append("app_lm=")
                .append(AppModeUtils.getAppLocaleMode()).append("&").append("dev_os=").append(DeviceUtil.getOsVersion()).toString();
        
        Logger2.log("IfaceGetOfflineVideoSize", "IfaceGetOfflineVideoSize:", url);
        url = CommonParams.appendCommonParams(url, context, 3);
        return url;
    }

    /**
     * @see #parseVideoSizes(String, String, int, int, String) 
     */
    private static long getDolbyLength(JSONObject rateJson, int dolbyType) {
        // Returns 0 unless dolbyType is 1 and the rate entry exists; a missing dolby_len also
        // reads as 0.
        long dolbyLength = 0;
        if (rateJson == null) {
            return dolbyLength;
        }
        if (dolbyType == 1) {
            dolbyLength = rateJson.optLong("dolby_len");
        }
        return dolbyLength;
    }

    /**
     * tvids and keys are parallel comma lists, and the size for the i-th tv id is stored under the
     * i-th key. Only a response whose code is the string "0" is read. Any other code, or a body
     * the JSONObject constructor rejects, gives an empty map.
     */
    public static HashMap<String, Long> parseVideoSizes(String tvids, String keys, int rt, int dolbyType, String response) {
        HashMap<String, Long> vid2Size = new HashMap<String, Long>();
        if (TextUtils.isEmpty(tvids) || TextUtils.isEmpty(response)) {
            return vid2Size;
        }
        try {
            JSONObject jObject = new JSONObject(response);
            if (jObject.optString("code", "").equals("0")) {
                JSONObject allRes = jObject.optJSONObject("all_res");
                String[] idArray = tvids.split(",");
                String[] keyArray = keys.split(",");
                if (idArray == null || idArray.length == 0) {
                    return vid2Size;
                }
                for (int i = 0; i < idArray.length; i++) {
                    String vid = idArray[i];
                    // A tv id absent from all_res is skipped.
                    JSONObject rt_info = allRes.optJSONObject(vid);
                    if (rt_info == null) {
                        continue;
                    }
                    JSONObject code_info = rt_info.optJSONObject(String.valueOf(rt));
                    long code_size = 0;
                    if (code_info != null) {
                        // Example: for an H.265-capable rate with h265_len 0, len 1000, and
                        // dolby_len 200 with dolbyType 1, the size is 1000 + 200 = 1200.
                        if (DownloadPlayerHelper.isH265RateSupported(rt)) {
                            code_size = code_info.optLong("h265_len");
                            if (code_size == 0) {
                                code_size = code_info.optLong("len");
                            }
                        } else {
                            code_size = code_info.optLong("len");
                        }
                    }
                    code_size += getDolbyLength(code_info, dolbyType);
                    // Zero sizes are left out, so callers see a missing key rather than 0.
                    if (code_size > 0) {
                        String key = keyArray[i];
                        vid2Size.put(key, code_size);
                    }
                }
            }
        } catch (JSONException e) {
            ErrorReporter.logException(e);
        }
        return vid2Size;
    }

}

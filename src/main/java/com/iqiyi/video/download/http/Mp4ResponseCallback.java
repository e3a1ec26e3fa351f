/*
 * Handles the first stage of the mp4 address lookup by parsing the response to the request sent
 * with vid "0" for the video id. On success it sends a second Mp4UrlRequest with that id, paired
 * with a DashResponseCallback that reads this object's fields and calls its reportFailure. Every
 * failure in either stage goes through reportFailure. That method logs, reports the elapsed time
 * with a mapped error code, and calls callback.onFail with the raw code.
 */
package com.iqiyi.video.download.http;

import android.text.TextUtils;

import com.iqiyi.video.download.monitor.DownloadInfoMonitor;

import java.util.Hashtable;

import dash.coderate.DashErrorCodes;
import dash.coderate.DashMp4CodeRateInfo;
import org.velreren.context.QyContext;
import org.velreren.net.exception.HttpException;
import org.velreren.video.module.icommunication.Callback;
import app.logging.Logger2;

class Mp4ResponseCallback extends IfaceTask.TaskCallback{
    final String tvId;
    final String albumId;
    final int dynamicRange;
    final int requestType;
    final Callback callback;

    Mp4ResponseCallback(String aid, String tvid, int dr, int reportType, Callback cb) {
        this.tvId = tvid;
        this.albumId = aid;
        this.dynamicRange = dr;
        this.requestType = reportType;
        this.callback = cb;
    }

    @SuppressWarnings({"unchecked"})
    final void reportFailure(final int code, String response) {
        DownloadInfoMonitor.logMessage("[mp4"+code+"@"+url+"@"+response+"]\n");
        // Example: -2 maps to 80110001, while -3 gives 80111003 and -18 gives 80111018.
        long errorCode = code == -2 ? 80110001L : 80111000 - code;
        reportElapsed(errorCode, response);
        callback.onFail(code);
    }

    @Override
    public void onFailure(HttpException e) {
        Logger2.error("IfaceGetMp4Url", "vd onNetWorkException");
        reportFailure(-2, String.valueOf(e));
    }

    @Override
    public void onSuccess(final String response) {

        if (!Mp4UrlRequest.hasContent(response)) {
            Logger2.error("IfaceGetMp4Url", "vd !hasContent");
            reportFailure(-3, "");
            return;
        }
        final DashMp4CodeRateInfo info = new DashMp4CodeRateInfo(albumId, tvId, dynamicRange);

        int res = info.parseMp4Response(response, 0);
        Logger2.log("IfaceGetMp4Url", "Dash state,", res);

        // A video id of "0" counts as missing; it matches the vid the first request is sent with.
        boolean isUrlInValid = TextUtils.isEmpty(info.videoId) || "0".equals(info.videoId);

        int errorCode = 0;
        if (DashErrorCodes.isKnownError(info.status)) {
            // The status is stored in errorCode inside the log call, then negated on the next
            // line.
            Logger2.log("IfaceGetMp4Url", "DashCodeSt,", errorCode = info.status);
            errorCode = -errorCode;
        } else {
            if (res != 0 || isUrlInValid) {
                Logger2.error("IfaceGetMp4Url", "dash isUrlInValid");
                errorCode = -18;
            } else {
                Logger2.info("IfaceGetMp4Url",  "vid ", info.videoId);
                final Mp4UrlRequest task = new Mp4UrlRequest(info.videoId);
                // The second request uses the same fixed ft1 and empty header table as the first,
                // and a 0L dnt, so tm is the send time.
                task.ft1 = "757014024163328";
                final int initialSize = 2;
                task.setRequestHeader(new Hashtable<>(initialSize));
                task.todoWithoutAppendParam(requestType, QyContext.getAppContext(), "mp4", new DashResponseCallback(this, info), albumId, tvId, dynamicRange, 0L);
                return;
            }
        }

        reportFailure(errorCode, response);
    }

}

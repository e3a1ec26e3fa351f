/*
 * Handles the second stage of the mp4 address lookup. It parses the response to the request made
 * with a real video id, then either hands its mp4 address to the outer callback or sends a failure
 * code through the outer object's reportFailure, which also does the reporting.
 */
package com.iqiyi.video.download.http;

import android.text.TextUtils;

import dash.coderate.DashErrorCodes;
import dash.coderate.DashMp4CodeRateInfo;
import org.velreren.net.exception.HttpException;
import app.logging.Logger2;

class DashResponseCallback extends IfaceTask.TaskCallback{
    final Mp4ResponseCallback outer;
    final DashMp4CodeRateInfo parentInfo;

    DashResponseCallback(Mp4ResponseCallback outer, DashMp4CodeRateInfo parentInfo) {
        this.outer = outer;
        this.parentInfo = parentInfo;
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public void onFailure(HttpException e) {
        Logger2.error("IfaceGetMp4Url", "dash onNetWorkException");
        // A transport failure is reported as -5, which reportFailure turns into 80111005 before
        // passing -5 on.
        outer.reportFailure(-5, String.valueOf(e));
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public void onSuccess(final String response) {
        if (!Mp4UrlRequest.hasContent(response)) {
            Logger2.error("IfaceGetMp4Url", "dash !hasContent");
            outer.reportFailure(-6, response);
            return;
        }
        int errorCode = 0;

        final DashMp4CodeRateInfo info = new DashMp4CodeRateInfo(outer.albumId, outer.tvId, outer.dynamicRange);

        // The new info carries the video id resolved in the first stage, copied from parentInfo
        // before parsing.
        info.videoId = parentInfo.videoId;

        int res = info.parseMp4Response(response, 1);
        Logger2.log("IfaceGetMp4Url", "Dash state,", res);

        boolean isUrlInValid = TextUtils.isEmpty(info.mp4Url);

        // A known server status takes priority over the parse result: a status s becomes code -s.
        if (DashErrorCodes.isKnownError(info.status)) {
            Logger2.log("IfaceGetMp4Url", "DashCodeSt,", -10000 - info.status);
            errorCode = -info.status;
        } else {
            if (res != 0 || isUrlInValid) {
                Logger2.error("IfaceGetMp4Url", "dash isUrlInValid");
                // -8 covers both a parse result other than 0 and an empty mp4Url; reportFailure
                // sends it on as 80111008.
                errorCode = -8;
            } else {
                Logger2.info("IfaceGetMp4Url",  "mp4Url ", info.mp4Url);
                outer.callback.onSuccess(info.mp4Url);
                return;
            }
        }
        outer.reportFailure(errorCode, response);
    }

}

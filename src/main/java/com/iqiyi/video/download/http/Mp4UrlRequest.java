/*
 * A dash request variant that fetches mp4 addresses in two stages. requestMp4Url starts with vid
 * "0", and the callback chain sends a second instance carrying the resolved vid, which getVt marks
 * with vt 1.
 */
package com.iqiyi.video.download.http;

import com.velreren.baselib.utils.StringUtils;

import java.util.Hashtable;

import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.Callback;
import app.logging.Logger2;

public class Mp4UrlRequest extends DashUrlRequest {

    public Mp4UrlRequest(String vd) {
        this.vid = vd;
    }

    public static void requestMp4Url(int reporterSizeType, final String aid, final String tvid, final int dynamicRange, final Callback<String> callback) {
        // A missing aid or tvid fails at once with -1, and nothing is sent.
        if (StringUtils.isEmpty(aid) || StringUtils.isEmpty(tvid)) {
            Logger2.error("IfaceGetMp4Url", "aid tvid null");
            callback.onFail(-1);
            return;
        }
        final Mp4UrlRequest task = new Mp4UrlRequest("0");
        task.ft1 = "757014024163328";
        int initialSize = 2;
        task.setRequestHeader(new Hashtable<>(initialSize));
        task.todoWithoutAppendParam(reporterSizeType, QyContext.getAppContext(), "mp4", new Mp4ResponseCallback(aid, tvid, dynamicRange, reporterSizeType, callback), aid, tvid, dynamicRange, 0L);
    }

    @Override
    protected String getPlatform() {
        return super.getPlatform();
    }

    @Override
    protected String getVt() {
        if (!"0".equals(vid)) {
            return "1";
        }
        return super.getVt();
    }

    protected static boolean hasContent(String response) {
        // Only null counts as no content; an empty string passes and is left to parsing.
        return response != null;
    }

}

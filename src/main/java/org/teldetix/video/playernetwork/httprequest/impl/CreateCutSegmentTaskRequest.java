package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;
import android.net.Uri;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.CommonParams;

import app.log4.PlayerLog;

/**
 * Asks the server to cut a segment of a video (tvId, start and end time) into a clip; the answer
 * carries the task's state and task_id, which QueryCutVideoTaskStatusRequest then polls. The
 * endpoint sits next to the query's (v_cut_query).
 */
public class CreateCutSegmentTaskRequest extends PlayerRequestSafeImpl {

    private static final String TAG = "CreateCutSegmentTaskRequest";

    private static final String URL = "http://iface2.iqiyi.com/video/3.0/v_cut_create";

    /** What to cut: the video, the segment's start and end, and the user's token. */
    public static class RequestParams {
        public String tvId;
        public long startTime;
        public long endTime;
        public String token;
    }

    /**
     * The first argument is the RequestParams; without it no URL is built ("").
     */
    @Override
    public String buildRequestUrl(Context context, Object... args) {
        if (args == null || args.length == 0 || !(args[0] instanceof RequestParams)) {
            return "";
        }
        RequestParams params = (RequestParams) args[0];
        StringBuffer urlBuf = new StringBuffer(URL);
        CommonParams.addCommonParams(urlBuf, context, 3);
        urlBuf.append('&').append("tv_id").append('=').append(Uri.encode(params.tvId == null ? "" : params.tvId));
        urlBuf.append('&').append("start_time").append('=').append(params.startTime);
        urlBuf.append('&').append("end_time").append('=').append(params.endTime);
        urlBuf.append('&').append("token").append('=').append(Uri.encode(params.token == null ? "" : params.token));
        String url = urlBuf.toString();
        PlayerLog.debugArgs(TAG, "cut video create url = ", url);
        return url;
    }
}

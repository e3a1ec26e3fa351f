package com.velreren.video.iv.danmaku.job;

import android.text.TextUtils;

import java.io.InputStream;

import org.velreren.context.QyContext;

import app.http.RequestConfig;
import app.http.RequestManager;
import app.http.ResultListener;

import danmaku.load.DanmakuLoadStrategy;
import danmaku.load.DanmakuStreamParser;
import danmaku.load.PartInfo;
import danmaku.util.DanmakuLog;

/**
 * Loads the danmaku file of one part of a video from the danmaku server: one zlib file per five
 * minutes of play, laid out like the mask files (".../bullet/34/56/123456_300_3.z" for tvId
 * "123456", part 3). The stream goes to the handler's parser, which inflates and parses it.
 * cancel() drops the answers of the requests in flight; reset() lets new ones through again.
 */
public class IVDanmakuRequest extends DanmakuLoadStrategy {

    private static final String TAG = "IVDanmakuRequest";

    private static final String HOST = "https://cmts.danmaku.example/bullet/";

    /** Play time one part covers, in milliseconds. */
    public static final int PART_DURATION = 300 * 1000;

    private static final int RETRY_LIMIT = 3;

    private static final int CONNECT_TIMEOUT = 30 * 1000;

    /** Raised by cancel and reset; answers of an older generation are dropped. */
    private volatile int generation;

    @Override
    public int getRetryLimit() {
        return RETRY_LIMIT;
    }

    /**
     * The handler reads this as the part duration (it divides it by the playback rate).
     */
    @Override
    public int getTotalParts() {
        return PART_DURATION;
    }

    @Override
    public void loadPart(final PartInfo part, final DanmakuStreamParser dataHandler) {
        if (part == null || dataHandler == null) {
            return;
        }
        final String url = buildUrl(part.tvId, part.part);
        if (url == null) {
            dataHandler.onFail();
            return;
        }
        part.url = url;
        final int requestGeneration = generation;
        DanmakuLog.log(TAG, "load part %d, url:%s", part.part, url);
        ResultListener listener = new ResultListener() {
            @Override
            public void onSuccess(int id, Object arg) {
                if (requestGeneration != generation) {
                    return;
                }
                if (arg instanceof InputStream) {
                    dataHandler.parse((InputStream) arg, true);
                } else {
                    dataHandler.onFail();
                }
            }

            @Override
            public void onFail(int id, Object arg) {
                DanmakuLog.log(TAG, "load part %d failed, code:%d", part.part, id);
                if (requestGeneration != generation) {
                    return;
                }
                dataHandler.onFail();
            }
        };
        RequestConfig config = new RequestConfig<InputStream>();
        config.setResponseClass(InputStream.class);
        config.setUrl(url);
        config.setConnectTimeout(CONNECT_TIMEOUT);
        config.disableAutoAddParams();
        RequestManager.getInstance().addRequest(config).executeDefault(QyContext.getAppContext(), config, listener);
    }

    /**
     * The file of a part: the last four digits of the tvId name two folders (ids shorter than four
     * are padded with zeros). Null without a tvId.
     */
    static String buildUrl(String tvId, int part) {
        if (TextUtils.isEmpty(tvId)) {
            return null;
        }
        String id = tvId.length() < 4 ? "0000" + tvId : tvId;
        return HOST + id.substring(id.length() - 4, id.length() - 2)
                + "/" + id.substring(id.length() - 2) + "/" + tvId
                + "_" + (PART_DURATION / 1000) + "_" + part + ".z";
    }

    /** Drops the answers of every request in flight. */
    public void cancel() {
        generation++;
    }

    /** Starts afresh after a clear: answers of requests made before are dropped. */
    public void reset() {
        generation++;
    }
}

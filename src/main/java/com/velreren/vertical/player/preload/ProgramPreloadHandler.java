/*
 * Receives preload callbacks from the core as raw payload strings and retries a failed push for
 * the current PlayData. When Logger2.isDebug() is true, it also posts a readable summary of push
 * and hit results to a LogListener on the main thread. OnProgramPushed and OnProgramPlaying parse
 * their payloads, drop empty or unparsable ones and feed the shared StatusLogTask, which holds the
 * latest push result and the latest hit result together. Retries happen only after setPlayData has
 * been called, and that call also resets the retry budget.
 */
package com.velreren.vertical.player.preload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norvabex.player.programsmanager.IMctoProgramsManagerHandler;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger2;

import org.teldetix.video.feedprecache.PreloadHitResult;
import org.teldetix.video.feedprecache.PreloadResult;
import org.teldetix.video.mode.PlayData;

public class ProgramPreloadHandler implements IMctoProgramsManagerHandler {
    private static final String TAG = "a";

    public interface LogListener {
        void log(String log);
    }

    private LogListener logListener;
    private PlayData playData;
    private Context context;
    /**
     * Counts the retries issued since the last setPlayData; OnProgramPushed stops retrying once
     * the count reaches 5.
     */
    private int retryCount;

    /**
     * One task instance is reused, so each callback overwrites only the field it sets, and the
     * posted log still shows the other field's last value.
     */
    private StatusLogTask statusTask = null;
    /**
     * Bound to the main looper, so logResult and the LogListener always run on the main thread,
     * whatever thread the core calls back on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ProgramPreloadHandler(Context context, LogListener listener) {
        this.context = context;
        this.logListener = listener;
        retryCount = 0;
    }

    class StatusLogTask implements Runnable {
        private PreloadResult pushInfo;
        private PreloadHitResult cacheInfo;

        public void setPushInfo(PreloadResult info) {
            pushInfo = info;
        }

        public void setCacheInfo(PreloadHitResult cacheInfo) {
            this.cacheInfo = cacheInfo;
        }

        @Override
        public void run() {
            logResult(pushInfo, cacheInfo);
        }
    }

    /**
     * Either argument may be null, and its section is then skipped. A hit_cache of 0 prints a miss
     * with no status text, and a push result of 0 adds the failure reason text.
     */
    private void logResult(PreloadResult mPushInfo, PreloadHitResult cacheInfo) {
        StringBuilder sb = new StringBuilder();
        if (cacheInfo != null) {
            sb.append("\n" + "命中结果：tvid:" + cacheInfo.getTvid());
            sb.append(" hit_cache：" + (cacheInfo.getHitCache() == 0 ? "未命中" : "命中"));
            sb.append(cacheInfo.getHitCache() == 0 ? " status:未命中" : " status:" + PreloadHelper.getStatusText(cacheInfo.getStatus()));
            sb.append(" buffer_timespan:" + cacheInfo.getBufferTimespan());
        }

        if (mPushInfo != null) {
            sb.append("\n" + "添加结果：tvid:" + mPushInfo.getTvid());
            sb.append(" result：" + (mPushInfo.getResult() == 1 ? "成功" : "失败"));
            if (mPushInfo.getResult() == 0) {
                sb.append(" failed_reason：" + PreloadHelper.getFailedReason(mPushInfo.getFailedReason()));
            }
        }

        if (logListener != null) {
            logListener.log(sb.toString());
        }
    }


    @Override
    public void OnProgramPushed(String payload) {
        if (TextUtils.isEmpty(payload)) {
            return;
        }

        PreloadResult preloadResult = PreloadResult.parse(payload);
        if (preloadResult == null) {
            return;
        }

        if (TextUtils.isEmpty(preloadResult.getTvid())) {
            return;
        }

        // Only failure codes 1 and 5 trigger a retry, and only while playData is set. The retry
        // request is rebuilt from playData, not from the failed payload's tvid. With the limit of
        // 5, the sixth such failure after setPlayData is logged but not retried.
        if (preloadResult.getResult() == 0) {
            int code = preloadResult.getFailedReason();
            // 1: no cache space, 5: program is being played or released
            if (code == 1 || code == 5) {

                if (playData != null) {
                    if (code == 1) {
                        Logger2.log(TAG, "OnProgramPushed failed, 没有可用的缓存空间, retry");
                    } else if (code == 5) {
                        Logger2.log(TAG, "OnProgramPushed failed, 该节目正在播放或停止过程中, retry");
                    }

                    if (retryCount < 5) {
                        SVPreloadVideoData data = PreloadHelper.createPreloadDataFromPlay(context, playData);
                        List<SVPreloadVideoData> list = new ArrayList<>();
                        list.add(data);
                        PreloadManager.getInstance().preload(list);
                        retryCount++;
                    }
                }
            }
        }

        if (Logger2.isDebug()) {
            if (statusTask == null) {
                statusTask = new StatusLogTask();
            }

            // Removing any pending run before posting keeps at most one task queued, so a burst of
            // callbacks collapses into a single log with the newest data.
            handler.removeCallbacks(statusTask);
            statusTask.setPushInfo(preloadResult);
            handler.post(statusTask);
        }
    }

    @Override
    public void OnProgramPreloaded(String payload) {
    }

    @Override
    public void OnProgramPreloadStatusNotify(String payload) {
    }

    @Override
    public void OnProgramDeleted(String payload) {
    }

    @Override
    public void OnProgramPlaying(String payload) {
        if (!Logger2.isDebug()) {
            return;
        }

        if (TextUtils.isEmpty(payload)) {
            return;
        }
        PreloadHitResult hitResult = PreloadHitResult.parse(payload);
        if (hitResult == null) {
            return;
        }
        if (TextUtils.isEmpty(hitResult.getTvid())) {
            return;
        }

        if (Logger2.isDebug()) {
            if (statusTask == null) {
                statusTask = new StatusLogTask();
            }

            handler.removeCallbacks(statusTask);
            statusTask.setCacheInfo(hitResult);
            handler.post(statusTask);
        }
    }

    /**
     * Drops a queued log run but keeps the task's stored results, and later callbacks can post it
     * again.
     */
    public void cancelStatusTask() {
        if (statusTask != null) {
            handler.removeCallbacks(statusTask);
        }
    }

    public void setPlayData(PlayData playData) {
        this.playData = playData;
        retryCount = 0;
    }
}

/*
 * Loads danmaku for a video in parts and keeps fetching ahead of the playback position. The parts
 * map holds one PartInfo per part index and is shared with loader callbacks and subclasses; an
 * entry's state is 1 while loading and 2 once a request finishes, either way. Fetches start from
 * fetchDanmakus, preloadAt or a message with what 1, which scheduleNextFetch and fetchNextPart
 * post so the next part is requested ahead of time. Each request runs through DanmakuStreamLoader
 * with a LoaderCallback that dedupes, retries or hands the list to onDanmakusLoaded and the
 * presenter.
 */
package danmaku.load;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.danmaku.render.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import app.danmaku.DanmakuSdkPresenter;

import danmaku.parser.DanmakuStreamLoader;

import danmaku.util.DanmakuLog;

import danmaku.util2.DanmakuUtils;
import danmaku.util2.Logger2;

import player.Player;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 弹幕加载控制器
 */

public class DanmakuFetchHandler extends Handler implements DanmakuLoadController {
    private static final String TAG = "d";
    protected Player videoInfo;
    /**
     * Remembers the first danmaku of each accepted list so a repeated list is dropped; reset by
     * clearCache.
     */
    private DuplicateGuard duplicateGuard;
    private DanmakuContext danmakuContext;
    private DanmakuSdkPresenter fetchCallback;
    /**
     * Keyed by part index; an entry exists once a fetch has started and is removed again when a
     * callback throws, which lets that part be fetched anew.
     */
    protected Map<Integer, PartInfo> parts = new ConcurrentHashMap<>();
    protected DanmakuLoadStrategy loaderConfig;
    /**
     * Divides the part length in getPartDuration, so at 2.0 every scheduling delay is halved.
     */
    private float playbackRate = 1.0f;


    public DanmakuFetchHandler(DanmakuContext danmakuContext, Player videoInfo, DanmakuLoadStrategy loaderConfig, DanmakuSdkPresenter fetchCallback) {
        this.videoInfo = videoInfo;
        this.loaderConfig = loaderConfig;
        this.danmakuContext = danmakuContext;
        this.duplicateGuard = new DuplicateGuard();
        this.fetchCallback = fetchCallback;
    }

    @Override
    public void preloadAt(Long time) {
        if (time == null) {
            time = videoInfo.getCurrentPosition();
        }
        int partIndex = getPartIndex(time);
        // A part with no entry yet starts a full fetch whose result is shown right away.
        if (!parts.containsKey(partIndex)) {
            fetchDanmakus(true, time);
        }
        PartInfo downloadState = parts.get(partIndex);
        // processed makes onPartLoaded run at most once per entry; state 2 is also set after a
        // failure, so this fires for any finished request, not only a successful one.
        if (downloadState != null && downloadState.isLoaded() && !downloadState.isProcessed()) {
            downloadState.setProcessed(true);

            if (loaderConfig != null) {
                loaderConfig.onPartLoaded(downloadState);
            }
        }
    }


    @Override
    public void setPlaybackRate(float playbackRate) {
        this.playbackRate = playbackRate;
        // The pending delay was computed with the old rate, so it is recomputed.
        scheduleNextFetch();
    }

    @Override
    public void fetchDanmakus(final boolean showRightNow,Long time) {
        if (time == null) {
            time = videoInfo.getCurrentPosition();
        }
        //预加载各个部分的弹幕。
        DanmakuLog.warning(TAG, "start fetch danmakus");
        //isFetchEnabled 决定是否加载第0部分的弹幕
        if (loaderConfig.isFetchEnabled()) {
            // Part 0 is requested without immediate display; fetchPart skips it if it already
            // succeeded or is in flight.
            fetchPart(0, false);
        }

        int totalPart = getPartIndex(videoInfo.getDuration());
        int currentPart = getPartIndex(time);

        DanmakuLog.warning(TAG, "totalPart:%d;part%d", totalPart, currentPart);
        DanmakuLog.warning(TAG, "is contains %b", parts.containsKey(currentPart));
        // needsFetch is false for a part that succeeded or is loading, so repeated calls start no
        // duplicate requests.
        if (needsFetch(currentPart)) {
            if (currentPart <= totalPart) {
                fetchPart(currentPart, showRightNow);
            }
        }
        // Schedule ahead only while a later part exists.
        if (currentPart < totalPart) {
            scheduleNextFetch();
            DanmakuLog.warning(TAG, "sendFetchNextPartMsg");
        }
    }

    @Override
    public void cancel() {
        // Drops only pending next-part messages; requests already running still call back.
        removeMessages(1);
    }

    @Override
    public void clearCache() {
        // Afterwards every part counts as missing and the duplicate guard accepts the next list as
        // new.
        parts.clear();
        duplicateGuard.clear();
    }

    @Override
    public boolean isPartMissing(Long time) {
        if (time == null) {
            time = videoInfo.getCurrentPosition();
        }
        boolean isPartLoaded;

        int currentPart = getPartIndex(time);
        isPartLoaded = parts.containsKey(currentPart);
        // Side effect: a present part also re-arms the next-part timer.
        if (isPartLoaded) {
            scheduleNextFetch();
        }
        return !isPartLoaded;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // what 1 is the only message posted here, by scheduleNextFetch and fetchNextPart.
        if (msg.what == 1) {
            fetchNextPart();
        }
    }

    /**
     * Passes a list to the presenter only when it has items, but always tells the strategy, giving
     * it the part's entry, which is null if that entry has been removed.
     */
    public void onDanmakusLoaded(int partIndex, DanmakuList danmakus) {

        if (danmakus != null && danmakus.size() > 0) {
            DanmakuLog.warning(TAG, "danmakus size:" + danmakus.size());
            fetchCallback.addDanmakus(danmakus);
        } else {
            DanmakuLog.warning(TAG, "danmakus is empty");
        }
        if (loaderConfig != null) {
            PartInfo downloadState = parts.get(partIndex);
            loaderConfig.onDanmakusAdded(downloadState, danmakus);
        }

    }

    protected int getPartIndex(Long position) {
        // The strategy's getTotalParts value is passed here and also serves as the part length in
        // getPartDuration.
        return DanmakuUtils.calcChunkCount(position, loaderConfig.getTotalParts());
    }

    /**
     * synchronized so checking an entry and storing its loading state happen as one step across
     * callers.
     */
    protected synchronized void fetchPart(final int partIndex, boolean showRightNow) {
        final PartInfo mDownloadState = parts.get(partIndex);
        if (mDownloadState != null) {
            // A succeeded or in-flight part is never requested twice.
            if (mDownloadState.success || mDownloadState.isLoading()) {
                return;
            }
        }
        PartInfo downloadState = mDownloadState;
        if (downloadState == null) {
            downloadState = new PartInfo();
            downloadState.tvId = videoInfo.getTvId();
            downloadState.part = partIndex;
            // retryTimes counts attempts: 1 for the first, and each later call for the same entry
            // adds one.
            downloadState.retryTimes = 1;
            if (partIndex == 0) {
                //第一个part 用于载入用户自发弹幕
                DanmakuLog.warning(TAG, "fetch user sent danmaku");
                downloadState.sentByUser = true;
            }
        } else {
            // The tvId is refreshed so a retry targets the video now playing.
            downloadState.tvId = videoInfo.getTvId();
            ++downloadState.retryTimes;
        }

        // Without a tvId nothing is stored, so a later call starts again from a fresh entry; the
        // presenter is told nothing was shown.
        if (TextUtils.isEmpty(downloadState.tvId)) {
            Logger2.debug(TAG, "don't fetchTargetPartDanmaku, tvid is empty");
            if (fetchCallback!=null){
                fetchCallback.notifyDanmakuShown(false, null);
            }
            return;
        }
        // Marked loading and stored before load starts, so needsFetch and fetchPart treat the part
        // as in flight while the request runs.
        downloadState.state = 1;
        DanmakuLog.warning(TAG, "fetchTargetPartDanmaku part%d;showRightNow%b", partIndex, showRightNow);
        parts.put(partIndex, downloadState);
        try {
            new DanmakuStreamLoader(danmakuContext).load(loaderConfig, downloadState, new LoaderCallback(partIndex, showRightNow));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected int getPartDuration() {
        // Used as a delay in milliseconds; for example, a value of 300000 at rate 2.0 gives
        // 150000.
        return (int) (loaderConfig.getTotalParts() / playbackRate);
    }

    protected boolean needsFetch(int partIndex) {
        PartInfo downloadState = parts.get(partIndex);
        if (downloadState == null) return true;
        // Missing entries need fetching; otherwise only entries that did not succeed and are not
        // loading, such as a failed part in state 2.
        return !downloadState.success && downloadState.state != 1;
    }

    protected void fetchNextPart() {
        // Targets the part after the one playing now.
        final int partIndex = getPartIndex(videoInfo.getCurrentPosition()) + 1;
        final int totalPart = getPartIndex(videoInfo.getDuration());
        if (partIndex <= totalPart) {
            if (needsFetch(partIndex)) {
                fetchPart(partIndex, false);
            }
        }
        if (partIndex < totalPart) {
            // Once started, the chain re-posts itself every part duration until the last part.
            sendEmptyMessageDelayed(1, getPartDuration());
        }

    }

    protected void scheduleNextFetch() {
        // Removing first keeps a single pending next-part message.
        removeMessages(1);
        // 在下一部分开始前10秒发起加载
        long delta = getPartIndex(videoInfo.getCurrentPosition()) * getPartDuration() - videoInfo.getCurrentPosition();
        delta = delta - 10000;
        sendEmptyMessageDelayed(1, delta < 0 ? 0 : delta);
    }


    /**
     * Bound to one part index and display mode per request, so results land on the right entry
     * even if playback has moved on.
     */
    public class LoaderCallback implements LoadCallback {
        private boolean showRightNow;
        private int partIndex;

        public LoaderCallback(int partIndex, boolean showRightNow) {
            this.showRightNow = showRightNow;
            this.partIndex = partIndex;
        }

        @Override
        public void onDanmakusLoaded(DanmakuList danmakusList) {
            try {
                // For immediate display, an empty danmaku context is resynced by seeking to the
                // current position, and a presenter that was paused is paused again afterwards.
                if (showRightNow) {
                    boolean paused = fetchCallback.isPaused();

                    boolean hasDanmaku = danmakuContext != null && danmakuContext.getSize() > 0;

                    if (!hasDanmaku) {
                        fetchCallback.seekTo(videoInfo.getCurrentPosition());
                    }

                    if (paused) {
                        Logger2.info(TAG, "do pause from callback");
                        fetchCallback.pause();
                    }
                }
                PartInfo downloadState = parts.get(partIndex);

                if (downloadState != null) {
                    // State 2 and success are set before the tvId check, so a stale result ends as
                    // finished but unsuccessful, and needsFetch will request it again.
                    downloadState.state = 2;
                    downloadState.success = true;
                    // The video changed while this part loaded, so its danmaku are discarded.
                    if (!downloadState.tvId.equals(videoInfo.getTvId())) {
                        downloadState.success = false;
                        DanmakuLog.warning(TAG, "downloadState's tvid is not match  mVideoInfo's tvid");
                        return;
                    }
                } else {
                    DanmakuLog.warning(TAG, "downloadState is null");
                    return;
                }

                // The first accepted list only seeds the guard; later lists are dropped when their
                // first danmaku matches one already seen.
                if (duplicateGuard.isEmpty()) {
                    duplicateGuard.add(danmakusList);
                } else {
                    boolean isDuplicate = duplicateGuard.filterDuplicate(danmakusList);
                    if (isDuplicate) {
                        DanmakuLog.warning(TAG, "danmakus filter by Duplicated");
                        return;
                    }
                }
                // Called through the outer instance so a subclass override receives the list.
                DanmakuFetchHandler.this.onDanmakusLoaded(partIndex,danmakusList);
                if (fetchCallback != null) {
                    fetchCallback.notifyDanmakuShown(true, danmakusList);
                }
            } catch (Exception e) {
                // Removing the entry makes needsFetch treat the part as missing, so it can be
                // fetched again.
                parts.remove(partIndex);
                DanmakuLog.warning(TAG, "DanmakusLoaderCallbackImpl onCallback error:%s", e
                        .getMessage());
            }
        }

        @Override
        public void onFail() {
            try {
                if (loaderConfig != null) {
                    PartInfo downloadState = parts.get(partIndex);
                    if (downloadState != null) {
                        // Leaving state 1 matters: fetchPart would skip a retry for an entry still
                        // marked loading.
                        downloadState.state = 2;
                    }
                    // Gives up when the entry is gone, already succeeded, has used its attempts or
                    // is not retryable; otherwise fetchPart raises retryTimes. With a limit of 3,
                    // attempts run at 1, 2 and 3, and the failure at 3 stops.
                    if (downloadState == null || downloadState.success || downloadState
                            .retryTimes >= loaderConfig.getRetryLimit() || !downloadState.isRetryable()) {
                        Logger2.info(TAG, "don't fetchTargetPartDanmaku");
                        if (fetchCallback != null) {
                            fetchCallback.notifyDanmakuShown(false, null);
                        }
                    } else {
                        Logger2.info(TAG, "fetch danmaku fail,part%d;retryTimes%d", downloadState.part,
                                downloadState.retryTimes);
                        fetchPart(downloadState.part, false);
                    }
                }
            } catch (Exception e) {
                parts.remove(partIndex);
                Logger2.info(TAG, "DanmakusLoaderCallbackImpl onFail error:%s", e
                        .getMessage());
            }

        }
    }
}

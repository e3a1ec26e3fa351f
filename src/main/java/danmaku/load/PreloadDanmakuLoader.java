/*
 * Extends the part loader so loaded danmaku are held in partCache and handed on only when playback
 * reaches their part or is within 10 seconds of it; part 0 is also passed on at once. preloadAt
 * draws cached parts as their time arrives, while fetchDanmakus and fetchNextPart each post a
 * refreshPreload five seconds later to fetch up to getPreloadCount parts ahead.
 */
package danmaku.load;

import app.danmaku.render.DanmakuList;
import com.velreren.danmaku.danmaku.model.android.DanmakuContext;

import app.danmaku.DanmakuSdkPresenter;

import danmaku.util2.Logger2;

import player.Player;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreloadDanmakuLoader extends DanmakuFetchHandler {

    /**
     * Loaded lists waiting to be drawn, keyed by part index; an entry is removed once drawn.
     */
    protected Map<Integer,DanmakuList> partCache = new ConcurrentHashMap<>();


    public PreloadDanmakuLoader(DanmakuContext danmakuContext, Player videoInfo, DanmakuLoadStrategy loaderConfig, DanmakuSdkPresenter fetchCallback) {
        super(danmakuContext, videoInfo, loaderConfig, fetchCallback);
    }

    private void drawPart(int part) {
        // Draws through the base handler and then drops the cache entry, so each cached list is
        // drawn once from here.
        DanmakuList partDanmakuList = partCache.get(part);
        if (partDanmakuList != null) {
            super.onDanmakusLoaded(part,partDanmakuList);
            partCache.remove(part);
            Logger2.info("[danmaku][load]","addDanmakusToDrawList:%d",part);
        }
    }

    private boolean isPartCurrent(int nextPart) {
        return isPartLoaded(nextPart) && partCache.containsKey(nextPart) && getPartIndex(videoInfo.getCurrentPosition()) == nextPart;
    }

    private boolean isPartDueSoon(int nextPart) {
        // Example: nextPart 3, part duration 300000 and position 595000 give 600000 - 595000 -
        // 10000 = -5000, so the part is drawn.
        return isPartLoaded(nextPart) && partCache.containsKey(nextPart) && (nextPart - 1) * getPartDuration() - videoInfo.getCurrentPosition() - 10000 <= 0;
    }

    @Override
    public void preloadAt(final Long time) {
        int currentPart = getPartIndex(time);
        int nextPart = currentPart + 1;
        // The current part wins over the next one; when neither is cached and due, the base
        // preload runs.
        if (isPartCurrent(currentPart)) {
            drawPart(currentPart);
        } else if (isPartDueSoon(nextPart)) {
            drawPart(nextPart);
        } else {
            super.preloadAt(time);
        }
    }

    @Override
    public void fetchDanmakus(final boolean showRightNow,final Long time) {
        //当前part已经下载好，预加载下一个part
        int partIndex = getPartIndex(videoInfo.getCurrentPosition());
        // A part that already succeeded is not refetched; only the timer is re-armed.
        if (!isPartLoaded(partIndex)) {
            super.fetchDanmakus(showRightNow, time);
        } else {
            scheduleNextFetch();
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPreload(time);
            }

        }, 5000);
    }

    @Override
    public void clearCache() {
        super.clearCache();
        partCache.clear();
        Logger2.info("[danmaku][load]","DanmakuCacheFetchHandler clearCache");
    }

    @Override
    public void onDanmakusLoaded(int partIndex, DanmakuList danmakus) {
        //接收到第1部分的弹幕数据，立刻输出弹幕。
        if (partIndex == 0){
            super.onDanmakusLoaded(partIndex,danmakus);
        }
        //弹幕缓存在内存中，等弹幕到达对应时间点后再输出。
        if (danmakus!=null) {
            // Every non-null list is cached, part 0 included.
            partCache.put(partIndex, danmakus);
        }
        Logger2.info("[danmaku][load]","add danmakus to cache list;part:%d",partIndex);
    }

    @Override
    protected void fetchNextPart() {
        int partIndex = getPartIndex(videoInfo.getCurrentPosition()) + 1;
        int totalPart = getPartIndex(videoInfo.getDuration());
        // onPartChanged's second argument tells the strategy whether the next part was already
        // loaded.
        if (!isPartLoaded(partIndex)){
            super.fetchNextPart();
            loaderConfig.onPartChanged(partIndex,false);
        }else {
            if (partIndex < totalPart) {
                // The base method is skipped here, so the next-part chain is continued directly.
                sendEmptyMessageDelayed(1, getPartDuration());
            }
            loaderConfig.onPartChanged(partIndex,true);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPreload(videoInfo.getCurrentPosition());
            }

        }, 5000);

    }

    /**
     * Unlike PartInfo.isLoaded, this requires a successful load, not just a finished request.
     */
    protected boolean isPartLoaded(int partIndex){

        PartInfo downloadState = parts.get(partIndex);
        if (downloadState == null) return false;
        if (!downloadState.success) return false;
        return true;
    }

    public void refreshPreload(Long time){
        if (loaderConfig!=null){
            if (time==null){
                time = videoInfo.getCurrentPosition();
            }
            int preloadCount = loaderConfig.getPreloadCount();
            int currentPart = getPartIndex(time);
            int totalPart = getPartIndex(videoInfo.getDuration());
            // Fetches parts currentPart+1 through currentPart+preloadCount; with current 2, count
            // 2 and total 3 only part 3 qualifies, and a count of 0 fetches nothing.
            for (int i = currentPart+1; i <= currentPart+preloadCount;++i){
                if (i<=totalPart&&needsFetch(i)){
                    fetchPart(i, false);
                }
            }
        }
    }
}

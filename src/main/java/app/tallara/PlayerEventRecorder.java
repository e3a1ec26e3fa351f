/*
 * Records named playback milestones and derives millisecond costs between pairs of them. Each tag
 * is stored in a concurrent map, normally keeping the first event for that tag. Its arrival drives
 * logEvent, which logs and caches the costs that tag completes. computeCost is the shared step: it
 * looks up a start and an end event, subtracts their nanoTime values, and caches the result, or a
 * -2/-1 marker, under a diy_ key. computeAllCosts fills the remaining keys, and reset clears all
 * four collections between plays except on its first call.
 */
package app.tallara;

import android.text.TextUtils;

import org.velreren.basecard.common.utils.StringUtils2;

import app.log4.PlayerLog;

import behavior.PlaybackPingback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 播放事件记录器的默认实现
 */
public class PlayerEventRecorder implements PlayRecorder {
    private final String logTag;
    private boolean firstReset = true; //第一次 reset 跳过

    private boolean enabled = true;
    /**
     * Maps each tag to its event. putEventIfAbsent keeps the first event for a tag, while
     * addEventAndLog replaces it.
     */
    private final ConcurrentHashMap<String, PlayEvent> events = new ConcurrentHashMap<String, PlayEvent>(10);
    /**
     * Cost cache in milliseconds, keyed by diy_ names. The values -2 and -1 mark a missing start
     * or end event and are recomputed on the next lookup; any other value is returned as is.
     */
    private final ConcurrentHashMap<String, Long> costs = new ConcurrentHashMap<String, Long>();
    private final ConcurrentHashMap<String, String> extras = new ConcurrentHashMap<String, String>();
    /**
     * Ordered log of recorded calls, duplicates included. It is only filled while PlayerLog is
     * enabled or suppressed.
     */
    private final CopyOnWriteArrayList<PlayEvent> recordedEvents = new CopyOnWriteArrayList<>();

    public PlayerEventRecorder(String playerIdentifier) {
        logTag = "{Id:" + playerIdentifier + "} {PlayerEventRecorder}" ;
    }

    @Override
    public void recordEndEvent(String tag) {
        // The suffix pairs with recordBeginEvent so getBeginEndCost can find both halves; for
        // example, tag coreInit is stored as coreInit_end.
        recordEvent(tag + "_end");
    }

    @Override
    public ConcurrentHashMap<String, Long> getDiyCosts() {
        return costs;
    }

    @Override
    public boolean hasEvent(String tag) {
        // ConcurrentHashMap rejects null keys, so this guard stops a null tag from throwing and
        // reports it as absent.
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        return events.containsKey(tag);
    }

    @Override
    public void recordBeginEvent(String tag) {
        recordEvent(tag + "_begin");
    }

    /*          计算耗时     */


    /**
     * 对等结束事件，减去所得即得到过程耗时。缺少开始事件返回 -2，缺少结束事件返回 -1
     *
     * @param startEvt
     * @param endEvt
     * @return
     */
    private long computeCost(String startEvt, String endEvt, String diyKey) {
        // A cached real cost short-circuits the lookup, so once a pair is measured, later
        // replacements of those events do not change it. The -2 and -1 markers fall through to a
        // retry.
        if (StringUtils2.isNotEmpty(diyKey) && costs.containsKey(diyKey)) {
            //缓存数据先取缓存
            Long cost = costs.get(diyKey);
            if (cost != null && cost != -2L && cost != -1L) {
                return cost;
            }
        }

        PlayEvent sevt = events.get(startEvt);
        // The start is checked first, so when both events are absent the result is -2.
        if (sevt == null) {
            if (diyKey != null) {
                costs.put(diyKey, -2L);
            }
            return -2L;
        }
        PlayEvent eevt = events.get(endEvt);
        if (eevt == null) {
            if (diyKey != null) {
                costs.put(diyKey, -1L);
            }
            return -1L;
        }

        // Example: a start at 1,000,000,000 ns and an end at 1,250,700,000 ns give 250,700,000 /
        // 1,000,000 = 250 ms; the fraction is dropped.
        long cost = (eevt.nanoTime - sevt.nanoTime) / 1000000L;
        if (diyKey != null && !diyKey.isEmpty()) {
            costs.put(diyKey, cost);
        }
        return cost;
    }

    /**
     * 计算 prefix_begin 到 prefix_end 的耗时
     *
     * @return
     */
    private long getBeginEndCost(String prefix, String digKey) {
        return computeCost(prefix + "_begin", prefix + "_end", digKey);
    }

    private long getSurfaceCreateCost() {
        long cost = getBeginEndCost("surfaceCreate", "diy_createsurface");
        // Either marker counts as no wait once coreBeginPlay exists. The 0 is cached, so later
        // calls return it even if surface events arrive afterwards.
        if (cost == -2L || cost == -1L) {
            //已开始播放时，记为0
            if (events.containsKey("coreBeginPlay")) {
                costs.put("diy_createsurface", 0L);
                return 0L;
            }
        }
        return cost;
    }

    private long getDoPlayToSurfaceCost() {
        long cost = computeCost("doPlay", "surfaceCreate_end", "diy_doplay2surface");
        // Only a missing surfaceCreate_end is turned into 0; a missing doPlay still returns -2.
        // getSetWindowCost below follows the same rule.
        if (cost == -1L && events.containsKey("coreBeginPlay")) {
            costs.put("diy_doplay2surface", 0L);
            return 0L; //表示不需要等待
        }
        return cost;
    }


    private long getSetWindowCost() {
        long cost = computeCost("doPlay", "setWindow_begin", "diy_doplay2setwin");
        if (cost == -1L && events.containsKey("coreBeginPlay")) {
            costs.put("diy_doplay2setwin", 0L);
            return 0L; //表示不需要等待
        }
        return cost;
    }

    private long getWaitForSurfaceCost() {
        long cost = computeCost("coreWaitForSurface", "coreBeginPlay", "diy_waitforsurface");
        // With no coreWaitForSurface event, 0 is cached instead of -2. A missing coreBeginPlay
        // still gives -1.
        if (cost == -2L) {
            costs.put("diy_waitforsurface", 0L);
            return 0L; //表示不需要等待
        }
        return cost;
    }

    private long getPrepareCost() {
        return computeCost("prepareMovie", "onPrepared", "diy_pre2prepared");
    }

    private long getDoPlayToPreparedCost() {
        return computeCost("doPlay", "onPrepared", "diy_doplay2prepared");
    }

    //计算等待时间
    private void computeWaitTime() {
        long cost;
        // Measured only while movieStart is still absent; after that, the last written value
        // stays.
        if (events.containsKey("movieStart")) {
            return;
        }
        PlayEvent sevt = events.get("doPlay");
        if (sevt == null) return;
        // Measured against the current clock rather than an end event, and written directly
        // without the cache, so each call overwrites diy_wait_tm with a newer value.
        cost = (System.nanoTime() - sevt.nanoTime) / 1000000L;
        costs.put("diy_wait_tm", cost);
    }

    private long getRenderStartCost() {
        return computeCost("coreBeginPlay", "renderStart", "diy_corestart2render");
    }

    private long getDoPlayToPrepareCost() {
        return computeCost("doPlay", "prepareMovie", "diy_doplay2premovie");
    }

    private long getLazyCoreCost() {
        long cost = getBeginEndCost("lazyConfirmCore", "diy_lazycore");
        // A missing lazyConfirmCore_begin is cached as 0 instead of -2; a missing end still yields
        // -1.
        if (cost == -2L) {
            costs.put("diy_lazycore", 0L);
            return 0L;
        }
        return cost;
    }

    private long getVplayCost() {
        return computeCost("vplayRequest", "vplayResponse", "diy_vplay_tm");
    }

    @Override
    public long getRemoveLoadingCost() {
        return computeCost("movieStart", "removeLoading", "diy_rm_loading");
    }

    @Override
    public long getSecondLoadingCost() {
        return computeCost("removeLoading", "secondLoading", "diy_sec_loading");
    }

    @Override
    public long getSecondLoadingEndCost() {
        return computeCost("secondLoading", "secondLoadingEnd", "diy_sec_loading_end");
    }

    //计算暂停耗时
    private void computePauseCost() {
        // The result is discarded; the call only fills diy_pause_tm in costs.
        computeCost("doPlay", "pauseBeforePlaying", "diy_pause_tm");
    }

    public long getCreateToDoPlayCost() {
        return computeCost("onCreate", "doPlay", "diy_create2doplay");
    }


    public long getProcessToCreateCost() {
        return computeCost("initProcess", "onCreate", "diy_process2create");
    }

    public long getRawTotalCost() {
        return computeCost("doPlay", "movieStart", "diy_raw_totaltm");
    }

    /**
     * Unlike addEvent, this replaces any event already stored under the tag, then logs it as if it
     * were new.
     */
    public void addEventAndLog(PlayEvent event) {
        String tag = event.tag;
        events.put(tag, event);
        logEvent(tag);
        // Every path that appends to recordedEvents uses this same check, so with logging off
        // getRecordedEvents stays empty.
        if (PlayerLog.isEnabled() || PlayerLog.isLogSuppressed()) {
            recordedEvents.add(event);
        }
    }

    /**
     * 按事件输出相关耗时日志
     */
    private void logEvent(String tag) {
        // Runs only when an event is first stored, or when addEventAndLog replaces one. Each case
        // computes, and so caches, the costs that the arriving tag can now complete, then logs
        // them.
        switch (tag) {
            case "coreBeginPlay":
                PlayerLog.debugArgs("PLAY_SDK", logTag, "sdkPlayCost(DoPlay -> CoreBeginPlay) cost: ", getSdkPlayCost(), "; waitForSurfaceCost:", getWaitForSurfaceCost());
                break;
            case "prepareMovie":
                PlayerLog.debugArgs("PLAY_SDK", logTag, "doPlay -> PrepareMovie cost: ", getDoPlayToPrepareCost(), "");
                break;
            case "surfaceCreate_end":
                PlayerLog.debugArgs("PLAY_SDK", logTag, "DoPlay -> SurfaceCreated cost: ", getDoPlayToSurfaceCost()
                        , "; beginCreateSurface -> SurfaceCreated cost:", getSurfaceCreateCost()
                );
                break;
            case "setWindow_begin":
                PlayerLog.debugArgs("PLAY_SDK", logTag, "doPlay -> SetWindow cost: ", getSetWindowCost(), "");
                break;
            case "onPrepared":
                PlayerLog.debugArgs("PLAY_SDK", logTag, "prepareMovie -> onPrepared cost:", getPrepareCost()
                        , "; doPlay -> onPrepared cost:", getDoPlayToPreparedCost());
                break;
            case "renderStart":
                PlayerLog.debugArgs("PLAY_SDK", logTag, "coreBeginPlay -> onRenderStart cost:", getRenderStartCost(), "");
                break;
            case "secondLoading":
                PlayerLog.debugArgs("PLAY_SDK", logTag, "sdkPlayCost(removeloading->secondloading):", getSecondLoadingCost());
                break;
            case "removeLoading":
                PlayerLog.debugArgs("PLAY_SDK", logTag, "sdkPlayCost(moviestart->removeloading):", getRemoveLoadingCost());
                break;
            case "movieStart":
                PlayerLog.debugArgs("PLAY_SDK", logTag, "sdkPlayCost(doplay->corebeginplay):", getSdkPlayCost()
                        , "; corePlayCost(corebeginplay->moviestart):", getCorePlayCost()
                        , "; totalPlayCost(doplay->moviestart):", getTotalPlayCost());
                // movieStart also dumps every stored event, under the same logging check used for
                // recordedEvents.
                if (PlayerLog.isEnabled() || PlayerLog.isLogSuppressed()) {
                    dumpEvents();
                }
                break;
            case "fakeDoPlay":
                PlayerLog.debugArgs("PLAY_SDK",  logTag, " fake doplay ");
                break;
            case "pauseBeforePlaying":
                PlayerLog.debugArgs("PLAY_SDK",  logTag, "Pause Before Playing");
                break;
            case "coreInit_end":
                PlayerLog.debugArgs("PLAY_SDK", logTag, "Core init cost: ", getBeginEndCost("coreInit", "diy_init_puma"), "");
                break;
            case "coreRelease_end":
                PlayerLog.debugArgs("PLAY_SDK", logTag, "Core release cost: ", getBeginEndCost("coreRelease", ""));
                break;
            case "stopBeforePlayback_end":
                PlayerLog.debugArgs("PLAY_SDK", logTag, "stopPlayBack before doPlay cost: ", getBeginEndCost("stopBeforePlayback", ""));
                break;
            default:
                break;
        }
    }

    /*              存储 events                     */

    @Override
    public List<PlayEvent> getRecordedEvents() {
        return recordedEvents;
    }

    @Override
    public void recordEvent(String tag) {
        // The event is timed here, so the recorded moment is this call. A repeated tag keeps the
        // first time but is still appended to recordedEvents.
        PlayEvent evt = new PlayEvent(tag);
        putEventIfAbsent(evt);
        if (PlayerLog.isEnabled() || PlayerLog.isLogSuppressed()) {
            recordedEvents.add(evt);
        }
    }

    /*              获取结果                             */

    @Override
    public ConcurrentHashMap<String, PlayEvent> getEvents() {
        return events;
    }

    @Override
    public long getTotalPlayCost() {
        // When both fake tags exist, the fake pair takes precedence over doPlay to movieStart for
        // diy_totaltm.
        if (events.containsKey("fakeDoPlay")
                && events.containsKey("fakeMovieStart")) {
            // Here sevt holds the end event, so the subtraction is still end minus start. This
            // path skips the cache and rewrites diy_totaltm on every call.
            PlayEvent sevt = events.get("fakeMovieStart");
            PlayEvent eevt = events.get("fakeDoPlay");
            if (sevt != null && eevt != null) {
                long cost = (sevt.nanoTime - eevt.nanoTime) / 1000000L;
                costs.put("diy_totaltm", cost);
                return cost;
            } else {
                // Reached only if an entry disappears between the containsKey checks and the gets,
                // for example through a concurrent reset.
                return computeCost("fakeDoPlay", "fakeMovieStart", "diy_totaltm");
            }
        } else {
            return computeCost("doPlay", "movieStart", "diy_totaltm");
        }
    }

    @Override
    public long getSdkPlayCost() {
        return computeCost("doPlay", "coreBeginPlay", "diy_play_sdktm");
    }

    private long getCorePlayCost() {
        return computeCost("coreBeginPlay", "movieStart", "diy_coretm");
    }

    @Override
    public void addExtra(String key, String value) {
        // An entry is stored only when StringUtils2 reports both key and value non-empty;
        // otherwise it is dropped without notice.
        if (StringUtils2.isNotEmpty(key) && StringUtils2.isNotEmpty(value)) {
            extras.put(key, value);
        }
    }

    @Override
    public void addRecordedEvent(PlayEvent event) {
        if (PlayerLog.isEnabled() || PlayerLog.isLogSuppressed()) {
            recordedEvents.add(event);
        }
    }


    @Override
    public ConcurrentHashMap<String, String> getExtras() {
        return extras;
    }

    private void putEventIfAbsent(PlayEvent evt) {
        String tag = evt.tag;
        // The first event wins: a later event with the same tag is neither stored nor logged.
        if (!events.containsKey(tag)) {
            events.put(tag, evt);
            logEvent(tag);
        }
    }

    @Override
    public void addEvent(PlayEvent event) {
        putEventIfAbsent(event);
        if (PlayerLog.isEnabled() || PlayerLog.isLogSuppressed()) {
            recordedEvents.add(event);
        }
    }

    @Override
    public void checkPauseBeforePlaying() {
        // A pause counts as before playing only while fakeMovieStart is absent. Repeated calls log
        // each time, but addEvent keeps the first pauseBeforePlaying event.
        if (!events.containsKey("fakeMovieStart")) {
            PlayerLog.debugArgs("PLAY_SDK", logTag, "checkPauseBeforePlaying. no playing when call pause");
            addEvent(new PlayEvent("pauseBeforePlaying"));
        }

    }

    @Override
    public String getSummary() {
        StringBuilder sb = new StringBuilder(200);
        long sdktm = getSdkPlayCost();
        long corealgoTm = getCorePlayCost();
        long qostotaltm = getTotalPlayCost();
        long rawtotaltm = getRawTotalCost();
        // Example output: "sdk|puma_cost", a tab, "120 | 340", a newline, "raw|qos_total", a tab,
        // "500 | 480". A -1 or -2 appears where an event is missing, and each getter also caches
        // its value.
        sb.append("sdk|puma_cost").append('\t').append(sdktm).append(" | ").append(corealgoTm).append('\n');
        sb.append("raw|qos_total").append('\t').append(rawtotaltm).append(" | ").append(qostotaltm);
        return sb.toString();
    }


    private void dumpEvents() {
        //输出所有的event
        ConcurrentHashMap<String, PlayEvent> copy = this.events;
        // Iterates a HashMap snapshot, so concurrent adds do not affect the loop; entry order is
        // unspecified.
        Iterator<Map.Entry<String, PlayEvent>> iter = new HashMap<String, PlayEvent>(copy).entrySet().iterator();

        while (iter.hasNext()) {
            Map.Entry<String, PlayEvent> entry = iter.next();
            PlayerLog.debugArgs("PLAY_SDK", logTag, entry.getValue());
        }
    }

    @Override
    public void computeAllCosts() {
        // onCreate must be added first so the next two calls can pair it with initProcess and
        // doPlay. addEventAndLog replaces any earlier onCreate and uses elapsedTotal as its
        // nanoTime.
        addEventAndLog(new PlayEvent("onCreate", PlaybackPingback.elapsedTotal));
        // Return values are ignored; each call leaves its diy_ entry in costs for getDiyCosts.
        getProcessToCreateCost();
        getCreateToDoPlayCost();
        getSdkPlayCost();
        getCorePlayCost();
        getTotalPlayCost();//cost已经计算到diy_totaltm
        getRawTotalCost();

        getLazyCoreCost();
        getDoPlayToPrepareCost();
        getSurfaceCreateCost();
        getDoPlayToSurfaceCost();
        getSetWindowCost();
        getWaitForSurfaceCost();

        getPrepareCost();
        getDoPlayToPreparedCost();
        getRenderStartCost();
        computeWaitTime();

        getRemoveLoadingCost();
        getSecondLoadingCost();
        getVplayCost();

        computePauseCost();
    }

    @Override
    public void reset() {
        // The first call only clears the flag and keeps all data, so events recorded before it
        // carry into the first play.
        if (firstReset) {
            PlayerLog.infoArgs("PLAY_SDK", logTag, "reset skipped by firstTime flag");
            firstReset = false;
            return;
        }

        PlayerLog.infoArgs("PLAY_SDK", logTag, "reset!");
        // The getters return these same live collections, so anyone holding an earlier reference
        // sees them emptied.
        events.clear();
        costs.clear();
        recordedEvents.clear();
        extras.clear();
    }
}

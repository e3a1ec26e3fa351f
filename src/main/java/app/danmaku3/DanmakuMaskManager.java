/*
 * Keeps per-frame mask bitmaps in step with a video player. A background job fetches part metadata
 * (MaskPartInfo) for the player's tvId, and that metadata also yields a PTS offset. Mask data for
 * one part at a time is then downloaded, decoded by a second job and cached as a MaskFrameSet
 * keyed by part index. A ProgressHandler polls the position and calls onPlaybackPosition to load
 * the current or next part, while getBitmap turns the adjusted PTS into a frame index and renders
 * that frame. Nothing polls or loads unless MaskSwitches is active.
 */
package app.danmaku3;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velreren.video.iv.danmaku.mask.job.FetchMaskPartInfoJob;
import com.velreren.video.iv.danmaku.mask.job.FetchMasksFromMemoryJob;
import com.velreren.video.iv.danmaku.mask.job.FetchMasksFromServerJob;
import com.velreren.video.iv.danmaku.mask.job.FetchTaskCallBack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.velreren.basecore.jobquequ.JobManagerUtils;

import app.logging.Logger2;
import mask.MaskFrame;
import mask.MaskFrameSet;
import mask.MaskPartInfo;
import video.player.Player;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import player.codes.BitmapProvider;

public class DanmakuMaskManager implements BitmapProvider {
    /**
     * 数据源存储对象
     */
    private Map<Integer, MaskFrameSet> masks = new HashMap<>();
    /**
     * 帧
     */
    private long frameIndex = 0;
    /**
     * Position of the last call that passed the five-second throttle in onPlaybackPosition; zero
     * means none yet.
     */
    private long lastSeekTime = 0;
    /**
     * 是否在获取MaskPart
     */
    private boolean loadingMask = false;
    /**
     * offset差值
     */
    private int ptsOffset = 0;
    /**
     * 是否已准备好获取遮罩PTS偏移值
     */
    private boolean offsetReady = false;
    /**
     * Copied from maskInfo in updateOffset. getMaskBitmap computes frame = round(pts * timeScale /
     * 1000) + 1, so pts 2000 with timeScale 25 gives frame 51.
     */
    private double timeScale = 0.0d;
    /**
     * Recreated for each player in setPlayer; release dereferences it unconditionally, so
     * setPlayer must have run before release.
     */
    private ProgressHandler progressHandler;
    /**
     * - 外部控制的开关
     * - 内部的开关 - 播放器/数据
     */
    private MaskSwitches switches = new MaskSwitches();
    private FetchMasksFromServerJob serverJob;
    private FetchMasksFromMemoryJob memoryJob;
    private FetchMaskPartInfoJob partInfoJob;
    private MaskPartInfo maskInfo;
    private Player player;
    private boolean maskMissed;
    /**
     * The last bitmap built and the frame index it shows; a request for a different frame recycles
     * it.
     */
    private Bitmap cachedBitmap;
    private long cachedFrame;
    /**
     * Sized width*height from the first decoded frame set's header; while it is null,
     * getMaskBitmap returns null.
     */
    private int[] pixelBuffer;

    public DanmakuMaskManager() {
    }

    /**
     * Sets ptsOffset to offsets[maskInfo.getKey()] minus the entry for this video, for example
     * 1200 - 200 = 1000. It clears the offset first, so every early return leaves offsetReady
     * false and getBitmap returns null.
     */
    private void updateOffset() {
        ptsOffset = 0;
        offsetReady = false;
        if (player == null || maskInfo == null) return;

        timeScale = maskInfo.getTimeScale();
        if (timeScale <= 0.0) return;

        String tvId = player.getTvId();
        int videoIndex = player.getVideoIndex();
        if (TextUtils.isEmpty(tvId) || videoIndex == -1) {
            return;
        }
        // The exact lookup key is tvId_videoIndex; when that key is absent, the first key
        // containing tvId, in the JSON object's key order, is used instead.
        String vid = tvId + "_" + videoIndex;

        JsonObject offsets = maskInfo.getOffsets();
        if (offsets == null) {
            return;
        }

        try {
            String key = null;
            String key2 = maskInfo.getKey();
            if (TextUtils.isEmpty(key2) || !offsets.has(key2)) {
                return;
            } else {
                key = key2;
            }
            int key2V = offsets.get(key).getAsInt();
            int vidValue = Integer.MAX_VALUE;
            if (!offsets.has(vid)) {
                for (String javaKey : offsets.keySet()) {
                    if (javaKey.contains(tvId)) {
                        vidValue = offsets.get(javaKey).getAsInt();
                        break;
                    }
                }
            } else {
                JsonElement val = offsets.get(vid);
                vidValue = val.getAsInt();
            }

            if (vidValue == Integer.MAX_VALUE) {
                return;
            }
            ptsOffset = key2V - vidValue;
            offsetReady = true;
        } catch (ClassCastException | IllegalStateException | UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Evicts cached parts whose index is below the part at the player's current position; removal
     * goes through the iterator so the key set is not changed mid-iteration.
     */
    private void removeOldMasks() {
        if (maskInfo == null || player == null) {
            return;
        }

        MaskPartInfo.MaskPart curPart = maskInfo.findPartAt(player.getCurrentPosition());
        if (curPart == null) return;

        Iterator<Integer> iter = masks.keySet().iterator();
        while (iter.hasNext()) {
            Integer cur = iter.next();
            if (cur < curPart.index) {
                iter.remove();
            }
        }
    }

    /**
     * Starts a part info fetch unless one is still running, and needs a non-null player. On
     * success it stores the info, recomputes the offset and requests the part at the current
     * position.
     */
    private void loadPartInfo() {
        if (partInfoJob != null && !partInfoJob.isFinished()) {
            return;
        }

        Logger2.log("DanmakuMaskManager", "start load MaskPartInfo,tvId:%s ,time:%d", player.getTvId(), System
                .currentTimeMillis());
        partInfoJob = new FetchMaskPartInfoJob(player.getTvId(), new FetchTaskCallBack<MaskPartInfo>() {
                    @Override
                    public void onLoaded(MaskPartInfo info) {
                        Logger2.log("DanmakuMaskManager", "load MaskPartInfo is end ,time:%d", System.currentTimeMillis());
                        maskInfo = info;
                        updateOffset();
                        if (maskInfo != null) {
                            Logger2.log("DanmakuMaskManager", "MaskPartInfo is %s", maskInfo.toString());
                            MaskPartInfo.MaskPart part = maskInfo.findPartAt(player.getCurrentPosition());
                            if (part == null) return;
                            loadMask(part.index);
                        } else {
                            Logger2.log("DanmakuMaskManager", "", "MaskPartInfo is null");
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                }
        );
        long jobId = JobManagerUtils.a(partInfoJob);
        partInfoJob.setJobId(jobId);
    }

    /**
     * Skips part 0 (no part), a fetch already in flight, a cached part, or an unfinished job for
     * the same tvId and part. loadingMask stays true until decoding in loadMaskFromBytes ends.
     */
    private void loadMask(int part) {
        if (player == null || part == 0 || loadingMask)
            return;

        if (masks.containsKey(part))
            return;

        if (serverJob != null && player.getTvId().equals(serverJob.getTvId())
                && part == serverJob.getPart() && !serverJob.isFinished()) {
            return;
        }

        loadingMask = true;
        Logger2.log("DanmakuMaskManager", "start load mask,add job ,part %d,time:%d", part, System.currentTimeMillis());
        if (serverJob != null) {
            serverJob.cancel();
            serverJob = null;
        }

        if (TextUtils.isEmpty(player.getTvId())) {
            loadingMask = false;
            return;
        }

        FetchMasksFromServerJob job = new FetchMasksFromServerJob(player.getTvId(), part,
                new FetchTaskCallBack<byte[]>() {
                    @Override
                    public void onLoaded(byte[] data) {
                        Logger2.log("DanmakuMaskManager", "mask load is end,result time:%d", System.currentTimeMillis());
                        if (data != null) {
                            loadMaskFromBytes(data);
                        } else {
                            loadingMask = false;
                        }
                    }

                    @Override
                    public void onFail() {
                        loadingMask = false;
                    }
                }
        );
        serverJob = job;
        long id = JobManagerUtils.a(serverJob);
        serverJob.setJobId(id);
    }

    /**
     * Yields a frame only when all switches are on and the offset is known; otherwise returns
     * null.
     */
    @Override
    public Bitmap getBitmap() {
        if (!switches.isActive()) return null;

        if (player != null && offsetReady) {
            return getMaskBitmap(getAdjustedPts());
        }
        return null;
    }

    /**
     * Cancels and unregisters every job and drops cached frames, offset and buffer. It also
     * replaces the switches with an all-off set, so all three setters must be called again before
     * masks reappear.
     */
    public synchronized void release() {
        progressHandler.cancelAll();

        masks.clear();
        if (serverJob != null) {
            serverJob.cancel();
            JobManagerUtils.l(serverJob.getJobId());
            serverJob = null;
        }
        if (memoryJob != null) {
            memoryJob.cancel();
            JobManagerUtils.l(memoryJob.getJobId());
            memoryJob = null;
        }
        if (partInfoJob != null) {
            partInfoJob.cancel();
            JobManagerUtils.l(partInfoJob.getJobId());
            partInfoJob = null;
        }

        maskInfo = null;
        ptsOffset = 0;
        offsetReady = false;
        pixelBuffer = null;
        loadingMask = false;
        switches = new MaskSwitches();
    }

    /**
     * Sends a stop to the poller and cancels jobs without unregistering or clearing them; clearing
     * loadingMask lets a later loadMask proceed.
     */
    public void pauseJobs() {
        if (progressHandler != null)
            progressHandler.requestStop();

        if (serverJob != null) {
            serverJob.cancel();
        }
        if (partInfoJob != null) {
            partInfoJob.cancel();
        }
        if (memoryJob != null) {
            memoryJob.cancel();
        }
        loadingMask = false;
    }

    /**
     * Works like release but keeps the offset, switches and poller, then refetches part info at
     * once; that fetch's callback recomputes the offset.
     */
    public synchronized void resetJobs() {
        masks.clear();
        if (serverJob != null) {
            serverJob.cancel();
            JobManagerUtils.l(serverJob.getJobId());
            serverJob = null;
        }
        if (memoryJob != null) {
            memoryJob.cancel();
            JobManagerUtils.l(memoryJob.getJobId());
            memoryJob = null;
        }
        if (partInfoJob != null) {
            partInfoJob.cancel();
            JobManagerUtils.l(partInfoJob.getJobId());
            partInfoJob = null;
        }
        maskInfo = null;
        pixelBuffer = null;
        loadingMask = false;
        loadPartInfo();
    }

    public long getAdjustedPts() {
        return ((player != null) ? player.getCurrentPts() : 0) + ptsOffset;
    }

    /**
     * Returns null when the info's tvId differs from the player's, the part is not cached, no
     * pixel buffer exists or the frame is absent; otherwise it fills the buffer from the frame.
     */
    public synchronized Bitmap getMaskBitmap(long pts) {
        MaskPartInfo mpi = maskInfo;
        Player player = this.player;
        if (player == null || mpi == null)
            return null;

        if (mpi.tvId == null || !mpi.tvId.equals(player.getTvId()))
            return null;

        MaskPartInfo.MaskPart partInfo = mpi.findPartAt(pts);
        if (partInfo == null || !masks.containsKey(partInfo.index)) {
            return null;
        }
        MaskFrameSet frames = masks.get(partInfo.index);
        if (frames == null || pixelBuffer == null) {
            return null;
        }

        frameIndex = Math.round(pts * timeScale / 1000) + 1;
        if (!frames.containsFrame(frameIndex)) {
            if (this.player != null) {
                if (!maskMissed) {
                    maskMissed = true;
                }
            }
            return null;
        }
        MaskFrame frame = frames.getFrame(frameIndex);
        if (frame != null) {
            frame.fill(pixelBuffer);

            // A repeat of the same frame returns the cached bitmap; otherwise the old bitmap is
            // recycled first, so callers must not keep using a bitmap after the frame changes.
            Bitmap bitmap = cachedBitmap;
            if (bitmap != null && pixelBuffer != null && cachedFrame == frameIndex) {
                return bitmap;
            } else {
                if (bitmap != null) {
                    cachedBitmap.recycle();
                    cachedBitmap = null;
                }
            }
            cachedBitmap = frame.toBitmap(pixelBuffer);
            cachedFrame = frameIndex;
            return cachedBitmap;
        }
        return null;
    }

    public boolean isEnabled() {
        return switches.isActive();
    }

    /**
     * Called by the poller. A position ahead of the last accepted one by less than 5000 is
     * skipped, while backward seeks always pass; with a last value of 10000, 13000 is skipped and
     * 16000 or 4000 is processed.
     */
    public void onPlaybackPosition(long pos) {
        if (!switches.isActive())
            return;

        MaskPartInfo mpi = maskInfo;
        if (player == null || mpi == null)
            return;

        if (lastSeekTime != 0 && pos - lastSeekTime < 5000 && lastSeekTime < pos)
            return;

        lastSeekTime = pos;
        MaskPartInfo.MaskPart part = mpi.findPartAt(pos);
        int loadPartIdx = (part == null) ? 0 : part.index;
        if (loadPartIdx == 0)
            return;

        // When the current part is cached, the next one is prefetched only if fewer than 20000
        // remain before the part's end and it is not the last part. For example, part 3 of 5
        // ending at 120000, at position 105000, loads part 4.
        if (masks.containsKey(loadPartIdx)) {
            if (null != mpi.parts) {
                if (loadPartIdx >= mpi.parts.size()) {
                    return;
                } else if (part.endTime - pos < 20000) {
                    loadPartIdx++;
                } else {
                    return;
                }
            } else {
                return;
            }
        }
        loadMask(loadPartIdx);
    }

    /**
     * Decodes downloaded bytes on a job. On success the set is stored under its header's part, the
     * pixel buffer is allocated once and older parts are evicted; the finally block clears
     * loadingMask even if storing throws.
     */
    public void loadMaskFromBytes(byte[] data) {
        if (player == null) {
            return;
        }

        Logger2.log("DanmakuMaskManager", "start load mask from sdcard file,add job ,time:%d", System.currentTimeMillis());
        memoryJob = new FetchMasksFromMemoryJob(data,
                new FetchTaskCallBack<MaskFrameSet>() {
                    @Override
                    public void onLoaded(MaskFrameSet frameSet) {
                        Logger2.log("DanmakuMaskManager", "load mask from sdcard is end,time:%d", System.currentTimeMillis());
                        try {
                            if (frameSet != null) {
                                Logger2.log("DanmakuMaskManager", "Masks szie is %d", frameSet.getSize());
                                masks.put(frameSet.getHeader().part, frameSet);
                                if (pixelBuffer == null) {
                                    pixelBuffer = new int[frameSet.getHeader().width * frameSet.getHeader().height];
                                }
                                removeOldMasks();
                            }
                        } finally {
                            loadingMask = false;
                        }
                    }

                    @Override
                    public void onFail() {

                    }
                }
        );
        long jobId = JobManagerUtils.a(memoryJob);
        memoryJob.setJobId(jobId);
    }

    /**
     * Sets the data switch; if that turns the feature fully on, polling starts and resetJobs
     * reloads everything.
     */
    public void setSwitchEnabled(boolean enabled) {
        switches.setDataReady(enabled);
        if (switches.isActive()) {
            progressHandler.requestStart();
            Logger2.log("DanmakuMaskManager", "real load mask info");
            resetJobs();
        }
    }

    /**
     * Stops the previous poller by message and binds a new one to this player, which may be null;
     * polling and part info loading start only if all switches are now on.
     */
    public void setPlayer(Player player) {
        switches.setPlayerReady(player != null);
        if (progressHandler != null) {
            progressHandler.requestStop();
        }
        progressHandler = new ProgressHandler(player, this);
        this.player = player;
        if (switches.isActive()) {
            progressHandler.requestStart();
            loadPartInfo();
        }
    }

    /**
     * Sets the external switch; if that makes the feature active, part info is fetched only when
     * none is loaded yet.
     */
    public void setMaskSwitch(boolean enabled) {
        switches.setMaskOn(enabled);

        Logger2.logFormat("DanmakuMaskManager", "mask switch %b", enabled);
        if (switches.isActive()) {
            progressHandler.requestStart();
            if (maskInfo == null) {
                loadPartInfo();
            }
        }
    }
}

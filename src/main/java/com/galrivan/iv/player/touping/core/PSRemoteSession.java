package com.galrivan.iv.player.touping.core;

import android.text.TextUtils;

import com.landerel.gala.PSCallbackInfoManager;
import com.landerel.gala.qimo.QimoVideoCallbakInfo;
import com.landerel.gala.util.MediaInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A RemoteSession backed by the cast service: one cast push from a phone. It keeps the pushed media (by tvId, so the media the player
 * confirms can be found again), the local player control the phone's commands go to, and the
 * last position and lists sent. Setters whose notify flag is true report the new value to the
 * phone through PSCallbackInfoManager under the push's session id; level lists and purchase
 * state are always reported. After stop nothing more is reported.
 */
public class PSRemoteSession implements RemoteSession {
    private final String sessionId;
    private final Map<String, MediaInfo> mediaById = new ConcurrentHashMap<>();
    private volatile MediaInfo currentMediaInfo;
    private volatile PlayerControl playerControl;
    private volatile boolean stopped;

    private int position;
    private int duration;

    private final List<ResLevelWrapper> resLevels = new ArrayList<>();
    private final List<AudioLevelItem> audioLevels = new ArrayList<>();

    public PSRemoteSession(MediaInfo mediaInfo) {
        this.sessionId = mediaInfo == null ? null : mediaInfo.session;
        this.currentMediaInfo = mediaInfo;
        remember(mediaInfo);
    }

    private void remember(MediaInfo mediaInfo) {
        if (mediaInfo != null && mediaInfo.videoInfo != null && !TextUtils.isEmpty(mediaInfo.videoInfo.tvId)) {
            mediaById.put(mediaInfo.videoInfo.tvId, mediaInfo);
        }
    }

    private boolean canReport() {
        return !stopped && !TextUtils.isEmpty(sessionId);
    }

    @Override
    public void setListener(PlayerControl playerControl) {
        this.playerControl = playerControl;
    }

    @Override
    public PlayerControl getAudioOutput() {
        return playerControl;
    }

    /**
     * Reports the given play position to the phone.
     */
    @Override
    public void setScreenMode(int mode, boolean notify) {
        this.position = mode;
        if (notify && canReport()) {
            PSCallbackInfoManager.getInstance().changePosition(sessionId, mode);
        }
    }

    /**
     * Detaches the local player control: it is released, and later phone commands reach nothing.
     */
    @Override
    public void prepare() {
        PlayerControl control = this.playerControl;
        this.playerControl = null;
        if (control != null) {
            control.release();
        }
    }

    /**
     * Makes the media current (ignored when null) and tells the phone it is being switched to.
     */
    @Override
    public void setMediaInfo(MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return;
        }
        this.currentMediaInfo = mediaInfo;
        remember(mediaInfo);
        if (canReport() && TextUtils.equals(sessionId, mediaInfo.session)) {
            PSCallbackInfoManager.getInstance().setMediaTransition(mediaInfo);
        }
    }

    /**
     * Reports that the current video needs a purchase: the types are the member kinds that may
     * watch it (null when the video itself must be bought).
     */
    @Override
    public void setAudioTracks(int[] tracks) {
        if (canReport()) {
            List<String> albumIds = new ArrayList<>();
            MediaInfo mediaInfo = currentMediaInfo;
            if (mediaInfo != null && mediaInfo.videoInfo != null && !TextUtils.isEmpty(mediaInfo.videoInfo.albumId)) {
                albumIds.add(mediaInfo.videoInfo.albumId);
            }
            PSCallbackInfoManager.getInstance().changePurchase(sessionId, position, true, albumIds);
        }
    }

    @Override
    public void setPlaybackRate(float rate, boolean notify) {
        if (notify && canReport()) {
            PSCallbackInfoManager.getInstance().changePlayRate(sessionId, position, rate);
        }
    }

    @Override
    public void setFullscreen(int mode, boolean notify) {
        if (notify && canReport()) {
            PSCallbackInfoManager.getInstance().changePlayMode(sessionId, position, mode);
        }
    }

    @Override
    public void setVolumeLevel(int volume, boolean notify) {
        if (notify && canReport()) {
            PSCallbackInfoManager.getInstance().changeVolume(sessionId, position, volume, false);
        }
    }

    /**
     * Keeps the offered bit rates (the phone's pick is passed on by selectResLevel) and sends the
     * list with the current level.
     */
    @Override
    public void setResLevels(QimoVideoCallbakInfo.ResLevel resLevel, ArrayList<ResLevelWrapper> wrappers) {
        List<QimoVideoCallbakInfo.ResLevelEntry> entries = new ArrayList<>();
        synchronized (resLevels) {
            resLevels.clear();
            if (wrappers != null) {
                resLevels.addAll(wrappers);
                for (ResLevelWrapper wrapper : wrappers) {
                    entries.add(wrapper.getEntry());
                }
            }
        }
        if (canReport()) {
            PSCallbackInfoManager.getInstance().setVideoResLevel(sessionId, resLevel, entries);
        }
    }

    /**
     * Keeps the offered audio tracks (the phone's pick is passed on by selectAudioLevel) and sends
     * the list with the current level.
     */
    @Override
    public void setAudioInfo(String audioInfo, List<AudioLevelItem> levels) {
        List<QimoVideoCallbakInfo.AudioLevelEntry> entries = new ArrayList<>();
        synchronized (audioLevels) {
            audioLevels.clear();
            if (levels != null) {
                audioLevels.addAll(levels);
                for (AudioLevelItem item : levels) {
                    entries.add(item.getEntry());
                }
            }
        }
        if (canReport()) {
            PSCallbackInfoManager.getInstance().setAudioLevel(sessionId, audioInfo, entries);
        }
    }

    /**
     * The phone picked a bit-rate level: the offered rate with that level is told to its listener.
     * False when no offered rate has that level.
     */
    public boolean selectResLevel(String level) {
        ResLevelWrapper found = null;
        synchronized (resLevels) {
            for (ResLevelWrapper wrapper : resLevels) {
                if (wrapper.getEntry() != null && TextUtils.equals(level, wrapper.getEntry().level)) {
                    found = wrapper;
                    break;
                }
            }
        }
        if (found == null || found.getListener() == null) {
            return false;
        }
        found.getListener().onResLevelUpdated(found);
        return true;
    }

    /**
     * The phone picked an audio level: the offered track with that level is told to its listener.
     * False when no offered track has that level.
     */
    public boolean selectAudioLevel(String level) {
        AudioLevelItem found = null;
        synchronized (audioLevels) {
            for (AudioLevelItem item : audioLevels) {
                if (item.getEntry() != null && TextUtils.equals(level, item.getEntry().level)) {
                    found = item;
                    break;
                }
            }
        }
        if (found == null || found.getListener() == null) {
            return false;
        }
        found.getListener().onAudioLevelSelected(found);
        return true;
    }

    /**
     * The push's session id, which the local player carries as ps_session.
     */
    @Override
    public String getCurrentVideoId() {
        return sessionId;
    }

    /**
     * Forgets the position and the offered lists.
     */
    @Override
    public void reset() {
        position = 0;
        duration = 0;
        synchronized (resLevels) {
            resLevels.clear();
        }
        synchronized (audioLevels) {
            audioLevels.clear();
        }
    }

    @Override
    public void setProgress(int position, int duration, boolean notify) {
        boolean durationChanged = this.duration != duration;
        this.position = position;
        this.duration = duration;
        if (notify && canReport()) {
            if (durationChanged) {
                PSCallbackInfoManager.getInstance().changeDuration(sessionId, position, duration);
            }
            PSCallbackInfoManager.getInstance().changePosition(sessionId, position);
        }
    }

    /**
     * Detaches the player control and stops the session.
     */
    @Override
    public void release() {
        prepare();
        stop();
    }

    /**
     * Tells the phone the cast stopped, once; nothing is reported afterwards.
     */
    @Override
    public void stop() {
        if (stopped) {
            return;
        }
        if (!TextUtils.isEmpty(sessionId)) {
            PSCallbackInfoManager.getInstance().setMediaStop(sessionId);
        }
        stopped = true;
    }

    @Override
    public MediaInfo getMediaInfoById(String id) {
        if (id == null) {
            return null;
        }
        return mediaById.get(id);
    }

    /**
     * The session keeps no play list of its own (the phone pushes each next video), so there is
     * nothing to go on to.
     */
    @Override
    public boolean playNext() {
        return false;
    }

    @Override
    public MediaInfo getCurrentMediaInfo() {
        return currentMediaInfo;
    }
}

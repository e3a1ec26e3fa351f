/*
 * Process-wide registry of pushed media sessions. addResource records a ResourceInfo per session
 * key in state STOPPED, setMediaState updates it, and setActiveSession marks which key is current.
 * The active-session getters (push key, inner session, playing state) and hasOtherAirplay all read
 * this shared map. removeResource drops an entry and clears the active mark when it matches. Only
 * addResource, onGetPushKey and onGetSession are synchronized.
 */
package com.landerel.gala;

import android.text.TextUtils;
import android.util.Log;

import com.landerel.gala.qimo.QimoVideoCallbakInfo;
import com.landerel.gala.util.MediaInfo;

import java.util.HashMap;
import java.util.Map;

public class PSResourceManager {
    private static final String TAG = PSResourceManager.class.getSimpleName();

    private static PSResourceManager mInstance = null;

    /**
     * Keyed by MediaInfo.session, which can differ from the ResourceInfo.session stored inside the
     * entry.
     */
    private Map<String, ResourceInfo> mResources = new HashMap<>();
    /**
     * Starts empty and becomes null after removeResource of the active key; readers use
     * TextUtils.isEmpty, which treats both alike.
     */
    private String mActiveSession = "";

    public static final int RESOURCE_TYPE_DLNA = 0;
    public static final int RESOURCE_TYPE_QPLAY = 1;
    public static final int RESOURCE_TYPE_AIRPLAY = 6;
    public static final int RESOURCE_TYPE_GALA = 7;
    public static final int RESOURCE_TYPE_NET = 8;
    public static final int RESOURCE_TYPE_NONE = 9;

    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_TRANSITION = 5;
    public static final int STATE_BUYING = 6;
    public static final int STATE_ERROR = 7;

    /**
     * session and pushKey stay null unless the media is a video that has videoInfo.
     */
    class ResourceInfo {
        public String session; //推送的唯一标识
        public String pushKey;
        public int mediaType;
        public int playerState; //电视播放器状态：1 = playing, 2 = paused, 3 = stopped
        public QimoVideoCallbakInfo mVideoCallbackInfo;

        public ResourceInfo() {
            mVideoCallbackInfo = new QimoVideoCallbakInfo();
        }

        @Override
        public String toString() {
            return "ResourceInfo{" +
                    "session='" + session + '\'' +
                    ", pushKey='" + pushKey + '\'' +
                    ", mediaType=" + mediaType +
                    ", playerState=" + playerState +
                    '}';
        }
    }

    private PSResourceManager() {

    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static PSResourceManager getInstance() {
        if (mInstance == null) {
            synchronized (PSResourceManager.class) {
                if (mInstance == null) {
                    mInstance = new PSResourceManager();
                }
            }
        }

        return mInstance;
    }

    public synchronized void addResource(MediaInfo mediaInfo) {
        Log.d(TAG, "addResource: session=" + mediaInfo.session);

        ResourceInfo info = new ResourceInfo();
        info.mediaType = mediaInfo.mediaType;
        // media type 1: video
        if (mediaInfo.mediaType == 1) {
            MediaInfo.VideoInfo videoInfo = mediaInfo.videoInfo;
            if (videoInfo != null) {
                info.session = videoInfo.session;
                info.pushKey = videoInfo.uuid;
            }
        }
        info.playerState = STATE_STOPPED;
        // A repeated session key replaces the earlier entry and resets its state to STOPPED.
        mResources.put(mediaInfo.session, info);
    }

    public String getActiveSession() {
        return mActiveSession;
    }

    public int getMediaType(String session) {
        if (TextUtils.isEmpty(session)) {
            // 0 is returned both for an empty session and, below, for an unknown one.
            return 0;
        }
        ResourceInfo info = mResources.get(session);
        if (null != info) {
            return info.mediaType;
        } else {
            return 0;
        }
    }

    public QimoVideoCallbakInfo getVideoCallbackInfo(String session) {
        if (TextUtils.isEmpty(session)) {
            return null;
        }
        ResourceInfo info = mResources.get(session);
        if (null != info) {
            return info.mVideoCallbackInfo;
        }
        return null;
    }

    /*
     * 遍历所有资源看是否有其他的airplay
     */
    public boolean hasOtherAirplay() {
        Log.d(TAG, "hasOtherAirplay resource map size=" + mResources.size());
        // A key counts as another AirPlay resource when it starts with "airplay", is not the
        // active key, and its state is anything but STOPPED. For example, key "airplay1" in PAUSED
        // with active key "dlna1" gives true.
        for (String s : mResources.keySet()) {
            Log.d(TAG, "session=" + s);
            if (TextUtils.equals(s, mActiveSession)) {
                // skip the active session
                continue;
            }
            if (s.startsWith("airplay") && mResources.get(s).playerState != STATE_STOPPED) {
                return true;
            }
        }
        return false;
    }

    public boolean isActive(String session){
        return TextUtils.equals(session,mActiveSession);
    }

    public boolean isVideoPlaying() {
        if(TextUtils.isEmpty(mActiveSession)) {
            return false;
        }
        ResourceInfo info = mResources.get(mActiveSession);
        return (null != info && info.playerState == STATE_PLAYING);
    }

    public synchronized String onGetPushKey() {
        Log.d(TAG, "onGetPushKey");

        if (TextUtils.isEmpty(mActiveSession)) {
            return "";
        }
        ResourceInfo info = mResources.get(mActiveSession);
        // An empty string, not null, is returned when there is no active session, no entry or no
        // push key.
        if (null != info && !TextUtils.isEmpty(info.pushKey)) {
            return info.pushKey;
        }
        return "";
    }

    public synchronized String onGetSession() {
        Log.d(TAG, "onGetSession");

        if (TextUtils.isEmpty(mActiveSession)) {
            return "";
        }
        ResourceInfo info = mResources.get(mActiveSession);
        // Returns the inner video session stored by addResource, not the map key held in
        // mActiveSession.
        if (null != info && !TextUtils.isEmpty(info.session)) {
            return info.session;
        }

        return "";
    }

    public void removeResource(String session) {
        Log.d(TAG, "removeResource session=" + session);

        mResources.remove(session);
        if (TextUtils.equals(session, mActiveSession)) {
            // Clearing the mark keeps isVideoPlaying and the active getters from looking up a
            // removed key.
            mActiveSession = null;
        }
    }

    public void setActiveSession(String activeSession) {
        mActiveSession = activeSession;
    }

    public void setMediaState(String session, int mediaState) {
        Log.d(TAG, "setMediaState, session=" + session + ", state=" + mediaState);

        // Unknown sessions are only logged, and no entry is created.
        ResourceInfo info = mResources.get(session);
        if (null != info) {
            info.playerState = mediaState;
        } else {
            Log.d(TAG, "cache resources has no session=" + session);
        }
    }
}

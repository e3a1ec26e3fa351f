/*
 * Receives a DLNA controller's actions and forwards them as named commands to a
 * StandardDLNAController through command, which logs and yields null while no controller is set.
 * SetAVTransportURI only stores the media and marks it new. The next Play launches a player for it
 * and clears the mark, and any other Play, including one after Stop, sends resume. onPlaying,
 * onPaused and onStoped push PLAYING, PAUSED_PLAYBACK or STOPPED, with the current URI, to the
 * renderer's AVTransport. The methods that change the pending media are synchronized on this
 * listener.
 */
package com.landerel.dlna;

import android.util.Log;

import com.norlelor.android.dlna.sdk.mediarenderer.AVTransportListener;
import com.norlelor.android.dlna.sdk.mediarenderer.DlnaMediaModel;
import com.norlelor.android.dlna.sdk.mediarenderer.MediaRenderer;
import com.norlelor.android.dlna.sdk.mediarenderer.StandardDLNAListener;
import com.landerel.gala.qimo.impl.StandardDLNAController;
import com.landerel.qimo.QimoHelper;
import com.landerel.utils.StringEscapeUtils;

/**
 * Standard DLNA actions of a controller, turned into StandardDLNAController commands. A media
 * set with SetAVTransportURI is launched on the next Play (video, audio or image player by its
 * object class, else by its URL suffix); a later Play resumes it. Player state changes are
 * reported back to the renderer's AVTransport.
 */
public class StandardDLNAListenerImpl implements StandardDLNAListener, AVTransportListener {
    private static final String TAG = "StandardDLNA";

    private StandardDLNAController mController;
    /**
     * Media from the last SetAVTransportURI, and whether it still awaits its first Play; Stop
     * clears only the flag, while switchDLNAMode clears both.
     */
    private DLNAMedia mCurMedia;
    private boolean mIsNewMedia = false;

    public void setController(StandardDLNAController controller) {
        mController = controller;
    }

    /**
     * Returns the controller's answer untyped; callers check its type and fall back when it is
     * null or of another type.
     */
    private Object command(String name, Object... args) {
        if (mController == null) {
            Log.e(TAG, "no controller for " + name);
            return null;
        }
        return mController.controlCommand(name, args);
    }

    @Override
    public boolean GetMute(int instanceId, String channel) {
        Object mute = command("GetMute");
        // Anything but a Boolean true, null included, reads as not muted.
        return mute instanceof Boolean && (Boolean) mute;
    }

    @Override
    public int GetVolume(int instanceId, String channel) {
        Object volume = command("GetVolume");
        // A missing or non-Integer answer reads as volume 0.
        return volume instanceof Integer ? (Integer) volume : 0;
    }

    @Override
    public void Next(int instanceId) {
        // Next, Previous, SetMute, SetNextAVTransportURI and SetPlayMode are only logged; no
        // command reaches the controller.
        Log.d(TAG, "Next: " + instanceId);
    }

    @Override
    public synchronized void Pause(int instanceId) {
        Log.d(TAG, "Pause: " + instanceId);
        command("pause");
    }

    @Override
    public synchronized void Play(int instanceId, String speed) {
        Log.d(TAG, "Play: " + instanceId + " speed: " + speed);
        if (mIsNewMedia && mCurMedia != null) {
            // The flag is cleared before launching, so a second Play for the same media sends
            // resume instead of relaunching.
            mIsNewMedia = false;
            launch(mCurMedia);
        } else {
            command("resume");
        }
    }

    private void launch(DLNAMedia media) {
        // A null class counts as empty and so matches no type.
        String objectClass = media.getObjectclass() == null ? "" : media.getObjectclass();
        boolean audio = objectClass.contains(DlnaUtils.DLNA_OBJECTCLASS_MUSICID)
                || objectClass.contains(DlnaUtils.DLNA_OBJECTCLASS_MUSICID_L);
        boolean image = objectClass.contains(DlnaUtils.DLNA_OBJECTCLASS_PHOTOID)
                || objectClass.contains(DlnaUtils.DLNA_OBJECTCLASS_PHOTOID_L);
        boolean video = objectClass.contains(DlnaUtils.DLNA_OBJECTCLASS_VIDEOID)
                || objectClass.contains(DlnaUtils.DLNA_OBJECTCLASS_VIDEOID_L);
        if (!audio && !image && !video) {
            // No usable object class: the URL suffix decides, video when it tells nothing.
            audio = DlnaUtils.isAudioItem(media.getUri());
            image = DlnaUtils.isImageItem(media.getUri());
        }
        // Audio wins over image, and image over video, when several match; with no match at all
        // the video player is used.
        if (audio) {
            command("launchAudioPlayer", media);
        } else if (image) {
            command("launchImagePlayer", media);
        } else {
            command("launchVideoPlayer", media);
        }
    }

    @Override
    public void Previous(int instanceId) {
        Log.d(TAG, "Previous: " + instanceId);
    }

    @Override
    public synchronized void Seek(int instanceId, int unit, String target) {
        Log.d(TAG, "Seek: " + target);
        int time;
        try {
            time = DlnaUtils.parseSeekTime(target);
        } catch (Exception e) {
            e.printStackTrace();
            // A target that parseSeekTime cannot read gives 0, so the seek goes to the start.
            time = 0;
        }
        command("onVideoPlayerSeek", time);
    }

    /**
     * Keeps the media until Play. Without metadata the media has only its URI.
     */
    @Override
    public synchronized void SetAVTransportURI(int instanceId, String currentURI, DlnaMediaModel currentURIMetaData) {
        Log.d(TAG, "SetAVTransportURI: " + currentURI);
        DLNAMedia media = DlnaUtils.convertModel(currentURIMetaData);
        if (media == null) {
            media = new DLNAMedia();
        }
        // The URI from the action overrides any URI the metadata carried.
        media.setUri(currentURI);
        mCurMedia = media;
        mIsNewMedia = true;
    }

    @Override
    public void SetMute(int instanceId, String channel, boolean desiredMute) {
        Log.d(TAG, "SetMute: " + desiredMute);
    }

    @Override
    public void SetNextAVTransportURI(int instanceId, String nextURI, DlnaMediaModel nextURIMetaData) {
        Log.d(TAG, "SetNextAVTransportURI: " + nextURI);
    }

    @Override
    public void SetPlayMode(int instanceId, String newPlayMode) {
        Log.d(TAG, "SetPlayMode: " + newPlayMode);
    }

    @Override
    public void SetVolume(int instanceId, String channel, int desiredVolume) {
        command("SetVolume", desiredVolume);
    }

    @Override
    public synchronized void Stop(int instanceId) {
        Log.d(TAG, "Stop: " + instanceId);
        // Clearing the flag makes a Play after Stop send resume rather than launch the stored
        // media again.
        mIsNewMedia = false;
        command("exitPlayer");
    }

    @Override
    public int getCurrentPosition() {
        Object pos = command("getCurrPos");
        // As in GetVolume, a missing or non-Integer answer gives 0; getDuration below works the
        // same way.
        return pos instanceof Integer ? (Integer) pos : 0;
    }

    @Override
    public int getDuration() {
        Object duration = command("getDuration");
        return duration instanceof Integer ? (Integer) duration : 0;
    }

    /**
     * A QPlay queue took over the renderer: the pending media is dropped.
     */
    public synchronized void switchDLNAMode() {
        mIsNewMedia = false;
        // With the media cleared, later state reports carry an empty URI.
        mCurMedia = null;
    }

    public void onPaused() {
        setPlayingState("PAUSED_PLAYBACK");
    }

    public void onPlaying() {
        setPlayingState("PLAYING");
    }

    public void onStoped() {
        setPlayingState("STOPPED");
    }

    private void setPlayingState(String state) {
        Log.i(TAG, "set dlna status:" + state);
        // Read once into a local because this method is not synchronized and the field can change
        // on another thread between the check and the use.
        DLNAMedia media = mCurMedia;
        // No media or no URI reports an empty string; otherwise the URI is passed through
        // StringEscapeUtils.escapeHtm4 before it goes into the state.
        String uri = media == null || media.getUri() == null ? "" : StringEscapeUtils.escapeHtm4(media.getUri());
        MediaRenderer mediaRenderer = QimoHelper.getInstance().getMediaRenderer();
        // Skipped while QimoHelper has no renderer.
        if (mediaRenderer != null) {
            mediaRenderer.getAVTransport().setPlayingState(state, uri, 1, "", null);
        }
    }
}

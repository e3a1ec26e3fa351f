/*
 * Backend for AudioFocusManager that sends fixed parameter strings to the system AudioManager for
 * mute, unmute and volume lock. The AudioManager is looked up from the app context on first use
 * and cached.
 */
package app.audio;

import android.content.Context;
import android.media.AudioManager;

import app.context.AppContext;

import app.logging.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend that applies mute and volume lock by passing parameter strings to
 * AudioManager.setParameters, in its "key=value;" form.
 */
public class SingleAudioFocusManager implements AudioFocusManager.AudioFocusBackend {

    private volatile AudioManager audioManager;
    private final List<AudioManager.OnAudioFocusChangeListener> focusListeners = new ArrayList<>();
    private final List<AudioManager.OnAudioFocusChangeListener> muteListeners = new ArrayList<>();

    @Override
    public void setMute(boolean isMute) {
        Logger2.e("SingleAudioFocusManager", "isMute: " + isMute);
        if (isMute) {
            getAudioManager().setParameters("jpcc.music=mute;");
        } else {
            getAudioManager().setParameters("jpcc.music=unmute;");
        }
    }

    /**
     * Double-checked lazy lookup: the volatile field publishes the cached service to other
     * threads, and final stops subclasses from changing how it is obtained.
     */
    protected final AudioManager getAudioManager() {
        if (audioManager == null) {
            synchronized (this) {
                if (audioManager == null) {
                    audioManager = (AudioManager) AppContext.getInstance().getSystemService(Context.AUDIO_SERVICE);
                }
            }
        }
        return audioManager;
    }

    @Override
    public void lockVolume() {
        Logger2.e("SingleAudioFocusManager", "lockVolume: ");
        // Volume lock sends the same parameter key with a play-status value of idle.
        getAudioManager().setParameters("jpcc.music=setPlayStatus.idle;");

    }
}

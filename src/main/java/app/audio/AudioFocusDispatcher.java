package app.audio;

import android.media.AudioManager;

/**
 * One shared focus listener that forwards each change to delegate and drops it while delegate is
 * null. AudioFocusCoordinator sets its system focus listener as the delegate when it starts.
 */
public class AudioFocusDispatcher implements AudioManager.OnAudioFocusChangeListener {
    public static final AudioFocusDispatcher INSTANCE = new AudioFocusDispatcher();

    private AudioManager.OnAudioFocusChangeListener delegate;

    public void setDelegate(AudioManager.OnAudioFocusChangeListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (delegate != null) {
            delegate.onAudioFocusChange(focusChange);
        }
    }
}

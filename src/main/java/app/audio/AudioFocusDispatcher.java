package app.audio;

import android.media.AudioManager;

/**
 * One shared focus listener that forwards each change to delegate and drops it while delegate is
 * null.
 */
public class AudioFocusDispatcher implements AudioManager.OnAudioFocusChangeListener {
    public static final AudioFocusDispatcher INSTANCE = new AudioFocusDispatcher();

    private AudioManager.OnAudioFocusChangeListener delegate;

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (delegate != null) {
            delegate.onAudioFocusChange(focusChange);
        }
    }
}

package volume;

import android.content.Context;
import android.media.AudioManager;

/**
 * The device's media volume (the music stream), read and set through AudioManager. Without an
 * audio service every read gives 0 and setting does nothing.
 */
public final class SystemVolumeUtils {

    private SystemVolumeUtils() {
    }

    private static AudioManager audioManager(Context context) {
        if (context == null) {
            return null;
        }
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getCurrentVolume(Context context) {
        AudioManager am = audioManager(context);
        return am == null ? 0 : am.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static int getMaxVolume(Context context) {
        AudioManager am = audioManager(context);
        return am == null ? 0 : am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /** Sets the media volume, kept between 0 and the maximum, without showing the system UI. */
    public static void setVolume(Context context, int volume) {
        AudioManager am = audioManager(context);
        if (am == null) {
            return;
        }
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int value = Math.max(0, Math.min(volume, max));
        try {
            am.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
        } catch (SecurityException e) {
            // Do-not-disturb may forbid the change; the volume then stays as it is.
        }
    }
}

/*
 * Manages the player's audio focus through static state shared by every caller:
 * setApplicationContext stores the application context and AudioManager,
 * setOnAudioFocusChangeListener stores the listener, requestAudioFocusWithResult builds a request
 * from them and keeps it, and abandonAudioFocus hands that request back. setApplicationContext
 * must run first, because request and abandon do nothing while the context is null. The listener
 * should be set before requesting, since it is read into the AudioFocusRequest when that is built
 * and later changes do not reach it.
 */
package org.teldetix.video.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import app.log4.PlayerLog;

public class PlayerAudioUtils {
    private static final String TAG = "PlayerAudioUtils";
    private static Context mApplicationContext;
    private static AudioManager mAudioManager;
    private static AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    private static AudioFocusRequest mRequest;

    /**
     * 归还焦点
     */
    public static void abandonAudioFocus() {
        abandonAudioFocus(true);
    }

    /**
     * With isRelease false the stored request and listener survive, so the same request can be
     * abandoned again; with true both are cleared, and the next request is built without a
     * listener until one is set again.
     */
    public static void abandonAudioFocus(boolean isRelease) {
        PlayerLog.infoArgs(TAG, "abandonAudioFocus with ", mApplicationContext, " and ", mOnAudioFocusChangeListener,
                " release ", isRelease);
        if (mApplicationContext == null) {
            return;
        }
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mApplicationContext.getSystemService(Context.AUDIO_SERVICE);
        }

        // Only a request that was granted or delayed is stored, so when none is stored nothing is
        // abandoned.
        if (mRequest != null) {
            mAudioManager.abandonAudioFocusRequest(mRequest);
        }

        if (isRelease) {
            mOnAudioFocusChangeListener = null;
            mRequest = null;
        }
    }

    /**
     * 请求焦点
     */
    @Deprecated
    public static void requestAudioFocus() {
        requestAudioFocusWithResult();
    }

    public static boolean requestAudioFocusWithResult() {
        PlayerLog.infoArgs(TAG, "requestAudioFocus with ", mApplicationContext, " and ", mOnAudioFocusChangeListener);
        if (mApplicationContext == null) {
            return false;
        }
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mApplicationContext.getSystemService(Context.AUDIO_SERVICE);
        }

        try {
            AudioAttributes audioAttributes =
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .build();
            // Asks for lasting focus for movie playback on the music stream; accepting delayed
            // gain lets the system answer DELAYED and grant focus later through the listener.
            AudioFocusRequest request =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(audioAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(mOnAudioFocusChangeListener)
                            .build();
            int result = mAudioManager.requestAudioFocus(request);

            // GRANTED stores the request and returns true; DELAYED also stores it so it can be
            // abandoned, but returns false because focus is not yet held; any other result stores
            // nothing.
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mRequest = request;
                return true;
            } else if (result == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                mRequest = request;
                return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            if (PlayerLog.isLogSuppressed()) {
                e.printStackTrace();
            }
            // Any exception while building or requesting returns false and leaves the previously
            // stored request unchanged.
            return false;
        }
    }

    /**
     * Stores the application context and the audio manager used by this class.
     */
    public static void setApplicationContext(Context appContext) {
        PlayerLog.verboseArgs(TAG, "setApplicationContext to ", appContext);
        // Only the application context is kept in the static field; appContext itself must not be
        // null, or this line throws.
        mApplicationContext = appContext.getApplicationContext();
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * 设置焦点监听器
     */
    public static void setOnAudioFocusChangeListener(AudioManager.OnAudioFocusChangeListener listener) {
        PlayerLog.infoArgs(TAG, "setOnAudioFocusChangeListener to ", listener);
        mOnAudioFocusChangeListener = listener;
    }
}

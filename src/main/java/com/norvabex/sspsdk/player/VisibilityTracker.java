package com.norvabex.sspsdk.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import receiver.ReceiverRegistrar;

/**
 * Follows, while it runs, what decides whether an ssp video may play aloud: the media volume
 * (reported as a share of the maximum) and the screen going off or on (reported as the video
 * becoming invisible or visible).
 */
class VisibilityTracker {

    interface VisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }

    interface ProgressListener {
        /** The media volume, 0..1. */
        void onProgress(float volume);
    }

    private final Context context;
    private VisibilityListener visibilityListener;
    private ProgressListener progressListener;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent == null ? null : intent.getAction();
            if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                ProgressListener l = progressListener;
                if (l != null) {
                    l.onProgress(getVolume());
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action) || Intent.ACTION_SCREEN_ON.equals(action)) {
                VisibilityListener l = visibilityListener;
                if (l != null) {
                    l.onVisibilityChanged(Intent.ACTION_SCREEN_ON.equals(action));
                }
            }
        }
    };

    VisibilityTracker(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /** The media volume as a share of its maximum; 1 when it cannot be read. */
    float getVolume() {
        AudioManager audio = context == null ? null
                : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            return 1f;
        }
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return max <= 0 ? 1f : audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max;
    }

    /** Starts (or goes on) following the volume and the screen. */
    synchronized void restart() {
        if (registered || context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        ReceiverRegistrar.register(context, receiver, filter);
        registered = true;
    }

    synchronized void stop() {
        if (!registered) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Already unregistered.
        }
        registered = false;
    }
}

package com.norvabex.sspsdk.player2;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import app.logging.Logger2;

/**
 * Hands the broadcasts of a video ad view's monitor to the view: a connectivity change sets
 * whether wifi is up and starts or stops watching the view's area (the WIFI play option plays on
 * wifi only), a volume change turns the ad's sound on when the media volume is above 0 and off
 * at 0.
 */
class StateChangeForwarder implements SystemStateMonitor.Listener {

    private final VideoPlayerView view;

    StateChangeForwarder(VideoPlayerView view) {
        this.view = view;
    }

    @Override
    public void onStateChanged(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
            view.wifiConnected = isWifi(context);
            Logger2.log("ssp_player", "network changed, wifi: ", view.wifiConnected);
            if (view.wifiConnected) {
                view.startViewTracking();
            } else {
                view.pause();
                view.stopViewTracking();
            }
        } else if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
            AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
                view.setSoundEnabled(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
            }
        }
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}

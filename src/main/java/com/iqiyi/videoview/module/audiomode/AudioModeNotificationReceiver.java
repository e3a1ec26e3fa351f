package com.iqiyi.videoview.module.audiomode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Receives the "audio.mode.receiver" broadcast of the audio mode notification and hands the
 * button pressed (the "action" extra) to the player's handler as message MSG_AUDIO_ACTION.
 */
public class AudioModeNotificationReceiver extends BroadcastReceiver {

    public static final int MSG_AUDIO_ACTION = 560;
    public static final String EXTRA_ACTION = "action";

    private final Handler mHandler;

    public AudioModeNotificationReceiver(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mHandler == null || intent == null) {
            return;
        }
        String action = intent.getStringExtra(EXTRA_ACTION);
        mHandler.obtainMessage(MSG_AUDIO_ACTION, action == null ? "" : action).sendToTarget();
    }
}

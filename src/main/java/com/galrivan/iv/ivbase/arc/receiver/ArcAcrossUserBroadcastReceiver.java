/*
 * Reacts to broadcasts by their action string. A cross-user action goes to the broadcast message
 * manager, and an SDK action starts the arc service with no extra. A fold-related kill action,
 * handled only for user 0, clears the paused flag and starts the service with an init extra.
 */
package com.galrivan.iv.ivbase.arc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import app.arc2.ArcActivityHelper;
import app.arc2.ArcLog;
import app.arc2.PlayerState;
import arc.broadcast.ArcBroadcastMsgManager;

public class ArcAcrossUserBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // 由 uid 换算出 userId
        int userId = Process.myUid() / 100000;
        ArcLog.infoTagged("ArcAcrossUserBroadcastReceiver", "ArcAcrossUserBroadcastReceiver onReceive，" +
                " action = " + intent.getAction() + "  userId = " + userId);

        //处理arc级别的消息
        if (TextUtils.equals(intent.getAction(), "arc_cross_user_broadcast")) {
            // Failures in message handling are caught so the receiver does not crash and the later
            // action checks still run.
            try {
                ArcBroadcastMsgManager.getInstance().handleMessage(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (TextUtils.equals(intent.getAction(), "com.arcvideo.car.video.arcsdk")) {
            ArcActivityHelper.getInstance().startArcService(context, null);
        }

        if (userId == 0 && TextUtils.equals(intent.getAction(), "KILL_REAR_PROCESS_DUE_TO_FOLDED")) {
            PlayerState.isPaused = false;
            ArcActivityHelper.getInstance().startArcService(context, "EXTRA_INIT_OTHER_SDK");
        }
    }


}

package com.iqiyi.video.download.notification;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.AndroidRuntimeException;

import app.download.notification.DownloadNotificationManager;
import app.logging.Logger2;

/**
 * Started by the download center service together with its own foreground placeholder (id 1111).
 * It takes the same placeholder into the foreground, then leaves the foreground with the
 * notification removed and stops: the download service stays in the foreground while the grey
 * placeholder does not stay in the status bar.
 */
public class NotificationService extends Service {

    private static final int PLACEHOLDER_ID = 1111;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Notification notification = DownloadNotificationManager.getInstance(this).createPlaceholderNotification();
        if (notification != null) {
            try {
                startForeground(PLACEHOLDER_ID, notification);
                stopForeground(true);
            } catch (NullPointerException | AndroidRuntimeException | SecurityException | IllegalStateException e) {
                Logger2.log("NotificationService", "placeholder failed: ", e.getMessage());
            }
        }
        stopSelf();
        return START_NOT_STICKY;
    }
}

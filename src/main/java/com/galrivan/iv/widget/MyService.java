/*
 * Foreground service that fetches albums itself and then tells the widget's collection view to
 * reload. onCreate creates a notification channel and enters the foreground. onStartCommand reads
 * the widget ids from the intent, starts an AlbumLoader with the service as listener, builds an
 * AlbumWidget8x and creates the handler. On success the list is saved under "widget_data" and
 * message 100 goes to the handler, which calls notifyAppWidgetViewDataChanged for resIdSmallE; on
 * failure a toast shows the message.
 */
package com.galrivan.iv.widget;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import album.callback.AlbumListener;

import app.widget2.AlbumWidget8x;

import request.AlbumLoader;

import res.DrawableResIds;
import app.bootstrap.ViewResIds;

import iv.widget.AlbumPrefs;

import java.util.List;

public class MyService extends Service implements AlbumListener {

    private AlbumLoader loader;
    private int[] appWidgetIds;
    private AppWidgetManager appWidgetManager;
    private Handler handler;


    @Override
    public void onAlbumsLoaded(List<Album> albums) {
        Log.i("QYWidget_MyService", "loadWidgetInfo success");
        if (albums != null) {
            try {
                // 获取到数据,将数据保存到Sp中，并刷新widget;
                AlbumPrefs sp = new AlbumPrefs(this,"widget_data");
                sp.saveList("list", albums);
                Message msg = Message.obtain();
                // 100 is the only what value that handleMessage acts on. Sending it moves the
                // refresh onto the handler's thread.
                msg.what = 100;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadFailed(int code, String msg) {
        Toast.makeText(this, "获取数据失败" + msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("QYWidget_MyService", "onBind");
        // Returning null means the service cannot be bound; it runs only when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("QYWidget_MyService", "onCreate");
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String channelId = "com.velreren.video.iv";
        String channelName = "Qiyi";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        createNotificationChannel(notificationManager, channelId, channelName, importance);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this).setChannelId(channelId);
        notification.setContentTitle(channelName)
                .setContentText("QiyiWidget")
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(DrawableResIds.smallIcon)
                .build();
        Notification notification1 = notification.build();
        // Entering the foreground in onCreate, with notification id 1, happens before any start
        // command is handled.
        startForeground(1, notification1);
    }

    @Override
    public void onDestroy() {
        Log.i("QYWidget_MyService", "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("QYWidget_MyService", "onStartCommand");
        // A null intent or a missing extra leaves appWidgetIds null. START_NOT_STICKY means the
        // system does not restart the service with a null intent after killing it.
        appWidgetIds = intent.getIntArrayExtra("appWidgetIds");
        appWidgetManager = AppWidgetManager.getInstance(this);
        loader = new AlbumLoader(this);
        loader.load();
        // Constructed only for its side effects; the instance is not kept.
        new AlbumWidget8x(this, appWidgetIds, appWidgetManager);
        // The handler is assigned after load() is called, so onAlbumsLoaded needs the result to
        // arrive after this line runs. The no-argument Handler binds to the calling thread's
        // looper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 100) {
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, ViewResIds.resIdSmallE);
                }
            }
        };
        return Service.START_NOT_STICKY;
    }

    private void createNotificationChannel(NotificationManager notificationManager, String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.enableLights(true);
        channel.setShowBadge(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationManager.createNotificationChannel(channel);
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.i("QYWidget_MyService", "onTaskRemoved");
    }

}

/*
 * Shows and cancels status-bar notifications for file downloads through one shared instance. Each
 * show method checks the download object, sets up the channels and three reusable builders once,
 * fills the matching builder and posts the result under an id taken from the download id's hash
 * code, so the start, progress and done updates for one download replace each other in place. The
 * records map keeps, per download id, that notification id and a start or end time, which later
 * progress updates and cancelUndone read. Error notifications go through the downloading builder
 * but are posted under the fixed id 20.
 */
package download.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.video.module.download.exbean.FileDownloadObject;

import app.download9.FileDownloadAgent;
import app.error.ErrorReporter;
import app.ids2.ResourceIds;
import app.logging.Logger2;

/**
 * 文件下载通知处理
 */
public class FileDownloadNotification {

    /**
     * Kept from the first getInstance call; it is used for the builders, the content intent and
     * the package name.
     */
    private final Context context;
    /**
     * Created on first use; see getInstance.
     */
    private static FileDownloadNotification instance;


    /**
     * Created once by initBuilders and reused for every notification, so a field one call sets and
     * a later call does not reset carries over to it; the downloading builder serves the start,
     * progress and error notifications alike.
     */
    private NotificationCompat.Builder downloadingBuilder, finishBuilder,
            //用于网络变化时使用的builder
    environmentBuilder;
    //记录下载的的notificationId，以及其开始时间
    private HashMap<String, NotificationRecord> records = new HashMap<String, NotificationRecord>();
    private ConcurrentHashMap<String, Bitmap> bitmapCache = new ConcurrentHashMap<String, Bitmap>();

    /**
     * The system notification service, fetched once in the constructor.
     */
    private NotificationManager notificationManager;

    /**
     * Set before channel setup is tried, so setup runs at most once even when it falls back to
     * builders without channels.
     */
    private boolean channelsCreated = false;

    /**
     * Per-download entry in records: the notification id posted for it and a millisecond
     * timestamp, which is the start time from showStartNotification or the end time from
     * showDoneNotification.
     */
    private static class NotificationRecord {

        public int notificationId;
        public long startTime;


        public NotificationRecord(int notificationId, long startTime) {
            this.notificationId = notificationId;
            this.startTime = startTime;
        }

    }

    /**
     * Only stores the context and looks up the notification manager; channels and builders wait
     * for the first show call.
     */
    public FileDownloadNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context
                .getSystemService(context.NOTIFICATION_SERVICE);

    }

    /**
     * Registers the group that createChannel attaches every channel to, using the same group id
     * string; skipped when no manager is available.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannelGroup() {
        NotificationChannelGroup group = new NotificationChannelGroup("download_channel_group_id", "下载提醒");
        if (notificationManager != null) {
            notificationManager.createNotificationChannelGroup(group);
        }

    }

    /**
     * Builds the tap action that opens the download's deeplink as an ACTION_VIEW activity inside
     * this app's package. It returns null when the deeplink is null or empty or when building
     * fails, and setContentIntent then leaves the notification without a tap action. All downloads
     * share request code 0, so their PendingIntents are told apart only by the intent contents,
     * such as the deeplink URI.
     */
    private PendingIntent createContentIntent(FileDownloadObject o) {

        PendingIntent contentIntent = null;
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setPackage(context.getPackageName());
            intent.setAction(Intent.ACTION_VIEW);
            Logger2.log("FileDownloadNotification", "deeplink:" + o.notificationDeeplink());
            if (!TextUtils.isEmpty(o.notificationDeeplink())) {
                intent.setData(Uri.parse(o.notificationDeeplink()));
                contentIntent = PendingIntent.getActivity(context, 0, intent,
                        FileDownloadAgent.withFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentIntent;
    }


    /**
     * Channels are private on the lock screen and have lights turned off; creating an existing
     * channel id again does not change the importance it already has.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createChannel(String channelId, String channelName, int importance) {
        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mChannel.enableLights(false);
        mChannel.setGroup("download_channel_group_id");
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(mChannel);
        }
    }


    /**
     * One-time setup used by every show method. If it fails with a SecurityException, a
     * NullPointerException or a LinkageError (the last covers channel classes missing on older
     * platforms), all three builders are made without a channel id instead.
     */
    @SuppressLint("WrongConstant")
    private void initBuilders(Context context) {
        if (channelsCreated) {
            return;
        }
        channelsCreated = true;
        try {
            Logger2.logValues("FileDownloadNotification", "Build.VERSION.SDK_INT:", Build.VERSION.SDK_INT);
            Logger2.log("FileDownloadNotification", "create channel id notification");
            // createChannels checks no platform version, so on platforms without channel classes
            // the catch below takes over.
            createChannels();

            downloadingBuilder = new NotificationCompat.Builder(context,
                    "downloading_channel_id");
            finishBuilder = new NotificationCompat.Builder(context,
                    "download_finish_channel_id");

            environmentBuilder = new NotificationCompat.Builder(context,
                    "environment_channel_id");
        } catch (SecurityException | NullPointerException | LinkageError e) {
            Logger2.log("FileDownloadNotification", "create channel id failed,use none channel id notification");
            downloadingBuilder = new NotificationCompat.Builder(context);
            finishBuilder = new NotificationCompat.Builder(context);

            environmentBuilder = new NotificationCompat.Builder(context);
        }

    }

    /**
     * The method is synchronized, so the inner double check already runs under the lock. The
     * context given on the first call is kept for the instance's whole life, and later arguments
     * are ignored.
     */
    public static synchronized FileDownloadNotification getInstance(Context context) {
        if (instance == null) {
            synchronized (FileDownloadNotification.class) {
                if (instance == null) {
                    instance = new FileDownloadNotification(context);
                }
            }
        }
        return instance;
    }

    /**
     * Failures from the system service are reported instead of thrown, so the caller carries on.
     */
    private void cancelNotification(int notificationId) {
        try {
            notificationManager.cancel(notificationId);
        } catch (Exception e) {
            ErrorReporter.report(e);

        }
    }

    /**
     * Removes the posted notification for this download and drops its record. When no record
     * exists, which is the case if neither showStartNotification nor showDoneNotification ran for
     * this id, it only logs. A record left by showDoneNotification counts too, so this also clears
     * a completion notification.
     */
    public void cancelUndone(FileDownloadObject bean) {

        if (bean == null) {
            return;
        }

        if (records.containsKey(bean.getId()) == true) {

            Logger2.logValues("FileDownloadNotification", "cancelUndone notification success:", bean.getFileName());
            NotificationRecord record = records.get(bean.getId());
            if (record != null) {
                cancelNotification(record.notificationId);
            }
            records.remove(bean.getId());
        } else {
            Logger2.logValues("FileDownloadNotification", "cancelUndone notification failed:", bean.getFileName());
        }
    }

    /**
     * 下载完成
     */
    public Notification showDoneNotification(FileDownloadObject bean) {

        // Returns null for downloads that do not want notifications, and also on any runtime
        // failure while building or posting.
        if (bean == null || context == null || !bean.isNotification()) {
            Logger2.logValues("FileDownloadNotification", bean == null ? null : bean.getFileName(),
                    ":successDoneAboveAndroidO error");
            return null;
        }
        initBuilders(context);

        try {
            String title = bean.getFileName();
            // This end time replaces the start time in records for this download.
            long endTime = System.currentTimeMillis();
            finishBuilder
                    .setContentTitle("下载完成")
                    .setContentText(title)

                    .setSmallIcon(getNotificationIcon())

                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setTicker(bean.getFileName() + "下载完成")
                    .setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true);

            finishBuilder.setContentIntent(createContentIntent(bean));

            Notification noti = finishBuilder.build();

            // Uses the same hash-based id as the start and progress notifications, so the
            // completion notification replaces the ongoing one for this download.
            records.put(bean.getId(), new NotificationRecord(bean.getId().hashCode(), endTime));
            notificationManager.notify(bean.getId().hashCode(), noti);
            return noti;
        } catch (RuntimeException e) {
            Logger2.logValues("FileDownloadNotification", bean.getFileName(),
                    ":successDoneAboveAndroidO error," + e.getMessage());
            return null;
        }
    }


    /**
     * Creates the group and the three channels the builders refer to by id: downloading at low
     * importance, and finished and network change at high importance. initBuilders calls it inside
     * its try block.
     */
    public void createChannels() {
        createChannelGroup();
        //创建下载中的通道
        createChannel("downloading_channel_id", "下载中",
                NotificationManager.IMPORTANCE_LOW);
        //创建下载完成的通道
        createChannel("download_finish_channel_id", "下载完成",
                NotificationManager.IMPORTANCE_HIGH);

        //创建用于网络消息提醒的入口渠道
        createChannel("environment_channel_id", "网络变化",
                NotificationManager.IMPORTANCE_HIGH);

    }


    /**
     * 开始下载或继续下载
     */
    public Notification showDownloadingNotification(FileDownloadObject bean) {

        if (bean == null || context == null || !bean.isNotification()) {
            return null;
        }

        initBuilders(context);

        try {
            // The percent is cut toward zero: 42.9 becomes 42, shown as "(42%)" after the file
            // name and as 42 on a bar from 0 to 100.
            int percent = (int) bean.getDownloadPercent();
            String notifyTitle;
            notifyTitle = "(" + percent + "%)";

            NotificationRecord record = records.get(bean.getId());
            // With no record, startTime is 0 and the time is hidden. Otherwise the time shown is
            // whatever the shared builder last got from setWhen, since this call sets none.
            long startTime = (record == null) ? 0 : record.startTime;
            downloadingBuilder
                    .setContentTitle("下载中")
                    .setContentText(bean.getFileName() + notifyTitle)
                    .setSmallIcon(getNotificationIcon())
                    //设置进度条
                    .setProgress(100, percent, false)
                    .setShowWhen(startTime != 0)
                    .setTicker(null)
                    //没有完成，不可拖拽
                    .setOngoing(true)
                    //用于设置通知的重要程度。值越大，表示重要程度越大。
                    .setPriority(Notification.PRIORITY_HIGH);

            downloadingBuilder.setContentIntent(createContentIntent(bean));

            Notification noti = downloadingBuilder.build();

            // Posted under the download id's hash so each update replaces the previous one in
            // place; records is read here but not changed.
            notificationManager.notify(bean.getId().hashCode(), noti);
            return noti;
        } catch (RuntimeException e) {

            return null;
        }

    }


    public Notification showErrorNotification(FileDownloadObject bean, String errorString) {

        if (bean == null || context == null || !bean.isNotification()) {
            return null;
        }

        initBuilders(context);

        // A null error text becomes empty, so the ticker then reads the file name followed by a
        // space.
        String err = errorString == null ? "" : errorString;
        try {
            downloadingBuilder
                    .setContentTitle("下载错误")
                    .setContentText(bean.getFileName())
                    .setSmallIcon(getNotificationIcon())
                    .setWhen(System.currentTimeMillis())
                    .setShowWhen(true)
                    .setTicker(bean.getFileName() + " " + err)
                    .setProgress(0, 0, false)
                    .setOngoing(false)
                    .setAutoCancel(true);

            downloadingBuilder.setContentIntent(createContentIntent(bean));

            Notification noti = downloadingBuilder.build();

            // All error notifications share id 20, so a newer one replaces an older one, while the
            // download's own notification under its hashed id stays posted and its record is kept.
            notificationManager.notify(20, noti);
            return noti;
        } catch (RuntimeException e) {
            return null;
        }

    }

    /**
     * 获取通知icon
     */
    public int getNotificationIcon() {
        // Every notification this class posts takes its icon resource id from ResourceIds.
        return ResourceIds.drawableId;
    }


    /**
     * Posts the ongoing notification that starts a download and records its start time; later
     * showDownloadingNotification calls use that record to decide whether to show a time.
     */
    public Notification showStartNotification(FileDownloadObject bean) {

        if (bean == null || context == null || !bean.isNotification()) {
            return null;
        }

        initBuilders(context);

        try {

            long startTime = System.currentTimeMillis();

            downloadingBuilder
                    .setContentTitle("下载开始")
                    .setContentText(bean.getFileName())
                    .setSmallIcon(getNotificationIcon())
                    .setProgress(0, 0, false)
                    //用于设置通知显示时间
                    .setWhen(startTime)
                    //可用户控制是否显时间
                    .setShowWhen(true)
                    .setTicker(bean.getFileName() + "开始下载")
                    //没有完成，不可拖拽
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_HIGH);

            downloadingBuilder.setContentIntent(createContentIntent(bean));

            Notification noti = downloadingBuilder.build();
            // Overwrites any earlier record for the same download id, which restarts its timing.
            records.put(bean.getId(), new NotificationRecord(bean.getId().hashCode(), startTime));
            notificationManager.notify(bean.getId().hashCode(), noti);

            return noti;
        } catch (RuntimeException e) {

            return null;
        }

    }
}

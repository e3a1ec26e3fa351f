/*
 * Builds, posts and cancels Android notifications for downloads: start, progress, finish and space
 * notifications for a DownloadObject, plus network, wireless and storage alerts. Every
 * notification-building entry point except createPlaceholderNotification first calls
 * ensureInitialized, which on its first success creates a channel group, three channels and one
 * builder per channel. It then asks NotificationViewFactory for a RemoteViews and uses a
 * custom-view build when one comes back, or else a default layout with title, text, icons and
 * progress bar. Per-download notifications are posted under the download id's hashCode, and start
 * notifications are also recorded in activeNotifications so they can be cancelled later; finish
 * uses fixed id 20, space 21 and alerts 22. The builders are fields reused across calls, so a
 * value set by one build stays on the builder until a later call overwrites it.
 */
package app.download.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.download.factory.DownloadHelperImpl;
import app.res3.IconRes;
import app.res3.StringRes;
import app.storage3.VipStatusHelper;

import com.iqiyi.video.download.utils.DownloadUtils;
import com.iqiyi.video.download.utils.PingbackUtils;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.deliver.exbean.ClickPingbackStatistics;
import org.velreren.video.module.download.exbean.DownloadObject;

/**
 * 管理下载通知
 */
public class DownloadNotificationManager {
    
    /**
     * Maps a download's id string to the notification id it was posted under (that string's
     * hashCode) and its start time. Entries are added only by the two start-notification builders
     * and removed by cancelUndoneNotification and cancelAllActiveNotifications, so a download that
     * only ever had progress updates is not tracked.
     */
    private HashMap<String, ActiveNotification> activeNotifications = new HashMap<>();
    private static DownloadNotificationManager sInstance;
    
    // 状态标志
    private boolean channelsCreated = false;
    
    /**
     * startTime becomes the displayed time of later default progress updates; 0 means no time is
     * shown, and the custom-view start path always stores 0.
     */
    private static class ActiveNotification {
        public int id;
        public long startTime;
        
        public ActiveNotification(int notificationId, long start) {
            id = notificationId;
            startTime = start;
        }
    }
    
    // Manager
    private final Context context;
    /**
     * Every post, cancel and channel query in this class goes through this compat wrapper.
     */
    private final NotificationManagerCompat notificationManager;
    
    // 图片缓存
    private ConcurrentHashMap<String, Bitmap> bitmapCache = new ConcurrentHashMap<>();
    
    // 构建器
    private NotificationCompat.Builder downloadingBuilder;
    /**
     * Used only for the space notification (id 21); finish notifications are built on
     * downloadingBuilder instead.
     */
    private NotificationCompat.Builder finishBuilder;
    /**
     * Shared by the network, wireless and storage alerts, which all post under id 22, so a new
     * alert replaces whichever one is showing.
     */
    private NotificationCompat.Builder environmentBuilder;
    private PendingIntent contentIntent;
    
    /**
     * 判断播放完成提醒是否启用
     */
    private boolean isPlayFinishAlertEnabled() {
        // The flag is stored as an int; only 1 enables the alert, and a missing value reads as the
        // default 0.
        int enabled = SharedPreferencesFactory.get(
            QyContext.getAppContext(), 
            "download_play_finish_notification_alert", 
            0
        );
        return enabled == 1;
    }
    
    /**
     * Only stores the context and compat manager; channels and builders are created lazily by the
     * first ensureInitialized call.
     */
    @SuppressLint("WrongConstant")
    public DownloadNotificationManager(Context context) {
        this.context = context;
        this.notificationManager = NotificationManagerCompat.from(context);
    }
    
    // 确保通知渠道和构建器已初始化
    private void ensureInitialized(Context context) {
        // The body runs until one attempt succeeds. A SecurityException, NullPointerException or
        // LinkageError leaves channelsCreated false, so the next call retries and replaces the
        // channel-less builders.
        if (!channelsCreated) {
            try {
                app.logging.Logger2.logValue("DownloadNotificationExt", "Build.VERSION.SDK_INT:", Build.VERSION.SDK_INT);
                app.logging.Logger2.logMessage("DownloadNotificationExt", "create channel id notification");
                createChannels();
                downloadingBuilder = new NotificationCompat.Builder(context, "downloading_channel_id");
                finishBuilder = new NotificationCompat.Builder(context, "download_finish_channel_id");
                environmentBuilder = new NotificationCompat.Builder(context, "environment_channel_id");
                contentIntent = PendingIntent.getActivity(context, 0, new Intent(), DownloadUtils.withHighFlag(PendingIntent.FLAG_UPDATE_CURRENT));
                channelsCreated = true;
            } catch (SecurityException | NullPointerException | LinkageError e) {
                app.logging.Logger2.logMessage("DownloadNotificationExt", "create channel id failed,use none channel id notification");
                app.error.ErrorReporter.logException(e);
                downloadingBuilder = new NotificationCompat.Builder(context);
                finishBuilder = new NotificationCompat.Builder(context);
                environmentBuilder = new NotificationCompat.Builder(context);
            }
        }
    }
    
    // 创建下载通知渠道
    private void createChannels() {
        // The group must exist first because each channel created below names
        // download_channel_group_id as its group.
        createChannelGroup();
        createChannel("downloading_channel_id", context.getString(StringRes.downloadingChannelName), NotificationManager.IMPORTANCE_LOW);
        // The preference is read only here; once channelsCreated is true this instance never calls
        // createChannels again, so a later change does not reach the finish channel through this
        // code.
        createChannel("download_finish_channel_id", context.getString(StringRes.downloadFinishChannelName),
                isPlayFinishAlertEnabled() ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW);
        createChannel("environment_channel_id", context.getString(StringRes.environmentChannelName), NotificationManager.IMPORTANCE_HIGH);
    }

    // 创建通知渠道组
    private void createChannelGroup() {
        NotificationChannelGroup group = new NotificationChannelGroup(
            "download_channel_group_id", context.getString(StringRes.channelGroupName));
        if(notificationManager != null)
        notificationManager.createNotificationChannelGroup(group);
    }
    
    // 创建下载通知渠道
    private void createChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        // VISIBILITY_PRIVATE keeps the notification's content hidden on a secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        channel.enableLights(false);
        channel.setGroup("download_channel_group_id");
        if(notificationManager != null)
        notificationManager.createNotificationChannel(channel);
    }
    
    // 检查渠道是否启用
    private boolean isChannelEnabled(String channelId) {
        NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
        // A channel that was never created counts as disabled, as does one set to IMPORTANCE_NONE.
        return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }
    
    /**
     * 创建下载进度通知
     */
    public Notification createProgressNotification(DownloadObject downloadObject) {
        // Must run first: until ensureInitialized has run, the builder fields used by both
        // branches are still null.
        ensureInitialized(context);
        RemoteViews remoteViews = NotificationViewFactory.getInstance().buildProgressView(downloadObject);
        // The factory returns null while it has no delegate, so the default layout is used;
        // otherwise the remote path asks the factory for the view again and uses that one.
        if (remoteViews == null) {
            return buildDefaultProgressNotification(downloadObject);
        }
        return buildRemoteProgressNotification(downloadObject);
    }
    
    /**
     * 创建开始下载通知
     */
    public Notification createDownloadingNotification(DownloadObject downloadObject) {
        ensureInitialized(context);
        RemoteViews remoteViews = NotificationViewFactory.getInstance().buildStartView(downloadObject);
        if (remoteViews == null) {
            return buildDefaultDownloadingNotification(downloadObject);
        }
        // Both branches record the download in activeNotifications, which is what lets
        // cancelUndoneNotification find it later.
        return buildRemoteDownloadingNotification(downloadObject);
    }
    
    /**
     * 创建空间通知
     */
    public Notification createSpaceNotification(DownloadObject downloadObject) {
        ensureInitialized(context);
        RemoteViews remoteViews = NotificationViewFactory.getInstance().buildSpaceView(downloadObject);
        if (remoteViews == null) {
            return buildDefaultSpaceNotification(downloadObject);
        }
        return buildRemoteSpaceNotification(downloadObject);
    }
    
    /**
     * 创建下载完成通知
     *
     * @param tips 附加在提示文字后的内容，可为null
     */
    public Notification createFinishNotification(DownloadObject downloadObject, String tips) {
        ensureInitialized(context);
        RemoteViews remoteViews = NotificationViewFactory.getInstance().buildFinishView(downloadObject);
        // tips only changes the ticker text in either branch; null is turned into an empty string
        // there.
        if (remoteViews == null) {
            return buildFinishNotification(downloadObject, tips);
        }
        return buildRemoteFinishNotification(downloadObject, tips);
    }
    
    /**
     * 创建网络提醒通知
     */
    public Notification createNetworkAlertNotification() {
        // Any RuntimeException is logged and null returned; the alert reaches the shade only if
        // notify itself succeeded.
        try {
            ensureInitialized(context);
            CharSequence title = context.getText(StringRes.networkAlertTitle);
            CharSequence text = context.getText(StringRes.networkAlertText);
            environmentBuilder.setWhen(System.currentTimeMillis()).setSmallIcon(getSmallIconRes()).setTicker(title)
                .setContentTitle(title).setContentText(text).setOngoing(false).setAutoCancel(true);
            environmentBuilder.setContentIntent(createWirelessSettingsPendingIntent());
            Notification notification = environmentBuilder.build();
            notificationManager.notify(22, notification);
            return notification;
        } catch (RuntimeException e) {
            com.iqiyi.video.download.utils.ErrorReporter.logException(e);
            return null;
        }
    }
    
    /**
     * 创建无线提醒通知
     */
    public Notification createWirelessAlertNotification() {
        try {
            ensureInitialized(context);
            CharSequence title = context.getText(StringRes.wirelessAlertTitle);
            CharSequence text = context.getText(StringRes.wirelessAlertText);
            environmentBuilder.setWhen(System.currentTimeMillis()).setSmallIcon(getSmallIconRes()).setTicker(title)
                .setContentTitle(title).setContentText(text).setOngoing(false).setAutoCancel(true);
            environmentBuilder.setContentIntent(createWirelessSettingsPendingIntent());
            Notification notification = environmentBuilder.build();
            notificationManager.notify(22, notification);
            return notification;
        } catch (RuntimeException e) {
            com.iqiyi.video.download.utils.ErrorReporter.logException(e);
            return null;
        }
    }
    
    /**
     * 创建无线设置PendingIntent
     */
    public PendingIntent createWirelessSettingsPendingIntent() {
        // Opens the system wireless settings screen; request code 0 with FLAG_UPDATE_CURRENT
        // passed through DownloadUtils.withHighFlag.
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        return PendingIntent.getActivity(context, 0, intent, DownloadUtils.withHighFlag(PendingIntent.FLAG_UPDATE_CURRENT));
    }
    
    /**
     * 创建存储告警通知
     */
    public Notification createStorageAlertNotification() {
        try {
            ensureInitialized(context);
            CharSequence title = context.getText(StringRes.storageAlertTitle);
            CharSequence text = context.getText(StringRes.storageAlertText);
            environmentBuilder.setWhen(System.currentTimeMillis()).setSmallIcon(getSmallIconRes()).setTicker(title)
                .setContentTitle(title).setContentText(text).setOngoing(false).setAutoCancel(true);
            environmentBuilder.setContentIntent(createWirelessSettingsPendingIntent());
            Notification notification = environmentBuilder.build();
            notificationManager.notify(22, notification);
            return notification;
        } catch (RuntimeException e) {
            com.iqiyi.video.download.utils.ErrorReporter.logException(e);
            return null;
        }
    }
    
    /**
     * 取消告警通知
     */
    public void cancelAlertNotification() {
        // Removes whichever of the three alerts is showing, since they all share id 22.
        cancelNotificationById(22);
    }
    
    /**
     * 取消活动通知并清空图片缓存
     */
    public void clearAllNotifications() {
        // Cancels only the tracked per-download notifications; the fixed-id finish, space and
        // alert notifications stay, unlike in cancelAllDownloadNotifications.
        cancelAllActiveNotifications();
        clearBitmapCache();
    }
    
    /**
     * 取消未完成的通知
     */
    public void cancelUndoneNotifications(List<DownloadObject> downloadObjects) {
        // A null or empty list is a no-op.
        if (downloadObjects == null || downloadObjects.size() == 0) {
            return;
        }
        for (DownloadObject dobj : downloadObjects) {
            cancelUndoneNotification(dobj);
        }
    }
    
    /**
     * 取消单个未完成通知
     */
    public void cancelUndoneNotification(DownloadObject downloadObject) {
        if (downloadObject == null) {
            return;
        }
        // Only downloads whose start notification was posted by this instance are found; for any
        // other, nothing is cancelled and the miss is logged.
        if (activeNotifications.containsKey(downloadObject.getId())) {
            app.logging.Logger2.logValue("DownloadNotificationExt", "cancelUndone notification success:", downloadObject.getFullName());
            ActiveNotification activeNotification = activeNotifications.get(downloadObject.getId());
            if (activeNotification != null) {
                cancelNotificationById(activeNotification.id);
            }
            activeNotifications.remove(downloadObject.getId());
        } else {
            app.logging.Logger2.logValue("DownloadNotificationExt", "cancelUndone notification failed:", downloadObject.getFullName());
        }
    }
    
    /**
     * 取消所有下载通知
     */
    public void cancelAllDownloadNotifications() {
        // Clears the fixed ids first (20 finish, 21 space, 22 alert), then every tracked
        // per-download notification.
        cancelNotificationById(20);
        cancelNotificationById(21);
        cancelNotificationById(22);
        cancelAllActiveNotifications();
    }
    
    // 取消所有活动通知
    public void cancelAllActiveNotifications() {
        // With a null manager the method returns before the map is cleared, so the entries stay
        // tracked.
        if (notificationManager == null || activeNotifications.isEmpty()) {
            return;
        }
        try {
            for (ActiveNotification activeNotification : activeNotifications.values()) {
                if (activeNotification != null) {
                    cancelNotificationById(activeNotification.id);
                }
            }
        } catch (ConcurrentModificationException e) {
            com.iqiyi.video.download.utils.ErrorReporter.logException(e);
        }
        activeNotifications.clear();
    }
    
    // 根据ID取消通知
    private void cancelNotificationById(int id) {
        try {
            // A SecurityException is logged and swallowed so cancelling never throws to callers.
            notificationManager.cancel(id);
        } catch (SecurityException e) {
            app.error.ErrorReporter.logException(e);
        }
    }
    
    // 清除图片缓存
    private void clearBitmapCache() {
        try {
            if (bitmapCache != null) {
                bitmapCache.clear();
            }
        } catch (ConcurrentModificationException e) {
            app.error.ErrorReporter.logException(e);
        }
    }
    
    // 构建默认的下载进度通知
    private Notification buildDefaultProgressNotification(DownloadObject downloadObject) {
        if (downloadObject == null || context == null) {
            return null;
        }
        try {
            // The fractional progress is truncated: 42.7 becomes 42, giving content text
            // "name(42%)" and a bar at 42 of 100.
            int progress = (int) downloadObject.progress;
            String progressText = "(" + progress + "%)";
            long when = 0L;
            // Reuses the start time recorded by the default start notification so the shown time
            // stays at the download's start; with no entry, or the 0 stored by the custom-view
            // start, when stays 0 and setShowWhen(false) hides it.
            ActiveNotification activeNotification = activeNotifications.get(downloadObject.getId());
            if (activeNotification != null) {
                when = activeNotification.startTime;
            }
            // Priority 1 is NotificationCompat.PRIORITY_HIGH, and ongoing keeps the notification
            // from being swiped away while the download runs.
            downloadingBuilder.setContentTitle(context.getResources().getString(StringRes.downloadProgressTitle)).setContentText(downloadObject.getFullName() + progressText)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), IconRes.largeIcon)).setSmallIcon(getSmallIconRes()).setProgress(100, progress, false)
                .setWhen(when).setShowWhen(when != 0L).setTicker(null).setOngoing(true).setPriority(1);
            downloadingBuilder.setContentIntent(getContentPendingIntent(true));
            Notification notification = downloadingBuilder.build();
            // Posted under the same id as the start notification, so each progress update replaces
            // it in place.
            notificationManager.notify(downloadObject.getId().hashCode(), notification);
            return notification;
        } catch (RuntimeException e) {
            com.iqiyi.video.download.utils.ErrorReporter.logException(e);
            return null;
        }
    }
    
    // 构建远程视图的下载进度通知
    private Notification buildRemoteProgressNotification(DownloadObject downloadObject) {
        if (downloadObject == null) {
            return null;
        }
        try {
            RemoteViews remoteViews = NotificationViewFactory.getInstance().buildProgressView(downloadObject);
            // when is fixed at 0 on this path, so the custom view is posted with no timestamp.
            downloadingBuilder.setContent(remoteViews).setSmallIcon(getSmallIconRes()).setWhen(0L).setTicker(null).setOngoing(true).setPriority(1);
            downloadingBuilder.setContentIntent(getContentPendingIntent(true));
            Notification notification = downloadingBuilder.build();
            notificationManager.notify(downloadObject.getId().hashCode(), notification);
            return notification;
        } catch (RuntimeException e) {
            com.iqiyi.video.download.utils.ErrorReporter.logException(e);
            return null;
        }
    }
    
    // 构建默认的下载开始通知
    private Notification buildDefaultDownloadingNotification(DownloadObject downloadObject) {
        if (downloadObject == null || context == null) {
            return null;
        }
        try {
            long startTime = System.currentTimeMillis();
            downloadingBuilder.setContentTitle(context.getResources().getString(StringRes.downloadStartTitle)).setContentText(downloadObject.getFullName())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), IconRes.largeIcon)).setSmallIcon(getSmallIconRes())
                .setProgress(0, 0, false).setWhen(startTime).setShowWhen(true).setTicker(downloadObject.getFullName() + context.getResources().getString(StringRes.downloadStartTitle))
                .setOngoing(true).setPriority(1);
            downloadingBuilder.setContentIntent(getContentPendingIntent(true));
            Notification notification = downloadingBuilder.build();
            // Recorded after build and before notify, so a build failure records nothing; starting
            // the same download again overwrites the entry and its start time.
            activeNotifications.put(downloadObject.getId(), new ActiveNotification(downloadObject.getId().hashCode(), startTime));
            notificationManager.notify(downloadObject.getId().hashCode(), notification);
            return notification;
        } catch (RuntimeException e) {
            com.iqiyi.video.download.utils.ErrorReporter.logException(e);
            return null;
        }
    }
    
    // 构建远程视图的下载开始通知
    /**
     * 创建正在下载的通知
     */
    private Notification buildRemoteDownloadingNotification(DownloadObject downloadObject) {
        if (downloadObject == null || context == null) {
            return null;
        }
        try {
            RemoteViews remoteViews = NotificationViewFactory.getInstance().buildStartView(downloadObject);
            
            // 发送点击统计数据
            if (downloadObject.downloadWay != 3) {
                ClickPingbackStatistics statistics = new ClickPingbackStatistics();
                statistics.t = "20";
                statistics.rseat = "download_start";
                PingbackUtils.sendClickPingback(context, statistics);
            }
            
            downloadingBuilder.setContent(remoteViews).setSmallIcon(getSmallIconRes()).setWhen(0L)
                .setTicker(downloadObject.getFullName() + context.getResources().getString(StringRes.downloadStartTitle))
                .setOngoing(true).setPriority(1);
            downloadingBuilder.setContentIntent(getContentPendingIntent(true));
            
            Notification notification = downloadingBuilder.build();
            // 注册活动通知
            activeNotifications.put(downloadObject.getId(), new ActiveNotification(downloadObject.getId().hashCode(), 0));
            // 发送通知
            notificationManager.notify(downloadObject.getId().hashCode(), notification);
            return notification;
        } catch (RuntimeException e) {
            com.iqiyi.video.download.utils.ErrorReporter.logException(e);
            return null;
        }
    }

    // 构建默认的空间通知
    private Notification buildDefaultSpaceNotification(DownloadObject downloadObject) {
        if (downloadObject == null || context == null) {
            return null;
        }
        try {
            String fullName = downloadObject.getFullName();
            int vipLevel = VipStatusHelper.getVipLevel();
            String title;
            // -1 from getVipLevel selects the plain title; any other level is formatted into the
            // title and a random suffix is appended to the text. nextInt(10) yields 0–9, so the
            // number is 1–10, e.g. level 3 with a draw of 6 appends " " plus randomTipFormat
            // filled with 7; the ticker keeps the unsuffixed name.
            if (vipLevel == -1) {
                title = context.getResources().getString(StringRes.spaceTitle);
            } else {
                title = String.format(context.getResources().getString(StringRes.vipLevelTitleFormat), vipLevel);
                int randomNum = new Random().nextInt(10) + 1;
                fullName += " " + String.format(context.getResources().getString(StringRes.randomTipFormat), randomNum);
            }
            finishBuilder.setContentTitle(title).setContentText(fullName).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), IconRes.largeIcon))
                .setSmallIcon(getSmallIconRes()).setWhen(System.currentTimeMillis()).setShowWhen(true)
                .setTicker(downloadObject.getFullName() + title)
                .setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
            finishBuilder.setContentIntent(getContentPendingIntent(false));
            
            Notification notification = finishBuilder.build();
            // Fixed id 21, so at most one space notification is shown, whichever download
            // triggered it.
            notificationManager.notify(21, notification);
            return notification;
        } catch (RuntimeException e) {
            com.iqiyi.video.download.utils.ErrorReporter.logException(e);
            return null;
        }
    }
    
    // 构建远程视图的空间通知
    private Notification buildRemoteSpaceNotification(DownloadObject downloadObject) {
        if (downloadObject == null) {
            return null;
        }
        try {
            RemoteViews remoteViews = NotificationViewFactory.getInstance().buildSpaceView(downloadObject);
            finishBuilder.setContent(remoteViews).setSmallIcon(getSmallIconRes()).setWhen(System.currentTimeMillis())
                .setTicker(downloadObject.getFullName() + context.getResources().getString(StringRes.spaceTitle))
                .setOngoing(false).setAutoCancel(true);
            finishBuilder.setContentIntent(getContentPendingIntent(false));
            
            Notification notification = finishBuilder.build();
            notificationManager.notify(21, notification);
            return notification;
        } catch (RuntimeException e) {
            com.iqiyi.video.download.utils.ErrorReporter.logException(e);
            return null;
        }
    }

    // 构建默认的下载完成通知
    private Notification buildFinishNotification(DownloadObject downloadObject, String finishedText) {
        if (downloadObject == null || context == null) {
            return null;
        }
        try {
            // A null tips value becomes "", which leaves the ticker as the name followed by a
            // single space.
            String text = finishedText != null ? finishedText : "";
            // Built on downloadingBuilder, so when channels exist it is posted on the downloading
            // channel; setProgress(0, 0, false) clears any bar the builder still carries.
            downloadingBuilder.setContentTitle(context.getResources().getString(StringRes.downloadFinishTitle)).setContentText(downloadObject.getFullName())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), IconRes.largeIcon)).setSmallIcon(getSmallIconRes())
                .setWhen(System.currentTimeMillis()).setShowWhen(true).setTicker(downloadObject.getFullName() + " " + text)
                .setProgress(0, 0, false).setOngoing(false).setAutoCancel(true);
            downloadingBuilder.setContentIntent(getContentPendingIntent(false));
            
            Notification notification = downloadingBuilder.build();
            // Id 20 differs from the download's own id, so the ongoing start or progress
            // notification for that download is not replaced by this one and has to be cancelled
            // separately.
            notificationManager.notify(20, notification);
            return notification;
        } catch (RuntimeException e) {
            com.iqiyi.video.download.utils.ErrorReporter.logException(e);
            return null;
        }
    }
    
    // 构建远程视图的下载完成通知
    /**
     * 创建下载完成的通知
     */
    private Notification buildRemoteFinishNotification(DownloadObject downloadObject, String finishedText) {
        if (downloadObject == null) {
            return null;
        }
        try {
            String text = finishedText != null ? finishedText : "";
            RemoteViews remoteViews = NotificationViewFactory.getInstance().buildFinishView(downloadObject);
            downloadingBuilder.setContent(remoteViews).setSmallIcon(getSmallIconRes()).setWhen(System.currentTimeMillis())
                .setTicker(downloadObject.getFullName() + " " + text).setOngoing(false).setAutoCancel(true);
            downloadingBuilder.setContentIntent(getContentPendingIntent(false));
            
            Notification notification = downloadingBuilder.build();
            notificationManager.notify(20, notification);
            return notification;
        } catch (RuntimeException e) {
            com.iqiyi.video.download.utils.ErrorReporter.logException(e);
            return null;
        }
    }

    /**
     * 获取占位符通知，图标无效时返回null
     */
    public Notification createPlaceholderNotification() {
        // Skips ensureInitialized and uses a fresh builder with no channel; the result is only
        // returned, never posted here.
        int iconId = getSmallIconRes();
        if (!isValidIcon(iconId)) {
            app.logging.Logger2.logWarning("DownloadNotificationExt", "getGreyNotification>>icon not found");
            return null;
        }
        Notification notification = null;
        try {
            NotificationCompat.Builder holderBuilder = new NotificationCompat.Builder(context);
            // setContent(null) means no custom view, and when 0 sets no timestamp.
            holderBuilder.setContent(null).setSmallIcon(iconId).setWhen(0).setPriority(1);
            holderBuilder.setContentIntent(getContentPendingIntent(false));
            notification = holderBuilder.build();
        } catch (RuntimeException e) {
            com.iqiyi.video.download.utils.ErrorReporter.logException(e);
        }
        return notification;

    }


    /**
     * 获取通知内容点击意图
     *
     * @param fullScreen 为true时在意图中附加tabIndex=1
     */
    private PendingIntent getContentPendingIntent(boolean fullScreen) {
        return createContentPendingIntent(fullScreen);
    }



    /**
     * 创建打开下载页面的通知内容点击意图，失败时返回null
     *
     * @param fullScreen 为true时在意图中附加tabIndex=1
     */
    private PendingIntent createContentPendingIntent(boolean fullScreen) {
        try {
            Intent myselfIntent = new Intent();
            // The intent has no component or action, so it resolves by this app's package and the
            // data URI; SINGLE_TOP delivers it to an existing top instance of the matching
            // activity instead of stacking a new one.
            myselfIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            myselfIntent.setPackage(context.getPackageName());
            myselfIntent.putExtra("downloadUI", 1);
            myselfIntent.putExtra("fromType", 1);
            myselfIntent.putExtra("hasMore", true);
            // Start and progress notifications pass true; finish, space and placeholder pass
            // false.
            if (fullScreen)
                myselfIntent.putExtra("tabIndex", 1);
            myselfIntent.setData(Uri.parse("iqiyi://mobile/download?ftype=99&subtype=3"));
            return PendingIntent.getActivity(context, 0, myselfIntent,
                    DownloadUtils.withHighFlag(PendingIntent.FLAG_UPDATE_CURRENT));
        } catch (SecurityException e) {
            com.iqiyi.video.download.utils.ErrorReporter.logException(e);
            return null;
        }
    }

    /**
     * 检查通知图标是否有效
     */
    public boolean isValidIcon(int iconId) {
        // Both 0 and -1 are rejected as resource ids.
        return iconId != 0 && iconId != -1;
    }

    /**
     * 获取通知的小图标
     *
     * @return 返回通知的小图标resource id
     */
    public int getSmallIconRes() {
        return IconRes.smallIcon;
    }

    /**
     * 检查通知是否已启用
     */
    public boolean isNotificationEnabled() {
        // Checks run from broadest to narrowest: app-level switch, then the channel group, then
        // the two download channels.
        if (notificationManager == null) {
            return false;
        }
        boolean enabled = notificationManager.areNotificationsEnabled();
        if (!enabled) {
            return enabled;
        }
        NotificationChannelGroup group = notificationManager.getNotificationChannelGroup("download_channel_group_id");
        if (group != null && group.isBlocked()) {
            return false;
        }
        // The environment channel is not checked, so blocking only the alerts leaves this true.
        return isChannelEnabled("downloading_channel_id")
                && isChannelEnabled("download_finish_channel_id");
    }

    /**
     * Lazily created under the class lock; once sInstance is set, later calls ignore their context
     * argument.
     */
    public static synchronized DownloadNotificationManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = DownloadHelperImpl.getInstance().createTaskManager(context);
        }
        return sInstance;
    }
    
}

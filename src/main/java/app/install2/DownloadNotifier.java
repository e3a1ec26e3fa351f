/*
 * Shows one notification per download task on a high-importance channel and cancels it by task id.
 * Each task id is mapped to its own notification id, so repeated showNotification calls for a task
 * update the same notification. Tapping it sends a broadcast with the given action, carrying the
 * task id and apk name.
 */
package app.install2;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.HashMap;
import java.util.Map;

public class DownloadNotifier {
    private final Context context;
    private final NotificationManagerCompat notificationManager;
    /**
     * Plain HashMap with no locking, so calls are expected on one thread.
     */
    private final Map<String, Integer> notificationIds = new HashMap<>();
    /**
     * Ids count upward from 9527 and are not reused after a cancel.
     */
    private int nextNotificationId = 9527;
    private final String action;

    public DownloadNotifier(Context context, String action) {
        this.context = context;
        this.action = action;
        this.notificationManager = NotificationManagerCompat.from(context);
        // The channel is created on construction; NotificationChannel needs API 26 or later.
        createChannel();
    }

    private void createChannel() {
        NotificationChannel channel = new NotificationChannel(
                "download_channel",
                "游戏或应用下载状态",
                NotificationManager.IMPORTANCE_HIGH
        );
        channel.setDescription("显示游戏或应用下载进度和状态的消息");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * An unknown task id does nothing.
     */
    public void cancelNotification(String taskId) {
        Integer notificationId = notificationIds.get(taskId);
        if (notificationId != null) {
            notificationManager.cancel(notificationId);
            notificationIds.remove(taskId); // 删除对应的 notificationId
        }
    }




    @SuppressLint("DefaultLocale")
    public void showNotification(String taskId, String appName, DownloadTask task) {
        // 为每个新的 taskId 分配一个新的 notificationId
        if (!notificationIds.containsKey(taskId)) {
            notificationIds.put(taskId, nextNotificationId++);
        }

        // Status codes map to text as follows: 5 means finished, 2 paused, 6 failed, and any other
        // value shows progress.
        int notificationId = notificationIds.get(taskId);

        // 创建 BroadcastReceiver 的广播
        Intent intent = new Intent(action);  // 这里的 action 用来标识广播事件
        intent.putExtra("taskId", taskId);  // 传递 taskId 数据
        intent.putExtra("apkName", task.getApkName());

        // 创建 PendingIntent
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, taskId.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // 通知构建
        String title;
        String text;
        if (task.getStatus() == 5) {
            title = "《" + appName + "》下载完成";
            text = "点击安装";
        } else if (task.getStatus() == 2) {
            title = "《" + appName + "》下载暂停";
            text = "点击继续";
        } else if (task.getStatus() == 6) {
            title = "《" + appName + "》下载错误";
            text = "点击重试";
        } else  {
            title = "正在下载《" + appName + "》";
            // Progress is a percentage, e.g. 42.5 shows "42.50%".
            text = String.format("下载进度: %.2f%%", task.getProgress());
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "download_channel")
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setProgress(100, (int) task.getProgress(), false)
                .setOnlyAlertOnce(true)
                .setAutoCancel(false)
                .setPriority(1)
                .setContentIntent(pendingIntent);

        notificationManager.notify(notificationId, builder.build());
    }

}

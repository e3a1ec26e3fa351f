/*
 * Schedules a repeating broadcast that asks the named widget to update every half hour, and can
 * cancel that schedule. The constructor builds the update intent through WidgetUtil and wraps it
 * in a broadcast PendingIntent, which scheduleAlarm and cancelAlarm both use.
 */
package iv.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class WidgetAlarm {
    private static final String logTag = "QYWidget_" + WidgetAlarm.class.getSimpleName();

    private final AlarmManager alarmManager;
    private final String widgetName;
    private final PendingIntent pendingIntent;
    private final AppWidgetManager appWidgetManager;
    private Context context;
    /**
     * Static and overwritten by every construction, so all instances share the ids passed last.
     */
    public static int widgetIds[];

    public WidgetAlarm(Context context, int widgetIds[], String widgetName) {
        this.context = context;
        this.widgetName = widgetName;
        WidgetAlarm.widgetIds = widgetIds;
        this.appWidgetManager = AppWidgetManager.getInstance(context);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent updateIntent = WidgetUtil.createUpdateIntent(context, widgetName, widgetIds);
        // Android 12 and later require a mutability flag, so FLAG_IMMUTABLE is added there.
        // FLAG_UPDATE_CURRENT updates the extras of a matching existing PendingIntent.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                : PendingIntent.FLAG_UPDATE_CURRENT;
        pendingIntent = PendingIntent.getBroadcast(context, 0, updateIntent, flags);
    }


    public void cancelAlarm() {
        if (pendingIntent != null && alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public void scheduleAlarm() {
        // 1800 * 1000 = 1,800,000 ms, so the first update fires 30 minutes from now.
        long firstTime = System.currentTimeMillis() + 1800 * 1000;
        //使用RTC，设备处于睡眠状态时不会被唤醒。
        alarmManager.setRepeating(AlarmManager.RTC, firstTime, AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
    }


}

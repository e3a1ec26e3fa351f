/*
 * Common base for the home-screen widget providers, which differ only by the size tag that
 * getWidgetSize returns. On onUpdate, or on one of two custom broadcasts, setupWidget stores the
 * context, manager and ids in fields, starts an AlbumLoader with this as listener and schedules a
 * WidgetAlarm. The loader's callbacks then pick the view: onAlbumsLoaded saves the list and draws
 * the content on a new thread, while onLoadFailed shows either the loading view or the
 * placeholder. All three show methods read the fields that setupWidget sets, so they depend on it
 * having run first.
 */
package com.galrivan.iv.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.velreren.ivsdk.pingback.SpeakerPB2Statics;

import album.callback.AlbumListener;
import app.startup.DeviceFeatures;
import app.pingback.PingbackStatistics;
import request.AlbumLoader;
import app.bootstrap.ViewResIds;
import iv.widget.AlbumPrefs;
import iv.widget.WidgetAlarm;
import iv.widget.WidgetItemHelper;
import iv.widget.WidgetUtil;

import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPreferences;

import java.util.List;

public abstract class BaseWidget extends AppWidgetProvider implements AlbumListener {

    /**
     * Built during construction by calling the subclass's getWidgetSize, which works because each
     * subclass returns a constant. For QiyiWidget4x it is "QYWidget_4x", and onAlbumsLoaded reads
     * the size back out of this tag.
     */
    String logTag = "QYWidget_" + getWidgetSize();
    AlbumLoader loader = null;
    protected Context context;
    protected AppWidgetManager appWidgetManager;
    protected int[] appWidgetIds;

    /**
     * Bound to the main looper, so the delayed switch to the placeholder runs on the UI thread
     * whichever thread called showLoadingView.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one instance so that showLoadingView can cancel a pending switch with
     * removeCallbacks before posting a new one.
     */
    private Runnable siteBitmapTask = new Runnable() {
        @Override
        public void run() {
            showSiteBitmap();
        }
    };


    @Override
    public void onAlbumsLoaded(List<Album> albums) {
        // A null list is ignored: nothing is saved or redrawn and no pingback is sent.
        if (albums != null) {
            try {
                Log.i(logTag, "loadWidgetInfo " + albums.size());
                // 获取到数据,将数据保存到Sp中，并刷新widget;
                new AlbumPrefs(context, "widget_data").saveList("list", albums);

                // Started only after saveList returns, so the list is already stored when drawing
                // begins. The drawing runs off the callback's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 获取到视频数据后刷新widget
                        showContentView();
                    }
                }).start();
                // Reads the system-wide "launcher_scene" setting, or -1 when it is absent, to tag
                // the pingback.
                int launcherScene = Settings.Global.getInt(context.getContentResolver(), "launcher_scene", -1);
                String launchSceneName = "";
                // The size is recovered from logTag: "2x" gives "mini_", "4x" gives "mid_", "8x"
                // gives "max_", and anything else gives an empty prefix. For example, a 4x widget
                // with scene 3 sends block "mid_3".
                if (logTag.contains("2x")) {
                    launchSceneName = "mini_";
                } else if (logTag.contains("4x")) {
                    launchSceneName = "mid_";
                } else if (logTag.contains("8x")) {
                    launchSceneName = "max_";
                }
                PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage("a02_widget").block(launchSceneName + launcherScene));
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(logTag, "class:QiyiWidget2x method:loadWidgetInfo " + e.getMessage());
            }
        }
    }

    @Override
    public void onLoadFailed(int code, String msg) {
        // 显示加载失败默认图标
        Log.i(logTag, "class:QiyiWidget8x method:loadFailed " + code + "---" + msg);
        // Code -1 shows the loading view and posts the placeholder one second later. Every other
        // code shows the placeholder at once.
        if (code == -1) {
            // 显示loading一秒钟，再显示占位图
            showLoadingView(1000);
        } else {
            showSiteBitmap();
        }
    }


    protected abstract String getWidgetSize();

    /**
     * Asks WidgetUtil whether the first id is already bound under this size. Subclasses build
     * their album view only when the answer is false. It needs appWidgetIds to be set, and an
     * empty array throws ArrayIndexOutOfBoundsException.
     */
    public boolean hasLoadedData() {
        if (WidgetUtil.isWidgetBound(getWidgetSize(), appWidgetIds[0])) {
            return true;
        }
        return false;
    }

    /**
     * Stores the fields that every show method and callback reads, so it must run before them. It
     * then requests fresh albums, whose result arrives in onAlbumsLoaded or onLoadFailed, and
     * schedules the WidgetAlarm for these ids, which onDeleted cancels.
     */
    protected void setupWidget(Context context, int[] appWidgetIds) {
        this.appWidgetIds = appWidgetIds;
        this.context = context;
        this.appWidgetManager = AppWidgetManager.getInstance(context);
        // 请求数据刷新widget
        new AlbumLoader(this)
                .load();
        new WidgetAlarm(context, appWidgetIds, getWidgetSize()).scheduleAlarm();
    }

    protected void handleDisplayId(int appWidgetId) {
        // The fallback to the application context's manager is needed because onUpdate calls this
        // method before setupWidget has set the field.
        if (appWidgetManager == null) {
            appWidgetManager = AppWidgetManager.getInstance(QyContext.getAppContext());
        }
        Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetId);
        // The value is -1 when the options carry no "widget_display_id". Either way it is passed
        // on to WidgetUtil.
        int displayId = options.getInt("widget_display_id", -1);
        Log.i(logTag, "onReceive getDiaplayID:" + displayId);
        WidgetUtil.setDisplayId(displayId);
    }


    /**
     * Builds a fresh RemoteViews for this size and binds items 0 and 1, plus item 2 on supported
     * devices. It then attaches click actions, shows the item views, and hides resIdBigA (shown
     * only by the loading view) and resIdSmallV (shown only by the placeholder) before pushing the
     * result to every id.
     */
    protected void showContentView() {
        RemoteViews remoteViews = WidgetUtil.createRemoteViews(getWidgetSize(), context);
        // 设置小窗口数据
        WidgetItemHelper.bindWidgetItem(remoteViews, 0, QyContext.getAppContext());
        WidgetItemHelper.bindWidgetItem(remoteViews, 1, QyContext.getAppContext());
        // In all three show methods, the third item and resIdSmallZ are touched only when
        // DeviceFeatures.isSupported() is true.
        if (DeviceFeatures.isSupported())
            WidgetItemHelper.bindWidgetItem(remoteViews, 2, QyContext.getAppContext());
        // 给widget设置点击状态
        WidgetUtil.bindClickActions(remoteViews, QyContext.getAppContext(), appWidgetIds);
        // a host reapplies updates to the view it has: the items' row that resetVisibility hid shows again
        remoteViews.setViewVisibility(ViewResIds.contentView, View.VISIBLE);
        remoteViews.setViewVisibility(ViewResIds.resIdSmallX, View.VISIBLE);
        remoteViews.setViewVisibility(ViewResIds.resIdSmallY, View.VISIBLE);
        if (DeviceFeatures.isSupported())
            remoteViews.setViewVisibility(ViewResIds.resIdSmallZ, View.VISIBLE);
        remoteViews.setViewVisibility(ViewResIds.resIdBigA, View.GONE);
        remoteViews.setViewVisibility(ViewResIds.resIdSmallV, View.GONE);
        Log.i(logTag, "updateAppWidget:from:showContent " + appWidgetIds[0]);
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }


    /**
     * Shows resIdBigA while the item views are hidden. For a positive delay it schedules
     * showSiteBitmap; with 0 or less, the loading view stays until something else redraws the
     * widget.
     */
    public void showLoadingView(long clearDelay) {
        RemoteViews remoteViews = WidgetUtil.createRemoteViews(getWidgetSize(), context);
        // 给widget设置点击状态
        WidgetUtil.bindClickActions(remoteViews, QyContext.getAppContext(), appWidgetIds);
        remoteViews.setViewVisibility(ViewResIds.contentView, View.VISIBLE);
        remoteViews.setViewVisibility(ViewResIds.extraContentView, View.VISIBLE);
        remoteViews.setViewVisibility(ViewResIds.resIdBigA, View.VISIBLE);
        remoteViews.setViewVisibility(ViewResIds.resIdSmallX, View.GONE);
        remoteViews.setViewVisibility(ViewResIds.resIdSmallY, View.GONE);
        if (DeviceFeatures.isSupported())
            remoteViews.setViewVisibility(ViewResIds.resIdSmallZ, View.GONE);
        remoteViews.setViewVisibility(ViewResIds.resIdSmallV, View.GONE);
        Log.i(logTag, "updateAppWidget:from:showLoadingView");
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        // Removing first keeps at most one switch pending, so repeated failures restart the
        // one-second timer instead of stacking several.
        handler.removeCallbacks(siteBitmapTask);
        if (clearDelay > 0) {
            handler.postDelayed(siteBitmapTask, clearDelay);
        }
    }


    /**
     * Placeholder state: siteBitmap and resIdSmallV are visible, while the items and the loading
     * view are hidden. It is reached either directly from onLoadFailed or through siteBitmapTask.
     */
    protected void showSiteBitmap() {
        RemoteViews remoteViews = WidgetUtil.createRemoteViews(getWidgetSize(), context);
        // 给widget设置点击状态
        WidgetUtil.bindClickActions(remoteViews, QyContext.getAppContext(), appWidgetIds);
        remoteViews.setViewVisibility(ViewResIds.contentView, View.VISIBLE);
        remoteViews.setViewVisibility(ViewResIds.extraContentView, View.VISIBLE);
        remoteViews.setViewVisibility(ViewResIds.siteBitmap, View.VISIBLE);
        remoteViews.setViewVisibility(ViewResIds.resIdSmallX, View.GONE);
        remoteViews.setViewVisibility(ViewResIds.resIdSmallY, View.GONE);
        if (DeviceFeatures.isSupported())
            remoteViews.setViewVisibility(ViewResIds.resIdSmallZ, View.GONE);
        remoteViews.setViewVisibility(ViewResIds.resIdBigA, View.GONE);
        remoteViews.setViewVisibility(ViewResIds.resIdSmallV, View.VISIBLE);
        Log.i(logTag, "updateAppWidget:from:showSiteBitmap");
        appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
    }


    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.i(logTag, "class:QiyiWidget2x method:onDeleted");
        // Clears the stored widget id and mode whichever ids were deleted, then cancels the alarm
        // for just those ids.
        SpeakerPreferences.setWidgetId(context, -1);
        SpeakerPreferences.setWidgetMode(context, "");
        super.onDeleted(context, appWidgetIds);
        new WidgetAlarm(context, appWidgetIds, getWidgetSize()).cancelAlarm();
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.i(logTag, "class:QiyiWidget4x method:onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        Log.i(logTag, "class:QiyiWidget" + getWidgetSize() + " method:onEnabled");
        // Only sends pingbacks. No load or alarm starts here; that waits for onUpdate.
        PingbackStatistics.sendCommonPingback(new SpeakerPB2Statics().rpage("a02_widget").block("tool"));
        PingbackStatistics.sendPagePingback(new SpeakerPB2Statics().rpage("a02_widget"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive first dispatches the standard widget broadcasts to onUpdate, onDeleted
        // and the other callbacks.
        super.onReceive(context, intent);
        Log.i(logTag, "onreceive:" + intent.getAction());
        // Only these two custom actions re-run setup. They must carry an "appWidgetIds" extra with
        // at least one id, because it is read without a check.
        if (intent.getAction().equals("com.iv.widgetapp.site_bitmap_click")
                || intent.getAction().equals("com.iv.widgetapp.my_broadcast")) {
            // 收到点击或自定义广播时重新初始化widget
            int[] appWidgetIds = intent.getIntArrayExtra("appWidgetIds");
            Log.i(logTag, "onreceive:" + appWidgetIds[0]);
            // Here setup runs before handleDisplayId, the reverse of onUpdate, so the manager
            // field is already set.
            setupWidget(context, appWidgetIds);
            handleDisplayId(appWidgetIds[0]);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Only the first id is remembered, together with the size tag, so with several ids the
        // latest update's first id wins.
        SpeakerPreferences.setWidgetId(context, appWidgetIds[0]);
        SpeakerPreferences.setWidgetMode(context, getWidgetSize());
        Log.i(logTag, "class:QiyiWidget" + getWidgetSize() + " method:onUpdate" + appWidgetIds[0]);
        this.context = context;
        handleDisplayId(appWidgetIds[0]);
        setupWidget(context, appWidgetIds);
    }
}

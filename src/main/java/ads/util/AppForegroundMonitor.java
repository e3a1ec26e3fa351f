/*
 * Counts started activities through application lifecycle callbacks and tells registered listeners
 * when the app moves between foreground and background. getInstance builds one shared instance and
 * registers the callbacks in its constructor; AppContext.init calls it with the application
 * context. Listeners added through addListener receive a Boolean where true means background.
 */
package ads.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import ui.theme.LifecycleAdapter;
import app.install.AppInstallDbManager;

import com.norvabex.ads.internal.common.Logger;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * App从后台到前台 与从前台到后台的切换监控类
 */
public class AppForegroundMonitor {
    // 活动中Activity数量设置，初始值为0
    private int activityCount = 0;
    // 支持拷贝写入的Set
    private final CopyOnWriteArraySet<AppInstallDbManager.ResultCallback<Boolean>> listeners = new CopyOnWriteArraySet<>();
    // 静态volatile变量，防止JVM重排序优化
    private static volatile AppForegroundMonitor instance;
    // 私有化构造器
    private AppForegroundMonitor(Context context) {
        // 向注册registerActivityLifecycleCallback，注册监控Activity生命周期
        ((Application) context).registerActivityLifecycleCallbacks(
                new LifecycleAdapter() {
                    // Activity开始生命周期
                    @Override
                    public void onActivityStarted(Activity activity) {
                        activityCount++;
                        notifyForegroundChanged();
                    }
                    // Activity结束生命周期
                    @Override
                    public void onActivityStopped(Activity activity) {
                        activityCount--;
                        notifyForegroundChanged();
                    }
                });
    }

    private void notifyForegroundChanged() {
        boolean isBackground;
        // Only counts of 1 and 0 notify; higher counts return quietly. Example: the first activity
        // starts, 0 to 1, listeners get false; it stops, 1 to 0, they get true. A count falling
        // from 2 to 1 also reports false again.
        if (activityCount == 1) {
            isBackground = false;
        } else if(activityCount == 0) {
            isBackground = true;
        } else {
            return;
        }

        Logger.log("app background:" + isBackground);
        // CopyOnWriteArraySet iterates over a snapshot, so listeners added during this loop do not
        // disturb it, and adding the same callback twice keeps one entry.
        for (AppInstallDbManager.ResultCallback<Boolean> listener : listeners) {
            listener.onResult(isBackground);
        }
    }

    public static AppForegroundMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (AppForegroundMonitor.class) {
                if (instance == null) {
                    // The context from the first call must be an Application because the
                    // constructor casts it; later calls ignore their argument and return the
                    // existing instance.
                    instance = new AppForegroundMonitor(context);
                }
            }
        }
        return instance;
    }

    public void addListener(AppInstallDbManager.ResultCallback<Boolean> callback) {
        listeners.add(callback);
    }
}

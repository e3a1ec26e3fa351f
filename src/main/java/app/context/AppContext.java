package app.context;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import callback.Callback2;

/**
 * The application context, reachable from anywhere once IVApplication has set its base context,
 * with shortcuts for the app's version and resources.
 */
public class AppContext extends MutableContextWrapper {
    private static final AppContext INSTANCE = new AppContext();

    private AppContext() {
        super(null);
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return INSTANCE;
    }

    public static Context getAppContext() {
        return INSTANCE;
    }

    public static Context appContext() {
        return INSTANCE;
    }

    /**
     * Same as getContext (the ssp ad code's name).
     */
    public static Context get() {
        return INSTANCE;
    }

    private static String processName;
    private static Boolean firstLaunch;
    private static boolean lifecycleRegistered;
    private static final CopyOnWriteArraySet<Callback2> STATE_CALLBACKS = new CopyOnWriteArraySet<>();

    /**
     * The name of this process: Application.getProcessName on Android P and later, otherwise the
     * running-process entry of this pid; "" when it cannot be read.
     */
    public static String getProcessName() {
        if (processName != null && !processName.isEmpty()) {
            return processName;
        }
        String name = null;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                name = Application.getProcessName();
            } else {
                ActivityManager am = (ActivityManager) INSTANCE.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
                if (list != null) {
                    int pid = android.os.Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo info : list) {
                        if (info.pid == pid) {
                            name = info.processName;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            name = null;
        }
        processName = name == null ? "" : name;
        return processName;
    }

    /**
     * Whether this is the app's main process (named as the package). An unreadable name counts
     * as the main process.
     */
    public static boolean isMainProcess() {
        String name = getProcessName();
        String pkg;
        try {
            pkg = INSTANCE.getPackageName();
        } catch (Exception e) {
            pkg = null;
        }
        return name.isEmpty() || pkg == null || name.equals(pkg);
    }

    /**
     * Whether this process does the work that only one process of the app should do: the main
     * process.
     */
    public static boolean isFirstProcess() {
        return isMainProcess();
    }

    /**
     * Whether this run is the first since the app was installed. Read once per process: the first
     * call records the launch, so later runs answer false.
     */
    public static synchronized boolean isFirstLaunch() {
        if (firstLaunch == null) {
            try {
                SharedPreferences sp = INSTANCE.getSharedPreferences("app_context_launch", Context.MODE_PRIVATE);
                firstLaunch = !sp.getBoolean("launched", false);
                if (firstLaunch) {
                    sp.edit().putBoolean("launched", true).apply();
                }
            } catch (Exception e) {
                return false;
            }
        }
        return firstLaunch;
    }

    /**
     * Tells the callback of each switch between foreground and background, as the process
     * lifecycle reports it: onResult(true) when the app's last activity stops, onResult(false) when
     * one starts again (and once right after the first registration while the app is in the
     * foreground). A callback is kept once and never removed.
     */
    public static void registerStateCallback(Callback2 callback) {
        if (callback == null) {
            return;
        }
        STATE_CALLBACKS.add(callback);
        ensureLifecycle();
    }

    /**
     * Same as registerStateCallback.
     */
    public static void listenForeground(Callback2 callback) {
        registerStateCallback(callback);
    }

    /**
     * Observes the process lifecycle once; the observer is added on the main thread, as the
     * lifecycle requires.
     */
    private static synchronized void ensureLifecycle() {
        if (lifecycleRegistered) {
            return;
        }
        lifecycleRegistered = true;
        Runnable add = new Runnable() {
            @Override
            public void run() {
                ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onStart(LifecycleOwner owner) {
                        notifyState(false);
                    }

                    @Override
                    public void onStop(LifecycleOwner owner) {
                        notifyState(true);
                    }
                });
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            add.run();
        } else {
            new Handler(Looper.getMainLooper()).post(add);
        }
    }

    private static void notifyState(boolean background) {
        for (Callback2 callback : STATE_CALLBACKS) {
            try {
                callback.onResult(background);
            } catch (Exception e) {
                // one callback's failure does not stop the others
            }
        }
    }

    private static PackageInfo packageInfo() {
        try {
            return INSTANCE.getPackageManager().getPackageInfo(INSTANCE.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The version name of the app, or "" when it cannot be read.
     */
    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    /**
     * The version code of the app, or 0 when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    public static String loadString(int resId) {
        return INSTANCE.getResources().getString(resId);
    }

    public static String getResString(int resId) {
        return loadString(resId);
    }

    public static Drawable resolveDrawable(int resId) {
        return ContextCompat.getDrawable(INSTANCE, resId);
    }

    public static int resolveColor(int resId) {
        return ContextCompat.getColor(INSTANCE, resId);
    }

    public static ColorStateList resolveColorStateList(int resId) {
        return ContextCompat.getColorStateList(INSTANCE, resId);
    }

    public static float resolveDimension(int resId) {
        return INSTANCE.getResources().getDimension(resId);
    }
}

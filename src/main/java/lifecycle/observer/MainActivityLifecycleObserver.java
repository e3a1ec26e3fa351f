package lifecycle.observer;

import android.util.Log;

import com.galrivan.iv.mc.pub.ServiceRegistration;

import debug.DebugLog;

/**
 * {@link MainActivityObserver} 的默认实现，只打印日志
 */
@ServiceRegistration(priority = 1000, value = "iv/default/MainActivityLifecycleObserver")
public final class MainActivityLifecycleObserver implements MainActivityObserver {

    @Override
    public void onCreate() {
        if (DebugLog.isLoggable()) {
            Log.i("MainActivityObserver", "onCreate: ");
        }
    }

    @Override
    public void onDestroy() {
        if (DebugLog.isLoggable()) {
            Log.i("MainActivityObserver", "onDestroy: ");
        }
    }

    @Override
    public void onPause() {
        if (DebugLog.isLoggable()) {
            Log.i("MainActivityObserver", "onPause: ");
        }
    }

    @Override
    public void onResume() {
        if (DebugLog.isLoggable()) {
            Log.i("MainActivityObserver", "onResume: ");
        }
    }

    @Override
    public void onStart() {
        if (DebugLog.isLoggable()) {
            Log.i("MainActivityObserver", "onStart: ");
        }
    }

    @Override
    public void onStop() {
        if (DebugLog.isLoggable()) {
            Log.i("MainActivityObserver", "onStop: ");
        }
    }
}

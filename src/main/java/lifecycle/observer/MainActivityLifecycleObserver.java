/*
 * Implements each MainActivityObserver callback as an info log under the tag MainActivityObserver,
 * written only when Logger2.isLoggable() is true, so with logging off every callback does nothing.
 * Its registration path and priority 1000 match those returned by MainActivityObserverProvider.
 */
package lifecycle.observer;

import android.util.Log;

import com.galrivan.iv.mc.pub.ServiceRegistration;

import app.logging.Logger2;

/**
 * {@link MainActivityObserver} 的默认实现，只打印日志
 */
@ServiceRegistration(priority = 1000, value = "iv/default/MainActivityLifecycleObserver")
public final class MainActivityLifecycleObserver implements MainActivityObserver {

    @Override
    public void onCreate() {
        // The check runs on every call, so a change in loggability takes effect on the next
        // callback.
        if (Logger2.isLoggable()) {
            Log.i("MainActivityObserver", "onCreate: ");
        }
    }

    @Override
    public void onDestroy() {
        if (Logger2.isLoggable()) {
            Log.i("MainActivityObserver", "onDestroy: ");
        }
    }

    @Override
    public void onPause() {
        if (Logger2.isLoggable()) {
            Log.i("MainActivityObserver", "onPause: ");
        }
    }

    @Override
    public void onResume() {
        if (Logger2.isLoggable()) {
            Log.i("MainActivityObserver", "onResume: ");
        }
    }

    @Override
    public void onStart() {
        if (Logger2.isLoggable()) {
            Log.i("MainActivityObserver", "onStart: ");
        }
    }

    @Override
    public void onStop() {
        if (Logger2.isLoggable()) {
            Log.i("MainActivityObserver", "onStop: ");
        }
    }
}

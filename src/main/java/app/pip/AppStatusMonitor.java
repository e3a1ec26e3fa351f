/*
 * Tracks whether the app is in the foreground by listening to activity lifecycle callbacks and
 * logging each one. Only onActivityStarted and onActivityStopped change state: each asks
 * PictureInPictureUtils.isAppOnTop and compares the answer with the isForeground flag. A listener
 * is told only when the flag actually flips. Because the flag starts true, the first event a
 * listener can receive is onBackground.
 */
package app.pip;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galrivan.iv.ivbase.util.PictureInPictureUtils;

import org.velreren.context.QyContext;

import app.logging.Logger2;

class AppStatusMonitor implements Application.ActivityLifecycleCallbacks {
    private StatusListener listener;
    /**
     * Starts true, so an activity start at launch fires no onForeground; a background transition
     * has to be seen first.
     */
    private boolean isForeground = true;

    public boolean isForeground() {
        return isForeground;
    }

    /**
     * Null is accepted; transitions then still update isForeground but nobody is notified.
     */
    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Logger2.e("AppStatusMonitorOfPIP", "onActivityCreated: ", activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger2.e("AppStatusMonitorOfPIP", "onActivityDestroyed: ", activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger2.e("AppStatusMonitorOfPIP", "onActivityPaused: ", activity.getClass().getCanonicalName());

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger2.e("AppStatusMonitorOfPIP", "onActivityResumed: ", activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Logger2.e("AppStatusMonitorOfPIP", "onActivitySaveInstanceState: ", activity.getClass().getCanonicalName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger2.e("AppStatusMonitorOfPIP", "onActivityStarted: ", activity.getClass().getCanonicalName());

        // Notify only on the transition from background to foreground
        if (PictureInPictureUtils.isAppOnTop(QyContext.getAppContext()) && !isForeground) {
            // The flag keeps repeated starts from notifying again: with the app on top and the
            // flag already true, a second activity start is a no-op.
            isForeground = true;

            if (listener != null) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger2.e("AppStatusMonitorOfPIP", "onActivityStopped: ", activity.getClass().getCanonicalName());

        // Notify only on the transition from foreground to background
        if (!PictureInPictureUtils.isAppOnTop(QyContext.getAppContext()) && isForeground) {
            // Stopping one activity while another activity of the app is on top leaves the flag
            // alone, because isAppOnTop still reports true.
            isForeground = false;

            if (listener != null) {
                listener.onBackground();
            }
        }
    }


    /**
     * Its methods are called from inside the lifecycle callbacks, so they run on the thread that
     * delivers those callbacks.
     */
    interface StatusListener {
        void onForeground();

        void onBackground();
    }

}

/*
 * Tracks whether the whole app is in the foreground by counting started activities through one
 * ActivityLifecycleCallbacks. It also forwards each activity's lifecycle to a shared
 * ApmLifecycleObserver, including fragment callbacks for a FragmentActivity. When the started
 * count drops to zero, the listener gets a background event and a 30 second timer starts on the
 * HandlerHolder loop thread. When an activity starts again, the listener gets a foreground event
 * with a flag that is false if those 30 seconds had not yet passed. Nothing runs until register is
 * called with the Application; setListener may come before or after it.
 */
package app.perf.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.qualafen.crashreporter.core.ApmLifecycleObserver;

import app.logging.Logger2;

public class AppSessionMonitor {
	/**
	 * Created eagerly at class load, so getInstance needs no locking.
	 */
	private static volatile AppSessionMonitor instance = new AppSessionMonitor();
	//进入后台时置为 false，30秒后恢复为 true，在回到前台时传给监听者
	private volatile boolean inForeground = true;
	/**
	 * Runs on the loop handler thread while inForeground is read on the main thread, which is why
	 * that field is volatile.
	 */
	private final Runnable resetForegroundTask = new Runnable() {
		@Override
		public void run() {
			inForeground = true;
		}
	};
	private ApmLifecycleObserver lifecycleObserver = new ApmLifecycleObserver();;
	private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
	private AppStateListener listener;

	public static AppSessionMonitor getInstance() {
		return instance;
	}

	private AppSessionMonitor() {
	}

	private void onEnterForeground(Activity activity) {
		Logger2.info("AppSessionMonitor",activity.getClass().getSimpleName() + ":后台->前台");
		if(listener != null){
			// Passes the debounce flag: coming back 10 seconds after leaving gives false, coming
			// back after 40 seconds gives true.
			listener.onEnterForeground(activity, inForeground);
		}
	}

	private void onEnterBackground(final Activity activity) {
		Logger2.info("AppSessionMonitor",activity.getClass().getSimpleName() + ":前台->后台");
		if(listener != null){
			listener.onEnterBackground(activity);
		}
		//防抖动，30秒内如果重新回到前台，则不作为一个周期
		inForeground = false;
		// Removing the pending reset first restarts the 30 second window, so an older timer from
		// an earlier background entry cannot set the flag early.
		HandlerHolder.getLoopHandler().removeCallbacks(resetForegroundTask);
		HandlerHolder.getLoopHandler().postDelayed(resetForegroundTask, 30 * 1000);
	}

	public void register(Application app) {
		// The callbacks object is built once and reused on later calls.
		if (lifecycleCallbacks == null) {
			lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
				// Counts activities between onStart and onStop across the app; isForeground starts
				// true, so the first start after register reports no foreground transition.
				private int startedCount = 0;
				private boolean isForeground = true;
				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					if(activity instanceof LifecycleOwner){
						lifecycleObserver.onCreate((LifecycleOwner) activity);
					}
					if(activity instanceof FragmentActivity){
						((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(lifecycleObserver,true);
					}
				}

				@Override
				public void onActivityStarted(Activity activity) {
					startedCount ++;
					// Only the first start after the count reached zero reports foreground; starts
					// of further activities do not.
					if (! isForeground){
						isForeground = true;
						onEnterForeground(activity);
					}
					if(activity instanceof LifecycleOwner){
						lifecycleObserver.onStart((LifecycleOwner) activity);
					}
				}

				@Override
				public void onActivityResumed(Activity activity) {
					if(activity instanceof LifecycleOwner){
						lifecycleObserver.onResume((LifecycleOwner) activity);
					}
				}

				@Override
				public void onActivityPaused(Activity activity) {
					if(activity instanceof LifecycleOwner){
						lifecycleObserver.onPause((LifecycleOwner) activity);
					}
				}

				@Override
				public void onActivityStopped(Activity activity) {
					startedCount --;
					// E.g. when A opens B, B starts (count 2) before A stops (count 1), so no
					// background is reported; only the stop of the last started activity reaches
					// zero.
					if (startedCount == 0){
						isForeground = false;
						onEnterBackground(activity);
					}
					if(activity instanceof LifecycleOwner){
						lifecycleObserver.onStop((LifecycleOwner) activity);
					}
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					if(activity instanceof LifecycleOwner){
						lifecycleObserver.onDestroy((LifecycleOwner) activity);
					}
					if(activity instanceof FragmentActivity){
						((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(lifecycleObserver);
					}
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

				}

			};
		}

		app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
	}

	public ApmLifecycleObserver getLifecycleObserver(){
		return lifecycleObserver;
	}

	public void setListener(AppStateListener listener) {
		this.listener = listener;
	}
}

/*
 * Callback pair that AppSessionMonitor invokes on whole-app foreground and background transitions.
 */
package app.perf.monitor;

import android.app.Activity;

/**
 * 用来带出前后台的变化、APP状态相关
 */
public interface AppStateListener {

	void onEnterBackground(Activity activity);

	void onEnterForeground(Activity activity, Boolean isNewlyCreated);
}

/*
 * Tracks the active network type and calls the LookupThread's onNetChanged when connectivity
 * changes. start gets an application context, by reflection if none was given, reads the current
 * type, and registers this receiver for connectivity and Wi-Fi broadcasts delivered on its own
 * handler thread. It also starts a timer that re-reads the type at a fixed period. Both the
 * broadcast path and the timer go through refreshNetType, which updates netType and netTypeName
 * while holding this object's lock.
 */
package com.iqiyi.fastdns.common;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.iqiyi.fastdns.LookupThread;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class NetMonitor extends BroadcastReceiver {
	private Context appContext;
	private LookupThread listener;
	private ConnectivityManager connectivityManager = null;
	private static int invalidNetType = -1;
	private int netType;
	@SuppressWarnings("unused")
	private int lastNetType = netType = invalidNetType;
	private String netTypeName = "unknown";

	@SuppressWarnings("unused")
	private String defaultName = "unknown";

	@SuppressWarnings("unused")
	private String pendingTag = null;

	/**
	 * Poll period in milliseconds, 30000 by default; schedulePolling reads it once, so it must be
	 * changed before start.
	 */
	private int intervalMillis = 30000;
	/**
	 * A Thread can be started only once, so a second call to start throws inside its try block and
	 * returns false.
	 */
	private HandlerThread workerThread = new HandlerThread("NetMonitor");

	public NetMonitor(LookupThread l, Context c) {
		listener = l;
		appContext = c;
	}

	private class PollingTask extends TimerTask {
		@Override
		public void run() {
			Log.i("NetMonitor", "Timer reached!");
			// Notifies on every tick where the network info can be read, whether or not the type
			// differs from the last reading.
			if (listener != null && refreshNetType(appContext, connectivityManager)) {
				listener.onNetChanged();
			}
		}
	}
	
	/**
	 * Used only when no context was passed in; any failure is logged and gives null, which start
	 * turns into false.
	 */
	private static Context obtainAppContext() {
		Context context = null;
		try {
			Class<?> clz = Class.forName("android.app.AppGlobals");
			Method method = clz.getMethod("getInitialApplication");
			Context app = (Application)method.invoke(null, (Object[])null);
			if (app != null) {
				context = app.getApplicationContext();
			} else {
				Log.i("NetMonitor", "can't get Application");
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.i("NetMonitor", "CLASS NOT FOUND");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			Log.i("NetMonitor", "METHOD NOT FOUND");
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			Log.i("NetMonitor", "INVALID ARGUMENT");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.i("NetMonitor", "INVOCATION TARGET");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("NetMonitor", "Got Java Exception");
		}
		return context;
	}

	/**
	 * Returns false and changes nothing when there is no active network or the query throws; the
	 * context argument is not used. Types other than mobile and wifi still update netType and
	 * return true.
	 */
	private boolean refreshNetType(Context context, ConnectivityManager manager) {
		NetworkInfo ni;
		try {
			ni = manager.getActiveNetworkInfo();
			if (ni == null) {
				Log.i("NetMonitor", "getNetType, getActiveNetworkInfo null");
				return false;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.i("NetMonitor", "getNetType, invalid argument");
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("NetMonitor", "getNetType, can't get context");
			return false;
		}
		int t = ni.getType();
		if (t != invalidNetType) {
			synchronized (this) {
				netType = t;
				switch (netType) {
					case ConnectivityManager.TYPE_MOBILE: {
						netTypeName = "mobile";
					} break;

					case ConnectivityManager.TYPE_WIFI: {
						netTypeName = "wifi";
					} break;

					default: {
						// other types keep the previous name
					}
				}
			}
		} else {
			Log.i("NetMonitor", "getNetType, invalid net type!");
			return false;
		}

        return true;
    }

	private void schedulePolling() {
		Timer timer = new Timer();
		TimerTask task = new PollingTask();
		// The first poll runs after 5 seconds, then one runs every intervalMillis.
		timer.scheduleAtFixedRate(task, 5000, intervalMillis);
	}

	public String getNetTypeName() {
		return netTypeName;
	}

	/**
	 * The argument is in seconds: 1 to 3599 is accepted, e.g. 45 becomes 45000 ms; zero, negative
	 * or larger values leave the period unchanged.
	 */
	public void setIntervalMillis(int seconds) {
		if (seconds > 0 && seconds < 3600) {
			intervalMillis = seconds * 1000;
		}
	}
	
	public boolean start() {
		try {
			if (appContext == null) {
				appContext = obtainAppContext();
				if (appContext == null) {
					Log.i("NetMonitor", "start, can't get app context");
					return false;
				}
				Log.i("NetMonitor", "getApplicationContext ok");
			}

			connectivityManager = (ConnectivityManager)appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				Log.i("NetMonitor", "start, can't get app ConnectivityManager");
				return false;
			}

			// Gives getNetTypeName a value before the first broadcast; the result is ignored, so
			// start still succeeds with no active network.
			refreshNetType(appContext, connectivityManager);

			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
			filter.addAction("android.net.wifi.STATE_CHANGE");

			workerThread.start();
			// The Handler on the worker looper makes onReceive run on that thread instead of the
			// main thread.
			Handler handler = new Handler(workerThread.getLooper());

			appContext.registerReceiver(this, filter, ConnectivityManager.CONNECTIVITY_ACTION, handler);
			Log.i("NetMonitor", "registerReceiver ok!");

			schedulePolling();
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("NetMonitor", "start, got java.lang.Exception");
			return false;
		}
		return true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// With no active network nothing is reported, so losing every network does not notify the
		// listener; the Wi-Fi actions refresh the type but only CONNECTIVITY_ACTION notifies.
		if (!refreshNetType(context, manager)) {
			return;
		}

		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			Log.i("NetMonitor", "Network changed now!");
			if (listener != null) {
				listener.onNetChanged();
			}
		}
	}
}

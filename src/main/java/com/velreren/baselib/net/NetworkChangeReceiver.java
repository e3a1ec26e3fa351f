/*
 * Listens for connectivity, Wi-Fi network-state and a custom enter-foreground broadcast, works out
 * the current NetworkStatus, and notifies registered listeners when it differs from the last
 * status recorded. onReceive computes the status on the receiving thread and posts it to a
 * main-looper handler, so comparing, recording and notifying all happen on the main thread. While
 * any sticky adapter is registered, the handler re-reads the 4G status every 60 seconds and
 * reschedules itself. One shared instance, created by getInstance, registers itself with the
 * application context and keeps listeners in a string-keyed concurrent map, with sticky keys
 * tracked in a separate set.
 */
package com.velreren.baselib.net;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.error.ErrorReporter;

import receiver.ReceiverRegistrar;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import app.logging.Logger2;

import org.velreren.context.QyContext;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = "base_NetworkChangeReceiver";
    private static final String ACTION_ENTER_FOREGROUND = "org.velreren.video.action.ENTER_FOREGROUND";

    /**
     * Set in getInstance and replaced on every broadcast; the periodic 4G check reads status
     * through it.
     */
    private Context mContext;

    /**
     * Last status recorded by handleNetStatusChange; compared against each new status and sent at
     * once to every adapter passed to putListener.
     */
    private NetworkStatus mCurrentNetworkStatus;

    /**
     * Keyed by the caller's key or the listener's hashCode string; iterating this map in
     * handleNetStatusChange does not throw if registration changes it at the same time.
     */
    private Map<String, NetworkChangeListener> mListeners = new ConcurrentHashMap<>();
    /**
     * Keys of sticky adapters; while this set is non-empty the 60-second 4G refresh keeps
     * rescheduling itself.
     */
    private CopyOnWriteArraySet<String> mForegroundKeys = new CopyOnWriteArraySet();
    private static volatile NetworkChangeReceiver sInstance;

    /**
     * Time of the last accepted Wi-Fi state broadcast; -1 means none has been accepted yet.
     */
    private long mLastWifiStateTime = -1;
    /**
     * Stays false until the first connectivity broadcast reaches updateNetworkTypeIfNeeded, which
     * skips that one.
     */
    private boolean mFirstBroadcast = false;

    // 使用 volatile 能保证有序性，且必须是volatile，并且不保证原子性，因此结合双重检查ok
    public static NetworkChangeReceiver getInstance(Context context) {
        if (sInstance == null) {
            synchronized (NetworkChangeReceiver.class) {
                if (sInstance == null) {
                    sInstance = new NetworkChangeReceiver();
                    // Only the application context is kept, so the long-lived instance holds no
                    // reference to the caller's component.
                    sInstance.mContext = context.getApplicationContext();
                    sInstance.registerNetworkReceiver(sInstance.mContext);
                    // Read synchronously so the first registered adapter can be sent a status
                    // straight away.
                    sInstance.mCurrentNetworkStatus = NetWorkTypeUtils
                            .getNetworkStatus(sInstance.mContext);
                }
            }
        }
        return sInstance;
    }

    /**
     * 注册网络状态广播
     */
    private void registerNetworkReceiver(Context context) {
        if (context != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(ACTION_ENTER_FOREGROUND);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // A SecurityException is reported, not thrown: the instance is still returned and
            // accepts listeners, but receives no broadcasts.
            try {
                ReceiverRegistrar.registerReceiver(context, this, intentFilter);
            } catch (SecurityException e) {
                ErrorReporter.report(e);
            }
        }
    }

    /**
     * True when at least one sticky adapter is registered.
     */
    private boolean hasForegroundListeners() {
        return mForegroundKeys.size() > 0;
    }

    /**
     * Bound to the main looper, so every status change from broadcasts or the periodic check is
     * handled and delivered on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_CHECK_NETWORK_CHANGED:
                    NetworkStatus status = (NetworkStatus) msg.obj;
                    // arg1 carries the source code set in onReceive (1, 2 or 3) and is used only
                    // for logging.
                    handleNetStatusChange(status, msg.arg1);
                    if (hasForegroundListeners()) {
                        // Removing before scheduling leaves at most one pending refresh, so each
                        // handled change restarts the 60-second timer.
                        cancelPendingRefresh(this);
                        scheduleRefresh(this);
                    }
                    break;
                case EVENT_CHECK_4g_STATUS:
                    // Periodic path: the 4G status is read directly and logged with source 4;
                    // rescheduling below keeps the loop running until the last sticky key is
                    // unregistered.
                    NetworkStatus foreground4GStatus = NetWorkTypeUtils
                            .getNetworkStatusFor4G(mContext);
                    // A null result reports nothing, but the refresh is still rescheduled.
                    if (foreground4GStatus != null) {
                        handleNetStatusChange(foreground4GStatus, 4);
                    }
                    if (hasForegroundListeners()) {
                        cancelPendingRefresh(this);
                        scheduleRefresh(this);
                    }
                    break;
                default:
                    break;
            }

        }
    };
    private static final int EVENT_CHECK_NETWORK_CHANGED = 0;
    private static final int EVENT_CHECK_4g_STATUS = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing action becomes "", so none of the checks below match and the broadcast is
        // ignored.
        String action = TextUtils.isEmpty(intent.getAction()) ? "" : intent.getAction();
        mContext = context.getApplicationContext();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                || ACTION_ENTER_FOREGROUND.equals(action)
                || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // remove has pending check task
            mHandler.removeMessages(EVENT_CHECK_NETWORK_CHANGED);
            // Wi-Fi state broadcasts within 1000 ms of the last accepted one are dropped without
            // updating the time: with one accepted at 0, those at 500 and 1000 are dropped and one
            // at 1500 is accepted and becomes the new reference.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                long curTime = System.currentTimeMillis();
                // The first Wi-Fi broadcast is always accepted, because the stored time starts at
                // -1.
                if (mLastWifiStateTime > 0 && curTime - mLastWifiStateTime <= 1000) {
                    if (Logger2.isDebugEnabled()) {
                        Logger2.debug(TAG,
                                "onReceive drop NETWORK_STATE_CHANGED_ACTION less 1s");
                    }
                    return;
                }
                mLastWifiStateTime = curTime;
                if (Logger2.isDebugEnabled()) {
                    Logger2.info(TAG, "onReceive use NETWORK_STATE_CHANGED_ACTION");
                }
            }
            final NetworkInfo ni = NetWorkTypeUtils.getAvailableNetWorkInfo(context, true);
            // The fresh NetworkInfo is stored in NetWorkTypeUtils before the status is read.
            NetWorkTypeUtils.setNetworkInfo(ni);
            final NetworkStatus status = NetWorkTypeUtils.getNetworkStatusFor4GWithCache(context);
            if (Logger2.isDebugEnabled()) {
                Logger2.log(TAG, "onReceive: ", action, " ", status, " networkInfo:", ni, " currentNetworkStatus:", mCurrentNetworkStatus);
            }
            // Codes: 1 connectivity, 2 enter-foreground, 3 Wi-Fi state; the enclosing check
            // ensures one of them matches, so -1 is never sent.
            int source = -1;
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                source = 1;
            } else if (ACTION_ENTER_FOREGROUND.equals(action)) {
                source = 2;
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                source = 3;
            }

            // The status is computed on the receiving thread but applied on the handler, so
            // mCurrentNetworkStatus is only changed on the main thread.
            Message message = Message.obtain();
            message.what = EVENT_CHECK_NETWORK_CHANGED;
            message.obj = status;
            message.arg1 = source;
            mHandler.sendMessage(message);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                // Exceptions here are printed and swallowed, so they cannot affect the dispatch
                // already posted.
                try {
                    updateNetworkTypeIfNeeded(context, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void scheduleRefresh(Handler handler) {
        Message message = Message.obtain();
        message.what = EVENT_CHECK_4g_STATUS;
        // 60 * 1000 = 60000 ms.
        handler.sendMessageDelayed(message, 60 * 1000);
    }

    private void cancelPendingRefresh(Handler handler) {
        handler.removeMessages(EVENT_CHECK_4g_STATUS);
    }

    /**
     * Registers a non-sticky adapter, which does not drive the periodic 4G refresh.
     */
    public void registerListener(final String key, NetworkStatusAdapter listener) {
        putListener(key, listener, false);
    }

    public void registerListener(final String key, NetworkStatusAdapter listener, boolean sticky) {
        putListener(key, listener, sticky);
    }

    public void putListener(final String key, NetworkStatusAdapter listener, boolean sticky) {
        if (listener == null) {
            return;
        }
        String newKey = key;
        // An empty key falls back to the hashCode string, the same key addListener uses.
        if (TextUtils.isEmpty(newKey)) {
            newKey = "" + listener.hashCode();
        }
        NetworkChangeListener oldListener = mListeners.get(newKey);
        // Registering the same object again under the same key does nothing, so its sticky flag is
        // not changed either.
        if (oldListener == listener) {
            return;
        }
        mListeners.put(newKey, listener);
        listener.sticky = sticky;
        if (sticky) {
            mForegroundKeys.add(newKey);
            // Always true right after the add; the hasMessages check keeps an already pending
            // refresh from being pushed back.
            if (hasForegroundListeners()) {
                if (!mHandler.hasMessages(EVENT_CHECK_4g_STATUS)) {
                    scheduleRefresh(mHandler);
                }
            }
        }
        // Runs on the caller's thread when that is the main thread; otherwise the dispatch is
        // posted to the main looper.
        dispatchToAdapter(mCurrentNetworkStatus, listener);
    }

    public void unregisterListener(String key) {
        // An entry registered with an empty key is stored under its hashCode string, which must be
        // passed here to remove it.
        if (!TextUtils.isEmpty(key) && mListeners.containsKey(key)) {
            NetworkChangeListener listener = mListeners.remove(key);
            if (listener instanceof NetworkStatusAdapter) {
                NetworkStatusAdapter adapter = (NetworkStatusAdapter) listener;
                if (adapter.sticky) {
                    mForegroundKeys.remove(key);
                    // Removing the last sticky key cancels the pending refresh, which ends the
                    // 60-second loop.
                    if (!hasForegroundListeners()) {
                        cancelPendingRefresh(mHandler);
                    }
                }
            }
        }
    }

    /**
     * Listeners added here are never sticky, but adding one starts the refresh if sticky adapters
     * exist and no refresh is pending.
     */
    public void addListener(NetworkChangeListener listener) {
        if (listener != null) {
            final String key = String.valueOf(listener.hashCode());
            NetworkChangeListener oldListener = mListeners.get(key);
            if (oldListener == listener) {
                return;
            }
            mListeners.put(key, listener);
            if (hasForegroundListeners()) {
                if (!mHandler.hasMessages(EVENT_CHECK_4g_STATUS)) {
                    scheduleRefresh(mHandler);
                }
            }
        }

    }

    /**
     * Returns true when the caller should stop: a null listener, or delivery re-posted to the main
     * looper, where notifyListener runs again and goes on. False means the caller is already on
     * the main thread.
     */
    private boolean postIfNotMainThread(NetworkStatus status, final NetworkChangeListener listener) {
        if (listener == null) {
            return true;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyListener(status, listener);
                }
            });
            return true;
        }
        return false;
    }

    private void notifyListener(NetworkStatus status, NetworkChangeListener listener) {
        if (postIfNotMainThread(status, listener)) {
            return;
        }
        if (listener instanceof NetworkStatusAdapter) {
            NetworkStatusAdapter adapter = (NetworkStatusAdapter) listener;
            dispatchToAdapter(status, adapter);
        } else {
            // Plain listeners get only a flag, which is true for every status except OFF, OTHER
            // included.
            listener.onNetworkChange(NetworkStatus.OFF != status);
        }
    }

    /**
     * dispatch to different callback
     *
     * @param status NetWorkStatus Enum
     */
    private void dispatchToAdapter(NetworkStatus status, NetworkStatusAdapter adapter) {
        if (postIfNotMainThread(status, adapter)) {
            return;
        }
        final boolean isDiff = NetworkStatus.OFF != status;
        // Call order, for example: MOBILE_4G gives onNetworkChange(true), onNetworkStatus,
        // onMobileConnected, onMobile4G, onNetworkConnected, onNetworkSwitched; WIFI gives
        // onNetworkChange(true), onNetworkStatus, onWifiConnected, onNetworkConnected; OFF gives
        // onNetworkChange(false), onNetworkStatus, onNetworkDisconnected.
        adapter.onNetworkChange(isDiff);
        adapter.onNetworkStatus(status);

        if (Logger2.isDebugEnabled()) {
            Logger2.log(TAG, "handleMessageChangeCallback#status:", status);
        }
        // 连接wifi
        if (NetworkStatus.WIFI == status) {
            adapter.onWifiConnected(status);
        }

        //无网
        if (NetworkStatus.OFF == status) {
            adapter.onNetworkDisconnected(status);
        }
        //使用移动网络连接的
        if (NetworkStatus.MOBILE_2G == status
                || NetworkStatus.MOBILE_3G == status
                || NetworkStatus.MOBILE_4G == status
                || NetworkStatus.MOBILE_5G == status) {

            adapter.onMobileConnected(status);
        }

        if (NetworkStatus.MOBILE_2G == status) {
            adapter.onMobile2G(status);
        }
        //连接3g
        if (NetworkStatus.MOBILE_3G == status) {
            adapter.onMobile3G(status);
        }
        //连接4g
        if (NetworkStatus.MOBILE_4G == status) {
            adapter.onMobile4G(status);
        }
        //连接5g
        if (NetworkStatus.MOBILE_5G == status) {
            adapter.onMobile5G(status);
        }
        // OTHER is not counted as connected, though it does reach onNetworkSwitched below.
        if (NetworkStatus.OFF != status && NetworkStatus.OTHER != status) {
            //连接wifi/mobile
            adapter.onNetworkConnected(status);
        }
        // Fires for every status other than OFF and WIFI: all mobile types and OTHER.
        if (NetworkStatus.OFF != status && NetworkStatus.WIFI != status) {
            //有网络且非wifi
            adapter.onNetworkSwitched(status);
        }
    }

    private void handleNetStatusChange(NetworkStatus status, int from) {
        // The first status after a null one is only recorded; listeners are not notified of it.
        if (mCurrentNetworkStatus == null) {
            mCurrentNetworkStatus = status;
            if (Logger2.isDebugEnabled()) {
                Logger2.debug(TAG, "handleNetStatusChange, mCurrentNetworkStatus is Null");
            }
        } else if (mCurrentNetworkStatus.compareTo(status) == 0) {
            if (Logger2.isDebugEnabled()) {
                Logger2.verbose(TAG, "handleNetStatusChange, mCurrentNetworkStatus=",
                        mCurrentNetworkStatus, " status=", status);
            }
            return;
        } else {
            if (Logger2.isDebugEnabled()) {
                Logger2.log(TAG, "handleNetStatusChange from:", from, " status:", status);
            }
            // The new status is recorded before any listener is called, so adapters registered
            // meanwhile are sent the new value.
            mCurrentNetworkStatus = status;
            Set<Entry<String, NetworkChangeListener>> entrySet = mListeners.entrySet();
            for (Entry<String, NetworkChangeListener> entry : entrySet) {
                if (entry.getValue() != null) {
                    notifyListener(status, entry.getValue());
                }
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void updateNetworkTypeIfNeeded(Context context, Intent intent) {
        // The first connectivity broadcast this instance handles never triggers a realtime update.
        if (!mFirstBroadcast) {
            mFirstBroadcast = true;
            Logger2.debug(TAG, "first time trig connectivity broadcast,skip update network type");
            return;
        }

        // Only the main process refreshes the network type; other processes return here.
        if (!QyContext.isMainProcess(context)) {
            Logger2.debug(TAG,
                    "not main process,skip update network type:" + android.os.Process.myPid());
            return;
        }

        NetworkInfo netInfo = null;
        BaseBundle bundle = intent.getExtras();
        if (bundle != null) {
            // EXTRA_NETWORK_INFO describes the network this broadcast is about, which may differ
            // from the active network read below.
            netInfo = (NetworkInfo) bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);
        }
        if (netInfo == null) {
            Logger2.debug(TAG, "net info is null,skip update network type");
            return;
        }
        NetworkInfo.State state = netInfo.getState();
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        boolean isConnected = (state == NetworkInfo.State.CONNECTED);
        boolean isTypeMismatch =
                activeNetInfo != null && activeNetInfo.getType() != netInfo.getType();
        Logger2.logText(TAG, "isConnected:" + isConnected);
        Logger2.logText(TAG, "isTypeMismatch:" + isTypeMismatch);
        Logger2.logValues(TAG, "activeNetInfo.getType:",
                activeNetInfo != null ? activeNetInfo.getType() : "unknown");
        Logger2.logValues(TAG, "netInfo.getType:", netInfo.getType());
        // Skipped only when the broadcast's network is connected but differs in type from the
        // active one; a disconnect, a matching type or no active network all update. For example,
        // Wi-Fi reported CONNECTED while mobile is still active is skipped.
        if (isConnected && isTypeMismatch) {
            Logger2.debug(TAG, "condition not satisfied,skip update network type");
            return;
        }
        Logger2.logText(TAG, "update network type realtime");
        NetWorkTypeUtils.updateNetworkInfoRealtime(context);
    }
}

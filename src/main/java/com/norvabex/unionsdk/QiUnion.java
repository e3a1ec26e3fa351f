/*
 * Keeps process-wide state: the application Context, ready flags, an init status, timing values,
 * and a list of callbacks waiting for initialization. getStatus and getCostMillis map an integer
 * id to one of these values. In the flag cases 3 means ready and 0 means not ready, and unknown
 * ids give 0 or -1. addInitCallback answers at once with id 4 when TTAdHelper reports ready, and
 * otherwise queues the callback. internalCallback records the elapsed time and status on success
 * or failure, then notifies and removes each queued callback.
 */
package com.norvabex.unionsdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import ad.bidding.TTAdHelper;
import cupid.union.util.CupidLog;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class QiUnion {
    private static String sdkVersion;
    private static final AtomicBoolean drawReady = new AtomicBoolean(false);
    private static final AtomicBoolean rewardReady = new AtomicBoolean(false);
    private static final AtomicBoolean splashReady = new AtomicBoolean(false);
    /**
     * Holds 0 until internalCallback sets 2 on failure or 3 on success.
     */
    private static final AtomicInteger initStatus = new AtomicInteger(0);
    public static @SuppressLint("StaticFieldLeak") Context appContext;
    /**
     * A cost of -1 means the value has not been measured.
     */
    private static long startTime = 0, rewardCostMillis = -1, splashCostMillis = -1,
            drawCostMillis = -1, initCostMillis = -1;

    public interface InitCallback extends Serializable {
        void onSuccess(int sdkId);

        void fail(int sdkId, int errorCode, String msg);
    }

    public static int getStatus(int sdkId) {
        switch (sdkId) {
            case 8:
                return drawReady.get() ? 3 : 0;
            case 7:
                return rewardReady.get() ? 3 : 0;
            case 5:
                return splashReady.get() ? 3 : 0;
            case 4:
                // Id 4 returns the raw init status, so it can be 0, 2 or 3 rather than only 0 or
                // 3.
                return initStatus.get();
        }
        return 0;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static long getCostMillis(int sdkId) {
        if (sdkId == 4) {
            return initCostMillis;
        } else if (sdkId == 7) {
            return rewardCostMillis;
        } else if (sdkId == 8) {
            return drawCostMillis;
        } else if (sdkId == 5) {
            return splashCostMillis;
        }
        return -1L;
    }

    public static int getInitStatus() {
        return initStatus.get();
    }

    public static void init(Context context) {
        // On null the method logs and returns, leaving any earlier appContext in place.
        if (context == null) {
            CupidLog.logError("init Context nil!");
            return;
        }
        appContext = context;
        // A non-Application context, such as an Activity, is replaced by its application context,
        // so the static field holds the process-lived object instead.
        if (!(context instanceof Application)) {
            appContext = context.getApplicationContext();
        }
    }


    public static boolean isReady() {
        return TTAdHelper.isSdkReady();
    }

    /**
     * A CopyOnWriteArrayList lets the loops below remove entries while iterating, because each
     * iterator walks a snapshot taken when the loop starts.
     */
    private static final List<InitCallback> callbacks = new CopyOnWriteArrayList<>();
    public static void addInitCallback(final InitCallback callback) {
        if (callback == null) {
            return;
        }
        if (isReady()) {
            // When already ready the callback is never stored, so removeInitCallback has nothing
            // to remove for it.
            callback.onSuccess(4);
        } else {
            callbacks.add(callback);
        }
    }

    public static void removeInitCallback(final InitCallback callback) {
        if (callback == null) {
            return;
        }
        callbacks.remove(callback);
    }

    private static final InitCallback internalCallback = new InitCallback() {
        @Override
        public void fail(int sdkId, int errorCode, String msg) {
            try {
                // Elapsed time on the elapsedRealtime clock, measured from startTime.
                initCostMillis = SystemClock.elapsedRealtime() - startTime;
                initStatus.set(2);
                for (InitCallback cb : callbacks) {
                    cb.fail(sdkId, errorCode, msg);
                    // Each callback is notified once and then dropped. If one throws, the catch
                    // ends the loop and the later callbacks stay queued without being notified.
                    callbacks.remove(cb);
                }
            } catch (Exception e) {
                Log.e("cupid_union", "onFail(): ", e);
            }
        }

        @Override
        public void onSuccess(int sdkId) {
            try {
                initCostMillis = SystemClock.elapsedRealtime() - startTime;
                initStatus.set(3);
                for (InitCallback cb : callbacks) {
                    cb.onSuccess(sdkId);
                    callbacks.remove(cb);
                }
            } catch (Exception e) {
                Log.e("cupid_union", "onSuccess(): ", e);
            }
        }
    };
}

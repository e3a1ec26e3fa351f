/*
 * Returns the advertising ID from three sources in order: a static in-memory cache, the value
 * persisted by IqidPrefs, and a live fetch. On the main thread a miss schedules the fetch as a
 * background job and returns "" at once, so only later calls see the ID. Off the main thread the
 * fetch runs inline. The fetch tries the Play services client by reflection first, and after any
 * failure it switches for the rest of the process to AdvertisingIdFetcher's binder path.
 */
package app.ads.identifier;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import app.deviceid.IqidPrefs;

import appstate.AppStateUtils;

import java.lang.reflect.Method;

import org.velreren.basecore.jobquequ.JobManagerUtils;

public class AdvertisingIdManager {
    /**
     * Cleared after the first reflection failure and never set back, so every later fetch goes
     * straight to fetchViaService.
     */
    private static boolean useReflection = true;
    private static String cachedId;

    public static String getAdvertisingId(final Context context) {
        if (!TextUtils.isEmpty(cachedId)) return cachedId;
        String gaid = IqidPrefs.getGoogleGaid(context);
        if (!TextUtils.isEmpty(gaid)) {
            cachedId = gaid;
            return cachedId;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    fetchAndCache(context);
                }
            }, "AdvertisingIdManager");
            // The caller gets an empty string now; the queued job fills cachedId and prefs for
            // later calls.
            return "";
        }
        return fetchAndCache(context);
    }

    /**
     * Calls the static getAdvertisingIdInfo(Context), then getId on its result, both by
     * reflection. A missing class or any thrown error falls back to fetchViaService for this same
     * call.
     */
    private static String fetchViaReflection(Context context) {
        String adId = "";
        try {
            Class<?> aClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getAdvertisingIdInfo = aClass.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            getAdvertisingIdInfo.setAccessible(true);
            Object invoke = getAdvertisingIdInfo.invoke(null, context);
            if (invoke != null) {
                Method getId = invoke.getClass().getDeclaredMethod("getId");
                getId.setAccessible(true);
                adId = (String) getId.invoke(invoke);
            }
            if (!TextUtils.isEmpty(adId)) {
                cachedId = adId;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            useReflection = false;
            return fetchViaService(context);
        } catch (Throwable e) {
            e.printStackTrace();
            useReflection = false;
            return fetchViaService(context);
        }
        // The reflected getId may return null, which becomes "".
        return adId == null ? "" : adId;
    }

    /**
     * Any Exception from the binder fetch, including checked ones it rethrows undeclared, yields
     * "".
     */
    private static String fetchViaService(Context context) {
        String adId = "";
        try {
            AdvertisingIdFetcher.AdvertisingIdInfo adInfo = AdvertisingIdFetcher.fetchAdInfo(context);
            if (adInfo != null) {
                adId = adInfo.getId();
            }
            if (!TextUtils.isEmpty(adId)) {
                cachedId = adId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return adId == null ? "" : adId;
    }

    /**
     * Synchronized so a background job and an inline caller never fetch at once. The second caller
     * finds cachedId already filled and returns it. Only non-empty IDs are saved to prefs, so a
     * failed fetch is tried again on the next call.
     */
    private static synchronized String fetchAndCache(Context context) {
        if (!TextUtils.isEmpty(cachedId)) return cachedId;
        // When the Play services package is not installed, nothing is fetched and "" is returned.
        if (!isGooglePlayInstalled(context)) return "";
        String adId;
        if (useReflection) {
            adId = fetchViaReflection(context);
        } else {
            adId = fetchViaService(context);
        }
        if (!TextUtils.isEmpty(adId)) {
            IqidPrefs.setGoogleGaid(context, adId);
        }
        return adId;
    }

    private static boolean isGooglePlayInstalled(Context context) {
        return AppStateUtils.getPackageInfo(context, "com.google.android.gms", 0) != null;
    }
}

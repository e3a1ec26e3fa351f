/*
 * Serves web page requests for the device position in two ways. getLocation without a scene first
 * returns a fix from a static cache if it is under three minutes old. Otherwise it checks
 * fine-location permission and registers a reusable listener on the GPS provider, which resolves
 * the call on the first fix, stores it in the cache and unregisters itself. With a scene,
 * getLocation defers to a scene-based permission helper. getCachedLocation reads stored
 * coordinates through helper classes without using the GPS, while both fix-based paths shape their
 * reply through buildLocationObject, which adds an encrypted copy of the coordinates and a version
 * marker.
 */
package com.iqiyi.webview.plugins;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.privacy.permission.ScenePermissionHelper;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.velreren.android.gps.LocationHelper;
import org.velreren.context.QyContext;

import app.security.CryptoUtils;
import geolocation.GeoLocationRequest;
import permission.LocationRequest;

@WebViewPlugin(name = "GeoLocation")
public class GeoLocationPlugin extends Plugin {
    /**
     * Created lazily on the first permitted request and reused afterwards.
     */
    private LocationManager locationManager;
    /**
     * Kept across calls so a second request while one is waiting replaces the earlier call instead
     * of adding another listener; the listener unregisters itself after each delivered fix, so the
     * next request registers it again.
     */
    private SingleLocationListener locationListener;

    // 定位缓存时间，默认为 3 分钟
    private static final long cacheTimeoutMillis = TimeUnit.MINUTES.toMillis(3);

    // 静态变量来存储缓存数据
    private static final LocationCache locationCache = new LocationCache();

    @PluginMethod
    public void getLocation(PluginCall call) {
        String scene = call.getData().getString("scene");
        boolean accurancy = call.getData().getBoolean("accurancy", true);
        // A null or empty scene selects the direct GPS path; any non-empty scene goes through the
        // scene permission check.
        if (TextUtils.isEmpty(scene)) {
            // 单次定位时， 如果定位 3 分钟内有效则直接返回定位信息，如果超过 3 分钟数据过期则丢掉
            Location cacheLocation = locationCache.getFreshLocation(cacheTimeoutMillis);
            if (cacheLocation != null) {
                JSObject ret = buildLocationObject(getContext(), cacheLocation);
                call.resolve(ret);
                return;
            }

            // Only an already granted permission is accepted; this path never prompts the user and
            // rejects instead.
            int locationPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

            if (locationPermission == PackageManager.PERMISSION_GRANTED) {
                if (locationManager == null) {
                    locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                }
                if (locationListener == null) {
                    locationListener = new SingleLocationListener(getContext().getApplicationContext(), call);
                } else {
                    locationListener.setCall(call);
                }
                // Minimum interval 10000 ms and minimum distance 0; the call is answered later
                // from onLocationChanged, so getLocation returns before any result exists.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, locationListener);
            } else {
                call.reject("no permission");

            }
        } else {
            requestLocationWithPermission(call);
        }
    }

    private void requestLocationWithPermission(PluginCall call) {
        String scene = call.getData().getString("scene");
        boolean accurancy = call.getData().getBoolean("accurancy", true);

        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("biz_name", "biz_cinema");
        extraMap.put("module_name", "webview");

        // checkScene receives the fixed business and module names in extraMap; any status other
        // than the one tested below is rejected.
        int locationPermission = ScenePermissionHelper.checkScene(scene, extraMap,getContext(), Manifest.permission.ACCESS_FINE_LOCATION);

        // 返回 301 时按场景发起定位请求
        if (locationPermission == 301) {
            // The same scene and extraMap are forwarded with a 3000 ms timeout and type 3, and the
            // GeoLocationRequest built from this plugin and the call receives the outcome.
            ScenePermissionHelper.requestLocationInfo(
                    new LocationRequest.Builder(getContext())
                            .setScene(scene)
                            .setParams(extraMap)
                            .setTimeout(3000L)
                            .setType(3)
                            .setListener(new GeoLocationRequest(this, call))
                            .build()
            );
        } else {
            call.reject("no permission");
        }
    }

    @PluginMethod
    public void getCachedLocation(PluginCall call) {
        JSObject ret = new JSObject();
        Context context = QyContext.getAppContext();
        String qylct = CryptoUtils.getLegacyDeviceInfo(context);
        String qybdlct = CryptoUtils.getLegacyDeviceId(context);
        // qyctxver carries the version only when at least one of the two stored values is
        // non-empty, otherwise it is an empty string.
        String qyctxver = StringUtils2.isNotEmpty(qylct) || StringUtils2.isNotEmpty(qybdlct) ? String.valueOf(CryptoUtils.getVersion()) : "";
        ret.put("latitude", LocationHelper.getLatitude(context));
        ret.put("longitude", LocationHelper.getLongtitude(context));
        ret.put("qylct", qylct);
        ret.put("qybdlct", qybdlct);
        ret.put("qyctxver", qyctxver);
        call.resolve(ret);
    }

    private static JSObject buildLocationObject(Context context, Location location) {
        JSObject ret = new JSObject();
        ret.put("latitude", location.getLatitude());
        ret.put("longitude", location.getLongitude());
        // The plain text is longitude first, then latitude, e.g. longitude 116.4 and latitude 39.9
        // give "116.4,39.9"; the one encrypted result fills both qylct and qybdlct.
        String qylct = CryptoUtils.encryptValue(context, location.getLongitude() + "," + location.getLatitude());
        String qyctxver = StringUtils2.isNotEmpty(qylct) || StringUtils2.isNotEmpty(qylct) ? String.valueOf(CryptoUtils.getVersion()) : "";
        ret.put("qylct", qylct);
        ret.put("qybdlct", qylct);
        ret.put("qyctxver", qyctxver);
        return ret;
    }

    /**
     * One static instance is shared by every plugin instance, and synchronized methods let the
     * listener store a fix while getLocation reads from another thread.
     */
    private static class LocationCache {
        // 缓存的定位数据，包括位置和时间信息
        private long timestamp = 0;
        private Location location;

        private synchronized void store(Location location) {
            this.location = location;
            this.timestamp = System.currentTimeMillis();
        }

        /**
         * 获取定位缓存
         * @param cacheTimeoutMillis 定位缓存时间有效期
         */
        synchronized Location getFreshLocation(long cacheTimeoutMillis) {
            if (isFresh(cacheTimeoutMillis)) {
                return this.location;
            }
            return null;
        }

        /**
         * The comparison is strict: with the 180000 ms timeout, a fix stored at time T is fresh up
         * to T+179999 and stale from T+180000, and an empty cache is never fresh.
         */
        synchronized boolean isFresh(long cacheDuration) {
            long currentTimeMillis = System.currentTimeMillis();
            return this.location != null && (currentTimeMillis - timestamp) < cacheDuration;
        }
    }

    private static class SingleLocationListener implements LocationListener {
        Context context;
        PluginCall call;

        public SingleLocationListener(Context context, PluginCall call) {
            this.context = context;
            this.call = call;
        }

        /**
         * A different waiting call is rejected before being replaced so the page is not left
         * waiting; passing the same call again changes nothing.
         */
        public void setCall(PluginCall call) {
            if (this.call != null && this.call != call) {
                this.call.reject("location request replaced");
            }
            this.call = call;
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        /**
         * Only the first fix after a call is used: call is nulled and updates are removed, so
         * later callbacks are ignored until setCall supplies a new call.
         */
        public void onLocationChanged(Location location) {
            if (call != null) {
                // 缓存定位信息
                locationCache.store(location);
                JSObject ret = buildLocationObject(context, location);
                call.resolve(ret);
                call = null;
                ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
            }
        }
    }
}

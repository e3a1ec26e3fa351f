/*
 * Exposes device facts and services to the page: identifiers from QyContext and the fingerprint
 * module, model, CPU platform, theme, calendar events, gyroscope readings and torch requests. Each
 * method resolves its PluginCall with a small JSObject. Calendar work goes through
 * CalendarSubscribe, which asks this plugin for runtime permissions as a PermissionHost; the
 * callback it supplies is held in one field until Android delivers the permission result. The
 * gyroscope keeps a single registered listener in the other field, replaced by each openGyroscope
 * and removed by stopGyroscope or on destroy.
 */
package com.iqiyi.webview.plugins;

import sensor.GyroscopeListener;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;

import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.JSResultCallback;
import com.iqiyi.webview.Plugin;
import com.iqiyi.webview.PluginCall;
import com.iqiyi.webview.annotation.PluginMethod;
import com.iqiyi.webview.annotation.WebViewPlugin;
import com.velreren.baselib.utils.device.DeviceUtil;
import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.basecore.widget.ui.PermissionResultCallback;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.v2.ModuleManager;

import theme.ThemeHelper;
import encode.Encoder;
import app.phone.CalendarResultCallback;
import app.phone.CalendarSubscribe;
import app.phone.CalendarUtil;
import app.phone.PermissionHost;

import app.security.CryptoUtils;

@WebViewPlugin(name = "Device", requestCodes = 10000)
public class DevicePlugin extends Plugin implements PermissionHost {

    /**
     * Holds at most one pending permission callback; a second request made before the result
     * arrives replaces the first.
     */
    private PermissionResultCallback permissionCallback;

    /**
     * Non-null only while a listener is registered with the SensorManager; stopListening and
     * openGyroscope keep the field and the registration in step.
     */
    private GyroscopeListener gyroscopeListener;

    private void stopListening() {
        if (gyroscopeListener != null) {
            ((SensorManager)getActivity().getSystemService(Context.SENSOR_SERVICE)).unregisterListener(gyroscopeListener);
            // Clearing the field lets a later stop or destroy skip the unregister.
            gyroscopeListener = null;
        }
    }

    private void handleTorch(PluginCall call, boolean option) {
        // Every torch request goes to the fallback, which rejects it whatever the option.
        TorchFallback.rejectUnsupported(this, call, option);
    }

    @PluginMethod
    public void addCalendar(PluginCall call) {
        // The callback maps the calendar result code to the page's result string: 10 gives "1", 11
        // gives "2" and 12 gives "0". Any other code resolves with only resultCode, which carries
        // the message.
        CalendarSubscribe subscribe = new CalendarSubscribe(this, new CalendarResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                JSObject jsObject = new JSObject();
                jsObject.put("resultCode", msg);
                String res;
                switch (code) {
                    case 10:
                        res = "1";
                        jsObject.put("result", res);
                        break;
                    case 11:
                        res = "2";
                        jsObject.put("result", res);
                        break;
                    case 12:
                        res = "0";
                        jsObject.put("result", res);
                        break;
                }
                call.resolve(jsObject);
            }
        });
        // Seven fields are read with optString, so missing ones arrive as empty strings; their
        // order here must match the parameter order of subscribe.
        subscribe.subscribe(call.getData().optString("showTip"), call.getData().optString("allday"), call.getData().optString("startdate"),
                call.getData().optString("enddate"), call.getData().optString("alertdate"), call.getData().optString("title"), call.getData().optString("description"));
    }

    @Override
    public void checkPermissions(int requestCode, String[] permissions, PermissionResultCallback callback) {//权限检查
        // Stored before the request so that handleRequestPermissionsResult can hand the grant
        // results back to the calendar code.
        permissionCallback = callback;
        requestPermissions(permissions, requestCode);
    }

    @PluginMethod
    public void closeTorch(PluginCall call) {
        handleTorch(call, false);
    }

    @PluginMethod
    public void deleteCalendar(PluginCall call) {
        // Deletes by title only; the long returned by CalendarUtil is passed to the page
        // unchanged.
        long result = CalendarUtil.deleteCalendarEvent(getContext(), call.getData().optString("title"));
        JSObject jsObject;
        jsObject = new JSObject();
        jsObject.put("result", result);
        call.resolve(jsObject);
    }

    @PluginMethod
    public void getCpuPlatform(PluginCall call) {
        IPlayerApi playerModule = ModuleManager.getModule("player", IPlayerApi.class);
        String platform = playerModule.getDeviceCpuPlatform();

        JSObject jsObject = new JSObject();
        jsObject.put("device_cpu", platform);
        call.resolve(jsObject);
    }

    @PluginMethod
    public void getCustomEncryptQiyiIdV2(PluginCall call) {
        String encryptQiyiId;
        // The current page URL feeds the value, so the encrypted id varies with the host and with
        // the qiyiActivityID query parameter.
        String currentUrl = getBridge().getUrl();
        String currentHost = "";
        String currentEvent = "";
        if (StringUtils2.isNotEmpty(currentUrl)) {
            try {
                Uri uri = Uri.parse(currentUrl);
                currentHost = uri.getHost();
                currentEvent = uri.getQueryParameter("qiyiActivityID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Parts are joined with no separator: host h, event e and id i give "hei". A part that
        // StringUtils2 reports empty adds nothing.
        String encryptFiled = (StringUtils2.isEmpty(currentHost) ? "" : currentHost)
                + (StringUtils2.isEmpty(currentEvent) ? "" : currentEvent)
                + QyContext.getQiyiIdV2(getActivity());
        encryptQiyiId = CryptoUtils.encrypt(encryptFiled);


        JSObject jsObject = new JSObject();
        jsObject.put("encryptQiyiIdV2", encryptQiyiId);
        call.resolve(jsObject);
    }

    @PluginMethod
    // 获取DFP指纹
    public void getDfp(PluginCall call) {
        JSObject jsObject = new JSObject();
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(101);
        fingerPrintExBean.context = QyContext.getAppContext();
        // Fully qualified because a different ModuleManager class is already imported for module
        // lookup by name.
        org.velreren.video.module.icommunication.ModuleManager moduleManager =
                org.velreren.video.module.icommunication.ModuleManager.getInstance();
        // The fingerprint module returns an Object, which is cast to String for the dfp field.
        String dfp = (String) moduleManager.getFingerPrintModule().getDataFromModule(fingerPrintExBean);
        jsObject.put("dfp", dfp);
        call.resolve(jsObject);
    }

    @PluginMethod
    public void getIqid(PluginCall call) {
        JSObject jsObject = new JSObject();
        // Both the IQID and its base variant are read from the application context.
        jsObject.put("iqid", QyContext.getIQID(QyContext.getAppContext()));
        jsObject.put("biqid", QyContext.getBaseIQID(QyContext.getAppContext()));
        call.resolve(jsObject);
    }

    // @tag: 设备型号
    @PluginMethod
    public void getModel(PluginCall call) {
        JSObject jsObject = new JSObject();
        jsObject.put("device_model", DeviceUtil.getMobileModel());
        call.resolve(jsObject);
    }

    // @tag: OAID
    @PluginMethod
    public void getOaId(PluginCall call) {
        JSObject jsObject = new JSObject();
        // Unlike the neighbouring id getters, this one passes the plugin's context rather than the
        // application context.
        jsObject.put("oaid", QyContext.getOAID(getContext()));
        call.resolve(jsObject);
    }

    // @tag: V1、v2版本的id
    @PluginMethod
    public void getQiyiId(PluginCall call) {
        JSObject jsObject = new JSObject();
        // Returns the plain V1 and V2 ids together with the V2 id encrypted on its own, without
        // the URL parts that getCustomEncryptQiyiIdV2 adds.
        jsObject.put("qiyiId", QyContext.getQiyiId(QyContext.getAppContext()));
        jsObject.put("qiyiIdV2", QyContext.getQiyiIdV2(QyContext.getAppContext()));
        jsObject.put("encryptQiyiIdV2", CryptoUtils.encrypt(QyContext.getQiyiIdV2(QyContext.getAppContext())));
        call.resolve(jsObject);
    }

    @PluginMethod
    public void getQyId(PluginCall call) {
        // Builds exactly the same three fields as getQiyiId.
        JSObject jsObject = new JSObject();
        jsObject.put("qiyiId", QyContext.getQiyiId(QyContext.getAppContext()));
        jsObject.put("qiyiIdV2", QyContext.getQiyiIdV2(QyContext.getAppContext()));
        jsObject.put("encryptQiyiIdV2", CryptoUtils.encrypt(QyContext.getQiyiIdV2(QyContext.getAppContext())));
        call.resolve(jsObject);
    }

    @PluginMethod
    public void getSid(PluginCall call) {
        JSObject jsObject = new JSObject();
        // The sid is passed through Encoder before it reaches the page.
        jsObject.put("sid", Encoder.encode(QyContext.getSid(QyContext.getAppContext())));
        call.resolve(jsObject);
    }

    @PluginMethod
    public void getThemeMode(PluginCall call) {
        JSObject jsObject = new JSObject();
        String theme = ThemeHelper.isDarkMode(getContext()) ? "dark" : "light";
        jsObject.put("theme", theme);
        call.resolve(jsObject);
    }

    @Override
    public void handleOnDestroy() {
        // Stopping here unregisters any gyroscope listener, so it is not left attached to the
        // sensor service after the plugin is destroyed.
        super.handleOnDestroy();
        stopListening();
    }

    @Override
    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        // The callback is cleared after one delivery, so a later result reaches no one; a result
        // that arrives with no pending callback is ignored here.
        if (permissionCallback != null) {
            permissionCallback.onPermissionResult(permissions, grantResults, requestCode);
            permissionCallback = null;
        }
    }

    @PluginMethod
    public void isCalendarAdded(PluginCall call) {
        // Matches by title, and the boolean becomes "1" or "0" for the page.
        boolean result = CalendarUtil.hasCalendarEvent(getContext(), call.getData().optString("title"));
        JSObject jsObject;

        jsObject = new JSObject();
        jsObject.put("result", result ? "1" : "0");
        call.resolve(jsObject);
    }

    @PluginMethod
    public void openGyroscope(PluginCall call) {
        // gyroUpdateInterval is read as seconds; a missing or non-positive value becomes 0.1
        // below.
        double interval = call.getData().optDouble("gyroUpdateInterval", 0.0);
        int type = call.getData().optInt("orientation", Configuration.ORIENTATION_UNDEFINED);
        int periodUs = call.getData().optInt("periodUs", SensorManager.SENSOR_DELAY_NORMAL);
        if (interval <= 0) {
            interval = 0.1;
        }
        // Values of 100 or more are treated as milliseconds and converted: 250 becomes 0.25 and is
        // passed below as 250 ms. A value of 0 becomes 0.1 and is passed as 100 ms.
        if (interval >= 100) {
            interval = interval /1000;
        }
        SensorManager sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // Only one listener is kept: the previous one is unregistered before its field is
        // overwritten.
        if (gyroscopeListener != null) {
            sensorManager.unregisterListener(gyroscopeListener);
        }
        Sensor sensor;
        // Portrait requests read the orientation sensor; landscape and an absent orientation read
        // the gyroscope.
        if (type == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        } else {//默认横屏
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        }
        // The listener is built with the current time, the interval in milliseconds and a
        // callback. Each result it reports resolves or rejects this same call, and the callback
        // always returns true.
        gyroscopeListener = new GyroscopeListener(System.currentTimeMillis(), interval * 1000, new JSResultCallback() {
            @Override
            public boolean onResult(JSObject result, boolean success) {
                if (success) {
                    call.resolve(result);
                } else {
                    call.reject("数据采集有误");
                }
                return true;
            }
        });
        // periodUs defaults to SENSOR_DELAY_NORMAL; registerListener accepts either such a delay
        // constant or a period in microseconds.
        sensorManager.registerListener(gyroscopeListener, sensor, periodUs);
    }

    @PluginMethod
    public void openTorch(PluginCall call) {
        handleTorch(call, true);
    }

    @PluginMethod
    public void stopGyroscope(PluginCall call) {
        // Unregisters the current listener, if there is one.
        stopListening();
    }

    /**
     * Torch handling that rejects every request; openTorch and closeTorch both end here.
     */
    public static class TorchFallback {//手电筒降级设计

        /**
         * Only the call is used; the plugin and option are ignored, and the rejection text is
         * fixed.
         */
        static void rejectUnsupported(final DevicePlugin plugin, final PluginCall call, final boolean option) {
            call.reject("不支持的操作");
        }
    }
}

/*
 * Registers a process-wide set of JavaScript bridge handlers. They let pages in the web container
 * read user, device, network and location data, open native pages and other apps, share, pay,
 * download apps and plugins, pick or capture images, scan codes, read motion sensors and drive the
 * torch. The singleton's start7 registers the handlers once. Each handler gets the activity, the
 * web panel, the page's JSON arguments and a JsCallback, and most answer with buildResult, a JSON
 * of data plus a result code of 0 (fail), 1 (success) or 2 (pending). Flows that leave the page
 * store the activity, panel and callback in shared fields, so the host must forward
 * onRequestPermissionsResult and onActivityResult here for the stored callback to get its answer.
 * release drops that state and stops the tracking, sensor and voice listeners.
 */
package app.webclient;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.webcontainer.commonwebview.CommonWebView;
import com.iqiyi.webcontainer.conf.CommonWebViewConfiguration;
import com.iqiyi.webcontainer.interactive.QYWebContainer;
import com.iqiyi.webcontainer.view.WNotSupportMWJumpActivity;
import com.iqiyi.webcontainer.webview.JsBridgeRegistry;
import com.iqiyi.webcontainer.webview.JsCallback;
import com.iqiyi.webcontainer.webview.QYWebviewCorePanel;
import com.iqiyi.webview.JSObject;
import com.iqiyi.webview.JSResultCallback;
import com.iqiyi.webview.container.WebActivity;
import com.iqiyi.webview.webcore.pemission.PermissionNotificationManager;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.JsonOptUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.gps.LocationHelper;
import org.velreren.android.video.pay.thirdparty.bean.PayExBean;
import org.velreren.basecore.storage.StorageManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.api.search.IVoiceAsrCallback;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.event.passport.UserTracker;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.module.plugincenter.exbean.PluginObserver;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.router.callback.IRouteCallBack;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import app.phone.CalendarResultCallback;
import app.phone.CalendarSubscribe;
import phone.ImageFileUtils;
import app.phone.ImageSaver;
import app.phone.IntentLauncher;
import app.phone.ModuleApis;
import webutil.PageEvent;
import webutil.PageEventDispatcher;
import app.passport2.PassportHelper;
import phone.PayFvHolder;
import app.phone.WebClickCallbackHelper;

import app.screen.PopWrapLauncher;

import app.webview.log.WebLog;
import app.security.CryptoUtils;
import app.popup.TipPopup;
import app.download.agent.FileDownloadAgent;
import download.listener.DownloadListener2;
import notification.NotificationCallback;
import webbridge.download.JsBridgeDownloadVideo;
import webcontainer.LifecycleListener;
import webcontainer.WebContainerManager;
import webcontainer.titlebar.ScanLauncher;
import jsbridge.BridgeActions;
import imaging.BitmapHelper;
import permission.PermissionTimeStore;
import ad.config.AdSwitch;
import adbridge.AdBridgeInit;
import app.screen.ScreenUtils2;
import webshare.ShareItem;
import apmmodel.PageInfo;
import toast.ToastHelper;
import app.io.FileUtils;
import app.error.ErrorReporter;
import openapp.OpenAppHelper;
import app.download.bridge.AppInstallChecker;
import app.hash.FileHashUtil;
import appstate.AppStateUtils;

public class WebViewCoreBridgeAgent{
    /**
     * Static and set only inside the synchronized start7, so registerBridgeHandlers runs at most
     * once per process however many containers call start7.
     */
    private static boolean started;
    /**
     * Set by the selectImage handler: true unless the page passes forbidCrop 1. onActivityResult
     * reads it to choose between sending a captured or picked image to startCrop (request 3) and
     * encoding it directly.
     */
    private boolean cropAllowed = true;
    /**
     * Limit handed to the ImageFileUtils compress helpers. selectImage resets it to 100 on each
     * call and raises it only when compressedMaxSize is above 100, capped at 5120. For example 50
     * gives 100, 300 gives 300 and 8000 gives 5120.
     */
    private int maxCompressedSize = 100;
    /**
     * Tip popup shown beside a system permission dialog (record audio or read storage). The
     * permission-result branches for request codes 4 and 104 dismiss it.
     */
    private PopupWindow permissionPopup;
    /**
     * Because this is true, launchGalleryPicker takes its ACTION_GET_CONTENT branch with request
     * code 2, and startCrop asks for a 200 by 200 output.
     */
    private static final boolean useGetContent = true;
    protected final String logTag = "QYWebViewCoreBridgerAgentCallbackImp";
    /**
     * Created lazily on the first scan and then reused for every later scan request.
     */
    private ScanLauncher multiWindowLauncher;
    /**
     * Activity of the latest flow that waits for a permission or activity result. The image
     * helpers and both result callbacks read it, and once release nulls it, onActivityResult
     * returns at once.
     */
    private Activity activity;
    /**
     * Path of the temp JPEG for the current camera or crop step. onActivityResult builds its URI
     * from this path and decodes the bitmap from it, so each launch step overwrites it before
     * starting the next activity.
     */
    private String imagePath;
    /**
     * Panel of the latest login, payment, scan, native-page or routed flow. onActivityResult needs
     * it together with webCallback before it handles any request code other than 6429.
     */
    private QYWebviewCorePanel webPanel;
    /**
     * Set by prepareWebAppDir before a download. getApkPath builds download targets from it.
     */
    private File webAppDir = null;
    /**
     * Return URL saved by openLogin when the user is not logged in. onActivityResult loads it for
     * request 6428 after a successful login instead of reloading the page.
     */
    private String pendingUrl = null;
    private String pendingKey = null;
    /**
     * Callback of the most recent flow whose answer comes later. Every handler that starts such a
     * flow overwrites it, so only the latest page request receives the permission or activity
     * result.
     */
    private JsCallback webCallback;
    /**
     * Created once by the native-page handler, bound to the panel of that first call, and stopped
     * and cleared in release.
     */
    private UserTracker userTracker;
    /**
     * URL of the GIF to save, kept so that the permission result for request code 132 can still
     * save it after the user grants storage access.
     */
    private String gifUrl = null;
    /**
     * closeWebView answers this callback in preference to webCallback and clears it, so it is
     * answered at most once.
     */
    private JSResultCallback jsCallback;

    /**
     * Key prefixes for the app download and install replies. buildKeyNames turns, for example,
     * "downloadapp" into "downloadapp", "downloadappscheme", "downloadapp2" and so on.
     */
    private final String appInstallStatusKey = "appinstallstatus";
    private final String downloadAppKey = "downloadapp";
    private final String openAppKey = "openapp";
    private final String installAppKey = "installapp";

    /**
     * Key prefixes for the plugin status and plugin download replies, expanded the same way by
     * buildKeyNames.
     */
    private final String pluginInstallStatusKey = "plugininstallstatus";
    private final String downloadPluginKey = "downloadplugin";

    /**
     * Returned by JsBridgeDownloadVideo.register at the end of registration.
     * onRequestPermissionsResult hands it every result for request code 106.
     */
    private JsBridgeDownloadVideo permissionHandler;
    /**
     * Observer of the plugin download the page asked for last. The install observer unregisters it
     * (plugin-center action 118) and nulls it once the matching plugin reports an installed state.
     */
    private PluginInstallObserver pluginObserver = null;
    /**
     * Values written into the "result" field by buildResult and buildErrorResult.
     */
    private final int resultFail = 0;
    private final int resultSuccess = 1;
    private final int resultPending = 2;

    /**
     * The user-info handler fills this and the id below on its first call and reuses them
     * afterwards, so the encryption runs at most once per process.
     */
    private String encryptedDeviceId;
    private String qiyiId;

    /**
     * Cached by getSimOperator2 once it is non-empty. An empty value is queried again on the next
     * call.
     */
    private String simOperator;

    /**
     * Set by the gyroscope handler. stopSensorListening needs both fields non-null to unregister.
     */
    private SensorManager sensorManager = null;
    private SensorListener sensorListener = null;

    /**
     * Set to true by openLogin and exposed through isLoginPending. Only callers of setLoginPending
     * reset it.
     */
    private boolean loginPending = false;

    /**
     * Private, so the holder below creates the only instance.
     */
    private WebViewCoreBridgeAgent() {
    }

    // <editor-fold defaultstate="collapsed" desc="Singleton">

    private static class SingletonHolder {
        /**
         * Initialization-on-demand holder: the JVM creates the instance on the first getInstance
         * call, and class initialization makes that creation thread-safe without locking.
         */
        private static final WebViewCoreBridgeAgent INSTANCE = new WebViewCoreBridgeAgent();
    }

    public static WebViewCoreBridgeAgent getInstance() {
        return SingletonHolder.INSTANCE;
    }
    // </editor-fold>

    private String getCpuPlatform() {
        // Reads the CPU platform string from the player module. The getMobileCpu handler answers
        // fail when the string is empty.
        IPlayerApi playerApi = org.velreren.video.module.v2.ModuleManager.getModule("player", IPlayerApi.class);
        return playerApi.getDeviceCpuPlatform();
    }

    private String getFingerPrint() {
        // Queries the fingerprint module with a bean of action 101 carrying the application
        // context and casts the reply to String. The user-info handler sends it as "dfp".
        FingerPrintExBean fingerPrintExBean = new FingerPrintExBean(101);
        fingerPrintExBean.context = QyContext.getAppContext();
        return (String) ModuleManager.getInstance().getFingerPrintModule()
                .getDataFromModule(fingerPrintExBean);
    }

    private String getVipTypes() {
        IPassportApiV2 iPassportApiV2 = org.velreren.video.module.v2.ModuleManager.getModule("passport", IPassportApiV2.class);
        // A missing passport module yields an empty string rather than null, so "vipTypes" in the
        // user info is always a string.
        if (iPassportApiV2 == null) {
            return "";
        }

        return iPassportApiV2.getAllVipTypes();
    }

    /**
     * 按 buildKeyNames 的规则生成key，与传入的值一一对应，组成JSONObject
     *
     * @param firstTypeKey 第一个key，也是后续key的前缀
     * @param subTypeKeys  依次对应各key的值
     * @return 构建好的JSONObject
     */
    private JSONObject buildResultJson(String firstTypeKey, /*默认参数*/ Object... subTypeKeys) {
        // Pairs the values positionally with the keys from buildKeyNames. For example,
        // buildResultJson("appinstallstatus", true, "com.a") gives {"appinstallstatus": true,
        // "appinstallstatusscheme": "com.a"}. With a single value, only the prefix key is used.
        ArrayList<Object> subTypeValues = new ArrayList<>(subTypeKeys.length);
        Collections.addAll(subTypeValues, subTypeKeys);
        return JsonOptUtils.createJson(
                buildKeyNames(
                        firstTypeKey, subTypeKeys.length
                ), subTypeValues
        );
    }

    /**
     * Copies each Bundle entry through wrapJsonValue. An entry whose put throws JSONException is
     * dropped silently, and the rest are still copied.
     */
    private JSONObject bundleToJson(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                jsonObject.put(key, wrapJsonValue(bundle.get(key)));
            } catch (JSONException unused) {
            }
        }
        return jsonObject;
    }

    @SuppressLint("NewThreadDirectly")
    private void installApkAsync(final Activity context, final String pkgName, JsCallback callback) {
        // Starts the system installer on a new thread. It points an ACTION_VIEW intent with the
        // package-archive MIME type at the path that startDownload saved for this package, and
        // grants read and write URI permission so the installer can open the file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                Activity activity = context;
                installIntent.setDataAndType(FileUtils.getUriForPath(activity, getSavedDownloadPath(activity, pkgName)),
                        "application/vnd.android.package-archive");
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.startActivity(installIntent);
            }
        }, "invokeSystemInstallerAsync").start();
    }

    private String getSavedDownloadPath(Context context, String pkgName) {
        // Reads the path that startDownload's onFinish stored under the package name. It falls
        // back to an empty string, which fileExists treats as absent.
        return SharedPreferencesFactory.get(context.getApplicationContext(), pkgName, "", "downloadqipaiapppath");
    }

    private void downloadPlugin(String packageName, PluginObserver observer, JsCallback callback) {
        // Registers a PluginInstallObserver (plugin-center action 117) before asking for the
        // download (action 104, marked as a manual download), so the observer is in place when the
        // install state changes.
        ICommunication instance = ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean exbean = PluginCenterExBean.obtain(117);
        exbean.observer = new PluginInstallObserver(packageName, callback);
        instance.sendDataToModule(exbean);

        PluginCenterExBean downloadBean = PluginCenterExBean.obtain(104);
        downloadBean.packageName = packageName;
        downloadBean.sValue1 = "manually download";
        instance.sendDataToModule(downloadBean);
    }

    private boolean isPluginInstalled(String packageName) {
        // Counts the plugin as installed only when the plugin-center module answers Boolean true.
        // A null reply or any other type reads as not installed.
        PluginCenterExBean exBean = PluginCenterExBean.obtain(100);
        exBean.packageName = packageName;
        Object result = ModuleManager.getInstance()
                .getPluginCenterModule().getDataFromModule(exBean);
        return (result instanceof Boolean) && (Boolean) result;
    }

    /**
     * Waits for the plugin named at construction to reach InstalledState, then answers the page
     * and unregisters the stored observer.
     */
    private class PluginInstallObserver implements PluginObserver {

        private final String pluginName;
        private final JsCallback callback;

        private PluginInstallObserver(String name, JsCallback callback) {
            this.pluginName = name;
            this.callback = callback;
        }

        @Override
        public void onPluginStateChanged(OnLineInstance onLineInstance) {
            // Ignores null instances, states other than InstalledState and other packages, so
            // progress events for this or other plugins send no reply.
            if (onLineInstance != null && onLineInstance.mPluginState instanceof InstalledState
                    && TextUtils.equals(pluginName, onLineInstance.packageName)) {
                if (callback != null) {
                    // Success reply of the form {"downloadplugin": true}.
                    callback.respond(buildResult(buildResultJson(downloadPluginKey, Boolean.TRUE), resultSuccess), true);
                }
                // Unregisters the stored observer with action 118 and nulls the field, so this
                // cleanup happens only for the first matching install event.
                if (pluginObserver != null) {
                    ICommunication instance = ModuleManager.getInstance().getPluginCenterModule();
                    PluginCenterExBean exbean = PluginCenterExBean.obtain(118);
                    exbean.observer = pluginObserver;
                    instance.sendDataToModule(exbean);
                    pluginObserver = null;
                }
            }

        }
    }

    /**
     * Null or empty paths count as missing without touching the file system.
     */
    private boolean fileExists(String apkPath) {
        if (!TextUtils.isEmpty(apkPath)) {
            File apkFile = new File(apkPath);
            return apkFile.exists();
        } else {
            return false;
        }
    }

    /**
     * Matches "?" or "&" followed by key=value, where the value runs up to the next "&". The loop
     * keeps the last match, so "p?id=a&x=1&id=b" with key "id" gives "b". Absent keys give an
     * empty string.
     */
    private String extractQueryParam(String rawUrl, String key) {
        Pattern pattern = Pattern.compile("(\\?|&+)(" + key + ")=([^&]*)");
        Matcher matcher = pattern.matcher(rawUrl);
        String value = "";
        while (matcher.find()) {
            value = matcher.group(3);
        }
        return value;
    }

    /**
     * Called only from start7. Each addHandler binds an action name from BridgeActions to a lambda
     * that receives the activity, the panel, the page's JSON arguments and the callback to answer.
     */
    private void registerBridgeHandlers() {
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().userInfoAction(), (context, panel, jsonObject, callback) -> {
            // A null activity ends the call without any answer to the page.
            if (context == null) {
                return;
            }
            JSONObject jsonObject1 = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            if (qiyiId == null) {
                qiyiId = QyContext.getQiyiIdV2(context);
            }
            if (encryptedDeviceId == null) {
                encryptedDeviceId = CryptoUtils.encrypt(qiyiId);
            }
            try {
                boolean isLogin = false;
                // When the passport module answers true to query 100, the login response fields
                // are copied. A missing module leaves isLogin false.
                ICommunication module = ModuleManager.getInstance().getPassportModule();
                if (module != null) {
                    isLogin = (boolean) module.getDataFromModule(PassportExBean.obtain(100));
                }
                // The profile object goes under P00002, the cookie under P00001 and the user id
                // under P00003. These keys appear only when the query says logged in and a login
                // response exists; otherwise only the device fields below are sent.
                if (isLogin) {
                    UserInfo.LoginResponse loginResponse = PassportHelper.getUserInfo().getLoginResponse();
                    if (loginResponse != null) {
                        jsonObject2.put("uid", loginResponse.getUserId());
                        jsonObject2.put("user_name", loginResponse.uname);
                        jsonObject2.put("tel", loginResponse.phone);
                        jsonObject2.put("birth", loginResponse.birthday);
                        jsonObject2.put("cityId", loginResponse.city);
                        jsonObject2.put("provinceId", loginResponse.province);
                        jsonObject2.put("email", loginResponse.email);
                        jsonObject2.put("nickname", loginResponse.uname);
                        jsonObject2.put("pru", loginResponse.getUserId());
                        jsonObject2.put("type", loginResponse.accountType);
                        jsonObject2.put("pnickname", loginResponse.uname);
                        jsonObject2.put("env", "false");
                        jsonObject2.put("icon", loginResponse.icon);
                        jsonObject2.put("gender", loginResponse.gender);
                        jsonObject2.put("isvip", PassportHelper.isVip());
                        jsonObject2.put("vipTypes", getVipTypes());
                        UserInfo.Vip vip = loginResponse.vip;
                        if (vip != null) {
                            jsonObject2.put("viplevel", vip.level);
                        }
                        jsonObject1.put("P00001", loginResponse.cookie_qencry);
                        jsonObject1.put("P00002", jsonObject2);
                        jsonObject1.put("P00003", loginResponse.getUserId());
                    }
                }
                // The device and app fields are added whether or not the user is logged in.
                jsonObject1.put("type", ApkInfoUtil.isPpsPackage(context) ? "pps" : "iqiyi");
                jsonObject1.put("agenttype", StringUtils2.toAgentType(PlatformUtil.getPlatformType(QyContext.getAppContext())));
                jsonObject1.put("deviceId", qiyiId);
                jsonObject1.put("oaid", QyContext.getOAID(context));
                jsonObject1.put("qyID", QyContext.getQiyiId(context));
                jsonObject1.put("encryptDeviceId", encryptedDeviceId);
                jsonObject1.put("dfp", getFingerPrint());
                jsonObject1.put("version", AppInstallChecker.getClientVersion(context));
                jsonObject1.put("key", QyContext.getAppChannelKey());
                jsonObject1.put("deviceType", "GPhone");
                jsonObject1.put("provider", getSimOperator2(context));
                // Reports "disconnect", "WIFI" or the mobile network type number as text; see
                // getNetworkStatus.
                jsonObject1.put("networkStatus",
                        getNetworkStatus(context));
                jsonObject1.put("biqid", QyContext.getBaseIQID(context));
            } catch (JSONException e) {
                WebLog.error(logTag, e);
            }
            callback.respond(buildResult(jsonObject1, resultSuccess), true);
        });
        // Stores the panel, callback and activity before opening login so that onActivityResult
        // can reload the page and answer afterwards. A null argument object is ignored with no
        // reply.
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().login(), (context, panel, jsonObject, callback) -> {
            if (jsonObject != null) {
                webPanel = panel;
                webCallback = callback;
                activity = context;
                openLogin(context, panel.getWebview(), jsonObject.optString("returnUrl"), jsonObject.optString("rpage"), jsonObject.optString("block"), jsonObject.optString("rseat"), callback, "iqiyi://router/passport/lite");
            }
        });
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().refreshLoginAction(),(context, panel, jsonObject, callback) -> {
            // Sends passport action 201, then posts the reload to the panel so it runs on the
            // panel's UI thread. No reply goes to the page.
            ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
            passportModule.sendDataToModule(PassportExBean.obtain(201));
            panel.post(new Runnable() {
                @Override
                public void run() {
                    panel.reload();
                }
            });
        });
        // Same flow as the login handler, with the click hook notified first.
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().clickLoginAction(),(context, panel, jsonObject, callback) -> {
            if (jsonObject != null) {
                webPanel = panel;
                webCallback = callback;
                activity = context;
                WebClickCallbackHelper.getInstance().onLoginClick();
                openLogin(context, panel.getWebview(), jsonObject.optString("returnUrl"), jsonObject.optString("rpage"), jsonObject.optString("block"), jsonObject.optString("rseat"), callback, "iqiyi://router/passport/lite");
            }
        });
        // Only attaches the ShareItem to the panel and does not open sharing; the share handler
        // below does both. A null argument object is logged and gets no reply.
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().shareData(),(context, panel, jsonObject, callback) -> {
            if (jsonObject == null) {
                WebLog.log(logTag, "share data is null");
                return;
            }
            ShareItem item = new ShareItem();
            item.setLink(jsonObject.optString("link"));
            item.setHideWeiboTitle(jsonObject.optBoolean("hideWeiboTitle"));
            // If bizStatistics is absent, is not valid JSON or lacks mcnt, the JSONException is
            // caught and mcnt stays unset while the rest of the item is still built.
            String bizStatistics = jsonObject.optString("bizStatistics", "");
            try {
                JSONObject bizJson = new JSONObject(bizStatistics);
                String mcnt = bizJson.getString("mcnt");
                item.setMcnt(mcnt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            item.setTitle(jsonObject.optString("title"));
            item.setDesc(jsonObject.optString("desc"));
            item.setShowWbDesc(jsonObject.optBoolean("showWbDesc"));
            item.setImgUrl(jsonObject.optString("imgUrl"));
            item.setGifUrl(jsonObject.optString("gifUrl"));
            item.setShareType(jsonObject.optInt("shareType", 1));
            item.setDialogTitle(jsonObject.optString("dialogTitle", ""));
            item.setShortCutName(jsonObject.optString("shortCutName"));
            item.setShortCutImgUrl(jsonObject.optString("shortCutImgUrl"));
            item.setShortCutDeepLink(jsonObject.optString("shortCutDeepLink"));
            // A shareArray with exactly one entry becomes a single channel. Otherwise the entries
            // are filtered against the share module's platform list, and a missing array gives an
            // empty list.
            if (jsonObject.optJSONArray("shareArray") != null && jsonObject.optJSONArray("shareArray").length() == 1) {
                item.setSingleChannel(jsonObject.optJSONArray("shareArray").optString(0));
            } else {
                item.setChannels(filterShareChannels(jsonObject.optJSONArray("shareArray")));
            }
            item.setExtras(buildShareBundle(jsonObject));
            // Maps the share module status to the bridge code: 1 gives success (1), 3 gives
            // pending (2) and anything else gives fail (0). The reply data is {"type": channels}.
            item.setResultListener(new ShareBean.IonShareResultListener() {
                @Override
                public void onShareResult(int statusCode, String channels, String errorMsg) {
                    int result = 0;
                    if (statusCode == 1) {
                        result = 1;
                    } else if (statusCode == 3) {
                        result = 2;
                    }
                    callback.respond(buildResult(
                            JsonOptUtils.createJson(Collections.singletonList("type"), Collections.singletonList(channels)), result
                    ), true);
                }
            });
            panel.setWebViewShareItem(item);
        });

        // Unlike shareData, this answers fail at once for a null argument object and opens the
        // share UI immediately.
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().share(),(context, panel, jsonObject, callback) -> {
            if (jsonObject == null) {
                WebLog.log(logTag, "share data is null");
                callback.respond(buildResult(null, resultFail), true);
                return;
            }
            ShareItem item = new ShareItem();
            item.setLink(jsonObject.optString("link"));
            item.setHideWeiboTitle(jsonObject.optBoolean("hideWeiboTitle"));
            String bizStatistics = jsonObject.optString("bizStatistics", "");
            try {
                JSONObject bizJson = new JSONObject(bizStatistics);
                String mcnt = bizJson.getString("mcnt");
                item.setMcnt(mcnt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            item.setTitle(jsonObject.optString("title"));
            item.setDesc(jsonObject.optString("desc"));
            item.setShowWbDesc(jsonObject.optBoolean("showWbDesc"));
            item.setDialogTitle(jsonObject.optString("dialogTitle", ""));
            // When isLocalImg is 1, the current web view is captured into captureTemp.jpg and that
            // file path is shared. The path is null when the panel has no web chrome client.
            String imgUrl = jsonObject.optInt("isLocalImg", 0) == 1 ? getTempCapturePath(panel) : jsonObject.optString("imgUrl");
            item.setImgUrl(imgUrl);
            item.setGifUrl(jsonObject.optString("gifUrl"));
            item.setShortCutName(jsonObject.optString("shortCutName"));
            item.setShortCutImgUrl(jsonObject.optString("shortCutImgUrl"));
            item.setShortCutDeepLink(jsonObject.optString("shortCutDeepLink"));

            String imgBase64Str = jsonObject.optString("imgBase64Str");
            if (!StringUtils2.isEmpty(imgBase64Str)) {
                // Strips a data-URL prefix by keeping the text after the first comma, so
                // "data:image/png;base64,AAAA" decodes only "AAAA".
                if (imgBase64Str.contains(",")) {
                    imgBase64Str = imgBase64Str.split(",")[1];
                }
                byte[] bytes = Base64.decode(imgBase64Str, Base64.DEFAULT);
                item.setImageBytes(bytes);
            }
            item.setShareType(jsonObject.optInt("shareType", 1));
            item.setExtras(buildShareBundle(jsonObject));
            if (jsonObject.optJSONArray("shareArray") != null && jsonObject.optJSONArray("shareArray").length() == 1) {
                item.setSingleChannel(jsonObject.optJSONArray("shareArray").optString(0));
            } else {
                item.setChannels(filterShareChannels(jsonObject.optJSONArray("shareArray")));
            }
            item.setResultListener(new ShareBean.IonShareResultListener() {
                @Override
                public void onShareResult(int statusCode, String channels, String errorMsg) {
                    int result = 0;
                    if (statusCode == 1) {
                        result = 1;
                    } else if (statusCode == 3) {
                        result = 2;
                    }
                    callback.respond(buildResult(
                            JsonOptUtils.createJson(Collections.singletonList("type"), Collections.singletonList(channels)), result
                    ), true);
                }
            });
            panel.setWebViewShareItem(item);
            // Opens the share UI with the item set just above.
            panel.shareToThirdParty("undefinition_block");
        });

        // Stores fv for the payment flow. page "wallet" opens the wallet activity of this package
        // by class name; anything else sends pay-module action 100 with fr and fc. No reply is
        // sent either way.
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().charge(),(context, panel, jsonObject, callback) -> {
            if (jsonObject != null) {
                PayFvHolder.setFv(jsonObject.optString("fv", ""));
                String page = jsonObject.optString("page","");
                if (page.equals("wallet")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(context.getPackageName(), "com.velreren.wallet.MyWalletActivity"));
                    context.startActivity(intent);
                } else {
                    ICommunication payModule = ModuleManager.getInstance().getPayModule();
                    PayExBean payExBean = PayExBean.obtain(100);
                    payExBean.albumId = "";
                    payExBean.isFromMyTab = false;
                    payExBean.fr = jsonObject.optString("fr", "");
                    payExBean.fc = jsonObject.optString("fc", "");
                    payModule.sendDataToModule(payExBean);
                }

            }
        });

        // Checks run before any state is stored. A missing pay module or bean answers with the
        // first error message, and a missing orderId or partner answers with the second.
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().openGeneralCashier(),(context, panel, jsonObject, callback) -> {
            ICommunication payModule = ModuleManager.getInstance().getPayModule();
            PayExBean payExBean = PayExBean.obtain(105);
            if (payModule == null || payExBean == null) {
                callback.respond(buildErrorResult(null, "调用失败", 0), true);
                return;
            }
            String orderId = jsonObject != null ? jsonObject.optString("orderId") : "";
            String partner = jsonObject != null ? jsonObject.optString("partner") : "";
            if (jsonObject == null || StringUtils2.isEmpty(orderId) || StringUtils2.isEmpty(partner)) {
                callback.respond(buildErrorResult(null, "参数错误", 0), true);
                return;
            }
            payExBean.context = context;
            // fromtype is 6430, the same value onActivityResult handles by returning
            // PAY_RESULT_STATE to the stored callback.
            payExBean.fromtype = 6430;
            //订单号
            payExBean.partner_order_no = orderId;
            //支付渠道
            payExBean.partner = partner;
            payExBean.platform = jsonObject.optString("platform");
            payExBean.isSupportDarkMode = jsonObject.optString("supportDarkMode");
            // Stored right before the request so that the later payment result reaches this page's
            // callback.
            activity = context;
            webPanel = panel;
            webCallback = callback;
            payModule.sendDataToModule(payExBean);
        });

        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().nativePageAction(),(context, panel, jsonObject, callback) -> {
            // Needs a panel, a callback and arguments. Otherwise nothing is stored and no reply is
            // sent.
            if (panel == null || callback == null || jsonObject == null) return;
            activity = context;
            webPanel = panel;
            webCallback = callback;
            if (userTracker == null) {
                // Built only once. The panel it reloads is the panel of the first call, even when
                // later calls come from other pages.
                userTracker = new UserTracker() {
                    @Override
                    protected void onCurrentUserChanged(UserInfo oldInfo, UserInfo newInfo) {
                        if (panel.shouldDisableReloadAfterLogin()) return;
                        boolean takeEffect = false;
                        if (newInfo.getLoginResponse() != null && oldInfo.getLoginResponse() != null) {
                            if (panel == null) {
                                return;
                            }
                            if (!TextUtils.isEmpty(oldInfo.getLoginResponse().phone) && TextUtils.isEmpty(newInfo.getLoginResponse().phone)) {
                                takeEffect = true;
                            } else if ((!TextUtils.isEmpty(oldInfo.getLoginResponse().birthday) && TextUtils.isEmpty(newInfo.getLoginResponse().birthday))
                                    || (!TextUtils.isEmpty(oldInfo.getLoginResponse().gender) && TextUtils.isEmpty(newInfo.getLoginResponse().gender))) {
                                takeEffect = true;
                            }
                        }
                        if (takeEffect)
                            panel.reload();
                    }
                };
            }
            // Chooses the native page. binding, register and userinfo open the passport route with
            // actionid 3, 4 and 2. login goes through openLogin with rpage, block and rseat from
            // "param". feedback and webview open their own screens, and unknown values do nothing.
            if (!StringUtils2.isEmpty(jsonObject.optString("page"))) {
                String action = jsonObject.optString("page");
                QYIntent intent;
                switch (action) {
                    case "binding":
                        intent = new QYIntent("iqiyi://router/passport");
                        intent.withParams("actionid", 3);
                        ActivityRouter.getInstance().start(context, intent);
                        break;
                    case "register":
                        intent = new QYIntent("iqiyi://router/passport");
                        intent.withParams("actionid", 4);
                        ActivityRouter.getInstance().start(context, intent);
                        break;
                    case "login":
                        JSONObject params = jsonObject.optJSONObject("param");
                        String rpage = "";
                        String block = "";
                        String rseat = "";
                        if (params != null) {
                            rpage = params.optString("rpage");
                            block = params.optString("block");
                            rseat = params.optString("rseat");
                        }
                        openLogin(context, panel.getWebview(), jsonObject.optString("returnUrl"), rpage, block, rseat, callback, "iqiyi://router/passport/lite");
                        break;
                    case "userinfo":
                        intent = new QYIntent("iqiyi://router/passport");
                        intent.withParams("actionid", 2);
                        ActivityRouter.getInstance().start(context, intent);
                        break;
                    case "feedback":
                        intent = new QYIntent("iqiyi://router/feedback");
                        ActivityRouter.getInstance().start(context, intent);
                        break;
                    // When isAd is "1", the configuration also sets setIsAd(true). Either way, an
                    // implicit action intent limited to this package is used unless the
                    // PopWrapLauncher check passes, in which case the container class is named
                    // directly.
                    case "webview":
                        WebContainerManager.getInstance().getDelegate();
                        Intent openWebView;
                        JSONObject param = jsonObject.optJSONObject("param");
                        CommonWebViewConfiguration configuration;
                        String isAd = param.optString("isAd");
                        if ("1".equals(isAd)) {
                            configuration = new CommonWebViewConfiguration.Builder().setUrl(param.optString("url")).setFromJsBridge(true).setIsAd(true).build();
                            if (!PopWrapLauncher.checkQiyiHd(context)) {
                                openWebView = new Intent("org.velreren.video.CommonWebView");
                                openWebView.setPackage(context.getPackageName());
                            } else {
                                openWebView = new Intent();
                                openWebView.setClassName(context, "com.iqiyi.webcontainer.commonwebview.CommonWebView");
                            }
                            // The new web container reads its configuration from this extra key.
                            openWebView.putExtra("_$$_navigation", configuration);
                            context.startActivity(openWebView);
                        } else {
                            configuration = new CommonWebViewConfiguration.Builder().setUrl(param.optString("url")).setFromJsBridge(true).build();
                            if (!PopWrapLauncher.checkQiyiHd(context)) {
                                openWebView = new Intent("org.velreren.video.CommonWebView");
                                openWebView.setPackage(context.getPackageName());
                            } else {
                                openWebView = new Intent();
                                openWebView.setClassName(context, "com.iqiyi.webcontainer.commonwebview.CommonWebView");
                            }
                            openWebView.putExtra("_$$_navigation", configuration);
                            context.startActivity(openWebView);
                        }
                        break;
                }
            }
            // Runs for every call, with or without a page. A hideBottomBtn of "1" hides the bottom
            // button when the panel has a configuration.
            String hideBottomBtn = jsonObject.optString("hideBottomBtn");
            if (!StringUtils2.isEmpty(hideBottomBtn) && "1".equals(hideBottomBtn)
                    && panel.getWebViewConfiguration() != null) {
                panel.getWebViewConfiguration().showBottomBtn = false;
            }
        });

        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().setPageResult(),
                (activity, panel, data, callback) -> {
                    // A non-empty page_result is returned to the activity's caller with RESULT_OK
                    // and answers success. An empty one answers fail with false as the second
                    // argument.
                    String pageResult = data.optString("page_result");
                    if (!TextUtils.isEmpty(pageResult)) {
                        Intent datas = new Intent();
                        datas.putExtra("page_result", pageResult);
                        activity.setResult(Activity.RESULT_OK, datas);
                        callback.respond(buildResult(new JSONObject(), resultSuccess), true);
                    } else
                        callback.respond(buildResult(new JSONObject(), resultFail), false);
                }
        );
        //H5页面关闭
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().closePage(), (context, panel, jsonObject, callback)
                -> {
            // Dispatches PageEvent.CLOSE before closing. No reply is sent to the page.
            int closeType = 0;
            if (jsonObject != null) {
                // result "RESULT_OK" hands the page's token back to the caller through the
                // activity result.
                if ("RESULT_OK".equals(jsonObject.optString("result"))) {
                    String passportToken = jsonObject.optString("token");
                    Intent result = new Intent();
                    result.putExtra("token", passportToken);
                    context.setResult(Activity.RESULT_OK, result);
                }
                WebContainerManager.getInstance().getDelegate();
                if ("OPEN_MAIN".equals(jsonObject.optString("result"))) {
                }
                closeType = jsonObject.optInt("closeType", 0);
            }
            PageEventDispatcher.getInstance().dispatch(PageEvent.CLOSE);

            // closeType 1 inside an activity that is not a WebActivity removes the embedded panel
            // from its parent ViewGroup and destroys it, leaving the activity open. In every other
            // case the activity finishes.
            if (panel != null && closeType == 1 && !(context instanceof WebActivity)) {
                ViewParent parent = panel.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(panel);
                    panel.destroy();
                }
            } else {
                if (context != null) {
                    context.finish();
                }
            }
        });

        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().pageOptionsAction(), (context, panel, jsonObject, callback) -> {
            JSONObject jsonObject2 = null;
            // method "set" answers success. Any method other than "set" or "get" returns with no
            // reply.
            if ("set".equals(jsonObject.optString("method"))) {
                JSONObject options = jsonObject.optJSONObject("options");
                if (options != null) {
                    WebContainerManager.getInstance().getDelegate();
                }
                jsonObject2 = buildResult(null, resultSuccess);
            } else if ("get".equals(jsonObject.optString("method"))) {
                try {
                    JSONObject result = jsonObject.optJSONObject("options");
                    if (result != null) {
                        WebContainerManager.getInstance().getDelegate();
                        jsonObject2 = buildResult(new JSONObject(""), resultSuccess);
                        callback.respond(jsonObject2, true);
                    }
                    return;
                } catch (JSONException e) {
                    WebLog.error(logTag, e);
                    jsonObject2 = buildResult(new JSONObject(), resultFail);
                }
            } else {
                return;
            }
            callback.respond(jsonObject2, true);
        });

        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().scanQrcode(), (context, panel, jsonObject, callback) -> {
            // Stores state so that the camera grant (request 128) and the scan result (request
            // 6429) can answer this page.
            activity = context;
            webPanel = panel;
            webCallback = callback;
            if (ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 128);
            } else
                launchMultiWindow(context);
        });

        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().statusApp(),(context, panel, jsonObject, callback) -> {
            // The scheme is a package name. An empty one answers fail with code 1. Otherwise the
            // reply is {"appinstallstatus": true or false, "appinstallstatusscheme": scheme}.
            String scheme = jsonObject.optString("scheme");//App包名

            if (TextUtils.isEmpty(scheme)) {
                callback.respond(buildResult(buildResultJson(appInstallStatusKey, 1, scheme), resultFail), true);
            } else {
                boolean isAppInstalled = AppInstallChecker.isInstalled(context.getApplicationContext(), scheme);
                callback.respond(buildResult(buildResultJson(appInstallStatusKey, isAppInstalled, scheme), resultSuccess), true);
            }
        });

        //downloadapp,下载后的返回数据，res[0],下载进度，res[1]，传入的scheme
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().downloadApp(),(context, panel, jsonObject, callback) -> {
            // Codes under the downloadapp key: 0 means no scheme or no URL, and 2 means a file is
            // already saved for this scheme (reported with a fail result). Otherwise the download
            // starts, and startDownload answers as it progresses.
            String downloadLink = jsonObject.optString("url");
            String scheme = jsonObject.optString("scheme");

            if (TextUtils.isEmpty(scheme)) {
                callback.respond(buildResult(buildResultJson(downloadAppKey, 0, scheme), resultFail), true);
            } else {
                // If no download directory can be prepared, the handler returns without answering
                // the page.
                prepareWebAppDir(context);
                if (getWebAppDir() == null || !getWebAppDir().exists()) {
                    return;
                }

                String savedDownloadPath = getSavedDownloadPath(context, scheme);

                if (fileExists(savedDownloadPath)) {
                    callback.respond(buildResult(buildResultJson(downloadAppKey, 2, scheme), resultFail), true);
                    return;
                }
                if (TextUtils.isEmpty(downloadLink)) {
                    callback.respond(buildResult(buildResultJson(downloadAppKey, 0, scheme), resultFail), true);
                } else {
                    FileDownloadObject downloadObject = createDownloadObject(context, downloadLink, scheme);
                    // autoinstall defaults to true, so the installer opens after the download
                    // finishes unless the page passes false.
                    boolean autoInstall = jsonObject.optBoolean("autoinstall", true);
                    startDownload(context, downloadObject, scheme, null, autoInstall, callback);
                }
            }
        });

        //openapp,js端返回数据，res[0],打开应用是否成功，res[1]传回的scheme
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().openApp(),(context, panel, jsonObject, callback) -> {
            // Codes under the openapp key: 1 means no scheme and 5 means not installed. An
            // installed package without a launch intent gets no reply.
            String scheme = jsonObject.optString("scheme");
            if (TextUtils.isEmpty(scheme)) {
                callback.respond(buildResult(buildResultJson(openAppKey, 1, scheme), resultFail), true);
            } else if (AppInstallChecker.isInstalled(context, scheme)) {
                if (TextUtils.isEmpty(scheme)) {
                    return;
                }
                PackageManager packageManager = context.getPackageManager();
                Intent openApp = packageManager.getLaunchIntentForPackage(scheme);
                if (openApp != null) {
                    context.startActivity(openApp);
                    callback.respond(buildResult(buildResultJson(openAppKey, Boolean.TRUE, scheme), resultSuccess), true);
                }
            } else {
                callback.respond(buildResult(buildResultJson(openAppKey, 5, scheme), resultFail), true);
            }
        });

        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().statusPlugin(),(context, panel, jsonObject, callback) -> {
            String scheme = jsonObject.optString("scheme");
            // Reply of the form {"plugininstallstatus": true or false}.
            callback.respond(buildResult(buildResultJson(pluginInstallStatusKey, isPluginInstalled(scheme)), resultSuccess), true);
        });

        //downloadplugin
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().downloadPlugin(), (activity, panel, jsonObject, callback) -> {
            // Codes under the downloadplugin key: 1 means no scheme and 7 means already installed.
            // Otherwise the observer is stored, and success comes later from
            // PluginInstallObserver.
            String scheme = jsonObject.optString("scheme");
            if (TextUtils.isEmpty(scheme)) {
                callback.respond(buildResult(buildResultJson(downloadPluginKey, 1), resultFail), true);
            } else if (isPluginInstalled(scheme)) {
                callback.respond(buildResult(buildResultJson(downloadPluginKey, 7), resultFail), true);
            } else {
                pluginObserver = new PluginInstallObserver(scheme, callback);
                downloadPlugin(scheme, pluginObserver, callback);
            }
        });

        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().selectImage(),(context, panel, jsonObject, callback) -> {
            // Crop and size settings are reset on every call, so values from an earlier request
            // never carry over.
            activity = context;
            webCallback = callback;
            cropAllowed = true;
            int cropEnable = jsonObject.optInt("forbidCrop");
            if (cropEnable == 1) {
                cropAllowed = false;
            }
            maxCompressedSize = 100;
            int imageSize = jsonObject.optInt("compressedMaxSize");
            // Sizes of 100 or less keep 100, and larger ones are capped at 5120. For example, 6000
            // gives 5120.
            if (imageSize > 100) {
                maxCompressedSize = (imageSize >= 5120) ? 5120 : imageSize;
            }
            // mode 0 opens the gallery or photo picker, and any other value goes to the camera
            // permission check.
            int type = jsonObject.optInt("mode");
            if (type == 0) {
                startImageSelection(context, callback);
            } else {
                requestCameraPermission(context);
            }
        });

        //路由接口
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().router(),(activity, panel, jsonObject, callback) -> {
            // Opens the route URL and answers success after it opens or fail on error. A route
            // that is not found gets no reply.
            if (jsonObject != null) {
                openRoute(activity, jsonObject.optString("url"), callback);
            }
        });

        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().openVoiceSearch(),(context, panel, jsonObject, callback) -> {
            activity = context;
            webCallback = callback;
            // When recording is already allowed, recognition starts at once. Otherwise a tip popup
            // is shown on the UI thread and request 4 is issued, and its result branch dismisses
            // the popup and starts recognition on a grant.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                startVoiceRecognition(callback);
            } else {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            permissionPopup = TipPopup.showTip(activity.getWindow().getDecorView(),
                                    PermissionNotificationManager.getInstance().getPermissionNotificationTitle(activity, Manifest.permission.RECORD_AUDIO),
                                    PermissionNotificationManager.getInstance().getPermissionNotificationMessage(activity, Manifest.permission.RECORD_AUDIO));
                        }
                    });
                }
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO}, 4);
            }
        });


        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().stopRecordAudio(),(context, panel, jsonObject, callback) -> {
            // Stops listening and sends no reply.
            ModuleApis.getVoiceApi().stopListening();
        });


        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().inquireApkIsexists(),(context, panel, jsonObject, callback) -> {
            // Codes under the downloadapp key: 1 means no scheme (fail), 2 means a saved file
            // exists and 3 means none exists (both success).
            String scheme = jsonObject.optString("scheme");
            if (TextUtils.isEmpty(scheme)) {
                callback.respond(buildResult(buildResultJson(downloadAppKey, 1, scheme), resultFail), true);
            } else {
                boolean fileExists = fileExists(getSavedDownloadPath(context, scheme));
                if (fileExists) {
                    callback.respond(buildResult(buildResultJson(downloadAppKey, 2, scheme), resultSuccess), true);
                } else {
                    callback.respond(buildResult(buildResultJson(downloadAppKey, 3, scheme), resultSuccess), true);
                }
            }
        });
        //打开一个三方应用
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().launchUriAction(),(context, panel, jsonObject, callback) -> {
            if (jsonObject == null) {
                return;
            }
            String uri = jsonObject.optString("uri");
            String packageName = jsonObject.optString("packageName");
            int type = jsonObject.optInt("type");
            // Delegates entirely to IntentLauncher and sends no reply.
            IntentLauncher.launchUri(context, uri, packageName, type);
        });
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().openThirdAppAction(),(activity, panel, jsonObject, callback) -> {
            JSONObject result;
            // Success means only that OpenAppHelper was given the arguments, not that another app
            // actually opened.
            if (jsonObject != null) {
                OpenAppHelper openAppHelper = new OpenAppHelper(activity);
                String jsonStr = jsonObject.toString();
                openAppHelper.open(jsonStr);
                result = buildResult(null, resultSuccess);
            } else {
                result = buildResult(null, resultFail);
            }
            callback.respond(result, true);
        });
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().openGyroscope(),(context, panel, jsonObject, callback) -> {
            // A null argument object answers fail with code 101.
            if (jsonObject == null) {
                callback.respond(buildResult(JsonOptUtils.createJson(
                        Collections.singletonList("code"), Collections.singletonList(101)
                ), resultFail), true);
                return;
            }
            // The interval is compared against gaps in System.currentTimeMillis, so it is in
            // milliseconds. For example, 100 forwards at most about ten readings a second, and a
            // missing or non-positive value becomes 0.1.
            double interval = jsonObject.optDouble("gyroUpdateInterval");
            int type = jsonObject.optInt("orientation");
            // Values 0 to 3 are the SensorManager delay constants (3 is SENSOR_DELAY_NORMAL);
            // larger values are read as microseconds.
            int samplingPeriodUs = jsonObject.optInt("periodUs", 3);
            if (interval <= 0) {
                // 默认回调间隔
                interval = 0.1;
            }
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // The listener is stored so that stopSensorListening can unregister it. orientation 1
            // selects the orientation sensor and any other value selects the gyroscope.
            sensorListener = new SensorListener(Double.valueOf(System.currentTimeMillis()), interval, callback);
            // 注册监听器
            sensorManager.registerListener(
                    sensorListener, type != 1 ? sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) : sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)
                    , samplingPeriodUs);
        });

        //停止监听陀螺仪
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().stopGyroscope(),(context, panel, jsonObject, callback) -> {
            // Unregisters the listener and answers through the stored webCallback rather than this
            // call's callback.
            stopSensorListening();
        });

        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().openPlayer(),(activity, panel, jsonObject, callback) -> {
            // The same tvID fills both vid and aid, so "123" gives biz_params "vid=123&aid=123".
            // The route starts from the application context and sends no reply.
            final String videoId = jsonObject.optString("tvID");
            JSONObject mParams = new JSONObject();
            JSONObject bizParams = new JSONObject();
            try {
                mParams.put("biz_id", "102");
                mParams.put("biz_plugin", "qiyinative");
                bizParams.put("biz_sub_id", "101");
                bizParams.put("biz_params", "vid=" + videoId + "&" + "aid=" + videoId);
                mParams.put("biz_params", bizParams);
            } catch (JSONException ex) {
                WebLog.error(logTag, ex);
                return;
            }
            ActivityRouter.getInstance().start(QyContext.getAppContext(), mParams.toString());
        });

        //添加日历提醒
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().addEventCalendar(),(context, panel, jsonObject, callback) -> {
            // Only a QYWebContainer activity subscribes. Calendar status 11, 10 and 12 reply "2",
            // "1" and "0" with the result code, and any other status gets no reply.
            if (jsonObject != null && context instanceof QYWebContainer) {
                CommonWebView webContainerView = (CommonWebView) context;
                CalendarSubscribe subscribe = new CalendarSubscribe(webContainerView, new CalendarResultCallback() {
                    @Override
                    public void onResult(int missionStatus, String missionResult) {
                        if (missionStatus == 11) {
                            callback.respond(buildResult(JsonOptUtils.createJson(
                                    Arrays.asList("result", "resultCode"), Arrays.asList("2", missionResult)), resultSuccess), true);
                        } else if (missionStatus == 10) {
                            callback.respond(buildResult(JsonOptUtils.createJson(
                                    Arrays.asList("result", "resultCode"), Arrays.asList("1", missionResult)), resultSuccess), true);
                        } else if (missionStatus == 12) {
                            callback.respond(buildResult(JsonOptUtils.createJson(
                                    Arrays.asList("result", "resultCode"), Arrays.asList("0", missionResult)), resultSuccess), true);
                        }
                    }
                });
                subscribe.subscribe(jsonObject.optString("showTip"),
                        jsonObject.optString("allday"),
                        jsonObject.optString("startdate"),
                        jsonObject.optString("enddate"),
                        jsonObject.optString("alertdate"),
                        jsonObject.optString("title"),
                        jsonObject.optString("description"));
            } else if (!(context instanceof QYWebContainer)) {
                WebLog.log(logTag, "activity is null or is not QYWebContainer type");
            } else {
                callback.respond(buildResult(null, resultFail), true);
            }
        });

        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().switchModeAction(),(context, panel, jsonObject, callback) -> {
            // Only an activity implementing ResultCallback is told the mode: 0 (or absent) passes
            // false, and any other value passes true. The callback is kept for a later answer.
            if (jsonObject == null || !(context instanceof ResultCallback))
                return;
            if (context instanceof ResultCallback) {
                ResultCallback resultCallback = (ResultCallback) context;
                resultCallback.onResult(!(jsonObject.optInt("mode", 0) == 0));
                webCallback = callback;
            }
        });
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().getQiyiDeviceId(),(context, panel, jsonObject, callback) -> {
            // Replies with the device id and its encrypted form under deviceId and
            // encryptDeviceId.
            callback.respond(buildResult(JsonOptUtils.createJson(
                    Arrays.asList("deviceId", "encryptDeviceId"),
                    Arrays.asList(QyContext.getQiyiIdV2(context), CryptoUtils.encrypt(QyContext.getQiyiIdV2(context)))), resultSuccess), true);
        });
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().getIqid(),(context, panel, jsonObject, callback) -> {
            JSONObject json = new JSONObject();
            try {
                json.put("iqid", QyContext.getIQID(context));
                callback.respond(buildResult(json, resultSuccess), true);
            } catch (JSONException e) {
                WebLog.error(logTag, e);
            }
        });
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().longPressedEvent(),(context, panel, jsonObject, callback) -> {
            if (jsonObject == null) {
                return;
            }
            // Hands the long-press arguments and this callback to the panel, which answers later.
            panel.setLongPressedEventArguments(jsonObject);
            webCallback = callback;
            panel.setQYWebviewCoreCallback(webCallback);
        });
        //摄像头配置
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().setOnlyInvokeVideo(),(context, panel, jsonObject, callback) -> {
            // IsOnlyInvokeVideo and defaultCamera each become true only for the value 1; any other
            // value, including absent, sets false. Nothing is changed without a panel
            // configuration.
            if (jsonObject == null || panel.getWebViewConfiguration() == null) {
                return;
            }
            int isOnlyInvokeVideo = jsonObject.optInt("IsOnlyInvokeVideo");
            if (isOnlyInvokeVideo == 1) {
                panel.getWebViewConfiguration().onlyInvokeVideo = true;
            } else {
                panel.getWebViewConfiguration().onlyInvokeVideo = false;
            }
            int defaultCamera = jsonObject.optInt("defaultCamera");
            if (defaultCamera == 1) {
                panel.getWebViewConfiguration().defaultCamera = true;
            } else {
                panel.getWebViewConfiguration().defaultCamera = false;
            }
        });
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().passportTriggerAction(),(context, panel, jsonObject, callback) -> {
            // Sends passport action 270 and sends no reply.
            triggerPassportAction();
        });
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().passportStatusAction(),(context, panel, jsonObject, callback) -> {
            // Sends passport action 271 and answers with {"value": result} when the module reports
            // success.
            queryPassportStatus(callback);
        });
        //上传日志
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().cserviceGetUserLog(),(context, panel, jsonObject, callback) -> {
            // The reply has a success flag plus either data or errorInfo, and is sent without the
            // usual data/result wrapper.
            jsonObject.optString("logType");
            Object data = "";
            WebContainerManager.getInstance().getDelegate();
            WebContainerManager.getInstance().getDelegate();
            JSONObject result = new JSONObject();
            try {
                String resultKey;
                if (TextUtils.isEmpty("")) {
                    result.put("success", false);
                    JSONObject error = new JSONObject();
                    data = error;
                    error.put("code", "10001");
                    error.put("message", "日志类型不存在");
                    resultKey = "errorInfo";
                } else {
                    result.put("success", true);
                    resultKey = "data";
                }
                result.put(resultKey, data);
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
            callback.respond(result, true);
        });

        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().getDeviceid(),(context, panel, jsonObject, callback) -> {
            // Builds a page-scoped id by encrypting host + qiyiActivityID + device id. For
            // example, host "h", activity "a1" and device "d9" encrypt "ha1d9". A malformed URL
            // contributes an empty host.
            String currentUrl = panel.getURL();
            URL urlStr = null;
            try {
                urlStr = new URL(currentUrl);
            } catch (MalformedURLException e) {
                WebLog.debug(logTag, e);
            }
            String host = "";
            if (urlStr != null && urlStr.getHost() != null) {
                host = urlStr.getHost();
            }
            String activityID = extractQueryParam(currentUrl, "qiyiActivityID");

            String deviceId = QyContext.getQiyiIdV2(context);

            String rawId = host + activityID + deviceId;
            JSONObject data = new JSONObject();
            try {
                data.put("id", CryptoUtils.encrypt(rawId));
                callback.respond(buildResult(data, resultSuccess), true);
            } catch (JSONException e) {
                WebLog.debug(logTag, e);
            }
        });

        //页面周期事件
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().pageLifecycle(),(context, panel, jsonObject, callback) -> {
            // The new listener replaces the container's previous one, and each of onStop, onPause
            // and onResume answers this callback with its event name as type.
            if (!(context instanceof QYWebContainer)) {
                WebLog.log(logTag, "activity is null or is not QYWebContainer type");
                return;
            }
            QYWebContainer webContainerView = (QYWebContainer) context;
            LifecycleListener listener = new LifecycleListener() {
                public void onStop() {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("type", "onStop");
                        callback.respond(buildResult(data, resultSuccess), true);
                    } catch (JSONException e) {
                        WebLog.debug(logTag, e);
                    }
                }

                public void onPause() {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("type", "onPause");
                        callback.respond(buildResult(data, resultSuccess), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                public void onResume() {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("type", "onResume");
                        callback.respond(buildResult(data, resultSuccess), true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            webContainerView.setLifecycleListener(listener);
        });


        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().getCoordinates(), (context, panel, jsonObject, callback) -> {
            JSONObject result = new JSONObject();
            boolean available = LocationHelper.hasLocationPermission(context);
            long coarseLastRefuseTime = PermissionTimeStore.getInstance().getLastDeniedTime(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            long fineLastRefuseTime = PermissionTimeStore.getInstance().getLastDeniedTime(context, Manifest.permission.ACCESS_FINE_LOCATION);
            long now = System.currentTimeMillis();
            // Retrying is allowed when permission is held, when no denial was recorded, or when
            // both denials are over 48 hours old. A coarse denial 10 hours ago gives false, and
            // both denials 50 hours ago give true.
            boolean canTryRetl = available ||
                    !((coarseLastRefuseTime > 0 || fineLastRefuseTime > 0)
                            && (now - coarseLastRefuseTime <= 48 * 60 * 60 * 1000
                            || now - fineLastRefuseTime <= 48 * 60 * 60 * 1000));
            try {
                result.put("hasPerm", available);
                result.put("canTryRtl", canTryRetl);
                result.put("latitude", LocationHelper.getLatitude(context));
                result.put("longitude", LocationHelper.getLongtitude(context));
                result.put("qylct", CryptoUtils.getLocation(context));
                result.put("bdqylct", CryptoUtils.getBdLocation(context));
                result.put("qyctxv", CryptoUtils.getVersion());
                // This reply carries its own result field and is not wrapped by buildResult.
                result.put("result", resultSuccess);
            } catch (JSONException e) {
                WebLog.debug(logTag, e);
            }
            callback.respond(result, true);

        });


        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().saveGif(),(context, panel, jsonObject, callback) -> {
            activity = context;
            webCallback = callback;
            if (jsonObject == null) {
                return;
            }
            String url = jsonObject.optString("url");
            if (StringUtils2.isEmpty(url)) {
                return;
            }
            gifUrl = url;
            // From Android 13 (TIRAMISU), no write permission is checked. Before that, a missing
            // grant triggers request 132, and its result branch saves gifUrl.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Saves off the main thread. An empty file name answers fail.
                        String fileName = ImageSaver.saveImage(context, url);
                        JSONObject data = new JSONObject();
                        if (StringUtils2.isEmpty(fileName)) {
                            callback.respond(buildResult(data, resultFail), true);
                        } else {
                            callback.respond(buildResult(data, resultSuccess), true);
                        }
                    }
                }, "saveGif").start();
            } else {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 132);
            }
        });
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().pushNotificationInquireStatus(),(context, panel, jsonObject, callback) -> {
            JSONObject callbackData = new JSONObject();
            // A null activity answers fail with false as the second argument.
            if (context == null) {
                callback.respond(buildResult(callbackData, resultFail), false);
                return;
            }
            boolean isNotificationOpen = NotificationManagerCompat.from(context).areNotificationsEnabled();
            WebLog.info(logTag, "通知权限开通情况" + isNotificationOpen);
            if (isNotificationOpen) {
                callback.respond(buildResult(callbackData, resultSuccess), true);
            } else {
                callback.respond(buildResult(callbackData, resultFail), true);
            }
        });
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().pushNotificationRequestPermission(),(context, panel, jsonObject, callback) -> {
            if (context == null) {
                JSONObject callbackData = new JSONObject();
                callback.respond(buildResult(callbackData, resultFail), false);
                return;
            }

            // Opens the system notification settings page for this package. A page that opens
            // sends no reply.
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
            context.startActivity(intent);
        });

        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().updateTitlebarStyle(),(context, panel, jsonObject, callback) -> {
            if (jsonObject == null || !(context instanceof QYWebContainer)) {
                return;
            }
            QYWebContainer qyWebContainer = (QYWebContainer) context;
            String startColor = jsonObject.optString("startColor", "");
            String endColor = jsonObject.optString("endColor", "");
            // -1 is passed when the page omits statusbarFontBlack.
            int level = jsonObject.optInt("statusbarFontBlack", -1);
            String textColor = jsonObject.optString("titleTextColor", "");
            String buttonColor = jsonObject.optString("titleIconColor", "");
            String backgroundColor = jsonObject.optString("bodyBackgroundColor", "");
            String originColor = jsonObject.optString("originTextColor", "");
            //导航color进行解析
            qyWebContainer.applyNavStyle(level, startColor, endColor, textColor, buttonColor);

            if (StringUtils2.isNotEmpty(backgroundColor)) {
                //容器的颜色需要单独解析
                qyWebContainer.setPageBackgroundColor(backgroundColor);
            }
            if (StringUtils2.isNotEmpty(originColor)) {
                qyWebContainer.setHeadColor(originColor);
            }
        });
        //获取三方授权信息
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().authorization(),(context, panel, jsonObject, callback) -> {
            if (jsonObject == null || !(context instanceof QYWebContainer)) {
                return;
            }
            String type = jsonObject.optString("authType", "");
            IPassportApiV2 module =
                    org.velreren.video.module.v2.ModuleManager.getModule("passport", IPassportApiV2.class);
            // Only the auth types "wx" and "qq" are handled. Other types, null arguments or a
            // non-container activity get no reply.
            if ("wx".equals(type)) {
                module.obtainWxAuthInfo(new Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("authInfo", result);
                            callback.respond(buildResult(data, resultSuccess), true);
                        } catch (JSONException e) {
                            callback.respond(buildResult(data, resultFail), true);
                        }
                    }

                    @Override
                    public void onFail(Object failResult) {
                        super.onFail(failResult);
                        JSONObject data = new JSONObject();
                        callback.respond(buildResult(data, resultFail), true);
                    }
                });
            } else if ("qq".equals(type)) {
                module.obtainQqAuthInfo(new Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("authInfo", result);
                            callback.respond(buildResult(data, resultSuccess), true);
                        } catch (JSONException e) {
                            callback.respond(buildResult(data, resultFail), true);
                        }
                    }

                    @Override
                    public void onFail(Object failResult) {
                        super.onFail(failResult);
                        JSONObject data = new JSONObject();
                        callback.respond(buildResult(data, resultFail), true);
                    }
                });
            }

        });
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().closeAuthPageAction(),(context, panel, jsonObject, callback) -> {
            if (WebContainerManager.getInstance().getAuthPageHandler() != null) {
                WebContainerManager.getInstance().getAuthPageHandler().close();
            }
        });

        //获取物理手机号
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().carrierInfoGetPhoneNumber(),(context, panel, jsonObject, callback) -> {
            IPassportApiV2 module =
                    org.velreren.video.module.v2.ModuleManager.getModule("passport", IPassportApiV2.class);
            module.obtainSimRealPhonePreMsg(new Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    JSONObject data = null;
                    try {
                        // The module's result must be a JSON object string. A parse failure
                        // answers fail with null data.
                        data = new JSONObject(result);
                        callback.respond(buildResult(data, resultSuccess), true);
                    } catch (JSONException e) {
                        callback.respond(buildResult(data, resultFail), true);
                    }
                }

                @Override
                public void onFail(Object failResult) {
                    super.onFail(failResult);
                    JSONObject data = new JSONObject();
                    callback.respond(buildResult(data, resultFail), true);
                }
            });
        });

        //手电筒
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().setTorch(),(context, panel, jsonObject, callback) -> {
            if (jsonObject == null) {
                return;
            }
            JSONObject data = new JSONObject();
            int flash = jsonObject.optInt("on", 0);
            // on 1 turns the torch on, and any other value turns it off.
            if (flash == 1) {//开启
                setTorch(context, callback, data, true);
            } else {//关闭
                setTorch(context, callback, data, false);
            }

        });

        //判断webviewcookie是否过期
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().checkWebviewCookie(),(context, panel, jsonObject, callback) -> {
            if (jsonObject != null) {
                String webviewCookie = jsonObject.optString("webviewCookie", "");
                IPassportApiV2 module =
                        org.velreren.video.module.v2.ModuleManager.getModule("passport", IPassportApiV2.class);
                // Only onSuccess is overridden here. An unparsable success result answers fail
                // with an empty object.
                module.checkWebviewCookie(webviewCookie, new Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject data = new JSONObject(result);
                            callback.respond(buildResult(data, resultSuccess), true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.respond(buildResult(new JSONObject(), resultFail), true);
                        }
                    }
                });
            } else {
                callback.respond(buildResult(new JSONObject(), resultFail), true);
            }

        });
        //关键节点的耗时数据
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().setPerfMetrics(),(context, panel, jsonObject, callback) -> {
            if (jsonObject == null) {
                return;
            }
            // Each metric overwrites the stored page info only when positive. fmp_timing is stored
            // only when none is set yet, so a first value of 800 stays and a later 900 is ignored.
            long whiteScreen = jsonObject.optLong("white_screen", 0);
            long firstScreen = jsonObject.optLong("first_screen", 0);
            long interactable = jsonObject.optLong("interactable", 0);
            long loadComplete = jsonObject.optLong("load_complete", 0);
            long fmpTiming = jsonObject.optLong("fmp_timing", -1L);
            if (panel != null) {
                // The page info is looked up by the current page URL, falling back to the panel
                // URL when that is empty.
                String url = panel.getCurrentPagerUrl();
                if (StringUtils2.isEmpty(url)) {
                    url = panel.getURL();
                }
                PageInfo pageInfo = WebContainerManager.getInstance().getPageInfo(url);
                if (pageInfo != null) {
                    if (whiteScreen > 0) {
                        pageInfo.whiteScreenTime = "" + whiteScreen;
                    }
                    if (firstScreen > 0) {
                        pageInfo.firstScreenTime = firstScreen;
                    }
                    if (interactable > 0) {
                        pageInfo.interactableTime = "" + interactable;
                    }
                    if (loadComplete > 0) {
                        pageInfo.loadCompleteTime = "" + loadComplete;
                    }
                    if (fmpTiming > 0 && pageInfo.fmpTiming <= 0) {   // 只设一次
                        pageInfo.fmpTiming = fmpTiming;
                    }
                }

            }
        });
        //获取Webviewua信息
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().getMobileUa(),(context, panel, jsonObject, callback) -> {
            JSONObject data = new JSONObject();
            try {
                String ua = DeviceUtil.getUserAgent();
                if (!TextUtils.isEmpty(ua)) {
                    // The user agent is encoded with StringUtils2.encode before it is sent. An
                    // empty agent answers fail.
                    data.put("device_ua", StringUtils2.encode(ua));
                    callback.respond(buildResult(data, resultSuccess), true);
                } else {
                    callback.respond(buildResult(data, resultFail), true);
                }
            } catch (JSONException e) {
                WebLog.debug(logTag, e);
            }
        });

        //获取设备CPU型号
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().getMobileCpu(),(context, panel, jsonObject, callback) -> {
            JSONObject data = new JSONObject();
            try {
                String cpuInfo = getCpuPlatform();
                if (!TextUtils.isEmpty(cpuInfo)) {
                    data.put("device_cpu", cpuInfo);
                    callback.respond(buildResult(data, resultSuccess), true);
                } else {
                    callback.respond(buildResult(data, resultFail), true);
                }
            } catch (JSONException e) {
                WebLog.debug(logTag, e);
            }
        });
        //微信订阅消息
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().wxSubscribeMessage(),(context, panel, jsonObject, callback) -> {
            // A missing passport module and missing appid or template_id each answer with their
            // own error message before any request is made.
            IPassportApiV2 iPassportApiV2 = org.velreren.video.module.v2.ModuleManager.getModule("passport", IPassportApiV2.class);
            if (iPassportApiV2 == null) {
                callback.respond(buildErrorResult(null, "调用失败", 0), true);
                return;
            }
            if (jsonObject == null || jsonObject.optString("appid").isEmpty() || jsonObject.optString("template_id").isEmpty()) {
                callback.respond(buildErrorResult(null, "参数错误", 0), true);
                return;
            }
            JSONObject req = new JSONObject();
            JsonOptUtils.putValue(req, "wechat_appId", jsonObject.optString("appid"));
            JsonOptUtils.putValue(req, "templateID", jsonObject.optString("template_id"));
            JsonOptUtils.putValue(req, "scene", jsonObject.optInt("scene"));
            String reserved = jsonObject.optString("reserved");
            if (!reserved.isEmpty()) {
                JsonOptUtils.putValue(req, "reserved", reserved);
            }

            iPassportApiV2.launchWXSubscription(req.toString(), new Callback<String>() {
                @Override
                public void onFail(Object error) {
                    WebLog.info(logTag, "launchWXSubscription onFail result is ", error);
                    String res = "返回失败: " + error;
                    callback.respond(buildErrorResult(null, res, resultFail), true);
                }

                @Override
                public void onSuccess(String result) {
                    // Renames openId to openid and templateID to template_id for the page. An
                    // unparsable result still answers success, with null data.
                    JSONObject resultJSONObject = parseJsonOrNull(result);
                    //将openId改为 openid
                    if (resultJSONObject != null) {
                        if (resultJSONObject.has("openId")) {
                            JsonOptUtils.putValue(resultJSONObject, "openid", resultJSONObject.optString("openId"));
                            resultJSONObject.remove("openId");
                        }
                        //将templateID改为 template_id
                        if (resultJSONObject.has("templateID")) {
                            JsonOptUtils.putValue(resultJSONObject, "template_id", resultJSONObject.optString("templateID"));
                            resultJSONObject.remove("templateID");
                        }
                    }

                    callback.respond(buildResult(resultJSONObject, resultSuccess), true);
                }
            });
        });
        //webview初始化起止时间
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().getPerformanceInfo(),
                (context, panel, jsonObject, callback) -> {
                    JSONObject data = new JSONObject();
                    try {
                        // Reports the panel's init start and end times. A JSONException answers
                        // fail.
                        data.put("webviewInitStart", panel.getInitStartTime());
                        data.put("webviewInitEnd", panel.getInitEndTime());
                        callback.respond(buildResult(data, resultSuccess), true);
                    } catch (JSONException e) {
                        WebLog.debug(logTag, e);
                        callback.respond(buildResult(data, resultFail), true);
                    }
                });

        //获取字体类型
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().dynamicFontType(),(context, panel, jsonObject, callback) -> {
            JSONObject data = new JSONObject();
            try {
                if (FontUtils.getFontSizeType() != null) {
                    // Sends the ordinal of the font size enum, so the page sees a number. A null
                    // type answers fail.
                    data.put("fontType", FontUtils.getFontSizeType().ordinal());
                    callback.respond(buildResult(data, resultSuccess), true);
                } else {
                    callback.respond(buildResult(data, resultFail), true);
                }
            } catch (JSONException e) {
                WebLog.debug(logTag, e);
                callback.respond(buildResult(data, resultFail), true);
            }
        });

        //二级页面跳转，并且获得返回值
        JsBridgeRegistry.getInstance().addHandler(BridgeActions.getInstance().routerAsync(),
                (context, panel, jsonObject, callback) -> {
                    if (jsonObject == null) {
                        return;
                    }
                    // State is stored so that the result for request 8601 reaches this page as
                    // h5Result.
                    webPanel = panel;
                    webCallback = callback;
                    activity = context;
                    routeForResult(context, jsonObject.optString("url"));
                }
        );
        // Runs after every handler above is registered. The returned handler later receives
        // permission results for request code 106.
        AdBridgeInit.init();
        permissionHandler = JsBridgeDownloadVideo.register(JsBridgeRegistry.getInstance());
    }

    private void prepareWebAppDir(Activity activity) {
        Context appContext = activity.getApplicationContext();
        // The folder is webApp under the files subdirectory app/download. It is stored even when
        // mkdirs fails, so the downloadApp handler re-checks exists(). A null base directory
        // leaves the previous value in place.
        File downloadPath = StorageManager.getFilesSubDir(appContext, "app/download");
        if (downloadPath != null) {
            File appDir = new File(downloadPath, "webApp");
            if (!appDir.exists() && appDir.mkdirs()) {
                WebLog.log(logTag, "webApp path = ", appDir.getAbsolutePath());
            }
            setWebAppDir(appDir);
        } else {
            WebLog.log(logTag, "webApp path = null");
        }
    }

    private File getWebAppDir() {
        return webAppDir;
    }

    private void setWebAppDir(File dir) {
        webAppDir = dir;
    }

    /**
     * Request 106 goes to the download-video handler. Every other code needs a non-empty grant
     * array and a stored activity, and otherwise returns without any effect.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 106) {
            if ((grantResults != null) && (grantResults.length > 0)) {
                if (activity != null) {
                    if (requestCode != 4) {
                        if (requestCode == 103) {
                            // Request 103: on a grant, requestCameraPermission now finds the
                            // permission held and opens the camera.
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                requestCameraPermission(activity);
                                return;
                            }
                            // After a denial, a false rationale answer means the system will not
                            // show the dialog again, so the toast points the user to settings.
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                                ToastUtils.defaultToast(activity,
                                        "因相机权限未开启，该功能尚无法使用，去设置中开启。", 1);
                            }
                            if (webCallback != null) {
                                JSONObject resultDescription = new JSONObject();
                                webCallback.respond(buildResult(resultDescription, resultFail), true);
                            }
                        } else if (requestCode == 104) {
                            if ((activity != null) && (permissionPopup != null)) {
                                // Request 104: the storage tip popup is dismissed on the UI thread
                                // before the grant is checked.
                                activity.runOnUiThread(() -> dismissPermissionDialog());
                            }
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                // A fresh temp path is made before the gallery opens, so the
                                // result handling does not reuse an older capture path.
                                imagePath = createImageTempPath(activity);
                                launchGalleryPicker(activity, webCallback, imagePath);
                                return;
                            }
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                ToastUtils.defaultToast(activity,
                                        "因查看存储空间权限未开启，无法扫描您的存储空间来获取信息，去设置中开启。", 1);
                            }
                            if (webCallback != null) {
                                JSONObject resultDescription = new JSONObject();
                                webCallback.respond(buildResult(resultDescription, resultFail), true);
                            }
                        } else if (requestCode == 128) {
                            // Request 128: a camera grant continues into the scanner, and a denial
                            // answers the stored callback with fail.
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                launchMultiWindow(activity);
                                return;
                            }
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                                ToastUtils.defaultToast(activity,
                                        "因相机权限未开启，该功能尚无法使用，去设置中开启。", 1);
                            }
                            if (webCallback != null) {
                                JSONObject resultDescription = new JSONObject();
                                webCallback.respond(buildResult(resultDescription, resultFail), true);
                            }
                        } else if (requestCode == 132) {
                            // Request 132: acts only while a GIF URL and callback are still
                            // stored. A grant saves on a new thread, and a denial answers fail.
                            if ((activity != null) && (!StringUtils2.isEmpty(gifUrl)) && (webCallback != null)) {
                                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String fileName = ImageSaver.saveImage(activity, gifUrl);
                                            JSONObject data = new JSONObject();
                                            if (StringUtils2.isEmpty(fileName) && webCallback != null) {
                                                webCallback.respond(buildResult(data, resultFail), true);
                                            } else {
                                                if (webCallback == null) {
                                                    return;
                                                }
                                                webCallback.respond(buildResult(data, resultSuccess), true);
                                            }
                                        }
                                    }, "saveGif").start();
                                    return;
                                }
                                JSONObject resultDescription = new JSONObject();
                                webCallback.respond(buildResult(resultDescription, resultFail), true);
                            }
                        }
                    } else {
                        // Request 4: the popup is dismissed on the main looper whatever the
                        // outcome. A grant starts recognition with the stored callback, and a
                        // denial shows a toast without answering the page.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (permissionPopup != null) {
                                    permissionPopup.dismiss();
                                }
                            }
                        });
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            startVoiceRecognition(webCallback);
                        } else {
                            ToastUtils.defaultToast(activity,
                                    "因录音权限未开启，该功能尚无法使用，去设置中开启。", 1);
                        }
                    }
                }
            }
            return;
        }
        permissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    private String getNetworkStatus(Activity context) {
        // Type 1 is ConnectivityManager.TYPE_WIFI. Any other connected type reports the mobile
        // network type number as text, and no available network reports "disconnect".
        NetworkInfo info = NetWorkTypeUtils.getAvailableNetWorkInfo(context);
        if (info == null) return "disconnect";
        if (1 == info.getType()) {
            return "WIFI";
        }
        return "" + AppStateUtils.getMobileNetworkType(context);
    }

    private String getSimOperator2(Activity context) {
        // A non-empty cached operator is returned without a system call. A null activity returns
        // an empty string without caching it.
        if (StringUtils2.isNotEmpty(simOperator)) return simOperator;
        if (context == null) return "";
        simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        return simOperator;
    }

    public void release() {
        // Deletion runs later on AsyncTask's serial executor and reads activity and imagePath only
        // when it runs. SecurityException is logged rather than thrown.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (activity != null && imagePath != null) {
                        File file;
                        if (isExternalStorageMounted()) {
                            file = new File(StorageManager.getExternalFilesDir(QyContext.getAppContext()
                                    , Environment.DIRECTORY_PICTURES), imagePath);
                        } else {
                            file = new File(QyContext.getAppContext().getCacheDir(), imagePath);
                        }
                        File[] files = file.listFiles();
                        if (files != null && files.length > 0) {
                            for (File f : files) f.delete();
                        }
                    }
                } catch (SecurityException e) {
                    WebLog.error(logTag, e);
                }
            }
        });
        // Stops profile-change tracking, so a panel from an old page is no longer reloaded.
        if (userTracker != null) {
            userTracker.stopTracking();
            userTracker = null;
        }
        stopSensorListening();
        ModuleApis.getVoiceApi().releaseRecognizer();
        // Clearing these makes onActivityResult return early and stops later results from reaching
        // a released page.
        activity = null;
        webCallback = null;
        webPanel = null;
    }

    private Bundle buildShareBundle(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        int shareType = jsonObject.optInt("shareType", 1);
        // Only shareType 5 adds the mp_path, username and mp_imageUrl fields. Other types get an
        // empty bundle.
        if (shareType == 5) {
            bundle.putString("miniPath", jsonObject.optString("mp_path"));
            bundle.putString("miniUserName", jsonObject.optString("username"));
            bundle.putString("mini_app_image", jsonObject.optString("mp_imageUrl"));
        }
        return bundle;
    }

    /**
     * Keeps the page's order and duplicates. "shortcut" is always kept, and other channels only
     * when the share module's platform list (ShareBean 108) holds them. For example,
     * ["a","shortcut","z"] with platforms ["a","b"] gives ["a","shortcut"], and an empty platform
     * list gives an empty result.
     */
    private ArrayList<String> filterShareChannels(JSONArray channelIndexes) {
        ArrayList<String> channelIds = new ArrayList<>();
        ShareBean shareBean = new ShareBean(108);
        ArrayList<String> platformList = (ArrayList<String>) ModuleManager.getInstance()
                .getShareModule().getDataFromModule(shareBean);
        if (platformList != null && !platformList.isEmpty()
                && channelIndexes != null && channelIndexes.length() > 0) {
            for (int i = 0; i < channelIndexes.length(); i++) {
                if (TextUtils.equals("shortcut", channelIndexes.optString(i))) {
                    channelIds.add("shortcut");
                } else {
                    for (String id : platformList) {
                        if (TextUtils.equals(id, channelIndexes.optString(i))) {
                            channelIds.add(id);
                        }
                    }
                }
            }
        }
        return channelIds;
    }

    public void clearPendingUrl() {
        pendingUrl = null;
    }

    public String getPendingUrl() {
        return pendingUrl;
    }

    public void closeWebView() {
        // jsCallback is answered with an empty JSObject and cleared first. Only without it does
        // webCallback receive success, and webCallback is not cleared.
        if (jsCallback != null) {
            JSObject resultDescription = new JSObject();
            jsCallback.respond(resultDescription, true);
            jsCallback = null;
        } else if (webCallback != null) {
            webCallback.respond(buildResult(null, resultSuccess), true);
        }
    }

    public boolean isLoginPending() {
        return loginPending;
    }

    /**
     * Marks login pending. When passport query 100 is false, it saves returnUrl and routes to the
     * login page from the UI thread, answering success. When the user is already logged in, it
     * answers fail at once.
     */
    protected void openLogin(Activity context, final WebView webView, String returnUrl, String rpage, String block, String rseat, JsCallback callback, String from) {
        setLoginPending(true);
        ICommunication module = ModuleManager.getInstance().getPassportModule();
        boolean result = (boolean) module.getDataFromModule(PassportExBean.obtain(100));
        if (!result) {
            pendingUrl = returnUrl;
            final QYIntent intent = new QYIntent(from);
            intent.withParams("actionid", 1);
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView != null) {
                        // Missing tracking values fall back to the web view's URL for rpage, an
                        // empty string for block and wbv_dl for rseat.
                        intent.withParams("rpage", StringUtils2.isEmpty(rpage) ? webView.getUrl() : rpage);
                        intent.withParams("block", StringUtils2.isEmpty(block) ? "" : block);
                        intent.withParams("rseat", StringUtils2.isEmpty(rseat) ? "wbv_dl" : rseat);
                    }
                    // key_landscape is set when the device is in landscape, or when the
                    // PopWrapLauncher check passes and the screen is wider than it is tall.
                    if ((!PopWrapLauncher.checkQiyiHd(context)
                            || ScreenUtils2.getWidth(context) <= ScreenUtils2.getHeight(context))
                            && (!ScreenUtils2.isLandscape(context))) {
                    } else {
                        intent.withParams("key_landscape", true);
                    }
                    ActivityRouter.getInstance().start(context.getApplicationContext(), intent);
                    callback.respond(buildResult(null, resultSuccess), true);
                }
            });
        } else {
            callback.respond(buildResult(null, resultFail), true);
        }
    }

    public void setLoginPending(boolean loginPending) {
        this.loginPending = loginPending;
    }

    /**
     * Standard bridge reply of the form {"data": data, "result": code}.
     */
    private JSONObject buildResult(JSONObject data, int result) {
        return JsonOptUtils.createJson(Arrays.asList("data", "result"), Arrays.asList(new Object[]{data, result}));
    }

    /**
     * Adds a msg field to the standard reply. The voice callbacks use msg to carry the event name.
     */
    private JSONObject buildErrorResult(JSONObject data, String msg, int result) {
        return JsonOptUtils.createJson(Arrays.asList("data", "msg", "result"), Arrays.asList(new Object[]{data, msg, result}));
    }

    /**
     * Registers the bridge actions once per process; a later call (another web container's start)
     * adds nothing twice.
     */
    public synchronized void start7() {
        if (started) {
            return;
        }
        started = true;
        registerBridgeHandlers();
    }

    /**
     * 构建设置value的keys
     *
     * @param firstKey 前缀命名
     * @param keyCount 需要构建keys的数量：第一个为前缀本身，第二个为前缀加"scheme"，其余为前缀加序号
     * @return 返回keys的列表
     */
    private List<String> buildKeyNames(String firstKey, int keyCount) {
        // Example: ("downloadapp", 3) gives ["downloadapp", "downloadappscheme", "downloadapp2"],
        // and a count of 0 gives an empty list.
        ArrayList<String> reValue = new ArrayList<>();
        for (int i = 0; i < keyCount; i++) {
            switch (i) {
                case 0:
                    //默认使用父级key
                    reValue.add(firstKey);
                    break;
                case 1:
                    reValue.add(firstKey + "scheme");
                    break;
                default:
                    reValue.add(firstKey + i);
                    break;
            }
        }
        return reValue;
    }

    public static class CameraIdHelper {
        public static String[] getCameraIds(CameraManager cm) {
            return new String[0];
        }
    }

    /**
     * Forwards gyroscope or orientation readings to one page callback, at most one per interval.
     */
    private class SensorListener implements SensorEventListener {
        double lastTimestamp;
        final double intervalMs;
        final JsCallback callback;

        /**
         * Timestamps are milliseconds held as doubles so they compare directly with the fractional
         * interval.
         */
        private SensorListener(Double timestamp, Double intervalMs, JsCallback jsBridgeCallback) {
            lastTimestamp = timestamp;
            this.intervalMs = intervalMs;
            this.callback = jsBridgeCallback;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (event.sensor.getType()) {
                case Sensor.TYPE_GYROSCOPE: {
                    if (callback == null) {
                        return;
                    }
                    // An event with no values answers with code 102 inside a success result.
                    if (event.values.length == 0) {
                        callback.respond(buildResult(JsonOptUtils.createJson(
                                Collections.singletonList("code"), Collections.singletonList(102)
                        ), resultSuccess), true);
                        return;
                    }
                    double now = System.currentTimeMillis();
                    // With intervalMs 100 and the last send at time 1000, an event at 1050 is
                    // dropped and one at 1100 is sent and becomes the new reference.
                    if (now - lastTimestamp >= intervalMs) {
                        lastTimestamp = now;
                        callback.respond(buildResult(JsonOptUtils.createJson(
                                Arrays.asList("x", "y", "z"),
                                Arrays.asList(event.values[0], event.values[1], event.values[2])
                        ), resultSuccess), true);
                    }
                    break;
                }
                case Sensor.TYPE_ORIENTATION: {
                    if (callback == null) {
                        return;
                    }
                    if (event.values.length == 0) {
                        callback.respond(buildResult(JsonOptUtils.createJson(
                                Collections.singletonList("code"), Collections.singletonList(102)
                        ), resultSuccess), true);
                        return;
                    }
                    double now = System.currentTimeMillis();
                    if (now - lastTimestamp >= intervalMs) {
                        lastTimestamp = now;
                        // The orientation sensor's three values go out as yaw, pitch and roll,
                        // where the gyroscope case uses x, y and z.
                        callback.respond(buildResult(JsonOptUtils.createJson(
                                Arrays.asList("yaw", "pitch", "roll"),
                                Arrays.asList(event.values[0], event.values[1], event.values[2])
                        ), resultSuccess), true);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Request code 8601 and the START_FOR_RESULT flag let onActivityResult return
     * router_async_result to the page. A null activity does nothing.
     */
    private void routeForResult(final Activity context, final String route) {
        if (context != null) {
            QYIntent intent = new QYIntent(route);
            intent.setRequestCode(8601);
            intent.withParams("START_FOR_RESULT", true);
            ActivityRouter.getInstance().startForResult(context, intent);
        }
    }

    /**
     * A null context starts nothing and sends no reply.
     */
    private void openRoute(final Context context, final String route, JsCallback callback) {
        if (context != null) {
            ActivityRouter.getInstance().start(context, route, new IRouteCallBack() {
                @Override
                public void beforeOpen(Context context, String path) {
                }

                @Override
                public void afterOpen(Context context, String path) {
                    callback.respond(buildResult(null, resultSuccess), true);
                }

                @Override
                public void error(Context context, String path, Throwable e) {
                    callback.respond(buildResult(null, resultFail), true);
                }

                @Override
                public void notFound(Context context, String path) {
                }
            });
        }
    }

    private void startDownload(final Activity activity, FileDownloadObject downloadObject, final String pkgName, NotificationCallback callback, boolean isAutoInstall, final JsCallback jsCallback) {
        final boolean autoInstall = isAutoInstall;
        // One reply object is shared by all events of this task, so each event overwrites the
        // downloadapp and downloadappscheme values before answering.
        final JSONObject result = new JSONObject();
        FileDownloadAgent.addTask(activity, downloadObject, new DownloadListener2() {
            @Override
            public void onStart(FileDownloadObject downloadTask) {
                WebLog.debug(logTag, downloadTask.getFileName(), ">>进度:", downloadTask.getDownloadPercent()
                        , "%", "  速度：", StringUtils2.formatSpeed(downloadTask.speed), "/s");
            }

            @Override
            public void onWait(FileDownloadObject downloadTask) {
                putArrayValues(result, downloadAppKey, downloadTask.errorCode, pkgName);
                jsCallback.respond(buildResult(result, resultFail), true);
            }

            @Override
            public void onPause(FileDownloadObject downloadTask) {
                // A pause is reported as code 6 with a fail result.
                putArrayValues(result, downloadAppKey, 6, pkgName);
                jsCallback.respond(buildResult(result, resultFail), true);
            }

            @Override
            public void onError(FileDownloadObject downloadTask) {
                putArrayValues(result, downloadAppKey, downloadTask.getDownloadPercent(), pkgName);
                jsCallback.respond(buildResult(result, resultSuccess), true);
                WebLog.debug(logTag, downloadTask.getFileName(), ">>进度:", downloadTask.getDownloadPercent()
                        , "%", "  速度：", StringUtils2.formatSpeed(downloadTask.speed), "/s");
            }

            @Override
            public void onFinish(final FileDownloadObject downloadTask) {
                // After answering, the download path is saved under the package name.
                // getSavedDownloadPath and fileExists then treat the app as downloaded, and the
                // installer opens when autoInstall is true.
                putArrayValues(result, downloadAppKey, downloadTask.getDownloadPercent(), pkgName);
                jsCallback.respond(buildResult(result, resultSuccess), true);
                SharedPreferencesFactory.set(activity, pkgName, downloadTask.getDownloadPath(), "downloadqipaiapppath");
                WebLog.debug(logTag, downloadTask.getFileName(), ">>进度:", downloadTask.getDownloadPercent()
                        , "%", "  速度：", StringUtils2.formatSpeed(downloadTask.speed), "/s");
                if (autoInstall) {
                    installApkAsync(activity, pkgName, null);
                }
            }
        });
    }

    /**
     * The target file comes from getApkPath, so prepareWebAppDir must run first. The config skips
     * verification, allows mobile data, may jump the queue at priority 10 and suppresses the start
     * callback.
     */
    private FileDownloadObject createDownloadObject(Activity activity, String downLoadUrl, String pkgName) {
        FileDownloadObject downloadObject = new FileDownloadObject(downLoadUrl,
                pkgName, getApkPath(pkgName));
        FileDownloadObject.DownloadConfig config = new FileDownloadObject.DownloadConfig();
        config.needVerify = false;
        config.type = 15;
        config.allowedInMobile = true;
        config.supportJumpQueue = true;
        config.priority = 10;
        config.setNeedStartCallback(false);
        downloadObject.mDownloadConfig = config;
        return downloadObject;
    }

    /**
     * 将对象包装成JSON可接受的值
     */
    private static Object wrapJsonValue(Object o) {
        if (o == null) {
            return JSONObject.NULL;
        }
        if (o instanceof JSONArray || o instanceof JSONObject) {
            return o;
        }
        if (o.equals(JSONObject.NULL)) {
            return o;
        }
        try {
            if (o instanceof Collection) return new JSONArray((Collection) o);
            else if (o.getClass().isArray()) return toJsonArray(o);
            else if (o instanceof Map) return new JSONObject((Map) o);
            else if (o instanceof Boolean || o instanceof Byte || o instanceof Character
                    || o instanceof Double || o instanceof Float || o instanceof Integer
                    || o instanceof Long || o instanceof Short || o instanceof String) {
                return o;
            } else if (o.getClass().getPackage() != null && o.getClass().getPackage().getName().startsWith("java.")) {
                return o.toString();
            }
        } catch (JSONException | ClassCastException ignored) {
            WebLog.error("QYWebViewCoreBridgerAgentCallbackImp", ignored);
        }
        return null;
    }

    /**
     * Walks any array, primitive or object, through reflection and wraps each element, so nested
     * arrays convert recursively.
     */
    private static JSONArray toJsonArray(Object array) throws JSONException {
        JSONArray result = new JSONArray();
        if (!array.getClass().isArray()) {
            throw new JSONException("Not a primitive array: " + array.getClass());
        }
        final int length = Array.getLength(array);
        for (int i = 0; i < length; ++i) {
            result.put(wrapJsonValue(Array.get(array, i)));
        }
        return result;
    }

    private String getApkPath(String apkName) {
        // Only the last segment of the name is kept, so "a/b" becomes "b.apk" inside webAppDir,
        // and "com.x" becomes "com.x.apk".
        return getWebAppDir() + "/" + new File(apkName).getName() + ".apk";
    }

    private boolean isNonEmptyFile(Uri uri) {
        // True only for an existing file with a non-zero size.
        File file = new File(uri.getPath());
        return file.exists() && FileUtils.getFileSize(uri.getPath()) != 0;
    }

    /**
     * Opens the crop activity with a 1:1 aspect ratio and 200 by 200 output. The result is written
     * as JPEG to a new temp file that replaces imagePath, so request 3 decodes the cropped file.
     */
    private void startCrop(Uri uri) {
        if (activity == null) return;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        if (useGetContent) {
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
        }
        intent.putExtra("scale", true);
        imagePath = createImageTempPath(activity);
        if (imagePath == null) return;
        final Uri cropImageUri = FileUtils.getUriForPath(activity, imagePath);
        if (cropImageUri == null) {
            // A null URI shows a toast asking for a memory card and returns without answering the
            // page.
            ToastHelper.show(activity, "请插入内存卡后重试");
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
            WebLog.error(logTag, e);
            if (webCallback != null) {
                webCallback.respond(buildResult(new JSONObject(), resultFail), true);
            }
        }
        FileUtils.grantUriPermissions(activity, intent, cropImageUri);
    }

    private void launchCamera(Activity context, String imagePath) {
        Uri cameraUri = FileUtils.getUriForPath(context, imagePath);
        // A leftover non-empty file at the target path is deleted first, so a stale image is not
        // read as this capture. The camera result comes back as request 0.
        if (cameraUri != null && isNonEmptyFile(cameraUri)) {
            File temp = new File(cameraUri.getPath());
            temp.delete();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("output", cameraUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            context.startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            ErrorReporter.report(e);
        }
        FileUtils.grantUriPermissions(context, intent, cameraUri);
    }

    private void launchGalleryPicker(Activity context, JsCallback callback, String imagePath) {
        if (!useGetContent) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.putExtra("output", imagePath);
            intent.setType("image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 300);
            intent.putExtra("outputY", 300);
            intent.putExtra("scale", false);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                context.startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                if (callback != null) {
                    callback.respond(buildResult(null, resultFail), true);
                }
            }
        } else {
            // Opens any openable image content. The pick returns as request 2, which copies the
            // file before crop or encoding.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                context.startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException e) {
                if (callback != null) {
                    callback.respond(buildResult(null, resultFail), true);
                }
            }
        }
    }

    private void launchPhotoPicker(Activity context, JsCallback callback) {
        // Android 13+ photo picker, used without any storage permission. It shares request code 2,
        // so its result follows the same path as the gallery.
        Intent intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
        intent.setType("image/*");
        try {
            context.startActivityForResult(intent, 2);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.respond(buildResult(null, resultFail), true);
            }
        }

    }

    private void launchMultiWindow(Activity context) {
        Intent intent = new Intent();
        // When AdSwitch is disabled, the scanner returns its result as request 6429. When it is
        // enabled, a substitute activity opens in a new cleared task, and no scan result comes
        // back.
        if (!AdSwitch.getInstance().isEnabled()) {
            if (multiWindowLauncher == null) {
                multiWindowLauncher = new ScanLauncher(context);
            }
            multiWindowLauncher.startScanForResult(6429);
        } else {
            intent.setClass(context, WNotSupportMWJumpActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("PAGE_ID", 1);
            intent.putExtra("START_FOR_RESULT", true);
            context.startActivity(intent);
        }
    }

    private void startVoiceRecognition(final JsCallback callback) {
        if (callback != null) {
            // Every recognizer event is answered through buildErrorResult with the event name as
            // msg. Only onError uses the fail code, and onIntent sends nothing.
            ModuleApis.getVoiceApi().voiceRecognition(activity, new IVoiceAsrCallback() {
                @Override
                public void onResults(Bundle result) {
                    callback.respond(buildErrorResult(bundleToJson(result), "onResults", resultSuccess), true);
                }

                @Override
                public void onIntent(String intent) {

                }

                @Override
                public void onPartialResults(final Bundle partialResults) {
                    callback.respond(buildErrorResult(bundleToJson(partialResults), "onPartialResults", resultSuccess), true);
                }

                @Override
                public void onReadyForSpeech(Bundle params) {
                    callback.respond(buildErrorResult(bundleToJson(params), "onReadyForSpeech", resultSuccess), true);
                }

                @Override
                public void onBeginningOfSpeech() {
                    callback.respond(buildErrorResult(null, "onBeginningOfSpeech", resultSuccess), true);
                }

                @Override
                public void onRmsChanged(final float rmsdB) {
                    callback.respond(buildErrorResult(JsonOptUtils.createJson(
                            Collections.singletonList("value"),
                            Collections.singletonList(rmsdB)), "onRmsChanged", resultSuccess), true);
                }

                @Override
                public void onBufferReceived(final byte[] buffer) {
                    callback.respond(buildErrorResult(JsonOptUtils.createJson(
                            Collections.singletonList("value"),
                            Collections.singletonList(buffer)), "onBufferReceived", resultSuccess), true);
                }

                @Override
                public void onEndOfSpeech() {
                    callback.respond(buildErrorResult(null, "onEndOfSpeech", resultSuccess), true);
                }

                @Override
                public void onError(final int error) {
                    callback.respond(buildErrorResult(JsonOptUtils.createJson(
                            Collections.singletonList("error"),
                            Collections.singletonList(error)), "onError", resultFail), true);
                }

                @Override
                public void onEvent(int eventType, final Bundle params) {
                    // The event type is added to the bundle as eventKey, and the reply is labelled
                    // onPartialResults.
                    params.putInt("eventKey", eventType);
                    callback.respond(buildErrorResult(bundleToJson(params), "onPartialResults", resultSuccess), true);
                }
            }, true);
        }
    }

    private void stopSensorListening() {
        // Needs both fields set. The listener reference is kept after unregistering, and success
        // goes to the stored webCallback.
        if (sensorManager == null || sensorListener == null) {
            return;
        }
        sensorManager.unregisterListener(sensorListener);
        if (webCallback != null) {
            webCallback.respond(buildResult(null, resultSuccess), true);
        }
    }

    /**
     * Without the camera permission, requests it as 103, and the result branch calls back here.
     * With it, a new temp path is made and the camera opens.
     */
    private void requestCameraPermission(Activity context) {
        String permission2req = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permission2req = Manifest.permission.CAMERA;
        }
        if (permission2req != null) {
            ActivityCompat.requestPermissions(context, new String[]{permission2req
            }, 103);
        } else {
            imagePath = createImageTempPath(context);
            launchCamera(context, imagePath);
        }
    }

    private void startImageSelection(Activity context, JsCallback callback) {
        if (context == null) {
            return;
        }
        // From Android 13 (TIRAMISU), the photo picker opens with no permission request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            launchPhotoPicker(context, callback);
            return;
        }
        String permission2req = null;
        int readExternalStoragePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
            permission2req = Manifest.permission.READ_EXTERNAL_STORAGE;
        }
        // Without read permission, the tip popup is shown on the UI thread and request 104 is
        // issued. Its result branch dismisses the popup and opens the gallery on a grant.
        if (permission2req != null) {
            if (activity != null) {
                activity.runOnUiThread(() -> showPermissionDialog());
            }
            ActivityCompat.requestPermissions(context, new String[]{permission2req
            }, 104);
        } else {
            imagePath = createImageTempPath(context);
            launchGalleryPicker(context, callback, imagePath);
        }
    }

    /**
     * Runs in two stages. First, successful image requests 0 to 3 are handled. Second, flow
     * results 6428, 6429, 6430 and 8601 are handled when a panel and callback are stored, or
     * always for 6429.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity == null) return;
        if (resultCode == Activity.RESULT_OK) {
            // Built from the current imagePath before any branch, so requests 1 and 3 decode the
            // file last written there.
            final Uri photoUri = FileUtils.getUriForPath(activity, imagePath);
            if (requestCode == 0) {
                // Request 0 is the camera. With crop allowed, the capture goes to startCrop.
                // Otherwise it is decoded and encoded on the serial executor, off the main thread.
                ImageFileUtils.prepareCapturedImage(imagePath);
                if (cropAllowed) {
                    startCrop(photoUri);
                } else {
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        public void run() {
                            try {
                                if (activity == null || webCallback == null || imagePath == null)
                                    return;
                                Bitmap bitmap = ImageFileUtils.decodeBitmap(activity, imagePath);
                                if (bitmap != null) {
                                    // Compresses with ImageFileUtils.compressWithQuality using the
                                    // size limit and a quality argument of 30, encodes as base64,
                                    // and sends the MD5 of that base64 string with it.
                                    String imageBase64 = bitmapToBase64(ImageFileUtils.compressWithQuality(bitmap, maxCompressedSize, 30));
                                    String md5 = FileHashUtil.md5(imageBase64);
                                    //将压缩后文件的base64和md5都传给前端
                                    webCallback.respond(buildResult(JsonOptUtils.createJson(Arrays.asList("image", "md5"), Arrays.asList(imageBase64, md5)), resultSuccess), true);
                                    bitmap.recycle();
                                }
                            } catch (IllegalArgumentException ex) {
                                ErrorReporter.report(ex);
                            }
                        }
                    });
                }
            } else if (requestCode == 2) {
                // Request 2 is the gallery or photo picker. The path comes from getPathFromUri, or
                // from queryPath as a fallback, and a missing path or file returns without a
                // reply.
                if (data == null) return;
                String sourcePath = ImageFileUtils.getPathFromUri(activity.getContentResolver(), data.getData());
                if (StringUtils2.isEmpty(sourcePath) && data.getData() != null) {
                    sourcePath = ImageFileUtils.queryPath(activity.getContentResolver(), data.getData());
                }
                if (StringUtils2.isEmpty(sourcePath)) return;
                File sourceFile = new File(sourcePath);
                if (!sourceFile.exists()) return;
                FileInputStream fileInputStream = null;
                try {
                    fileInputStream = new FileInputStream(sourceFile);
                    String copyPath = createImageTempPath(activity);
                    // The picked file is copied into a new temp file, so crop and encoding work on
                    // a private copy.
                    ImageFileUtils.copyToFile(copyPath, fileInputStream);
                    if (!cropAllowed) {
                        imagePath = createImageTempPath(activity);
                        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                            public void run() {
                                try {
                                    if (activity == null) return;
                                    Bitmap bitmap = ImageFileUtils.decodeBitmap(activity, imagePath);
                                    if (bitmap != null) {
                                        if (webCallback != null) {
                                            String imageBase64 = bitmapToBase64(ImageFileUtils.compress(bitmap, maxCompressedSize));
                                            String md5 = FileHashUtil.md5(imageBase64);
                                            //将压缩后文件的base64和md5都传给前端
                                            webCallback.respond(buildResult(JsonOptUtils.createJson(Arrays.asList("image", "md5"), Arrays.asList(imageBase64, md5)), resultSuccess), true);
                                        }
                                        bitmap.recycle();
                                    }
                                } catch (IllegalArgumentException ex) {
                                    ErrorReporter.report(ex);
                                }
                            }
                        });
                    } else {
                        // With crop allowed, the copy goes to startCrop and the answer arrives
                        // with request 3.
                        startCrop(FileUtils.getUriForPath(activity, copyPath));
                    }
                } catch (FileNotFoundException e) {
                    WebLog.error(logTag, e);
                    return;
                } finally {
                    if (fileInputStream != null) {
                        try {
                            fileInputStream.close();
                        } catch (IOException ex) {
                            WebLog.error(logTag, ex);
                        }
                    }
                }
            } else if (requestCode == 1) {
                // Request 1 encodes a copy of the decoded bitmap without compressing it.
                if (photoUri != null) {
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        public void run() {
                            try {
                                if (activity == null) return;
                                Bitmap bitmap = ImageFileUtils.decodeBitmap(activity, imagePath);
                                if (bitmap != null) {
                                    if (webCallback != null) {
                                        String imageBase64 = bitmapToBase64(BitmapHelper.copyBitmap(bitmap));
                                        String md5 = FileHashUtil.md5(imageBase64);
                                        //将压缩后文件的base64和md5都传给前端
                                        webCallback.respond(buildResult(JsonOptUtils.createJson(Arrays.asList("image", "md5"), Arrays.asList(imageBase64, md5)), resultSuccess), true);
                                    }
                                    bitmap.recycle();
                                }
                            } catch (IllegalArgumentException ex) {
                                ErrorReporter.report(ex);
                            }
                        }
                    });
                }
            } else if (requestCode == 3) {
                // Request 3 is the crop result. The cropped file is compressed to the size limit
                // and sent with its MD5.
                if (photoUri != null) {
                    AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                        public void run() {
                            try {
                                if (activity == null || webCallback == null || imagePath == null)
                                    return;
                                Bitmap bitmap = ImageFileUtils.decodeBitmap(activity, imagePath);
                                if (bitmap != null) {
                                    String imageBase64 = bitmapToBase64(ImageFileUtils.compress(bitmap, maxCompressedSize));
                                    String md5 = FileHashUtil.md5(imageBase64);
                                    //将压缩后文件的base64和md5都传给前端
                                    webCallback.respond(buildResult(JsonOptUtils.createJson(Arrays.asList("image", "md5"), Arrays.asList(imageBase64, md5)), resultSuccess), true);
                                    bitmap.recycle();
                                }
                            } catch (IllegalArgumentException ex) {
                                ErrorReporter.report(ex);
                            }
                        }
                    });
                }
            }
        }
        // Any other request code returns here unless both a panel and a callback are stored; only
        // the scan result 6429 goes on without them.
        if (!((webPanel != null) && (webCallback != null) || (requestCode == 6429))) {
            WebLog.log(logTag, "onActivityResult will not execute");
            return;
        }
        if (requestCode == 6428) {
            ICommunication module = ModuleManager.getInstance().getPassportModule();
            // A missing passport module counts as not logged in. After a login, the page reloads,
            // or loads the saved return URL when one exists; the callback gets success either way.
            boolean result = module != null && (boolean) module.getDataFromModule(PassportExBean.obtain(100));
            if (result) {
                if (webPanel != null) {
                    if (StringUtils2.isEmpty(pendingUrl)) {
                        webPanel.reload();
                    } else {
                        webPanel.loadUrlWithOutFilter(pendingUrl);
                    }
                }
                if (webCallback == null) {
                    return;
                }
                webCallback.respond(buildResult(null, resultSuccess), true);
            } else {
                if (webCallback == null) {
                    return;
                }
                webCallback.respond(buildResult(null, resultSuccess), true);
            }

        } else if (requestCode == 6429) {
            // A non-empty RESULT extra answers {"url": text} with success, and an empty one with
            // fail. A cancelled scan or missing data answers pending (2).
            if (resultCode == Activity.RESULT_OK && data != null && webCallback != null) {
                String qrCodeInfo = data.getStringExtra("RESULT");
                if (!StringUtils2.isEmpty(qrCodeInfo)) {
                    webCallback.respond(buildResult(JsonOptUtils.createJson(
                            Collections.singletonList("url"), Collections.singletonList(qrCodeInfo)
                    ), resultSuccess), true);
                } else {
                    webCallback.respond(buildResult(JsonOptUtils.createJson(
                            Collections.singletonList("url"), Collections.singletonList(qrCodeInfo)
                    ), resultFail), true);
                }
            } else {
                if (webCallback == null) {
                    return;
                }
                webCallback.respond(buildResult(null, resultPending), true);
            }
        } else if (requestCode == 6430) {
            if (webCallback == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                // PAY_RESULT_STATE defaults to 0 when the extra or the intent is missing. A result
                // other than RESULT_OK answers pending.
                int state = data != null ? data.getIntExtra("PAY_RESULT_STATE", 0) : 0;
                webCallback.respond(buildResult(
                        JsonOptUtils.createJson(Collections.singletonList("state"),
                                Collections.singletonList(state))
                        , resultSuccess), true);
            } else {
                webCallback.respond(buildResult(null, resultPending), true);
            }
        } else if (requestCode == 8601) {
            // Returns router_async_result as h5Result. Without data or a callback, nothing is
            // sent.
            if (data != null && webCallback != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("h5Result", data.getStringExtra("router_async_result"));
                    webCallback.respond(buildResult(jsonObject, resultSuccess), true);
                } catch (JSONException e) {
                    webCallback.respond(buildResult(jsonObject, resultFail), true);
                }

            }
        }
    }

    @Nullable
    private JSONObject parseJsonOrNull(@Nullable String jsonStr) {
        JSONObject openIdObjectJSON;
        try {
            openIdObjectJSON = jsonStr == null ? null : new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            WebLog.log(logTag, "json error : json = ", jsonStr);
            return null;
        }
        return openIdObjectJSON;
    }

    private String createImageTempPath(Activity context) {
        File f;
        Date date = new Date(System.currentTimeMillis());
        // Names follow 'IMG'_yyyyMMdd_HHmmss.jpg, so two calls within the same second return the
        // same path.
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String name = sdf.format(date) + ".jpg";
        // Uses h5_temp_file_path under the external pictures directory when storage is mounted,
        // otherwise under the cache directory. The cache root is the fallback when the folder
        // cannot be created.
        if (isExternalStorageMounted()) {
            f = new File(StorageManager.getExternalFilesDir(context, Environment.DIRECTORY_PICTURES), "h5_temp_file_path");
        } else {
            f = new File(context.getCacheDir(), "h5_temp_file_path");
        }
        if (!f.exists() && !f.mkdirs()) {
            f = context.getCacheDir();
        }
        return new File(f, name).getPath();
    }

    private String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Re-encodes as JPEG at quality 100, and NO_WRAP keeps the base64 free of line
                // breaks for the JSON reply. A null bitmap returns null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private void triggerPassportAction() {
        PassportExBean passportExBean = PassportExBean.obtain(270);
        ICommunication iCommunication = ModuleManager.getInstance().getPassportModule();
        iCommunication.sendDataToModule(passportExBean);
    }

    private void queryPassportStatus(JsCallback callback) {
        PassportExBean passportExBean = PassportExBean.obtain(271);
        ICommunication iCommunication = ModuleManager.getInstance().getPassportModule();
        iCommunication.sendDataToModule(passportExBean, new Callback<Object>() {

            @Override
            public void onSuccess(Object result) {
                JSONObject resultDescription = JsonOptUtils.createJson(Collections.singletonList("value"), Collections.singletonList(result));
                callback.respond(buildResult(resultDescription, resultSuccess), true);
            }
        });
    }

    @SafeVarargs
    private final <T> void putArrayValues(JSONObject inJsonVal, String inParentTypeKey, T... inSubKeys) {
        ArrayList<T> valueVal = new ArrayList<>(inSubKeys.length);
        Collections.addAll(valueVal, inSubKeys);
        JsonOptUtils.putList(inJsonVal,
                buildKeyNames(
                        inParentTypeKey, inSubKeys.length
                ), valueVal
        );
    }

    private String getTempCapturePath(QYWebviewCorePanel webView) {
        // Captures the visible web view into captureTemp.jpg inside the chrome client's temp
        // folder. Without a panel or chrome client, it returns null.
        if (webView != null && webView.getWebChromeClient() != null) {
            // webView  截图保存
            File captureImage = new File(webView.getWebChromeClient().getTempFile(), "captureTemp.jpg");
            String imagePath = captureImage.getAbsolutePath();

            imagePath = saveScreenshot(webView, imagePath);

            return imagePath;
        }
        return null;

    }

    private String saveScreenshot(QYWebviewCorePanel webView, String path) {
        // Returns the path whether or not the bitmap was actually saved.
        BitmapHelper.saveBitmap(path, captureWebView(webView.getWebview()));
        return path;
    }

    private Bitmap captureWebView(WebView webView) {
        if (null == webView) {
            return null;
        }
        // The bitmap takes the view's current size, so a view that is not yet laid out, with zero
        // width or height, makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        return bitmap;
    }

    /**
     * Answers success only after setTorchMode runs on the first id from CameraIdHelper. A null
     * CameraManager, no ids or any exception answers fail with the same data object.
     */
    private void setTorch(Context context, JsCallback callback, JSONObject data, boolean openFlash) {
        CameraManager cm = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            if (cm == null) {
                callback.respond(buildResult(data, resultFail), true);
                return;
            }
            if (CameraIdHelper.getCameraIds(cm).length > 0) {
                cm.setTorchMode(CameraIdHelper.getCameraIds(cm)[0], openFlash);//是否打开闪光灯
                callback.respond(buildResult(data, resultSuccess), true);
            } else {
                callback.respond(buildResult(data, resultFail), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.respond(buildResult(data, resultFail), true);
        }
    }

    private void showPermissionDialog() {
        // Shows the read-storage tip over the stored activity's decor view and keeps it so the
        // result for request 104 can dismiss it.
        permissionPopup = TipPopup.showTip(activity.getWindow().getDecorView(),
                PermissionNotificationManager.getInstance().getPermissionNotificationTitle(activity, Manifest.permission.READ_EXTERNAL_STORAGE),
                PermissionNotificationManager.getInstance().getPermissionNotificationMessage(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
        );
    }

    private void dismissPermissionDialog() {
        // Called only from the request-104 branch, which has already checked that the popup
        // exists.
        permissionPopup.dismiss();
    }


}

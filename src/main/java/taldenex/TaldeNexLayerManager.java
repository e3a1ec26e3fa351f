/*
 * Shows a floating return layer, built from one shared BackPopupInfo, over the app's activities
 * and keeps that info in step across the app's processes. Launch intent URIs are parsed into the
 * info, which is then filled in from a table of per-app JSON configs. That table is loaded on a
 * background job from preferences, or else from a local resource directory or a built-in array.
 * Showing and dismissing run as messages on a main-looper Handler, and a dismiss clears the anchor
 * first so queued shows do nothing. Activity lifecycle callbacks drive parsing and global
 * show/hide, while package-scoped broadcasts and a content provider carry close, position and info
 * changes between processes.
 */
package taldenex;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.velreren.basecard.common.utils.StringUtils2;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.io.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.provider.QyContextProvider;

import app.error.ErrorReporter;
import app.screen.ScreenUtils2;
import app.device.ReferrerUtils;
import prefs.PreferenceAccess;
import pingback.PingbackSender;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import app.logging.Logger2;

public class TaldeNexLayerManager {

    private final static String TAG = "TaldeNexLayerManager";
    private View anchorView;
    private TaldeNexLayer popupWindow;
    private String packageName;
    /**
     * Stays true while only the local or built-in fallback has been parsed, so
     * reloadDataFromSwitch keeps retrying; it turns false once preference JSON has been parsed,
     * after which loads just run the callback.
     */
    private boolean needReload = true;
    /**
     * Set by the first prepareData; reloadDataFromSwitch does nothing until then, because resDir
     * is not resolved before it.
     */
    private boolean prepared = false;
    private boolean dismissed = false;

    /**
     * Shared state for the popup, the provider and the broadcasts; it is cleared and changed in
     * place, never replaced, so the reference returned by getBackPopupInfo keeps tracking it.
     */
    private BackPopupInfo backPopupInfo;
    private GestureDetector gestureDetector;
    /**
     * Directory that third_app_config and the logo and background file names from configs are
     * resolved against; it is set on every prepareData call.
     */
    private String resDir;

    /**
     * Created on first getInstance; because the constructor registers a receiver and lifecycle
     * callbacks, creating it has app-wide effects.
     */
    private static TaldeNexLayerManager instance;

    /**
     * Recomputed from isJumpable after each launch parse or main-process sync; showIfAllowed
     * returns early while it is false.
     */
    private boolean allowShow = false;
    /**
     * Class name of the activity whose launch produced a jumpable info; isSameSource compares
     * against it and its page type.
     */
    private String activityName = "";
    private String pageType = "";

    /**
     * SHOW and POP_INFO_UPDATE both end in showPopupWindow; the second is sent after config data
     * changes, so an already visible layer gets refreshed.
     */
    private static final int MSG_SHOW_BACK_LAYER = 1;
    private static final int MSG_DISMISS_BACK_LAYER = 2;
    private static final int MSG_POP_INFO_UPDATE = 3;

    private static final String ACTION_ENTER_BACKGROUND = "org.velreren.video.action.ENTER_BACKGROUND";
    private static final String ACTION_LAYER_CLOSED = "action_layer_closed";
    private static final String ACTION_LAYER_POSITION_CHANGED = "action_layer_position_changed";
    /**
     * Written as the offset height on reset, marking that no vertical position is stored.
     */
    private static final int INVALID_NUM = -9999;

    private TaldeNexLayerListener listener;

    /**
     * Prefers a "thirdapp" subdirectory when it exists. For example, "/data/res" with
     * "/data/res/thirdapp" present yields the subdirectory's absolute path; otherwise dir comes
     * back unchanged, and empty input gives "".
     */
    private String resolveResDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        File subDir = new File(dir, "thirdapp");
        if (subDir.exists() && subDir.isDirectory()) {
            return subDir.getAbsolutePath();
        }
        return dir;
    }

    /**
     * Creation needs QyContext's app context to be ready, since the constructor registers with it.
     */
    public static TaldeNexLayerManager getInstance() {
        if (instance == null) {
            instance = new TaldeNexLayerManager();
        }
        return instance;
    }

    /**
     * A close or background event in any process of the package reaches every process holding a
     * manager, and each one hides its layer and wipes its state.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_ENTER_BACKGROUND.equals(intent.getAction())
                    || ACTION_LAYER_CLOSED.equals(intent.getAction())) {
                dismissAndReset();

            } else if (ACTION_LAYER_POSITION_CHANGED.equals(intent.getAction())) {
                int offsetX = intent.getIntExtra("offsetX", 0);
                // When the extra is missing, one fifth of the screen height is used; for a 2000 px
                // screen that is 400.
                int offsetY = intent.getIntExtra("offsetY", ScreenUtils2.getScreenHeight(context) / 5);
                // In this class priority holds the horizontal offset: the touch handler and show()
                // read it as X.
                backPopupInfo.priority = offsetX;
                backPopupInfo.setOffsetHeight(offsetY);
            }
        }
    };

    /**
     * Run once the config table is ready or known not to need loading; when prepareData loads in
     * the background it runs on that job thread.
     */
    private interface LoadCallback {
        void onFinished();
    }

    /**
     * Bound to the main looper, so updateTaldeNexInfo can send messages from the background job
     * and the popup is still touched only on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_SHOW_BACK_LAYER: {
                    Logger2.verbose(TAG, "receive MSG_SHOW_BACK_LAYER");
                    // A dismiss may have cleared the anchor after this message was queued; the
                    // show is skipped then.
                    if (anchorView == null) {
                        return;
                    }
                    showPopupWindow();
                }
                break;
                case MSG_DISMISS_BACK_LAYER: {
                    Logger2.verbose(TAG, "receive MSG_DISMISS_BACK_LAYER");
                    // The anchor is not needed here, so a dismiss works even after
                    // dismissIfNotGlobal has nulled it.
                    dismissPopupWindow();
                }
                break;
                case MSG_POP_INFO_UPDATE: {
                    Logger2.verbose(TAG, "receive MSG_POP_INFO_UPDATE");
                    // Same guard as the show case: config updates only redraw while some activity
                    // has asked for the layer.
                    if (anchorView == null) {
                        return;
                    }
                    showPopupWindow();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns JSON array text for loadJsonConfig and never returns empty. The array comes from the
     * back_3rdapp string inside third_app_config; if the directory, file, text or key is missing,
     * or the file is not a JSON object, the built-in array is returned instead.
     */
    private String loadLocalConfig() {
        Logger2.verbose(TAG, "json from fusion switch is empty, load from old local data");
        File localDir = new File(resDir);
        if (localDir.exists() && localDir.isDirectory()) {
            File configFile = new File(localDir, "third_app_config");
            if (configFile.exists() && configFile.isFile()) {
                String jsonConfig = FileUtils.readFile(configFile.getAbsolutePath());
                if (TextUtils.isEmpty(jsonConfig)) {
                    Logger2.verbose(TAG, "json config is empty, just return");
                    return "[{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic0.images.example\\/common\\/lego\\/20180727\\/c09cd297ace74fb8ad68c3fa743be5e2.png\",\"sid\":\"c806e7c6\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"show_slideclose\":\"1\"},{\"content\":\"浏览器\",\"sid\":\"9a06d7c3\",\"display_page\":\"1\",\"package\":\"com.android.browser\",\"show_close\":\"0\"},{\"content\":\"返回vivo\",\"sid\":\"m16vpomd\",\"display_page\":\"1\",\"package\":\"com.vivo.browser\",\"show_close\":\"1\"},{\"content\":\"聚好看\",\"sid\":\"KPTTG3wT\",\"display_page\":\"1\",\"package\":\"com.hisense.ms.fly2tv\",\"bundle_id\":\"com.hisense.HsShare3P5\",\"show_close\":\"1\"},{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic2.images.example\\/common\\/lego\\/20180906\\/402d8c2cf1464161a719e9f16ab350f1.png\",\"sid\":\"4271d881\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"show_slideclose\":\"1\",\"logo_webp\":\"http:\\/\\/pic2.images.example\\/common\\/lego\\/20180906\\/402d8c2cf1464161a719e9f16ab350f1.webp\"},{\"content\":\"好看视频\",\"sid\":\"upo2v0gw\",\"display_page\":\"1\",\"package\":\"com.baidu.haokan\",\"bundle_id\":\"com.baidu.haokan\",\"show_close\":\"1\"},{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic3.images.example\\/common\\/lego\\/20181114\\/e12b95747ef94823be5565a0e7d9f725.png\",\"sid\":\"Ud8EhFwf\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox.lite\",\"bundle_id\":\"com.baidu.BaiduMobileInfo\",\"show_close\":\"0\",\"show_slideclose\":\"1\",\"logo_webp\":\"http:\\/\\/pic3.images.example\\/common\\/lego\\/20181114\\/e12b95747ef94823be5565a0e7d9f725.webp\"}]";
                }
                try {
                    // The file holds an object that wraps the array as a string under back_3rdapp,
                    // not the array itself.
                    JSONObject jsonObject = new JSONObject(jsonConfig);
                    String backConfig = jsonObject.optString("back_3rdapp");
                    if (TextUtils.isEmpty(backConfig)) {
                        return "[{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic0.images.example\\/common\\/lego\\/20180727\\/c09cd297ace74fb8ad68c3fa743be5e2.png\",\"sid\":\"c806e7c6\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"show_slideclose\":\"1\"},{\"content\":\"浏览器\",\"sid\":\"9a06d7c3\",\"display_page\":\"1\",\"package\":\"com.android.browser\",\"show_close\":\"0\"},{\"content\":\"返回vivo\",\"sid\":\"m16vpomd\",\"display_page\":\"1\",\"package\":\"com.vivo.browser\",\"show_close\":\"1\"},{\"content\":\"聚好看\",\"sid\":\"KPTTG3wT\",\"display_page\":\"1\",\"package\":\"com.hisense.ms.fly2tv\",\"bundle_id\":\"com.hisense.HsShare3P5\",\"show_close\":\"1\"},{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic2.images.example\\/common\\/lego\\/20180906\\/402d8c2cf1464161a719e9f16ab350f1.png\",\"sid\":\"4271d881\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"show_slideclose\":\"1\",\"logo_webp\":\"http:\\/\\/pic2.images.example\\/common\\/lego\\/20180906\\/402d8c2cf1464161a719e9f16ab350f1.webp\"},{\"content\":\"好看视频\",\"sid\":\"upo2v0gw\",\"display_page\":\"1\",\"package\":\"com.baidu.haokan\",\"bundle_id\":\"com.baidu.haokan\",\"show_close\":\"1\"},{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic3.images.example\\/common\\/lego\\/20181114\\/e12b95747ef94823be5565a0e7d9f725.png\",\"sid\":\"Ud8EhFwf\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox.lite\",\"bundle_id\":\"com.baidu.BaiduMobileInfo\",\"show_close\":\"0\",\"show_slideclose\":\"1\",\"logo_webp\":\"http:\\/\\/pic3.images.example\\/common\\/lego\\/20181114\\/e12b95747ef94823be5565a0e7d9f725.webp\"}]";
                    }
                    return backConfig;
                } catch (JSONException e) {
                }
            } else {
                Logger2.verbose(TAG, "json file not exist or not a file");
            }
        } else {
            Logger2.trace(TAG, "res dir not exist or not a directory, ", localDir);
        }
        return "[{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic0.images.example\\/common\\/lego\\/20180727\\/c09cd297ace74fb8ad68c3fa743be5e2.png\",\"sid\":\"c806e7c6\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"show_slideclose\":\"1\"},{\"content\":\"浏览器\",\"sid\":\"9a06d7c3\",\"display_page\":\"1\",\"package\":\"com.android.browser\",\"show_close\":\"0\"},{\"content\":\"返回vivo\",\"sid\":\"m16vpomd\",\"display_page\":\"1\",\"package\":\"com.vivo.browser\",\"show_close\":\"1\"},{\"content\":\"聚好看\",\"sid\":\"KPTTG3wT\",\"display_page\":\"1\",\"package\":\"com.hisense.ms.fly2tv\",\"bundle_id\":\"com.hisense.HsShare3P5\",\"show_close\":\"1\"},{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic2.images.example\\/common\\/lego\\/20180906\\/402d8c2cf1464161a719e9f16ab350f1.png\",\"sid\":\"4271d881\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox\",\"bundle_id\":\"com.baidu.BaiduMobile\",\"show_close\":\"0\",\"show_slideclose\":\"1\",\"logo_webp\":\"http:\\/\\/pic2.images.example\\/common\\/lego\\/20180906\\/402d8c2cf1464161a719e9f16ab350f1.webp\"},{\"content\":\"好看视频\",\"sid\":\"upo2v0gw\",\"display_page\":\"1\",\"package\":\"com.baidu.haokan\",\"bundle_id\":\"com.baidu.haokan\",\"show_close\":\"1\"},{\"content\":\"返回百度\",\"logo\":\"http:\\/\\/pic3.images.example\\/common\\/lego\\/20181114\\/e12b95747ef94823be5565a0e7d9f725.png\",\"sid\":\"Ud8EhFwf\",\"display_page\":\"1\",\"package\":\"com.baidu.searchbox.lite\",\"bundle_id\":\"com.baidu.BaiduMobileInfo\",\"show_close\":\"0\",\"show_slideclose\":\"1\",\"logo_webp\":\"http:\\/\\/pic3.images.example\\/common\\/lego\\/20181114\\/e12b95747ef94823be5565a0e7d9f725.webp\"}]";
    }

    /**
     * True when the class names match. Otherwise it is true only when a source activity was
     * recorded and the page types match; for example, a stored "a.MainActivity" (type "Home")
     * matches a current type of "Home". Before anything is recorded, activityName is "", so only
     * the name check can pass.
     */
    private boolean isSameSource(String currentActivityName, String currentPageType) {
        if (TextUtils.equals(currentActivityName, activityName)) {
            return true;
        } else {
            if (!TextUtils.isEmpty(activityName)) {
                if (TextUtils.equals(currentPageType, pageType)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Deferred version of the tail of parseLaunchIntent, run as the prepareData callback once
     * configs are loaded. It matches by mid, then recomputes allowShow and publishes the info the
     * same way the synchronous path does.
     */
    private void storeTaldeNexInfo(Activity activity, String action, String sourceId,
                                  String mid, String referrerPkgName, Uri data) {
        boolean find = storeFromConfig(activity, action, sourceId, mid, referrerPkgName);

        allowShow = backPopupInfo.isJumpable();
        Logger2.debug(TAG, "store back pop info2:", data.toString(), " find:", find);
        Logger2.debug(TAG, "store back mBackPopupInfo2: ", backPopupInfo, " mAllowShow:", allowShow);
        if (allowShow) {
            activityName = activity.getClass().getName();
            pageType = getPageType(activityName);
            notifyInfoChanged(activity);
        }
    }

    /**
     * Offsets start at zero. Registration uses the application context, so it lasts for the whole
     * process. On API 33 and later RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out of
     * the receiver.
     */
    private TaldeNexLayerManager() {
        this.backPopupInfo = new BackPopupInfo();
        backPopupInfo.priority = 0;
        Context appContext = QyContext.getAppContext().getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ENTER_BACKGROUND);
        filter.addAction(ACTION_LAYER_CLOSED);
        filter.addAction(ACTION_LAYER_POSITION_CHANGED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(broadcastReceiver, filter);
        }
        ((Application) appContext).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Synchronized so that background jobs from prepareData and reloadDataFromSwitch cannot
     * interleave clearing and filling the table. Preference JSON takes priority; the local
     * fallback is used only when fromSwitch is true. The callback runs before updateTaldeNexInfo,
     * so anything it sets, such as sourceId, is used by that update.
     */
    private synchronized void loadJsonConfig(Context context, boolean fromSwitch, LoadCallback callback) throws JSONException {
        if (!needReload) {
            Logger2.verbose(TAG, "No need to loadJsonConfig");
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        String jsonConfig = PreferenceAccess.getInstance(context).getString("third_app_float_json", "");
        boolean isLocalData = TextUtils.isEmpty(jsonConfig);
        // With fromSwitch false an empty preference ends below without touching the table, so a
        // reload can only replace the table with preference data.
        if (isLocalData && fromSwitch) {
            Logger2.verbose(TAG, "json from fusion switch is empty, use local json config");
            jsonConfig = loadLocalConfig();
        }
        if (TextUtils.isEmpty(jsonConfig)) {
            Logger2.verbose(TAG, "json str is empty......");
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }

        // Malformed text throws JSONException to the caller before the table is cleared, so the
        // old table stays and the callback is not run.
        JSONArray infoTool = new JSONArray(jsonConfig);
        Logger2.verbose(TAG, "parse json data start......");
        appConfigs.clear();
        for (int i = 0; i < infoTool.length(); i++) {
            JSONObject appInfo = infoTool.optJSONObject(i);
            if (appInfo == null) {
                continue;
            }
            AppConfig2 appConfig = new AppConfig2();
            appConfig.sid = appInfo.optString("sid", "");
            appConfig.fSid = appInfo.optString("f_sid", "");
            appConfig.packageName = appInfo.optString("package", "");
            appConfig.background = appInfo.optString("background", "");
            appConfig.logo = appInfo.optString("logo", "");
            appConfig.content = appInfo.optString("content", "");
            // Only the exact string "1" is true; "true" gives false. Missing keys default to close
            // and slide-close on, and display_page and icon_first off.
            appConfig.showClose = appInfo.optString("show_close", "1").equals("1");
            appConfig.showSlideClose = appInfo.optString("show_slideclose", "1").equals("1");
            appConfig.displayPage = appInfo.optString("display_page", "0").equals("1");
            appConfig.iconFirst = appInfo.optString("icon_first", "0").equals("1");
            appConfig.midAdr = appInfo.optString("mid_adr", "");

            // Each config is stored under both its sid and its package, and the sid falls back to
            // the package; {"package":"com.example.app"} is keyed only by "com.example.app". When
            // two entries share a key, the later entry replaces the earlier one.
            if (TextUtils.isEmpty(appConfig.sid)) {
                appConfig.sid = appConfig.packageName;
            }
            if (!TextUtils.isEmpty(appConfig.sid)) {
                appConfigs.put(appConfig.sid, appConfig);
            }

            if (!TextUtils.isEmpty(appConfig.packageName)) {
                appConfigs.put(appConfig.packageName, appConfig);
            }
        }

        // Fallback data leaves reloading enabled so that later preference data can replace it.
        needReload = isLocalData;

        Logger2.verbose(TAG, "parse json data end......isLocal: " + isLocalData);
        if (callback != null) {
            callback.onFinished();
        }
        updateTaldeNexInfo();
    }

    /**
     * Only the main process publishes. notifyChange on the provider URI tells observers that the
     * stored info has been replaced.
     */
    private void notifyInfoChanged(final Context context) {
        if (QyContext.isMainProcess(context)) {
            // Other processes read the info back from the main process through the provider.
            QyContextProvider.put("taldenex_info", backPopupInfo);
            context.getContentResolver().notifyChange(QyContextProvider.buildUri(context,
                    "taldenex_info"), null);
        }
    }

    /**
     * Package-scoped, so the app's own processes, this one included, receive it; their receivers
     * write the resting offsets back into their own info.
     */
    private void sendPositionBroadcast(Context context) {
        Intent intent = new Intent(ACTION_LAYER_POSITION_CHANGED);
        intent.putExtra("offsetX", backPopupInfo.priority);
        intent.putExtra("offsetY", backPopupInfo.getOffsetHeight());
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Pulls the info stored by the main process and replays it through the same setters, so ids
     * are set and a config lookup runs here through prepareData. Display flags and position are
     * then copied over. Nothing happens if the provider holds no info.
     */
    private void updateFromMainProcess(Context context) {
        BackPopupInfo backPopupInfo = (BackPopupInfo) QyContextProvider.obtain(context,
                "taldenex_info");
        if (backPopupInfo == null) {
            return;
        }
        Logger2.verbose(TAG, "update taldenex info from main process");
        Context appContext = context.getApplicationContext();
        String action = backPopupInfo.action;
        String content = backPopupInfo.content;
        String packageName = backPopupInfo.packageName;
        String sourceId = backPopupInfo.sourceId;
        if (!StringUtils2.isEmpty(action) && !StringUtils2.isEmpty(content)) {
            setActionAndContent(action, content);
        } else {
            Logger2.error(TAG, "obtain back pop info failed for action is null or content is null");
        }
        if (!StringUtils2.isEmpty(packageName) || !StringUtils2.isEmpty(sourceId)) {
            setPackageName(appContext, packageName);
            setSourceId(appContext, sourceId);
            setActionUrl(action);
        }
        this.backPopupInfo.showClose = backPopupInfo.showClose;
        this.backPopupInfo.showSlideClose = backPopupInfo.showSlideClose;
        this.backPopupInfo.displayAll = backPopupInfo.displayAll;
        this.backPopupInfo.priority = backPopupInfo.priority;
        this.backPopupInfo.setOffsetHeight(backPopupInfo.getOffsetHeight());
        this.allowShow = this.backPopupInfo.isJumpable();
    }

    /**
     * With needReload the config loads on a background job, and the callback and
     * updateTaldeNexInfo run there; otherwise both run at once on the caller's thread.
     */
    public void prepareData(final Context context, final LoadCallback callback) {
        prepared = true;
        resDir = SharedPreferencesFactory.get(context, "third_app_res_dir", "");
        resDir = resolveResDir(resDir);
        Logger2.trace(TAG, "prepare data, res dir=", resDir);
        if (needReload) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    try {
                        loadJsonConfig(context, true, callback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, TAG);
        } else {
            if (callback != null) {
                callback.onFinished();
            }
            updateTaldeNexInfo();
        }
    }

    public void setActionUrl(String url) {
        backPopupInfo.setAction(url);
    }

    /**
     * Action and content are stored as a pair; parseLaunchIntent and updateFromMainProcess call
     * this only when both are non-empty.
     */
    public void setActionAndContent(String url, String content) {
        backPopupInfo.setAction(url);
        backPopupInfo.setContent(content);
    }

    public void setListener(TaldeNexLayerListener l) {
        this.listener = l;
    }

    public interface TaldeNexLayerListener {
        void onShown();

        void onDismiss();

        void onCloseClick(View view);

        void onActionClick(View view);
    }

    /**
     * An empty name is ignored. Both branches end in prepareData, through setSourceId or directly,
     * so the config lookup reruns with the new name.
     */
    public void setPackageName(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            Logger2.verbose(TAG, "packageName is empty then return");
            return;
        }
        packageName = name;
        backPopupInfo.setPackageName(name);

        if (TextUtils.isEmpty(sourceId)) {
            //如果 sourceId 的值为空，则使用 packageName 作为 sourceId
            setSourceId(context, packageName);
        } else {
            prepareData(context, null);
        }
    }

    /**
     * Every non-empty id triggers prepareData, so setPackageName followed by setSourceId prepares
     * twice.
     */
    public void setSourceId(Context context, String id) {
        if (TextUtils.isEmpty(id)) {
            Logger2.verbose(TAG, "sourceId is empty then return");
            return;
        }
        sourceId = id;
        backPopupInfo.setSourceId(id);

        prepareData(context, null);
    }

    /**
     * Primary key for the config lookup in updateTaldeNexInfo; resetState empties it.
     */
    private String sourceId;

    /**
     * Uses the activity's decor view as the anchor. A global info (displayAll) shows on every
     * activity; otherwise the activity must match the recorded source, with action compared as a
     * page type.
     */
    public void showIfAllowed(Activity activity, String action) {
        if (!allowShow) {
            Logger2.verbose(TAG, "mAllowShow is false, disable it");
            return;
        }

        final View anchorView = activity.getWindow().getDecorView();
        if (backPopupInfo.displayAll || isSameSource(activity.getClass().getName(), action)) {
            showOnView(anchorView);
        } else {
            Logger2.verbose(TAG, "launchPage is not same, do not show");
        }
    }

    /**
     * Only the last anchor set before the message is handled is used.
     */
    public void showOnView(View view) {
        anchorView = view;
        handler.sendEmptyMessage(MSG_SHOW_BACK_LAYER);
    }

    /**
     * The listener is dropped as well, so callers must set it again after a close.
     */
    private void resetState() {
        anchorView = null;
        backPopupInfo.clear();
        backPopupInfo.priority = 0;
        backPopupInfo.setOffsetHeight(INVALID_NUM);
        sourceId = "";
        packageName = "";
        listener = null;
    }

    /**
     * If the layer is showing in another window or is hidden, it is dismissed and rebuilt; if it
     * is showing in the same root window, it is only refreshed.
     */
    private void showPopupWindow() {
        // 先判断popwindow是否已经显示，如果已经显示而且处于同一个window无需重新创建
        boolean inSameWindow = popupWindow != null && popupWindow.isShowing()
                && anchorView.getRootView() == popupWindow.getAnchorView();
        if (inSameWindow) {
            Logger2.verbose(TAG, "popupwindow is already display in window, just update");
        } else {
            // Dismissal nulls popupWindow, so setupPopupWindow builds a new layer bound to this
            // root. That matters because only the constructor takes the package name and
            // alwaysShow.
            dismissPopupWindow();
        }

        if (backPopupInfo.isShowable() && anchorView != null) {
            setupPopupWindow(anchorView.getRootView());
            // The show is posted to the anchor's queue. When only a refresh is needed, the layer
            // is still showing, so the isShowing check makes the post do nothing.
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow != null && !popupWindow.isShowing()) {
                        Logger2.verbose(TAG, "show popupwindow");
                        popupWindow.show(backPopupInfo.priority, backPopupInfo.getOffsetHeight());

                        showSlideGuide();
                        dismissed = false;
                        if (listener != null) {
                            listener.onShown();
                        }
                    }
                }
            });
        }
    }

    /**
     * Expands the layer once as a slide-to-close hint, only when slide-close is enabled; the
     * stored flag stops it from repeating after that.
     */
    private void showSlideGuide() {
        if (anchorView != null) {
            anchorView.post(new Runnable() {
                @Override
                public void run() {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        boolean show = SharedPreferencesFactory.get(popupWindow.getContext(),
                                "slide_guide_show", false);
                        if (!show && backPopupInfo.showSlideClose) {
                            popupWindow.expand();
                            SharedPreferencesFactory.set(popupWindow.getContext(),
                                    "slide_guide_show", true);
                        }
                    }
                }
            });
        }
    }

    /**
     * Slides X from startX to 0 and keeps Y, taking 2 ms per pixel; for example, -30 takes 60 ms
     * and 0 ends at once. When it ends, the resting position is stored and broadcast to the other
     * processes.
     */
    private void animateBackToPosition(int startX, final int targetY) {
        ValueAnimator animator = ValueAnimator.ofInt(startX, 0);
        animator.setDuration(Math.abs(startX) * 2);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (popupWindow != null) {
                    popupWindow.updatePosition(value, targetY);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                backPopupInfo.priority = 0;
                backPopupInfo.setOffsetHeight(targetY);
                // notify offset changed
                sendPositionBroadcast(QyContext.getAppContext());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Called on each activity creation; it retries only while fallback data is in use, since a
     * full load clears needReload.
     */
    private void reloadDataFromSwitch(final Context context) {
        // 只有在初始化过以及需要重新加载数据的时候才有效
        if (!prepared || !needReload) {
            return;
        }
        Logger2.verbose(TAG, "try reload data from fusion switch: ");
        JobManagerUtils.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    loadJsonConfig(context, false, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, TAG);
    }

    /**
     * Copies the matching config into the shared info and then queues a refresh. The lookup is by
     * sourceId first and falls back to packageName.
     */
    private void updateTaldeNexInfo() {
        if (TextUtils.isEmpty(sourceId)) {
            Logger2.verbose(TAG, "mSourceId is emtpy, no need to update taldeNexInfo");
            return;
        }

        final AppConfig2 appConfig = appConfigs.get(sourceId);
        AppConfig2 configInfo = appConfig;
        if (configInfo == null) {
            //没有获取到对应的数据，则尝试在包名中去获取
            if (!TextUtils.isEmpty(packageName)) {
                configInfo = appConfigs.get(packageName);
            } else {
                Logger2.info(TAG, "package name is empty,cant find config");
            }
        }

        if (configInfo != null) {
            if (!TextUtils.isEmpty(configInfo.packageName)) {
                backPopupInfo.setPackageName(configInfo.packageName);
                Logger2.debug(TAG, "update back pop info with packagename:", configInfo.packageName);
            }
            backPopupInfo.setSubtitle(configInfo.fSid);
            // For this sid, parseLaunchIntent takes the content from btn_name, and it is kept here
            // instead of being replaced by the config content.
            if (!"9OveQPGl".equals(sourceId)) {
                backPopupInfo.setContent(configInfo.content);
            }
            // A logo starting with "http" is stored as a URL in extraInfo, which setupPopupWindow
            // prefers. Otherwise the logo is a file name under resDir, decoded into
            // backgroundIcon; an empty name points at resDir itself, which isFile rejects.
            if (!TextUtils.isEmpty(configInfo.logo) && configInfo.logo.startsWith("http")) {
                backPopupInfo.setExtraInfo(configInfo.logo);
            } else {
                File logoFile = new File(resDir, configInfo.logo);
                if (logoFile.exists() && logoFile.isFile()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        backPopupInfo.setBackgroundIcon(drawable);
                    }
                }
            }
            // The background file is decoded into icon, which setupPopupWindow applies as the
            // layer's background drawable.
            File bgFile = new File(resDir, configInfo.background);
            if (bgFile.exists() && bgFile.isFile()) {
                Bitmap bitmap = BitmapFactory.decodeFile(bgFile.getAbsolutePath());
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    backPopupInfo.setIcon(drawable);
                }
            }
            backPopupInfo.showClose = configInfo.showClose;
            backPopupInfo.showSlideClose = configInfo.showSlideClose;
            backPopupInfo.displayAll = configInfo.displayPage;
            backPopupInfo.alwaysShow = configInfo.iconFirst;
            backPopupInfo.tag = configInfo.midAdr;
        }
        Logger2.trace(TAG, "updateTaldeNexInfo end, ", backPopupInfo.toString());
        // Queued even when no config matched, so a visible layer still picks up changes to action
        // or content.
        handler.sendEmptyMessage(MSG_POP_INFO_UPDATE);
    }

    /**
     * Classifies by suffix or substring: "x.VideoPlayerActivity" gives "Player", "x.MainActivity"
     * gives "Home", and "x.MyWebViewActivity" (lowercased, it contains "webview") gives "Webview";
     * any other name gives "".
     */
    private String getPageType(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            return "";
        }
        if (activityName.endsWith("PlayerActivity")) {
            return "Player";
        } else if (activityName.endsWith("MainActivity")) {
            return "Home";
        } else if ((activityName.toLowerCase().contains("webview"))
                || activityName.endsWith("ADActivity")) {
            return "Webview";
        }
        return "";
    }

    /**
     * Hooks the manager into every activity: creation parses the launch intent and syncs data,
     * while resume and pause show and hide a global layer.
     */
    private class LifecycleCallback implements Application.ActivityLifecycleCallbacks {
        /**
         * 此处用作标记是否已经从主进程获取过backPopInfo的更新信息
         */
        private boolean registered = false;

        /**
         * Only a global info lets resume and pause drive the layer; non-global layers depend on
         * explicit showIfAllowed or dismiss calls.
         */
        private boolean isAllowShow() {
            return backPopupInfo.displayAll;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Logger2.verbose(TAG, "onActivityCreated");
            // Failures while parsing are reported instead of breaking activity creation.
            try {
                TaldeNexLayerManager.this.parseLaunchIntent(activity, activity.getIntent());

                TaldeNexLayerManager.this.reloadDataFromSwitch(activity);

                // In a plugin process the info is pulled from the main process once per manager,
                // since the flag is never reset.
                if (!registered) {
                    if (QyContext.isPluginProcess(activity)) {
                        updateFromMainProcess(activity);
                        registered = true;
                    }
                }
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger2.verbose(TAG, "onActivityResumed");
            if (isAllowShow()) {
                TaldeNexLayerManager.this.showIfAllowed(activity, "");
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger2.verbose(TAG, "onActivityPaused");
            if (isAllowShow()) {
                // Pause forces dismissal even for a global layer; the next activity's resume shows
                // it again on that activity's window.
                TaldeNexLayerManager.this.dismissOnPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * One parsed config entry; loadJsonConfig's own optString defaults overwrite these field
     * defaults.
     */
    private class AppConfig2 {
        String sid;
        String fSid;
        String packageName;
        String background;
        String logo;
        String content;
        String midAdr;
        boolean showClose = false;
        boolean showSlideClose = true;
        boolean displayPage = false;
        boolean iconFirst = false;
    }

    /**
     * Dismisses before resetting, so listener.onDismiss still fires before resetState drops the
     * listener.
     */
    private void dismissAndReset() {
        dismissPopupWindow();
        resetState();
    }

    /**
     * This process's receiver gets the broadcast too and calls dismissAndReset again, which finds
     * no layer and only clears state.
     */
    private void closeAndBroadcast(Context context) {
        dismissAndReset();
        Intent intent = new Intent(ACTION_LAYER_CLOSED);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Reuses the existing layer when there is one and reapplies title, icons and close visibility.
     * Listeners are reinstalled on each call, capturing the layer's context.
     */
    private void setupPopupWindow(View anchor) {
        if (popupWindow == null) {
            popupWindow = new TaldeNexLayer(anchor, backPopupInfo.packageName, backPopupInfo.alwaysShow);
        }
        final Context context = popupWindow.getContext();
        popupWindow.setTitle(backPopupInfo.content);
        if (!TextUtils.isEmpty(backPopupInfo.extraInfo)) {
            popupWindow.setIconUrl(backPopupInfo.extraInfo);
        } else {
            popupWindow.setIcon(backPopupInfo.backgroundIcon);
        }
        popupWindow.setBackgroundDrawable(backPopupInfo.icon);
        popupWindow.setCloseVisible(backPopupInfo.showClose);

        popupWindow.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick(v);
                }
                closeAndBroadcast(context);
            }
        });

        popupWindow.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action click launches through the info first and then closes the layer
                // everywhere like the close button.
                backPopupInfo.launchThirdParty(view.getContext());
                if (listener != null) {
                    listener.onActionClick(view);
                }
                closeAndBroadcast(context);
            }
        });

        // The detector is rebuilt with each setup. A fling closes the layer only when it is mostly
        // horizontal, at least 100 px to the left, and slide-close is enabled.
        gestureDetector = new GestureDetector(anchor.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                float offsetX = e2.getRawX() - e1.getRawX();
                float offsetY = e2.getRawY() - e1.getRawY();
                Logger2.verbose(TAG, "onFling offsetX=" + offsetX + ", offsetY=" + offsetY);
                // Example: a move from x 300 to 150 with a y change of 40 gives offsetX -150,
                // which closes; a rightward fling or one shorter than 100 px returns false.
                if (Math.abs(offsetX) > Math.abs(offsetY) && offsetX <= -100 && backPopupInfo.showSlideClose) {
                    closeAndBroadcast(context);
                    return true;
                }
                return false;
            }
        });

        popupWindow.setTouchListener(new View.OnTouchListener() {
            MotionEvent downEvent;
            float offsetX, offsetY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action == MotionEvent.ACTION_DOWN) {
                    // A copy is kept because the framework reuses MotionEvent objects after
                    // dispatch; it is the origin for all later offsets of this gesture.
                    downEvent = MotionEvent.obtain(event);
                    Logger2.verbose(TAG, "ACTION_DOWN orgX: " + event.getRawX() + ", orgY: " + event.getRawY());
                }
                // The gesture detector sees each event first, so a closing fling consumes it
                // before any drag handling.
                if (gestureDetector.onTouchEvent(event)) {
                    Logger2.verbose(TAG, "event handle by GestureDetector");
                    return true;
                }
                switch (action) {
                    case MotionEvent.ACTION_MOVE:
                        offsetX = event.getRawX() - (downEvent != null ? downEvent.getRawX() : 0);
                        offsetY = event.getRawY() - (downEvent != null ? downEvent.getRawY() : 0);
                        Logger2.verbose(TAG, "ACTION_MOVE offsetX: " + offsetX + ", offsetY: " + offsetY);

                        // X is clamped to at most 0, so the layer only moves left of its rest
                        // position. Y is measured upward from the stored offset: with height 400
                        // and the finger moved down 20, newY is 380.
                        int newX = Math.min(backPopupInfo.priority + (int) offsetX, 0);
                        int newY = backPopupInfo.getOffsetHeight() - (int) offsetY;
                        Logger2.verbose(TAG, "ACTION_MOVE update popupwindow location newX: " + newX + ", newY: " + newY);
                        popupWindow.updatePosition(newX, newY);
                        break;
                    case MotionEvent.ACTION_UP:
                        offsetX = event.getRawX() - (downEvent != null ? downEvent.getRawX() : 0);
                        offsetY = event.getRawY() - (downEvent != null ? downEvent.getRawY() : 0);
                        Logger2.verbose(TAG, "ACTION_UP offsetX: " + offsetX + ", offsetY: " + offsetY);

                        newX = Math.min(backPopupInfo.priority + (int) offsetX, 0);
                        newY = backPopupInfo.getOffsetHeight() - (int) offsetY;
                        Logger2.verbose(TAG, "ACTION_UP update popupwindow location newX: " + newX + ", newY: " + newY);
                        popupWindow.updatePosition(newX, newY);
                        // The dragged Y becomes the new rest height, while X is stored as 0
                        // because the animation returns it there.
                        backPopupInfo.priority = 0;
                        backPopupInfo.setOffsetHeight(newY);
                        // Movement under 10 px on both axes counts as a tap: returning false lets
                        // the layer's click listeners handle it.
                        if (Math.abs(offsetX) >= 10 || Math.abs(offsetY) >= 10) {
                            animateBackToPosition(newX, newY);
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * An IllegalArgumentException from dismiss is swallowed, and the state is cleared anyway.
     * Nulling popupWindow forces the next show to build a new layer; onDismiss fires only if a
     * layer was showing.
     */
    private void dismissPopupWindow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            Logger2.verbose(TAG, "dismiss popupWindow");
            try {
                popupWindow.dismiss();
            } catch (IllegalArgumentException ignored) {
                // ignored
            }
            dismissed = true;
            popupWindow = null;
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    /**
     * Finds a config whose mid_adr equals mid, sets the package, sourceId and action from it, and
     * reports true. Pingbacks record every attempt.
     */
    private boolean storeFromConfig(Context context, String action, String sourceId, String mid,
                                    String referrerPkgName) {
        boolean find = false;
        if (appConfigs != null) {
            // Iterates over a copy, so a background reload that clears the table cannot change the
            // entries examined. Each config can appear twice because it is stored under two keys;
            // the first accepted match breaks the loop.
            Map<String, AppConfig2> configs = new ConcurrentHashMap<>(appConfigs);
            for (AppConfig2 config : configs.values()) {
                if (mid.equals(config.midAdr)) {
                    String pkgName = config.packageName;
                    if (!TextUtils.isEmpty(pkgName)) {
                        if (!TextUtils.isEmpty(referrerPkgName)) {
                            // When a referrer is known and differs from the config's package, a
                            // forbid pingback is sent and the search moves on to other entries.
                            if (!referrerPkgName.equals(pkgName)) {
                                Logger2.alert(TAG, "storeTaldeNexInfo invalid(not equal), referrerPkgName:", referrerPkgName,
                                        " pkgName:", pkgName);

                                Map<String, String> param = new HashMap<>();
                                param.put("referrerPkgName", referrerPkgName);
                                param.put("pkgName", pkgName);
                                param.put("mid", mid);
                                param.put("action", action);
                                PingbackSender.create("ug_back_zj_forbid", param, 0L).send();
                                continue;
                            }
                        }

                        setPackageName(context, pkgName);
                        setSourceId(context, sourceId);
                        setActionUrl(action);
                        find = true;
                        break;
                    }
                }
            }
        }

        // A missing referrer is reported separately, on top of the find or not-find event.
        Map<String, String> param = new HashMap<>();
        param.put("mid", mid);
        param.put("action", action);
        if (TextUtils.isEmpty(referrerPkgName)) {
            PingbackSender.create("ug_back_zj_empty_referrer_pkg_name", param, 0L).send();
        }
        PingbackSender.create(find ? "ug_back_zj_find" : "ug_back_zj_not_find", param, 0L).send();
        Logger2.log(TAG, "storeTaldeNexInfo find:", find);
        return find;
    }

    public BackPopupInfo getBackPopupInfo() {
        return this.backPopupInfo;
    }

    /**
     * Concurrent map, because the background job fills it while UI-thread code reads it.
     */
    private Map<String, AppConfig2> appConfigs = new ConcurrentHashMap<>();
    private LifecycleCallback lifecycleCallbacks = new LifecycleCallback();

    /**
     * Reads the launch URI into the shared info and then recomputes allowShow. Returns at once
     * when there is no intent or no data URI.
     */
    public void parseLaunchIntent(final Activity activity, Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri data = intent.getData();
        String content = data.getQueryParameter("content");
        String action = data.getQueryParameter("deeplink");
        // The action comes from the first non-empty field, in this order: deeplink, action,
        // backurl.
        if (!TextUtils.isEmpty(action)) {
            Logger2.debug(TAG, "action from deeplink field:", action);
        } else {
            action = data.getQueryParameter("action");
            if (!TextUtils.isEmpty(action)) {
                Logger2.info(TAG, "action from action field");
            } else {
                action = data.getQueryParameter("backurl");
                Logger2.debug(TAG, "action from huawei ads or bytedance backurl:", action);
            }
        }

        if (TextUtils.isEmpty(action)) {
            // qiyibackkey names another parameter that holds the action, e.g.
            // "?qiyibackkey=ret&ret=xyz" gives the action "xyz".
            final String key = data.getQueryParameter("qiyibackkey");
            Logger2.info(TAG, "action with qiyibackkey");
            if (!TextUtils.isEmpty(key)) {
                action = data.getQueryParameter(key);
                Logger2.debug(TAG, "action from qiyibackkey:" + key + ",action:", action);
            } else {
                Logger2.info(TAG, "action from qiyibackkey,backkey is null");
            }
        }

        // The package comes from the first non-empty field, in this order: package,
        // thirdAppBundleID, applicationSource.
        String pkg = data.getQueryParameter("package");
        if (!TextUtils.isEmpty(pkg)) {
            Logger2.info(TAG, "get package name from field [package]");
        } else {
            // 兼容使用 thirdAppBundleID 字段作为包名的情况
            pkg = data.getQueryParameter("thirdAppBundleID");
            if (!TextUtils.isEmpty(pkg)) {
                Logger2.info(TAG, "get package name from field [thirdAppBundleID]");
            } else {
                pkg = data.getQueryParameter("applicationSource");
                if (!TextUtils.isEmpty(pkg)) {
                    Logger2.info(TAG, "get package name from field [applicationSource]");
                }
            }
        }
        String sourceId = data.getQueryParameter("sid");

        // This sid replaces the action with the decoded back_url. Content comes from btn_name only
        // when both decode to non-empty text; on a decoding error both are blanked.
        if ("9OveQPGl".equals(sourceId)) {
            //自定义返回按钮：使用 back_url 和 btn_name
            String backUrl = data.getQueryParameter("back_url");
            String buttonName = data.getQueryParameter("btn_name");
            Logger2.log(TAG, "back_url:", backUrl, " btn_name:", buttonName);
            if (!TextUtils.isEmpty(backUrl)) {
                try {
                    action = URLDecoder.decode(backUrl, "utf-8");
                    if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(buttonName)) {
                        content = URLDecoder.decode(buttonName, "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    ErrorReporter.report(e);
                    action = "";
                    content = "";
                }
            }
        }
        if (!StringUtils2.isEmpty(action) && !StringUtils2.isEmpty(content)) {
            setActionAndContent(action, content);
        }
        // The setters ignore empty values, so whichever of the two ids is present gets set, and
        // each one triggers a config lookup.
        if (!StringUtils2.isEmpty(pkg) || !StringUtils2.isEmpty(sourceId)) {
            setPackageName(activity, pkg);
            setSourceId(activity, sourceId);
            setActionUrl(action);
        }

        if (!TextUtils.isEmpty(action) && TextUtils.isEmpty(pkg) && TextUtils.isEmpty(sourceId)) {
            String mid = "";
            String decodeAction = StringUtils2.decode(action, "UTF-8");
            if (!TextUtils.isEmpty(decodeAction) && decodeAction.contains("://")) {
                int index = decodeAction.indexOf("://");
                if (index > 0 && decodeAction.length() > index + 3) {
                    mid = decodeAction.substring(0, index + 3);
                }
            }
            Logger2.log(TAG, "storeTaldeNexInfo action:", action, " decodeAction:", decodeAction, " mid:", mid);

            if (!TextUtils.isEmpty(mid)) {
                String referrer = ReferrerUtils.getReferrer(activity);
                referrer = StringUtils2.decode(referrer, "UTF-8");
                String referrerPkgName = "";
                if (!TextUtils.isEmpty(referrer)) {
                    if (referrer.startsWith("android-app://")) {
                        referrerPkgName = referrer.substring("android-app://".length());
                    } else if (referrer.startsWith("android-app:\\/\\/")) {
                        referrerPkgName = referrer.substring("android-app:\\/\\/".length());
                    }
                }
                Logger2.log(TAG, "storeTaldeNexInfo referrer:", referrer, " referrerPkgName:", referrerPkgName);

                // With no configs loaded yet, the match is deferred to the prepareData callback.
                // The return skips the allowShow step below, which storeTaldeNexInfo repeats
                // itself.
                if (appConfigs == null || appConfigs.isEmpty()) {
                    Logger2.warn(TAG, "storeTaldeNexInfo mAppConfigs is empty");
                    String finalAction = action;
                    String finalSourceId = sourceId;
                    String finalMid = mid;
                    String finalReferrerPkgName = referrerPkgName;
                    prepareData(activity, () -> storeTaldeNexInfo(
                            activity, finalAction, finalSourceId, finalMid, finalReferrerPkgName, data));
                    return;
                } else {
                    storeFromConfig(activity, action, sourceId, mid, referrerPkgName);
                }
            }
        }
        // The source activity is recorded and the info published only when it can jump; otherwise
        // the earlier source stays.
        allowShow = backPopupInfo.isJumpable();
        Logger2.debug(TAG, "store back pop info:", data.toString());
        Logger2.debug(TAG, "store back mBackPopupInfo: ", backPopupInfo, " mAllowShow:", allowShow);
        if (allowShow) {
            activityName = activity.getClass().getName();
            pageType = getPageType(activityName);
            notifyInfoChanged(activity);
        }
    }

    /**
     * Leaves a global layer showing; dismissOnPause is the forcing variant.
     */
    public void dismiss() {
        dismissIfNotGlobal(false);
    }

    /**
     * The anchor is cleared before the message is queued, so a show still waiting in the handler
     * finds no anchor and does nothing.
     */
    public void dismissIfNotGlobal(boolean ignoreGlobal) {
        if (ignoreGlobal || !backPopupInfo.displayAll) {
            anchorView = null;
            handler.sendEmptyMessage(MSG_DISMISS_BACK_LAYER);
        } else {
            Logger2.verbose(TAG, "cannot dismiss due to global show");
        }
    }

    public void dismissOnPause() {
        dismissIfNotGlobal(true);
    }
}

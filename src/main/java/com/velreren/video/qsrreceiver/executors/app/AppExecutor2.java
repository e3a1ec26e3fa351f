/*
 * Carries out app-level commands that arrive as IQYSRequest payloads and answers each one through
 * a Callback2 or a returned IQYSResponse. Most public methods follow the same path: they parse
 * params with QysParamParser, stop at handlePrivacyCheck when the permission flag is missing, and
 * then check isAppInFront. When the app is in front they act on a home, personal, login or member
 * service directly. Otherwise they bring the app forward or open the home activity with a
 * transform item in the Bundle, and that item finishes the work and replies. Every activity start
 * goes through startActivityWithOptions, which turns an optional targetDisplayId into launch
 * options. Some commands hand off to a player route through ServiceRouter or to a remote
 * recognition gateway.
 */
package com.velreren.video.qsrreceiver.executors.app;

import app.locator.ServiceManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.gson.JsonObject;
import com.galrivan.iv.ivbase.BaseActivity;
import com.galrivan.iv.ivbase.util.PlayerLauncher;
import com.galrivan.iv.ivbase.util.PlayerStarter;
import com.galrivan.iv.ivcore.network.ApiResponse;
import com.galrivan.iv.ivcore.network.NetworkClient;
import com.galrivan.iv.ivcore.network.ResultCallback;
import com.galrivan.iv.ivcore.screen.ScreenInchFitManager;
import com.galrivan.iv.ivcore.transform.TransformItemHelper;
import com.galrivan.iv.mc.pub.ActivityInfo;
import com.galrivan.iv.mc.pub.ActivityManagerService;
import com.galrivan.iv.member.MemberService;
import com.galrivan.iv.personal.pub.PersonalService;
import com.galrivan.iv.personal.pub.model.VideoAlbum;
import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.ivsdk.pingback.PlayerPB2NextData;
import com.velreren.ivsdk.pingback.SpeakerPB2Statics;
import com.velreren.video.iv.qys.pub.QysIntentLauncher;
import com.velreren.video.iv.qys.pub.QysParamParser;
import com.velreren.video.qsrreceiver.app.ForegroundTracker;
import com.velreren.video.qsrreceiver.executors.transform.CommandTransform;
import com.velreren.video.qsrreceiver.executors.transform.HomeTabScrollTransformItem;
import com.velreren.video.qsrreceiver.executors.transform.JumpHomeTransformItem;
import com.velreren.video.qsrreceiver.executors.transform.OpenChannelIpTransformItem;
import com.velreren.video.qsrreceiver.executors.transform.OpenFreeTransformItem;
import com.velreren.video.qsrreceiver.executors.transform.OpenRankTransformItem;
import com.velreren.video.qsrreceiver.executors.transform.OpenWebTransformItem;
import com.velreren.video.qsrreceiver.executors.transform.PrivatePermissionTransformItem;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

import app.startup.DeviceFeatures;
import app.startup.IvPrefs;
import app.startup.LaunchTimer;
import app.startup.TailDigitChecks;
import app.callback3.GatewayRequests;
import app.pingback.PlayerPingbacks;
import app.pingback.PingbackStatistics;
import app.audio.AudioFocusDispatcher;
import app.speed.SpeedManager;
import ralrovex.service.RalroVexService;
import app.passport2.PassportHelper;
import app.login5.LoginService;
import app.voicesearch.VoiceSearchPlayer;
import app.album2.AlbumRepository;
import home.service.HomeService;
import router.ServiceRouter;
import ipc.Callback2;
import ipc.IQYSContext;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import app.logging.Logger2;
import app.hash.FileHashUtil;

/**
 * Holds no per-request state; the only fields are a main-looper Handler and the static page-type
 * table, so one instance can serve many requests in turn.
 */
final class AppExecutor2 {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps an activity's simple class name to the pageType that getPageStatus reports. Both player
     * activities map to "player", and any name not listed, including null, is reported as "OTHER".
     */
    private static final Map<String, String> PAGE_TYPE_MAP = new HashMap<>();

    private static final String TAG = "AppExecutor";

    static {
        PAGE_TYPE_MAP.put("PlayerActivity", "player");
        PAGE_TYPE_MAP.put("MicroActivity", "player");
        PAGE_TYPE_MAP.put("MainActivity", "home");
        PAGE_TYPE_MAP.put("LoginDialogActivity", "login");
        PAGE_TYPE_MAP.put("PersonalHActivity", "personal");
    }

    /**
     * Status -400 reply with a fixed message. It goes through Callback2.send, so this method has
     * no RemoteException handling of its own.
     */
    private void replyInvalidParam(Callback2 callback) {
        IQYSResponse response = new IQYSResponse();
        response.status = -400;
        response.message = new IQYSString("参数错误");
        Callback2.send(callback, response);
    }

    /**
     * Status -500 counterpart of replyInvalidParam. It is package-visible because ResolveCallback
     * calls it for unexpected statuses.
     */
    final void replyUnknownError(Callback2 callback) {
        IQYSResponse response = new IQYSResponse();
        response.status = -500;
        response.message = new IQYSString("未知异常");
        Callback2.send(callback, response);
    }

    /**
     * displayId is a JSON string of player status captured from a 201 player reply. When it is
     * empty, a default with isPlaying false and playStatus -1 is used. The current foreground flag
     * and time are added, and the result is sent as status 201. If the callback throws
     * RemoteException, the raw request is forwarded to the player route instead. Other failures,
     * such as a displayId that is not valid JSON, are only logged and nothing is sent.
     */
    private void sendAppStatus(String rawRequest, String displayId, Callback2 callback) {
        try {
            JSONObject jsonObject = TextUtils.isEmpty(displayId) ? null : new JSONObject(displayId);
            if (jsonObject == null) {
                jsonObject = new JSONObject();
                jsonObject.put("isPlaying", false);
                jsonObject.put("playStatus", -1);
            }
            jsonObject.put("isAppShown", ForegroundTracker.INSTANCE.isForeground());
            jsonObject.put("eventTime", System.currentTimeMillis());
            IQYSResponse response = new IQYSResponse();
            response.status = 201;
            response.displayId = new IQYSString(jsonObject.toString());
            callback.onResponse(response);
        } catch (RemoteException e) {
            try {
                forwardToPlayer(callback, rawRequest);
            } catch (RemoteException e1) {
                Log.e(TAG, "callbackAppStatus: ", e);
            }
        } catch (Exception e) {
            Log.e(TAG, "callbackAppStatus: ", e);
        }
    }

    private boolean isPermissionMissing() {
        // The flag defaults to false, so permission counts as missing until the stored preference
        // has been set to true.
        return !IvPrefs.getInstance().getBoolean("iv.service.permission.gain", false);
    }

    /**
     * Returns true when the gate has already answered the request, and every caller must then
     * return at once. Without the V1 flag the caller gets -200501. With the flag, the home
     * activity is opened in the current task (newTask false) carrying a
     * PrivatePermissionTransformItem that holds the request and callback. Returns false only when
     * the permission flag is set.
     */
    private boolean handlePrivacyCheck(IQYSContext context, IQYSRequest request, Callback2 callback) {
        if (!isPermissionMissing()) return false;
        if (!QysParamParser.hasV1Flag(request)) {
            try {
                IQYSResponse response = new IQYSResponse();
                response.status = -200501;
                response.message = new IQYSString("隐私协议未通过，请打开示例视频app同意隐私协议");
                callback.onResponse(response);
            } catch (Throwable e) {
                Log.e(TAG, "checkPrivateHandleUp: ", e);
            }
        } else {
            JSONObject params = QysParamParser.parseRequestParams(request, null);
            Bundle bundle = TransformItemHelper.attachToBundle(new Bundle(), new PrivatePermissionTransformItem(request, callback));
            openHomeActivity(context, bundle, params, false);
        }
        return true;
    }

    /**
     * All three fields are always wrapped, so a null message or displayId is passed into
     * IQYSString as it stands.
     */
    private IQYSResponse buildResponse(int status, String message, String displayId) {
        IQYSResponse response = new IQYSResponse();
        response.status = status;
        response.message = new IQYSString(message);
        response.displayId = new IQYSString(displayId);
        return response;
    }

    private void playOnlineMovie(IQYSContext context, String aid, String tvid) {
        // 如果在后台则拉起应用
        if (!isAppInFront(null)) {
            bringAppToFront(null);
        }
        // Pingback data for this playback uses block "voice", seat "online_movie" and the tvid.
        PlayerPB2NextData nextData = PlayerPingbacks.createNextDataWithOpType("voice", "online_movie", tvid, "0");
        try {
            // The launcher callback is set only for this one call and cleared in finally, so a
            // later launch never reports to this context, even if playWithoutHistory throws.
            PlayerLauncher.setCallback(context);
            PlayerLauncher.playWithoutHistory(aid, tvid, "0",nextData);
        } finally {
            PlayerLauncher.setCallback(null);
        }
    }

    /**
     * Builds a player Intent from the request JSON and replies 200 once the start has been issued
     * or scheduled. If both tvid and aid are empty it replies -400 instead. A non-empty touping
     * key takes a separate route through a confirm activity, and in that case this method sends no
     * reply itself; the CommandTransform holds the callback.
     */
    private void playVideo(IQYSContext context, JSONObject jsonObject, Callback2 callback) {
        if (!isAppInFront(jsonObject)) bringAppToFront(jsonObject);

        String touping = jsonObject.optString("is_qiyi_touping");
        if (touping != null && !touping.isEmpty()) {
            // The key is removed before the JSON is copied into the CommandTransform and the
            // "param" extra, so the stored PLAY_VIDEO command no longer carries it.
            jsonObject.remove("is_qiyi_touping");
            CommandTransform commandTransform = new CommandTransform("app", "PLAY_VIDEO", jsonObject.toString(), callback);
            Bundle bundle = TransformItemHelper.attachToBundle(new Bundle(), commandTransform);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.putExtra("param", jsonObject.toString());
            intent.putExtra("type", "start");
            intent.setAction("com.galrivan.iv.player.touping.PSConfirmActivity.inner");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityWithOptions(context, intent, jsonObject);
            return;
        }
        if (DeviceFeatures.isImmersiveMode()) {
            // Only in immersive mode is the isImmersiveOpen param passed on; in other modes the
            // launcher's immersive setting is left unchanged.
            PlayerLauncher.setImmersiveOpen(jsonObject.optBoolean("isImmersiveOpen", false));
        }
        String aid = jsonObject.optString("aid");
        // optString returns "" for absent keys, so tvid falls back to "tid" and then to an empty
        // string, never null.
        String tvId = jsonObject.optString("tvid", jsonObject.optString("tid"));
        String ctype = jsonObject.optString("ctype");
        String cid = jsonObject.optString("cid");
        String fromType = jsonObject.optString("fromType");
        // Each value has an alternative key. targetProgress falls back to TARGET_PROGRESS and then
        // -1. rc falls back from rcCheckPolicy to rc and then -1, and -1 marks it for derivation
        // below. saveRC defaults to 1.
        int targetProgress = jsonObject.optInt("targetProgress", jsonObject.optInt("TARGET_PROGRESS", -1));
        int rc = jsonObject.optInt("rcCheckPolicy", jsonObject.optInt("rc", -1));
        int saveRCMode = jsonObject.optInt("saveRC", 1);
        String[] platForm =null;
        // ps2, ps3 and ps4 become the pingback page, block and seat. When ps4 is empty,
        // dataPosition fills it; for example, ps2 "voice", ps3 "x", no ps4 and dataPosition "5"
        // give {"voice","x","5"}.
        if(jsonObject.has("ps2")){
            String ps2 = jsonObject.optString("ps2");
            String ps3 = jsonObject.optString("ps3");
            String ps4 = jsonObject.optString("ps4");
            if (jsonObject.has("dataPosition") && TextUtils.isEmpty(ps4)) {
                ps4 = jsonObject.optString("dataPosition");
            }
            platForm = new String[]{ps2, ps3, ps4};
        }
        // The check runs before recordLaunchTime, so a rejected request records no launch time.
        if (TextUtils.isEmpty(tvId) && TextUtils.isEmpty(aid)) {
            sendResponse(callback, -400, "invalid tvId and aId", null);
            return;
        }
        recordLaunchTime(jsonObject);

        // Default pingback triple when no ps2 was given. Cinema mode uses "xp_5d_cinema" twice
        // with the literal string "aid" as seat. Other modes use "widget_rec" twice with the tvid,
        // so tvid "123" gives {"widget_rec","widget_rec","123"}.
        if(DeviceFeatures.isCinemaMode()){
            if(platForm==null){
                platForm = new String[]{"xp_5d_cinema","xp_5d_cinema","aid"};
            }
        }else if(platForm == null) {
            platForm = new String[]{"widget_rec", "widget_rec", tvId};
        }

        // rc is derived only when no rc value came in. A non-empty, all-digit tvid is parsed and
        // given to TailDigitChecks.isTailZeroOrSeven, and rc becomes 0 when it returns true. Any
        // other tvid, including an empty one when only aid was given, gives 1. playVideoWithRc
        // presets rc to 1, so in practice this branch is reached through playVideoCommand.
        if (rc == -1) {
            if (tvId.length() > 0 && TextUtils.isDigitsOnly(tvId) && TailDigitChecks.isTailZeroOrSeven(Long.parseLong(tvId))) {
                rc = 0;
            } else {
                rc = 1;
            }
        }

        Intent intent = new Intent();
        intent.putExtra("aid", aid);
        intent.putExtra("tvid", tvId);
        intent.putExtra("cid", cid);
        intent.putExtra("rcCheckPolicy", rc);
        intent.putExtra("TARGET_PROGRESS", targetProgress);
        // The boolean extras accept either the full android.intent.extra key or the short key, and
        // the full key wins when both are present.
        intent.putExtra("android.intent.extra.5D_FILM", jsonObject.optBoolean("android.intent.extra.5D_FILM", jsonObject.optBoolean("5D_FILM")));
        intent.putExtra("android.intent.extra.SHOWING_MODE", jsonObject.optBoolean("android.intent.extra.SHOWING_MODE", jsonObject.optBoolean("SHOWING_MODE")));
        intent.putExtra("IS_DOLBY_SECTION", jsonObject.optBoolean("IS_DOLBY_SECTION"));
        intent.putExtra("extend_info", jsonObject.optString("extend_info"));
        intent.putExtra("saveRC", saveRCMode);
        if (!StringUtils2.isEmpty(ctype)) intent.putExtra("ctype", ctype);
        if (!StringUtils2.isEmpty(fromType)) intent.putExtra("fromType", fromType);
        String r_area = jsonObject.optString("r_area");
        String bkt = jsonObject.optString("bkt");
        String e = jsonObject.optString("e");
        String recext = jsonObject.optString("recext");
        intent.putExtra("r_area", r_area);
        intent.putExtra("bkt", bkt);
        intent.putExtra("e", e);
        intent.putExtra("recext", recext);
        PlayerPB2NextData nextData = new PlayerPB2NextData();
        nextData.setRPage(platForm[0]);
        nextData.setBlock(platForm[1]);
        nextData.setRSeat(platForm[2]);
        // Attaches the ps2/ps3/ps4 triple, or the default chosen above, as the player's next-data.
        PlayerStarter.putNextData(intent, nextData);

        // cid "35" or "37" selects the MicroActivity action; every other cid, including an empty
        // one, selects PlayerActivity.
        if (cid.equals("35") || cid.equals("37")) {
            intent.setAction("com.galrivan.iv.player.newplayer.MicroActivity.inner");
        } else {
            intent.setAction("com.galrivan.iv.player.newplayer.PlayerActivity.inner");
        }
        intent.addCategory("android.intent.category.DEFAULT");
        // A running player instance is finished when its display id text differs from
        // targetDisplayId, or when it is the other kind of player than this cid needs. Below API R
        // the display is treated as null, and TextUtils.equals against null fails even for an
        // empty target, so any running instance is finished there. Example: target "1" with
        // PlayerActivity on display 0 finishes it and sets needReCreate.
        if (DeviceFeatures.isMultiDisplay() || DeviceFeatures.isImmersiveMode()) {
            String targetDisplayId = jsonObject.optString("targetDisplayId");
            boolean needReCreate = false;
            // a running player on another display or of the other kind is closed and started again later
            final ActivityInfo microInfo = ActivityManagerService.getInstance().getActivityInfoByTag("MicroActivity");
            if (microInfo != null) {
                Display display = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? microInfo.getActivity().getDisplay() : null;
                if (!TextUtils.equals(targetDisplayId, display == null ? null : String.valueOf(display.getDisplayId()))
                        || (!cid.equals("35") && !cid.equals("37"))
                ) {
                    microInfo.getActivity().finish();
                    needReCreate = true;
                }
            }
            final ActivityInfo playerInfo = ActivityManagerService.getInstance().getActivityInfoByTag("PlayerActivity");
            if (playerInfo != null) {
                Display display = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? playerInfo.getActivity().getDisplay() : null;
                if (!TextUtils.equals(targetDisplayId, display == null ? null : String.valueOf(display.getDisplayId()))
                        || (cid.equals("35") || cid.equals("37"))
                ) {
                    playerInfo.getActivity().finish();
                    needReCreate = true;
                }
            }
            if (needReCreate) {
                // The start is posted 500 ms later on the main looper, after the finish calls
                // above. Success is reported at once, before the delayed start has run.
                new Handler(Looper.getMainLooper()).postDelayed(() -> startIntentDelayed(context, intent, jsonObject), 500L);
                sendResponse(callback, 200, "SUCCESS", null);
                return;
            }
        }
        startActivityWithOptions(context, intent, jsonObject);
        sendResponse(callback, 200, "SUCCESS", null);
    }

    /**
     * Opens the search screen with the key, which may be null, and source "voice". NEW_TASK and
     * CLEAR_TOP are both set. A null jsonObject means no launch options.
     */
    private void openSearch(IQYSContext context, JSONObject jsonObject, final String key) {
        Intent intent = new Intent("com.galrivan.iv.search.SearchActivity.inner");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key", key);
        intent.putExtra("source", "voice");
        startActivityWithOptions(context, intent, jsonObject);
    }

    /**
     * Package-visible for PlayResultCallback. A null callback is skipped, and a RemoteException
     * from a gone caller is dropped, so callers never see a failure from replying.
     */
    final void sendResponse(Callback2 callback, int val, String msg, String displayId) {
        if (callback != null) {
            IQYSResponse response = buildResponse(val, msg, displayId);
            try {
                callback.onResponse(response);
            } catch (RemoteException ignore) {
            }
        }
    }

    private void recordLaunchTime(JSONObject json) {
        Bundle bundle = new Bundle();
        // launch_start takes precedence over launch_play, and only one is copied. When neither key
        // is present, an empty Bundle is still passed to LaunchTimer.
        String launchKey = json.has("launch_start") ? "launch_start" : json.has("launch_play") ? "launch_play" : null;
        if (launchKey != null) {
            bundle.putLong(launchKey, json.optLong(launchKey));
        }
        LaunchTimer.getInstance().handleExtras(bundle);
    }

    private void bringAppToFront(JSONObject jsonObject) {
        // With RalroVex enabled on a multi-screen or split-screen device, home is launched on the
        // requested display with an empty extras Bundle. Otherwise the loop looks at up to 100
        // running tasks and moves the first one whose top activity belongs to this package to the
        // front. If none matches, nothing happens.
        if (DeviceFeatures.isRalroVexEnabled() && (DeviceFeatures.isMultiScreen() || DeviceFeatures.isSplitScreen())) {
            Bundle targetDisplayIdBundle = new Bundle();
            RalroVexService.getInstance().launchHome(targetDisplayIdBundle, jsonObject == null ? null : jsonObject.optString("targetDisplayId"));
        } else {
            ActivityManager am = (ActivityManager) QyContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo runningTask : runningTasks) {
                if (runningTask.topActivity.getPackageName().equals(QyContext.getAppContext().getPackageName())) {
                    am.moveTaskToFront(runningTask.id, 0);
                    break;
                }
            }
        }
    }

    /**
     * Parses the request with no required key and turns its targetDisplayId into activity options;
     * the result is null when there is no target.
     */
    private static Bundle buildOptions(IQYSRequest request) {
        JSONObject userData = QysParamParser.parseRequestParams(request, null);
        return makeActivityOptions(userData);
    }

    /**
     * Returns null when targetDisplayId is absent or empty, or when userData is null. Otherwise
     * the id is parsed as an int, and a non-numeric value throws NumberFormatException to the
     * caller. Example: "2" gives basic ActivityOptions with launch display 2, as a Bundle.
     */
    private static Bundle makeActivityOptions(JSONObject userData) {
        String targetDisplayId = userData != null ? userData.optString("targetDisplayId") : "";
        Log.i(TAG, "getOptions: targetDisplayId=" + targetDisplayId);
        Bundle bundle = null;
        if (!TextUtils.isEmpty(targetDisplayId)) {
            int launchDisplayID = Integer.parseInt(targetDisplayId);
            bundle = ActivityOptions.makeBasic().setLaunchDisplayId(launchDisplayID).toBundle();
        }
        return bundle;
    }

    /**
     * Chooses one of three strategies by device mode. On multi-screen devices the top activity
     * must be in RESUME or CREATE; with no target display that is enough, otherwise its display
     * id, 0 when unknown or below API R, must equal the target. In activity-resume mode the first
     * resumed tracked activity must be in RESUME. In other modes, no target means the process
     * lifecycle must be RESUMED, and a target means some tracked activity must be resumed on that
     * display.
     */
    private boolean isAppInFront(JSONObject jsonObject) {
        if (DeviceFeatures.isMultiScreen()) {
            ActivityManagerService ams = ServiceManager.getService(ActivityManagerService.class);
            Activity topActivity = ams.getTopActivity();
            Log.i(TAG, "topActivity: " + topActivity);
            ActivityManagerService.ActivityStatus status = ams.getActivityStatus(topActivity);
            String targetDisplayId = jsonObject != null ? jsonObject.optString("targetDisplayId") : "";
            Log.i(TAG, "status: " + status + ",targetDisplayId=" + targetDisplayId);
            if (status != ActivityManagerService.ActivityStatus.RESUME &&
                    status != ActivityManagerService.ActivityStatus.CREATE) {
                return false;
            }
            if (TextUtils.isEmpty(targetDisplayId)) {
                return true;
            }
            Display display = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && topActivity != null ? topActivity.getDisplay() : null;
            // Example: target "0" on an API level below R compares "0" with "0" and reports front,
            // because an unknown display counts as display 0.
            return String.valueOf(display == null ? 0 : display.getDisplayId()).equals(targetDisplayId);
        } else if (DeviceFeatures.isActivityResumeMode()) {
            ActivityManagerService ams = ServiceManager.getService(ActivityManagerService.class);
            List<ActivityInfo> activityInfoList = ams.getActivityInfoList(AppExecutor2::isResumedActivity);
            Activity topActivity = activityInfoList.isEmpty() ? null : activityInfoList.get(0).getActivity();
            Log.i(TAG, "topActivity: " + topActivity);
            ActivityManagerService.ActivityStatus status = ams.getActivityStatus(topActivity);
            Log.i(TAG, "status: " + status);
            return status == ActivityManagerService.ActivityStatus.RESUME;
        } else {
            String targetDisplayId = jsonObject != null ? jsonObject.optString("targetDisplayId") : "";
            if (TextUtils.isEmpty(targetDisplayId)) {
                LifecycleOwner instance = ProcessLifecycleOwner.get();
                Lifecycle lifecycle = instance.getLifecycle();
                Lifecycle.State currentState = lifecycle.getCurrentState();
                Log.i(TAG, "isFront: state: " + currentState);
                return currentState == Lifecycle.State.RESUMED;
            }
            return !ServiceManager.getService(ActivityManagerService.class)
                    .getActivityInfoList(it -> isResumedOnDisplay(targetDisplayId, it)).isEmpty();
        }
    }

    /**
     * Predicate used by getPageStatus to pick resumed activities.
     */
    private static boolean isResumed(ActivityInfo activityInfo) {
        return activityInfo.getStatus() == ActivityManagerService.ActivityStatus.RESUME;
    }

    /**
     * Opens search and tells the caller the outcome type through displayId
     * {"result_type":"SEARCH"}.
     */
    private void search(IQYSContext context, JSONObject jsonObject, String key, Callback2 callback) {
        openSearch(context, jsonObject, key);
        JsonObject object = new JsonObject();
        object.addProperty("result_type", "SEARCH");
        sendResponse(callback, 200, "SUCCESS", object.toString());
    }

    /**
     * Activities tagged VoiceReceiver never match. When targetDisplayId is non-empty, the
     * activity's display id, 0 when unknown, must equal it; an empty or null target skips that
     * check. The activity must also be neither finishing nor destroyed.
     */
    private static boolean matchesDisplayActivity(String targetDisplayId, ActivityInfo activityInfo) {
        if ("VoiceReceiver".equals(activityInfo.getTag())) {
            return false;
        }
        Activity activity = activityInfo.getActivity();
        if (!TextUtils.isEmpty(targetDisplayId)) {
            Display display = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? activity.getDisplay() : null;
            if (!String.valueOf(display == null ? 0 : display.getDisplayId()).equals(targetDisplayId)) {
                return false;
            }
        }
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Predicate used by finishActivity so the VoiceReceiver activity is never chosen.
     */
    private static boolean isNotVoiceReceiver(ActivityInfo activityInfo) {
        return !TextUtils.equals("VoiceReceiver", activityInfo.getTag());
    }

    /**
     * Target of the delayed post in playVideo; it starts the player intent with the same display
     * options.
     */
    private void startIntentDelayed(IQYSContext context, Intent intent, JSONObject jsonObject) {
        startActivityWithOptions(context, intent, jsonObject);
    }

    /**
     * Predicate used by isAppInFront in activity-resume mode.
     */
    private static boolean isResumedActivity(ActivityInfo activityInfo) {
        return activityInfo.getStatus() == ActivityManagerService.ActivityStatus.RESUME;
    }

    /**
     * Only resumed activities can match, and an unknown display counts as display 0.
     */
    private static boolean isResumedOnDisplay(String targetDisplayId, ActivityInfo activityInfo) {
        if (activityInfo.getStatus() == ActivityManagerService.ActivityStatus.RESUME) {
            Activity activity = activityInfo.getActivity();
            Display display = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? activity.getDisplay() : null;
            return String.valueOf(display == null ? 0 : display.getDisplayId()).equals(targetDisplayId);
        }
        return false;
    }

    /**
     * Shortcut that opens home with newTask true, which adds MAIN, LAUNCHER and CLEAR_TOP.
     */
    private IQYSResponse openHome(IQYSContext context, Bundle bundle, JSONObject jsonObject) {
        return openHomeActivity(context, bundle, jsonObject, true);
    }

    /**
     * On multi-screen RalroVex devices, home is launched on the target display with the bundle.
     * Otherwise MainActivity of this package is started by explicit component. newTask adds the
     * MAIN action, the LAUNCHER category and CLEAR_TOP, and NEW_TASK is added in both cases. Both
     * paths return 200 with displayId "1". Callers that pass a transform item do not send this
     * response; the item carries the callback instead.
     */
    private IQYSResponse openHomeActivity(IQYSContext context, Bundle bundle, JSONObject jsonObject, boolean newTask) {
        Log.i(TAG, "openHomeActivity: 1");
        if (DeviceFeatures.isRalroVexEnabled() && DeviceFeatures.isMultiScreen()) {
            RalroVexService.getInstance().launchHome(bundle, jsonObject == null ? null : jsonObject.optString("targetDisplayId"));
            Log.i(TAG, "openHomeActivity: 2");
        } else {
            Log.i(TAG, "openHomeActivity: 3");
            Intent newIntent = new Intent();
            ComponentName component = new ComponentName(QyContext.getAppContext().getPackageName(), "com.galrivan.iv.MainActivity");
            newIntent.setComponent(component);
            if (newTask) {
                newIntent.setAction(Intent.ACTION_MAIN);
                newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (bundle != null) {
                newIntent.putExtras(bundle);
            }
            Log.i(TAG, "openHomeActivity: newIntent: " + newIntent);
            startActivityWithOptions(context, newIntent, jsonObject);
        }
        return buildResponse(200, "已打开示例视频", "1");
    }

    /**
     * Sends the plain text to intent recognition; the request itself is not passed on.
     */
    private void handleRecognizedText(IQYSContext context, IQYSRequest request, String text, Callback2 callback) throws JSONException {
        recognizeIntent(context, text, callback);
    }

    /**
     * Sends a page pingback, then posts the text to the "intelligentRecog" gateway request. The
     * body holds environment params, raw text, supported_operations [2] and unsupported_to_search
     * true. The reply is read at data.command, and its type and detail choose the action. Example:
     * {"data":{"command":{"type":3,"detail":{"title":"abc"}}}} opens search for "abc" and replies
     * 200. Every case that does not act replies -405, with the raw reply in displayId in most of
     * them.
     */
    private void recognizeIntent(IQYSContext context, String raw, Callback2 callback) throws JSONException {
        SpeakerPB2Statics statics = new SpeakerPB2Statics().setRPage("homeai_search_api");
        PingbackStatistics.sendPagePingback(statics);
        Request<Object> request = GatewayRequests.INSTANCE.createRequest("intelligentRecog");
        JSONObject jsonObj = GatewayRequests.INSTANCE.buildEnvironmentParams(null);
        final JSONArray array = new JSONArray();
        array.put(2);
        jsonObj.put("raw", raw);
        jsonObj.put("supported_operations", array);
        jsonObj.put("unsupported_to_search", true);
        request.setBody("application/json; charset=", jsonObj.toString(), "utf-8");
        request.sendRequest(new IHttpCallback<Object>() {
            @Override
            public void onResponse(Object o) {
                JsonFieldReader jsonObj = JsonFieldReader.parse2(o == null ? null : o.toString());
                jsonObj = jsonObj.getChild("data").getChild("command");
                JsonFieldReader details = jsonObj.getChild("detail");
                int type = jsonObj.getInt("type", Integer.MIN_VALUE);
                String msg = null;
                String data = null;
                // type 2 plays a video, type 3 opens the search page
                if (2 == type) {
                    final String tvId = details.getString("tvid");
                    final String albumId = details.getString("albumid");
                    // Both ids missing is rejected with the raw reply attached. A missing tvid
                    // alone is also rejected, but without data.
                    if (TextUtils.isEmpty(tvId) && TextUtils.isEmpty(albumId)) {
                        data = o == null ? null : o.toString();
                        msg = "param=" + raw + ", invalid tvId and aId";
                    } else if (TextUtils.isEmpty(tvId)) {
                        msg = "param=" + raw + ", invalid tvId";
                    } else {
                        // A null albumid falls back to the tvid as album id.
                        playOnlineMovie(context, albumId != null ? albumId : tvId, tvId);
                        sendResponse(callback, 200, "SUCCESS", null);
                        return;
                    }
                } else if (3 == type) {
                    final String title = details.getString("title");
                    if (!TextUtils.isEmpty(title)) {
                        openSearch(context, null, title);
                        sendResponse(callback, 200, "SUCCESS", null);
                        return;
                    }
                    msg = "param=" + raw + ", title is empty";
                    data = o == null ? null : o.toString();
                } else if (Integer.MIN_VALUE == type) {
                    msg = "param=" + raw + ", response is error";
                    data = o == null ? null : o.toString();
                } else {
                    msg = "param=" + raw + ", unknown response type " + type;
                    data = o == null ? null : o.toString();
                }
                sendResponse(callback, -405, msg, data);
            }

            @Override
            public void onErrorResponse(HttpException e) {
                // Transport or HTTP failures reply -500 with the exception message.
                String error = "http error:" + e.getMessage();
                sendResponse(callback, -500, error, null);
            }
        });
    }

    /**
     * Single funnel for activity starts: the caller context, the intent and display options from
     * targetDisplayId all go to QysIntentLauncher.
     */
    private void startActivityWithOptions(IQYSContext context, Intent intent, JSONObject jsonObject) {
        QysIntentLauncher.launch(context, intent, makeActivityOptions(jsonObject));
    }

    /**
     * Requires a non-empty "param" query value, else replies -400. It removes ForegroundTracker
     * listeners tagged "AppExecutor#"+param, which are the ones handleVoiceCallback adds. It then
     * re-sends the same request to the player route with a listener that ignores replies, and
     * answers 200 at once. Example: ".../app?command=X&param=7" removes tag "AppExecutor#7" and
     * registers ".../player?command=X&param=7". A RemoteException from the callback is thrown to
     * the caller.
     */
    private void forwardToPlayer(Callback2 callback, String rawRequest) throws RemoteException {
        Uri dataUri = Uri.parse(rawRequest);
        String param = dataUri.getQueryParameter("param");
        if (TextUtils.isEmpty(param)) {
            replyInvalidParam(callback);
            return;
        }
        final String tag = "AppExecutor#" + param;
        ForegroundTracker.INSTANCE.removeListenersByTag(tag);
        String rawUrl = rawRequest.replace("/app?", "/player?");
        ServiceRouter.getInstance().registerCallback(new IQYSRequest(new IQYSString(rawUrl)), new Callback2.AbstractResponseListener() {
            @Override
            public void onResponse(IQYSResponse response) {
            }
        });

        IQYSResponse response = buildResponse(200, "SUCCESS", "");
        callback.onResponse(response);
    }

    public void openLogin(IQYSContext context, IQYSRequest request, Callback2 callback) {
        if (handlePrivacyCheck(context, request, callback)) return;
        // "key" is named as the required param for parsing; the null checks below cover a result
        // of null.
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "key");
        if (!isAppInFront(jsonObject)) bringAppToFront(jsonObject);
        String key = jsonObject == null ? null : jsonObject.optString("key");
        boolean result = false;
        try {
            // The caller context is set for the duration of the service calls and always cleared
            // in finally, even when a call throws.
            QysIntentLauncher.setCaller(context);
            LoginService loginService = ServiceManager.getService(LoginService.class);
            if (!loginService.isLogin()) {
                // When not logged in, the login type defaults to "qrcode", and only the key
                // "telephone" changes it. When already logged in, the personal page is opened with
                // display options instead.
                String loginType = "qrcode";
                if (TextUtils.equals("telephone", key)) {
                    loginType = "telephone";
                } else if (TextUtils.equals("qrcode", key)) {
                    loginType = "qrcode";
                }
                loginService.handleLoginResult(makeActivityOptions(jsonObject), loginType);
            } else {
                PersonalService personalService = ServiceManager.getService(PersonalService.class);
                Bundle bundle = makeActivityOptions(jsonObject);
                personalService.handleBundle(bundle, 1);
            }
            result = true;
        } catch (Exception e) {
            Log.e(TAG, "OPEN_LOGIN: ", e);
        } finally {
            QysIntentLauncher.setCaller(null);
        }
        IQYSResponse response;
        if (result) {
            JSONObject object = new JSONObject();
            try {
                // The reported isLogin is read after the login or personal page was opened, so it
                // reflects the state at reply time.
                object.put("isLogin", PassportHelper.isLoggedIn());
            } catch (Throwable e) {
                Log.e(TAG, "IS_LOGIN: ", e);
                throw new RuntimeException(e);
            }
            response = buildResponse(200, "SUCCESS", object.toString());
        } else {
            response = new IQYSResponse();
            response.status = -500;
            response.message = new IQYSString("未知异常");
        }
        Callback2.send(callback, response);
    }

    public void openRank(IQYSContext context, IQYSRequest request, Callback2 callback) {
        // cid is validated before the privacy gate, so a missing or non-int cid gets -400 even
        // when permission is missing.
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "cid");
        int rankId = jsonObject == null ? Integer.MIN_VALUE : jsonObject.optInt("cid", Integer.MIN_VALUE);
        if (rankId == Integer.MIN_VALUE) {
            replyInvalidParam(callback);
            return;
        }
        if (handlePrivacyCheck(context, request, callback)) return;
        // In front, HomeService opens the rank at once and the reply is sent here. Otherwise home
        // is opened with an OpenRankTransformItem carrying the callback, with the third argument
        // true, and the reply comes from that item.
        if (isAppInFront(jsonObject)) {
            ServiceManager.getService(HomeService.class).openNewVideo(rankId);
            IQYSResponse response = new IQYSResponse();
            response.status = 200;
            response.message = new IQYSString("SUCCESS");
            Callback2.send(callback, response);
        } else {
            Bundle bundle = TransformItemHelper.attachToBundle(new Bundle(), new OpenRankTransformItem(rankId, callback, true));
            openHome(context, bundle, jsonObject);
        }
    }

    /**
     * Same flow as openRank, but the in-front case calls openRankingList and the transform item is
     * built without the third argument.
     */
    public void openRankingList2(IQYSContext context, IQYSRequest request, Callback2 callback) {
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "cid");
        int rankId = jsonObject == null ? Integer.MIN_VALUE : jsonObject.optInt("cid", Integer.MIN_VALUE);
        if (rankId == Integer.MIN_VALUE) {
            replyInvalidParam(callback);
            return;
        }
        if (handlePrivacyCheck(context, request, callback)) return;
        if (isAppInFront(jsonObject)) {
            ServiceManager.getService(HomeService.class).openRankingList(rankId);
            IQYSResponse response = new IQYSResponse();
            response.status = 200;
            response.message = new IQYSString("SUCCESS");
            Callback2.send(callback, response);
        } else {
            Bundle bundle = TransformItemHelper.attachToBundle(new Bundle(), new OpenRankTransformItem(rankId, callback));
            openHomeActivity(context, bundle, jsonObject, true);
        }
    }

    /**
     * No param is required; a missing "key" opens search with a null key, and the reply is always
     * 200 once search has been started.
     */
    public void searchByKey(IQYSContext context, IQYSRequest request, Callback2 callback) {
        if (handlePrivacyCheck(context, request, callback)) {
            return;
        }
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "key");
        if (!isAppInFront(jsonObject)) {
            bringAppToFront(jsonObject);
        }
        openSearch(context, jsonObject, jsonObject == null ? null : jsonObject.optString("key"));
        sendResponse(callback, 200, "SUCCESS", null);
    }

    /**
     * Reopens the personal page through restoreState with display options and replies 200 with the
     * current isLogin. The caller context is cleared in finally, so a failed JSON write, rethrown
     * as RuntimeException, still clears it.
     */
    public void openPersonal(IQYSContext context, IQYSRequest request, Callback2 callback) {
        if (handlePrivacyCheck(context, request, callback)) {
            return;
        }

        // The params are parsed twice, once for the check and once for bringAppToFront, and both
        // calls read the same request.
        if (!isAppInFront(QysParamParser.parseRequestParams(request, null))) {
            bringAppToFront(QysParamParser.parseRequestParams(request, null));
        }
        try {
            QysIntentLauncher.setCaller(context);
            PersonalService personalService = ServiceManager.getService(PersonalService.class);
            personalService.restoreState(buildOptions(request));
            JSONObject object = new JSONObject();
            try {
                object.put("isLogin", PassportHelper.isLoggedIn());
            } catch (Throwable e) {
                Log.e(TAG, "IS_LOGIN: ", e);
                throw new RuntimeException(e);
            }
            sendResponse(callback, 200, "SUCCESS", object.toString());
        } finally {
            QysIntentLauncher.setCaller(null);
        }
    }

    /**
     * url is required, and an absent or empty url replies -400 before the privacy gate.
     * ignoreCheck defaults to false and goes to HomeService.openWeb, or through the
     * OpenWebTransformItem when the app is not in front.
     */
    public void openWeb2(IQYSContext context, final IQYSRequest request, Callback2 callback) {
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "url");
        String url = jsonObject != null ? jsonObject.optString("url", "") : "";
        boolean ignoreCheck = jsonObject != null ? jsonObject.optBoolean("ignoreCheck", false) : false;
        if (TextUtils.isEmpty(url)) {
            replyInvalidParam(callback);
            return;
        }
        if (handlePrivacyCheck(context, request, callback)) return;
        if (isAppInFront(jsonObject)) {
            ServiceManager.getService(HomeService.class).openWeb(url, ignoreCheck);
            IQYSResponse response = new IQYSResponse();
            response.status = 200;
            response.message = new IQYSString("SUCCESS");
            Callback2.send(callback, response);
        } else {
            Bundle bundle = TransformItemHelper.attachToBundle(new Bundle(), new OpenWebTransformItem(url, ignoreCheck, callback));
            openHome(context, bundle, jsonObject);
        }
    }

    /**
     * Parsed JSON params go to playVideo. Without them, the raw "param" query text is sent to
     * intent recognition. On the JSON path the privacy gate runs first; on the text path an empty
     * or blank param is rejected with -400 before the gate.
     */
    public void playVideoCommand(IQYSContext context, final IQYSRequest request, Callback2 callback) throws JSONException {
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, null);
        if (jsonObject != null) {
            if (handlePrivacyCheck(context, request, callback)) {
                return;
            }
            // Adds default pingback fields when ps2 is missing: "voice", "online_movie" and the
            // tvid as a number. optLong falls back to tid and then 0, so tvid "123" stores 123,
            // and a non-numeric tvid with no tid stores 0.
            if (!jsonObject.has("ps2")) {
                jsonObject.put("ps2", "voice");
                jsonObject.put("ps3", "online_movie");
                jsonObject.put("ps4", jsonObject.optLong("tvid", jsonObject.optLong("tid")));
            }
            playVideo(context, jsonObject, callback);
            return;
        }
        Uri dataUri = Uri.parse(request.payload.get());
        String param = dataUri.getQueryParameter("param");
        // The param is trimmed, so "  " counts as empty, and the trimmed text is what is
        // recognized.
        if (param == null || (param = param.trim()).isEmpty()) {
            sendResponse(callback, -400, "播放参数不能为空", null);
            return;
        }
        if (handlePrivacyCheck(context, request, callback)) return;
        handleRecognizedText(context, request, param, callback);
    }

    /**
     * Same two paths as playVideoCommand, with two differences on the JSON path. When
     * check_task_foreground is 1, the process lifecycle must be RESUMED, or the reply is -501. rc
     * defaults to 1, so playVideo never derives it for these requests.
     */
    public void playVideoWithRc(IQYSContext context, final IQYSRequest request, Callback2 callback) throws JSONException {
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, null);
        if (jsonObject != null) {
            if (jsonObject.optInt("check_task_foreground") == 1) {
                boolean isForeground = ProcessLifecycleOwner.get().getLifecycle().getCurrentState() == Lifecycle.State.RESUMED;
                if (!isForeground) {
                    try {
                        IQYSResponse response = new IQYSResponse();
                        response.status = -501;
                        response.message = new IQYSString("请确保APP在前台");
                        callback.onResponse(response);
                    } catch (Exception ignore) {
                    }
                    return;
                }
            }
            if (handlePrivacyCheck(context, request, callback)) return;
            if (!jsonObject.has("rc")) jsonObject.put("rc", 1);
            playVideo(context, jsonObject, callback);
            return;
        }
        Uri dataUri = Uri.parse(request.payload.get());
        String param = dataUri.getQueryParameter("param");
        if (param == null || (param = param.trim()).isEmpty()) {
            sendResponse(callback, -400, "播放参数不能为空", null);
            return;
        }
        if (handlePrivacyCheck(context, request, callback)) return;
        handleRecognizedText(context, request, param, callback);
    }

    /**
     * Requires a non-empty "param" query value, else replies -400. It registers a
     * ForegroundTracker listener tagged "AppExecutor#"+param and a listener on the same request
     * rewritten to the player route. The two share holder, the last player status JSON. Each 201
     * player reply stores its displayId and sends an app status, and each foreground change
     * re-sends the status from holder. holder is null until the first 201 arrives, and then the
     * default status is used. forwardToPlayer later removes the tagged listener.
     */
    public void handleVoiceCallback(IQYSRequest request, Callback2 callback) {
        final String rawRequest = request.payload.get();
        Uri dataUri = Uri.parse(request.payload.get());
        String param = dataUri.getQueryParameter("param");
        if (TextUtils.isEmpty(param)) {
            replyInvalidParam(callback);
            return;
        }
        final String tag = "AppExecutor#" + param;
        final AtomicReference<String> holder = new AtomicReference<>();
        ForegroundTracker.INSTANCE.addListener(new ForegroundTracker.ForegroundListener() {
            @Override
            public String getTag() {
                return tag;
            }

            @Override
            public void onForegroundChanged(boolean isForeground) {
                sendAppStatus(rawRequest, holder.get(), callback);
            }
        });
        String rawUrl = rawRequest.replace("/app?", "/player?");
        Callback2.AbstractResponseListener playListener = new Callback2.AbstractResponseListener() {
            @Override
            public void onResponse(IQYSResponse response) {
                if (response.status != 201) {
                    return;
                }
                holder.set(response.displayId.get());
                sendAppStatus(rawRequest, response.displayId.get(), callback);
            }
        };
        try {
            ServiceRouter.getInstance().registerCallback(new IQYSRequest(new IQYSString(rawUrl)), playListener);
        } catch (RemoteException e) {
            Log.e(TAG, "handleVoiceCallback: ", e);
        }
    }

    /**
     * optString never returns null, so once jsonObject is non-null, key is at least "". A null
     * object or an empty key replies -400 before the privacy gate. innerTest becomes the keepError
     * flag, and skipIntent runs a plain search with no resolution. Otherwise VoiceSearchPlayer
     * resolves the key, and ResolveCallback receives its answer, with the plain search as
     * fallback.
     */
    public void searchVideo(IQYSContext context, IQYSRequest request, Callback2 callback) {
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "key");
        final String key = jsonObject == null ? null : jsonObject.optString("key");
        final boolean keepError = jsonObject != null && jsonObject.optBoolean("innerTest");
        final boolean noIntent = jsonObject != null && jsonObject.optBoolean("skipIntent");
        Log.i("IQYSService", "SEARCH: " + key);
        if (jsonObject == null || key.isEmpty()) {
            sendResponse(callback, -400, "param is empty", null);
            return;
        }
        if (handlePrivacyCheck(context, request, callback)) return;
        if (!isAppInFront(jsonObject)) {
            bringAppToFront(jsonObject);
        }
        Runnable action = () -> search(context, jsonObject, key, callback);
        if (noIntent) {
            action.run();
        } else {
            VoiceSearchPlayer.play(jsonObject, keepError, key, new ResolveCallback(this, context, callback, action));
        }
    }

    /**
     * Accepts only a non-empty, all-digit "param", which is parsed and passed to
     * SpeedManager.setSpeed. Example: "2" calls setSpeed(2) and replies 200. "-1" or "1.5" fails
     * the digit check and replies -400 without changing anything.
     */
    public void selectByIndex(IQYSRequest request, Callback2 callback) {
        Uri dataUri = Uri.parse(request.payload.get());
        String param = dataUri.getQueryParameter("param");
        boolean valid = param != null && param.length() > 0 && TextUtils.isDigitsOnly(param);
        int code = 0;
        String msg = "";
        if (valid) {
            code = 200;
            msg = "SUCCESS";
            int speed = Integer.parseInt(param);
            SpeedManager.getInstance().setSpeed(speed);
        } else {
            code = -400;
            msg = "param is valid";
        }
        sendResponse(callback, code, msg, null);
    }

    /**
     * Answers with displayId "2" when the app is already in front, and "1" when it has been
     * opened. With direct home launch, home is opened in the current task, and the options Bundle
     * is passed as intent extras. Otherwise home is opened with newTask only when no live,
     * non-VoiceReceiver activity matches the target display. When one does match, a START_APP2
     * view deep link is started on that display instead.
     */
    public IQYSResponse startApp(IQYSContext context, IQYSRequest request) {
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, null);
        boolean isFront = isAppInFront(jsonObject);
        Log.i(TAG, "START_APP: isFront: " + isFront);
        if (isFront) {
            return buildResponse(200, "已打开示例视频", "2");
        }
        if (DeviceFeatures.isDirectHomeLaunch()) {
            return openHomeActivity(context, makeActivityOptions(jsonObject), jsonObject, false);
        }
        String tagetDisplayId = jsonObject != null ? jsonObject.optString("targetDisplayId") : null;
        List<ActivityInfo> activityInfoList = ActivityManagerService.getInstance().getActivityInfoList(it -> matchesDisplayActivity(tagetDisplayId, it));
        if (activityInfoList.isEmpty()) {
            return openHomeActivity(context, makeActivityOptions(jsonObject), jsonObject, true);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("iqiyi://com.velreren.video.iv/app?command=START_APP2"));
        startActivityWithOptions(context, intent, jsonObject);
        return buildResponse(200, "已打开示例视频", "1");
    }

    /**
     * displayId reports the outcome: "0" when the app was in front and closed, "1" when it was
     * closed from the background, and "2" when it was not open. On multi-screen RalroVex devices
     * it exits only when in front. Otherwise every tracked activity is finished, and BaseActivity
     * instances use finishWithoutCheck.
     */
    public IQYSResponse stopApp(IQYSContext context, IQYSRequest request) {
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, null);
        if (DeviceFeatures.isRalroVexEnabled() && DeviceFeatures.isMultiScreen()) {
            boolean isFront = isAppInFront(jsonObject);
            Log.i(TAG, "STOP_APP: isFront: " + isFront);
            if (isFront) {
                RalroVexService.getInstance().exitApp();
                return buildResponse(200, "应用已关闭", "0");
            } else {
                return buildResponse(200, "应用未打开", "2");
            }
        }
        boolean isFront = isAppInFront(jsonObject);
        if (isFront) {
            ActivityManagerService ams = ServiceManager.getService(ActivityManagerService.class);
            List<ActivityInfo> activityInfoList = ams.getActivityInfoList(ActivityManagerService.ALL);
            for (ActivityInfo activityInfo : activityInfoList) {
                Activity activity = activityInfo.getActivity();
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).finishWithoutCheck();
                } else {
                    activity.finish();
                }
            }
            return buildResponse(200, "应用已关闭", "0");
        } else {
            ActivityManagerService ams = ServiceManager.getService(ActivityManagerService.class);
            Activity topActivity = ams.getTopActivity();
            if (topActivity == null) {
                return buildResponse(200, "应用未打开", "2");
            }
            List<ActivityInfo> activityInfoList = ams.getActivityInfoList(ActivityManagerService.ALL);
            for (ActivityInfo activityInfo : activityInfoList) {
                Activity activity = activityInfo.getActivity();
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).finishWithoutCheck();
                } else {
                    activity.finish();
                }
            }
            return buildResponse(200, "应用已关闭", "1");
        }
    }

    /**
     * A missing param dispatches focus state -1. A non-numeric param throws inside the try, and
     * the exception is dropped, so nothing is dispatched and no reply exists for this command.
     */
    public void onAudioFocus(IQYSRequest request) {
        try {
            Uri dataUri = Uri.parse(request.payload.get());
            String param = dataUri.getQueryParameter("param");
            int focusState = Integer.parseInt(param != null ? param : "-1");
            AudioFocusDispatcher.INSTANCE.onAudioFocusChange(focusState);
        } catch (Exception ignore) {
        }
    }

    /**
     * Forwards the raw request to the player route through forwardToPlayer; a RemoteException from
     * replying is only logged.
     */
    public void forwardRequest(IQYSRequest request, Callback2 callback) {
        String rawRequest = request.payload.get();
        try {
            forwardToPlayer(callback, rawRequest);
        } catch (RemoteException e) {
            Log.e(TAG, "forwardRequest: ", e);
        }
    }

    /**
     * Reads the text from the "params" query value, plural here, and posts it to the AI gateway.
     * The request carries the device id, the clientVersion ("noVersion" when absent), an MD5
     * message id of the current time, and a signature. The raw reply body is appended to a voice
     * DISPATCH route, which is registered with the original callback, so that route answers the
     * caller. Exceptions in the result handler are logged, and the caller gets no reply.
     */
    @SuppressLint("RestrictedApi")
    public void requestAiRecognition(IQYSRequest request, final Callback2 callback) {
        String rawRequest = request.payload.get();
        Uri uri = Uri.parse(rawRequest);
        String key = uri.getQueryParameter("params");
        String clientVersion = uri.getQueryParameter("clientVersion");
        JsonObject userObj = new JsonObject();
        userObj.addProperty("device_id", QyContext.getQiyiId());
        Logger2.log("AppExecutor", "request key = " + key);
        JsonObject environment = new JsonObject();
        JsonObject client = new JsonObject();
        environment.add("client", client);
        client.addProperty("clientVersion", TextUtils.isEmpty(clientVersion) ? "noVersion" : clientVersion);
        NetworkClient.newRequest("https://gateway.example/test/apis/public/gateway/iv/v1")
                .addParam("source", "iv_aion")
                .addParam("msgid", FileHashUtil.md5(String.valueOf(System.currentTimeMillis())))
                .addLongParam("requestTime", System.currentTimeMillis())
                .addParam("raw", key)
                .addSignature("token", "YOUR_TOKEN_SECRET", "|", "=", "|")
                .addJsonParam("user", userObj)
                .addJsonParam("environment", environment)
                .build()
                .enqueue(new ResultCallback<String>() {
            @Override
            public void onResult(ApiResponse<String> apiResponse) {
                try {
                    String data = apiResponse.getRawBody();
                    String callbackScheme = "iqiyi://com.velreren.video.iv/voice?command=DISPATCH&param=" + data;
                    Logger2.log("AppExecutor", "ai back = " + callbackScheme);
                    ServiceRouter.getInstance().registerCallback(new IQYSRequest(callbackScheme), callback);
                } catch (Exception e) {
                    Log.e(TAG, "onResult: ", e);
                }
            }
        });
    }

    public void finishActivity(IQYSRequest request) {
        ActivityManagerService ams = ServiceManager.getService(ActivityManagerService.class);
        // Picks the first resumed activity that is not VoiceReceiver, else the first
        // non-VoiceReceiver activity in the list. When there is none, nothing is finished.
        List<ActivityInfo> right = ams.getActivityInfoList(AppExecutor2::isNotVoiceReceiver);
        ActivityInfo rightActivityInfo = null;
        for (ActivityInfo info : right) {
            if (info.getStatus() == ActivityManagerService.ActivityStatus.RESUME) {
                rightActivityInfo = info;
                break;
            }
        }
        if (rightActivityInfo == null) {
            rightActivityInfo = right.isEmpty() ? null : right.get(0);
        }
        if (rightActivityInfo == null) {
            return;
        }
        Activity right_ = rightActivityInfo.getActivity();
        right_.finish();
    }

    public void setScreenMode(IQYSRequest request) {
        // The override has three states. "large" sets it to true and "normal" to false. Any other
        // model, or no params, sets null and clears the override.
        JSONObject userObj = QysParamParser.parseParams(request.payload.get(), "model");
        if (userObj != null) {
            String model = userObj.optString("model");
            if ("large".equals(model)) {
                ScreenInchFitManager.getInstance().setOverride(true);
                return;
            }
            if ("normal".equals(model)) {
                ScreenInchFitManager.getInstance().setOverride(false);
                return;
            }
        }
        ScreenInchFitManager.getInstance().setOverride(null);
    }

    /**
     * Replies 200 with the showing tab name, or -405 with an empty displayId when no tab name is
     * available.
     */
    public IQYSResponse getShowingTab2() {
        String tabName = HomeService.getInstance().getShowingTab();
        if (!TextUtils.isEmpty(tabName)) {
            return buildResponse(200, "", tabName);
        }
        return buildResponse(-405, "", "");
    }

    /**
     * The top activity is the first resumed one, else the service's top activity. Foreground uses
     * isAppInFront with no display target, and isBackend means not in front while tracked
     * activities still exist. Example: a resumed PlayerActivity in front gives
     * {"isFront":true,"isBackend":false,"pageType":"player"}. With no top activity, the null name
     * finds no mapping and gives "OTHER".
     */
    public IQYSResponse getPageStatus() {
        List<ActivityInfo> resumedActivities = ActivityManagerService.getInstance().getActivityInfoList(AppExecutor2::isResumed);
        List<ActivityInfo> aliveActivities = ActivityManagerService.getInstance().getActivityInfoList(ActivityManagerService.ALL);
        ActivityInfo topActivityInfo;
        if (!resumedActivities.isEmpty()) {
            topActivityInfo = resumedActivities.get(0);
        } else {
            topActivityInfo = ActivityManagerService.getInstance().getTopActivityInfo();
        }
        Log.i(TAG, topActivityInfo == null
                ? "GET_PAGE_STATUS: topActivityInfo=null"
                : "GET_PAGE_STATUS: topActivity=" + (topActivityInfo.getActivity())
                + ", status=" + topActivityInfo.getStatus());
        boolean foreground = isAppInFront(null);
        String topActivity = topActivityInfo == null ? null : topActivityInfo.getActivity() != null ? topActivityInfo.getActivity().getClass().getSimpleName() : null;
        boolean background = !foreground && !aliveActivities.isEmpty();
        String pageType = PAGE_TYPE_MAP.get(topActivity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isFront", foreground);
            jsonObject.put("isBackend", background);
            jsonObject.put("pageType", pageType == null ? "OTHER" : pageType);
        } catch (JSONException ignore) {
        }
        return buildResponse(200, "success", jsonObject.toString());
    }

    /**
     * NONE replies -405. Otherwise the page type and name are returned as JSON, and a failure in
     * building it replies with positive status 500 and the exception message.
     */
    public IQYSResponse getPersonalPageType() {
        PersonalService.PageType pageType = PersonalService.getInstance().getPageType();
        if (pageType == PersonalService.PageType.NONE) {
            return buildResponse(-405, "", "");
        }
        try {
            JSONObject object = new JSONObject();
            object.put("type", pageType.type);
            object.put("name", pageType.name);
            return buildResponse(200, "", object.toString());
        } catch (Exception e) {
            return buildResponse(500, e.getMessage(), "");
        }
    }

    /**
     * dx defaults to -1 when absent. The scroll item runs at once in this process, without opening
     * home, and it carries the callback for the reply.
     */
    public void scrollHomeTabForward(IQYSContext context, IQYSRequest request, Callback2 callback) {
        if (handlePrivacyCheck(context, request, callback)) {
            return;
        }
        JSONObject logParams = QysParamParser.parseRequestParams(request, "dx");
        int dx = -1;
        if (logParams != null) {
            dx = logParams.optInt("dx", -1);
        }
        new HomeTabScrollTransformItem(HomeTabScrollTransformItem.DIRECTION_DOWN, dx, callback).run();
    }

    /**
     * Mirror of scrollHomeTabForward in the DIRECTION_UP direction, with the same -1 default for
     * dx.
     */
    public void scrollHomeTabBackward(IQYSContext context, IQYSRequest request, Callback2 callback) {
        if (handlePrivacyCheck(context, request, callback)) {
            return;
        }
        JSONObject logParams = QysParamParser.parseRequestParams(request, "dx");
        int dx = -1;
        if (logParams != null) {
            dx = logParams.optInt("dx", -1);
        }
        new HomeTabScrollTransformItem(HomeTabScrollTransformItem.DIRECTION_UP, dx, callback).run();
    }


    /**
     * Reports the foreground check for the request's optional target display as "1" or "0", always
     * with status 200.
     */
    public IQYSResponse isFrontStatus(IQYSContext context, IQYSRequest request) {
        JSONObject params = QysParamParser.parseRequestParams(request, null);
        boolean isAppInFront = isAppInFront(params);
        return buildResponse(200, "", isAppInFront ? "1" : "0");
    }

    /**
     * Without the permission flag it replies -200501 at once. Unlike the command methods it has no
     * V1 path and never opens home.
     */
    public IQYSResponse getLoginState() {
        if (isPermissionMissing()) {
            IQYSResponse response = new IQYSResponse();
            response.status = -200501;
            response.message = new IQYSString("permission disallow");
            return response;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("isLogin", PassportHelper.isLoggedIn());
        } catch (Throwable e) {
            Log.e(TAG, "IS_LOGIN: ", e);
            throw new RuntimeException(e);
        }
        return buildResponse(200, "success", object.toString());
    }

    /**
     * cid is required, else -400 before the privacy gate. An event pingback records cid as
     * "cid=N". Home is then always opened with newTask and a JumpHomeTransformItem carrying the
     * callback, whatever the foreground state, and that item replies.
     */
    public void jumpHome(IQYSContext context, IQYSRequest request, Callback2 callback) {
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "cid");
        final int rankId = jsonObject == null ? Integer.MIN_VALUE : jsonObject.optInt("cid", Integer.MIN_VALUE);
        if (rankId == Integer.MIN_VALUE) {
            replyInvalidParam(callback);
            return;
        }
        if (handlePrivacyCheck(context, request, callback)) {
            return;
        }

        SpeakerPB2Statics speakerPB2Statics = new SpeakerPB2Statics();
        speakerPB2Statics.setRPage("voice");
        speakerPB2Statics.setBlock("app");
        speakerPB2Statics.setRSeat("JUMP_HOME");
        speakerPB2Statics.addParam("vparam", "cid=" + rankId);
        PingbackStatistics.sendEventPingback(speakerPB2Statics, false);
        Bundle bundle = TransformItemHelper.attachToBundle(new Bundle(), new JumpHomeTransformItem(rankId, callback));
        openHomeActivity(context, bundle, jsonObject, true);
    }

    /**
     * Calls onPause on the top tracked activity directly through reflection. The method body runs,
     * but the system's lifecycle record for the activity does not change. Failures are logged.
     */
    public void mockOnPause() {
        ActivityInfo topActivityInfo = ActivityManagerService.getInstance().getTopActivityInfo();
        Activity activity = topActivityInfo == null ? null : topActivityInfo.getActivity();
        Log.i(TAG, "MOCK_SQDZ_PAUSE: activity=" + activity);
        if (activity != null) {
            try {
                // onPause is protected, so it is called through reflection
                Method declaredMethod = Activity.class.getDeclaredMethod("onPause");
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(activity);
            } catch (Exception e) {
                Log.e(TAG, "MOCK_SQDZ_RESUME: ", e);
            }
        }
    }

    /**
     * Calls onResume through reflection, and for FragmentActivity instances also onPostResume, so
     * fragment-side resume handling in FragmentActivity runs as well. Failures are logged, and a
     * throw from onResume skips onPostResume.
     */
    public void mockOnResume() {
        ActivityInfo topActivityInfo = ActivityManagerService.getInstance().getTopActivityInfo();
        Activity activity = topActivityInfo == null ? null : topActivityInfo.getActivity();
        Log.i(TAG, "MOCK_SQDZ_RESUME: activity=" + activity);
        if (activity != null) {
            try {
                // onResume and onPostResume are protected, so they are called through reflection
                Method declaredMethod = Activity.class.getDeclaredMethod("onResume");
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(activity);
                if (activity instanceof FragmentActivity) {
                    declaredMethod = FragmentActivity.class.getDeclaredMethod("onPostResume");
                    declaredMethod.setAccessible(true);
                    declaredMethod.invoke(activity);
                }
            } catch (Exception e) {
                Log.e(TAG, "MOCK_SQDZ_RESUME: ", e);
            }
        }
    }

    public void openPayment(IQYSContext context, IQYSRequest request, Callback2 callback) {
        if (handlePrivacyCheck(context, request, callback)) {
            return;
        }
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, null);
        if (!isAppInFront(jsonObject)) {
            bringAppToFront(jsonObject);
        }
        JSONObject params = jsonObject;
        if (params == null) {
            params = new JSONObject();
        }
        // fc starts from the request's "fc" or a built-in default, and a biz_params pair named fc
        // can replace it below.
        String fc = params.optString("fc", "95cd42aa23a11bd1");
        MemberService memberService = ServiceManager.getService(MemberService.class);
        // The biz_params object holds a nested "biz_params" string of &-separated key=value pairs.
        // Example: "amount=3&vipCashierType=vip&fc=x" gives amount "3", vipCashierType 1 and fc
        // "x". Then the options-based payment entry is called.
        if (params.has("biz_params") && params.optJSONObject("biz_params") != null) {
            try {
                try {
                    QysIntentLauncher.setCaller(context);
                    JSONObject bizParams = params.optJSONObject("biz_params");
                    String bizParamsStr = bizParams.optString("biz_params");
                    String[] params1 = bizParamsStr.split("&");
                    Map<String, Object> bizMap = new HashMap<>();
                    for (String string : params1) {
                        String[] paramsTag = string.split("=");
                        Object value = paramsTag[1];
                        if (paramsTag[0].equals("vipCashierType")) {
                            // vipCashierType text maps to an int: "vip" gives 1, "platinum" gives
                            // 58, and any other value gives 0. Every other key keeps its string
                            // value.
                            switch (paramsTag[1]) {
                                case "vip":
                                    value = 1;
                                    break;
                                case "platinum":
                                    value = 58;
                                    break;
                                default:
                                    value = 0;
                                    break;
                            }
                        }
                        bizMap.put(paramsTag[0], value);
                    }
                    if (bizMap.containsKey("fc")) {
                        fc = (String) bizMap.get("fc");
                    }
                    // A missing amount or vipPayAutoRenew becomes the text "null" through
                    // String.valueOf. A missing vipCashierType makes the int unboxing throw, which
                    // leads to the fallback below.
                    memberService.toJumpPayment(QyContext.getAppContext(), makeActivityOptions(params), String.valueOf(bizMap.get("amount")), String.valueOf(bizMap.get("vipPayAutoRenew")), (int) bizMap.get("vipCashierType"), fc, null, null);
                } catch (Exception e) {
                    // Any failure here, including a pair without "=", uses the simpler payment
                    // entry with the current fc and 0 and no display options. The reply is still
                    // 200.
                    memberService.toJumpPayment(QyContext.getAppContext(), fc, 0);
                }
            } finally {
                QysIntentLauncher.setCaller(null);
            }
        } else {
            // Without biz_params, vipType defaults to 0 and the options-based entry is used.
            int vipType = params.optInt("vipType", 0);
            try {
                QysIntentLauncher.setCaller(context);
                memberService.toJumpPayment(QyContext.getAppContext(), makeActivityOptions(params), fc, vipType);
            } finally {
                QysIntentLauncher.setCaller(null);
            }
        }
        sendResponse(callback, 200, "SUCCESS", null);
    }

    /**
     * Same flow as openRank through HomeService.openChannelIP, except that home is opened in the
     * current task (newTask false) when the app is not in front.
     */
    public void openChannelIp(IQYSContext context, IQYSRequest request, Callback2 callback) {
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "cid");
        int rankId = jsonObject == null ? Integer.MIN_VALUE : jsonObject.optInt("cid", Integer.MIN_VALUE);
        if (rankId == Integer.MIN_VALUE) {
            replyInvalidParam(callback);
            return;
        }
        if (handlePrivacyCheck(context, request, callback)) return;
        if (isAppInFront(jsonObject)) {
            ServiceManager.getService(HomeService.class).openChannelIP(rankId);
            IQYSResponse response = new IQYSResponse();
            response.status = 200;
            response.message = new IQYSString("SUCCESS");
            Callback2.send(callback, response);
        } else {
            Bundle bundle = TransformItemHelper.attachToBundle(new Bundle(), new OpenChannelIpTransformItem(rankId, callback));
            openHomeActivity(context, bundle, jsonObject, false);
        }
    }

    public void buyCloudTicket2(IQYSContext context, IQYSRequest request, Callback2 callback) {
        // qipuID is read straight from the payload with parseParams, and fc defaults to a built-in
        // value. An empty qipuID ends the call without any reply.
        JSONObject jsonObject = QysParamParser.parseParams(request.payload.get(), "qipuID");
        String qipuId = jsonObject == null ? null : jsonObject.optString("qipuID");
        String fc = jsonObject == null ? "a3c4d50484c0277b" : jsonObject.optString("fc", "a3c4d50484c0277b");
        if (TextUtils.isEmpty(qipuId)) {
            return;
        }
        MemberService memberService = ServiceManager.getService(MemberService.class);
        memberService.buyCloudTicket(QyContext.getAppContext(), qipuId, fc);
        sendResponse(callback, 200, "SUCCESS", null);
    }

    /**
     * Same flow as openRank, adding selected_tag_name, which defaults to "", for both the direct
     * HomeService call and the OpenFreeTransformItem.
     */
    public void openFreeCatlib2(IQYSContext context, IQYSRequest request, Callback2 callback) {
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "cid");
        int rankId = jsonObject == null ? Integer.MIN_VALUE : jsonObject.optInt("cid", Integer.MIN_VALUE);
        String tag = jsonObject == null ? "" : jsonObject.optString("selected_tag_name", "");
        if (rankId == Integer.MIN_VALUE) {
            replyInvalidParam(callback);
            return;
        }
        if (handlePrivacyCheck(context, request, callback)) return;
        if (isAppInFront(jsonObject)) {
            ServiceManager.getService(HomeService.class).openFreeCatlib(rankId, tag);
            IQYSResponse response = new IQYSResponse();
            response.status = 200;
            response.message = new IQYSString("SUCCESS");
            Callback2.send(callback, response);
        } else {
            Bundle bundle = TransformItemHelper.attachToBundle(new Bundle(), new OpenFreeTransformItem(rankId, tag, callback));
            openHome(context, bundle, jsonObject);
        }
    }

    /**
     * Same flow as openPersonal, but it calls launchPage on the personal service instead of
     * restoreState.
     */
    public void openPersonalHistory(IQYSContext context, IQYSRequest request, Callback2 callback) {
        if (handlePrivacyCheck(context, request, callback)) {
            return;
        }
        if (!isAppInFront(QysParamParser.parseRequestParams(request, null))) {
            bringAppToFront(QysParamParser.parseRequestParams(request, null));
        }
        try {
            QysIntentLauncher.setCaller(context);
            PersonalService personalService = ServiceManager.getService(PersonalService.class);
            personalService.launchPage(buildOptions(request));
            JSONObject object = new JSONObject();
            try {
                object.put("isLogin", PassportHelper.isLoggedIn());
            } catch (Throwable e) {
                Log.e(TAG, "IS_LOGIN: ", e);
                throw new RuntimeException(e);
            }
            sendResponse(callback, 200, "SUCCESS", object.toString());
        } finally {
            QysIntentLauncher.setCaller(null);
        }
    }

    /**
     * Needs no params. cid, withHistoryPage and needLogin become null when the request has none,
     * and comparisons use "1".equals, so null counts as "not 1".
     */
    public void playLastWatch(IQYSContext context, IQYSRequest request, Callback2 callback) {
        if (handlePrivacyCheck(context, request, callback)) {
            return;
        }
        JSONObject jsonObject = QysParamParser.parseRequestParams(request, "cid");
        String cid = jsonObject == null ? null : jsonObject.optString("cid");
        String withHistoryPage = jsonObject == null ? null : jsonObject.optString("withHistoryPage");
        String needLogin = jsonObject == null ? null : jsonObject.optString("needLogin");
        // When login is required but missing, the history page may be opened and the login service
        // is called with "qrcode". The caller then gets 200 SUCCESS with displayId
        // {"code":-203,"msg":"Jump login"}, and no history is queried.
        if ("1".equals(needLogin) && !PassportHelper.isLoggedIn()) {
            if ("1".equals(withHistoryPage)) {
                PersonalService personalService = PersonalService.getInstance();
                personalService.launchPage(makeActivityOptions(jsonObject));
            }
            LoginService loginService = LoginService.getInstance();
            loginService.isPhoneBound("qrcode");
            IQYSResponse response = new IQYSResponse();
            response.status = 200;
            response.message = new IQYSString("SUCCESS");
            try {
                JSONObject object = new JSONObject();
                object.put("code", -203);
                object.put("msg", "Jump login");
                response.displayId = new IQYSString(object.toString());
            } catch (JSONException e) {
                Log.e(TAG, "onSuccess: ", e);
            }
            try {
                callback.onResponse(response);
            } catch (RemoteException e) {
                Log.e(TAG, "onSuccess: ", e);
            }
            return;
        }
        PersonalService personalService = PersonalService.getInstance();
        // queryAlbums is called with (1, 40). The callback picks one album and plays it, else
        // replies through replyError.
        personalService.getPageView().queryAlbums(1, 40, new AlbumRepository.AlbumsCallback<List<VideoAlbum>>() {
            @Override
            public void onSuccess(List<VideoAlbum> result) {
                String strResult = null;
                try {
                    // The ids are joined only for the log line; if the mapping throws, the
                    // exception message is logged instead.
                    strResult = result.stream().map(it -> String.valueOf(it.getQipuId())).collect(Collectors.joining(","));
                } catch (Exception e) {
                    strResult = e.getMessage();
                }
                Log.i(TAG, "onSuccess() called with: result = [" + strResult + "]");
                VideoAlbum videoAlbum = null;
                // With no cid, the first album is taken. With a cid, the first album whose channel
                // id text equals cid and whose content type is 1 is taken. Example: cid "2" skips
                // an album with chnId 2 and contentType 3, and takes the next one with chnId 2 and
                // contentType 1.
                if (cid == null || cid.isEmpty()) {
                    videoAlbum = result.isEmpty() ? null : result.get(0);
                } else {
                    for (VideoAlbum resultItem : result) {
                        if (!String.valueOf(resultItem.getChnId()).equals(cid) || resultItem.getContentType() != 1) {
                            continue;
                        }
                        videoAlbum = resultItem;
                        break;
                    }
                }
                if (videoAlbum != null) {
                    // The history page is opened before playback starts, so the player is launched
                    // after it.
                    if ("1".equals(withHistoryPage)) {
                        PersonalService personalService = PersonalService.getInstance();
                        personalService.launchPage(makeActivityOptions(jsonObject));
                    }
                    // An album id of 0 counts as missing, and the qipu id is then also used as
                    // album id.
                    String aId = videoAlbum.getAlbumId() == 0 ? null : String.valueOf(videoAlbum.getAlbumId());
                    String tvId = String.valueOf(videoAlbum.getQipuId());
                    final PlayerPB2NextData nextData = PlayerPingbacks.createNextDataWithOpType("voice", "last_watch", tvId, "0");
                    try {
                        PlayerLauncher.playVideoDebounced(aId != null ? aId : tvId, tvId, String.valueOf(videoAlbum.getChnId()), 6, nextData,null,makeActivityOptions(jsonObject));
                    } catch (Exception e) {
                        Log.e(TAG, "onSuccess: ", e);
                        // A launch failure goes through onFailure, so the caller gets
                        // replyError(-500, "-500:" + message).
                        onFailure(-500, e.getMessage());
                        return;
                    }
                    IQYSResponse response = new IQYSResponse();
                    response.status = 200;
                    // The title comes from the first non-empty of short name, album name and name,
                    // else "视频". It is prefixed with "继续为您播放".
                    String title = "视频";
                    if (!TextUtils.isEmpty(videoAlbum.getShortName())) {
                        title = videoAlbum.getShortName();
                    } else if (!TextUtils.isEmpty(videoAlbum.getAlbumName())) {
                        title = videoAlbum.getAlbumName();
                    } else if (!TextUtils.isEmpty(videoAlbum.getName())) {
                        title = videoAlbum.getName();
                    }
                    response.message = new IQYSString("继续为您播放" + title);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("code", 200);
                        response.displayId = new IQYSString(object.toString());
                    } catch (JSONException e) {
                        Log.e(TAG, "onSuccess: ", e);
                    }
                    try {
                        callback.onResponse(response);
                    } catch (RemoteException e) {
                        Log.e(TAG, "onSuccess: ", e);
                    }
                    return;
                }
                replyError(-405, "未找到记录，试试其他方式吧");
            }

            // With withHistoryPage "1", the history page is opened and the caller gets 200
            // SUCCESS, with the real code and message only inside displayId. In every other case
            // the status is the error code itself. displayId stays "" if building the JSON fails.
            private void replyError(int code, String msg) {
                String displayId = "";
                try {
                    JSONObject object = new JSONObject();
                    object.put("code", code);
                    object.put("msg", msg);
                    displayId = object.toString();
                } catch (JSONException ignore) {
                }
                IQYSResponse response = null;
                if ("1".equals(withHistoryPage)) {
                    PersonalService personalService = PersonalService.getInstance();
                    personalService.launchPage(makeActivityOptions(jsonObject));
                    response = new IQYSResponse();
                    response.status = 200;
                    response.message = new IQYSString("SUCCESS");
                    response.displayId = new IQYSString(displayId);
                } else {
                    response = new IQYSResponse();
                    response.status = code;
                    response.message = new IQYSString(msg);
                    response.displayId = new IQYSString(displayId);
                }
                try {
                    callback.onResponse(response);
                } catch (RemoteException e) {
                    Log.e(TAG, "onSuccess: ", e);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.i(TAG, "onFailure() called with: code = [" + code + "], msg = [" + msg + "]");
                // The query failure code is folded into the message, and the status is always
                // -500. Example: code 3 with message "x" sends replyError(-500, "3:x").
                replyError(-500, code + ":" + msg);
            }
        });
    }
}

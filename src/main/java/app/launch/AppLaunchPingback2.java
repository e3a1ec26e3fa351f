/*
 * Builds and records an app-launch report for each launch that passes its checks, and supplies the
 * shared error-code table to ConcurrentInfoManager. sendPingback reads a launch type and optional
 * extras from its varargs, drops launches that come too soon or repeat, stamps the launch time,
 * and passes a filled LaunchParams to AppLaunchPingback.setLaunchInfo through reportLaunch.
 * fetchErrorCodes installs a loader that tries a stored table first and falls back to
 * requestAppConfig, where only the first waiting caller sends the network request;
 * ErrorCodeCallback later empties pendingCallbacks. The static fields are shared state across
 * these calls, so firstLaunch and lastLaunchTime decide whether the next launch is reported.
 */
package app.launch;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.concurrentInfo.ConcurrentInfoManager;
import org.velreren.basecore.concurrentInfo.ErrorCodeInfoReturn;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.net.Request;

import app.async.QueuedTask;
import app.async.TaskDispatcher;
import app.compat.LaunchTypeRecorder;
import app.compat.StartupInfoUtils;
import app.device.ReferrerUtils;
import app.errorcode.ErrorCodeParser;
import app.errorcode.LoadErrorCodeTask;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.StringUtils2;
import push.PushState;

public class AppLaunchPingback2 {
    private static long lastPingbackTime;
    /**
     * Wall-clock millis of the last reported launch; 0 means none yet, so shouldSkip lets the
     * launch through and isRecentLaunch returns false.
     */
    public static long lastLaunchTime = 0;
    /**
     * Set from a Boolean fourth argument in sendPingback; left unchanged when that argument is
     * missing or of another type.
     */
    public static boolean pendingFlag;
    /**
     * While true, both the two-minute throttle and shouldSkip let a launch through; sendPingback
     * clears it after the first report.
     */
    public static boolean firstLaunch;
    /**
     * Callbacks waiting on an in-flight config request; the list is also the lock, and a non-empty
     * list means a request is already out.
     */
    static List<ConcurrentInfoManager.Callback<ErrorCodeInfoReturn>> pendingCallbacks = new ArrayList<>();

    /**
     * Copies type, source, push id and the four extras into a new LaunchInfo, fixes duration at -1
     * and startType at 1, and installs it with AppLaunchPingback.setLaunchInfo.
     */
    private static void reportLaunch(LaunchParams params) {
        AppLaunchPingback.LaunchInfo info = new AppLaunchPingback.LaunchInfo();
        info.initType = params.type;
        info.initSubType = params.source;
        info.pushId = params.channel;
        info.startPage = params.extra;
        info.referrer = params.extra1;
        info.linkId = params.extra2;
        info.fv = params.extra3;
        info.duration = -1;
        info.startType = 1;
        AppLaunchPingback.setLaunchInfo(info);
    }

    /**
     * Returns true only when this is not the first launch, a launch was already recorded, and the
     * type is 99 or is 27 with source "other_pullup"; e.g. type 27 from "other_pullup" after an
     * earlier report is skipped, but type 27 from any other source is not.
     */
    public static boolean shouldSkip(int type, String source) {
        if (firstLaunch) {
            return false;
        }
        if ((type == 99 || (type == 27 && TextUtils.equals(source, "other_pullup"))) && lastLaunchTime > 0) {
            return true;
        }
        return false;
    }

    /**
     * Example: last launch at 1000000 and now 1090000 gives 90000, under 120000, so true; with
     * lastLaunchTime 0 the difference is the whole clock value and the result is false.
     */
    public static boolean isRecentLaunch() {
        return System.currentTimeMillis() - lastLaunchTime < 120000;
    }

    /**
     * Registers a loader with ConcurrentInfoManager; nothing is fetched until the manager calls
     * load. Each load runs LoadErrorCodeTask on TaskDispatcher and, when the task returns anything
     * but an ErrorCodeInfoReturn, falls back to requestAppConfig.
     */
    public static void fetchErrorCodes(final Context context) {
        ConcurrentInfoManager.setErrorCodeLoader(new ConcurrentInfoManager.ErrorCodeLoader() {
            @Override
            public void load(ConcurrentInfoManager.Callback<ErrorCodeInfoReturn> callback) {
                // A null callback skips loading entirely, since there is nobody to receive the
                // result.
                if (callback != null) {
                    TaskDispatcher.submit(new LoadErrorCodeTask(new QueuedTask.ResultCallback() {
                        @Override
                        public void onResult(int msg, Object errorCode) {
                            if (errorCode instanceof ErrorCodeInfoReturn) {
                                callback.onResult((ErrorCodeInfoReturn) errorCode);
                            } else {
                                // The vConfigTime read from ConfigHolder here is stored as the
                                // table's timestamp by TimestampCallback once a fetched table is
                                // saved.
                                AppLaunchPingback2.requestAppConfig(context, ConfigHolder.config.vConfigTime, callback);
                            }
                        }
                    }));
                }
            }
        });
    }

    /**
     * Queues the callback and sends the request only if the queue was empty beforehand, so
     * concurrent loads share one request. A null callback is not queued but can still send the
     * request when nobody is waiting.
     */
    private static void requestAppConfig(Context context, long vConfigTime, ConcurrentInfoManager.Callback<ErrorCodeInfoReturn> callback) {
        boolean send;
        // The size check and the add share one lock, so two callers cannot both see an empty list
        // and both send.
        synchronized (pendingCallbacks) {
            send = pendingCallbacks.size() == 0;
            if (callback != null) {
                pendingCallbacks.add(callback);
            }
        }
        if (send) {
            // Platform id defaults to "10" and becomes "5" for the package ApkInfoUtil flags; with
            // no app context the default is kept.
            String pid = "10";
            if (QyContext.getAppContext() != null) {
                pid = ApkInfoUtil.isPpsPackage(QyContext.getAppContext()) ? "5" : "10";
            }
            // ErrorCodeParser turns the response into an ErrorCodeInfoReturn, and
            // ErrorCodeCallback saves it and answers every queued callback.
            new Request.Builder<>().addParam("app_k", AppConstants.param_mkey_phone).addParam("app_v", QyContext.getClientVersion(context)).addParam("platform_id", pid).addParam("content", "doc").url("http://config.example/video/3.0/v_config").parser(new ErrorCodeParser()).build(ErrorCodeInfoReturn.class).sendRequest(new ErrorCodeCallback(context, vConfigTime));
        }
    }

    /**
     * Reads args by position: args[0] is an Integer launch type, args[1] a referer or source, and
     * for type 27 args[2] is an Integer extra and args[3] to args[5] strings; a Boolean at args[3]
     * sets pendingFlag for any type. With no args the type stays 0.
     */
    public static synchronized void sendPingback(LaunchCallback callback, Object... args) {
        synchronized (AppLaunchPingback2.class) {
            Context context = QyContext.getAppContext();
            int type = 0;
            // Both push user ids come from shared preferences with an empty-string default.
            String baiduPushUserID = SharedPreferencesFactory.get(context, "baiduPushUserID", "");
            String xiaomiPushUserID = SharedPreferencesFactory.get(QyContext.getAppContext(), "xiaoMiPushUserID", "");
            String crashFlag = "";
            String pushID = "";
            String source = "";
            String referer = "";
            String extra = "";
            String extra1 = "";
            String sid = QyContext.getSid(context);
            String extra2 = "";
            int extraInt = 0;
            if (!CollectionUtils.isEmpty(args)) {
                Object typeObj = args[0];
                if (typeObj instanceof Integer) {
                    type = ((Integer) typeObj).intValue();
                    // launches within two minutes of the last one are dropped, except types 11-13 and the first launch
                    if (type != 11 && type != 12 && type != 13 && isRecentLaunch() && !firstLaunch) {
                        return;
                    }
                    // Types 0 and 4 carry the current push id; type 6 reads the stored crash flag
                    // and then resets it to "0", so the next launch does not report the same
                    // crash.
                    if (type == 0 || type == 4) {
                        pushID = PushState.pushId;
                    } else if (type == 6) {
                        crashFlag = SharedPreferencesFactory.get(context, "KEY_INITAPP_ISCRASH", "");
                        SharedPreferencesFactory.set(context, "KEY_INITAPP_ISCRASH", "0");
                    }
                }
            }
            // Type 27 reads source and extras, types 99 and 11 to 13 read only the source, and
            // every other type treats args[1] as a referer.
            if (type == 27) {
                if (!CollectionUtils.isLengthLessThan(args, 2) && !StringUtils2.isEmpty(args[1].toString())) {
                    source = args[1].toString();
                }
                if (!CollectionUtils.isSizeLessThan(args, 3)) {
                    Object extraObj = args[2];
                    if (extraObj instanceof Integer) {
                        extraInt = ((Integer) extraObj).intValue();
                    }
                }
                if (!CollectionUtils.isSizeLessThan(args, 4) && !StringUtils2.isEmpty(args[3].toString())) {
                    extra = args[3].toString();
                }
                if (!CollectionUtils.isSizeLessThan(args, 5) && !StringUtils2.isEmpty(args[4].toString())) {
                    extra1 = args[4].toString();
                }
                if (!CollectionUtils.isSizeLessThan(args, 6) && !StringUtils2.isEmpty(args[5].toString())) {
                    extra2 = args[5].toString();
                }
            } else if (type != 99 && type != 11 && type != 12 && type != 13) {
                if (!CollectionUtils.isLengthLessThan(args, 2)) {
                    Object refererObj = args[1];
                    if (refererObj != null && !StringUtils2.isEmpty(refererObj.toString())) {
                        referer = args[1].toString();
                    }
                }
                // Every referer-style type except 0 also asks the splash-screen API to request and
                // download an ad.
                if (type != 0) {
                    StartupInfoUtils.getSplashScreenApi().requestAdAndDownload();
                }
            } else if (!CollectionUtils.isLengthLessThan(args, 2) && !StringUtils2.isEmpty(args[1].toString())) {
                source = args[1].toString();
            }
            if (!CollectionUtils.isLengthLessThan(args, 4)) {
                Object firstObj = args[3];
                if (firstObj instanceof Boolean) {
                    pendingFlag = ((Boolean) firstObj).booleanValue();
                }
            }
            // Checked after parsing because it needs the source; a skipped call leaves
            // lastLaunchTime and firstLaunch unchanged.
            if (shouldSkip(type, source)) {
                return;
            }
            // Stamped before reporting, so a second call within two minutes is dropped by the
            // throttle above.
            lastLaunchTime = System.currentTimeMillis();
            lastPingbackTime = System.currentTimeMillis();
            ReferrerUtils.recordSource(type, source);
            LaunchTypeRecorder.record(type);
            LaunchParams params = new LaunchParams();
            params.attachListener(callback);
            params.setPushIds(pushID, baiduPushUserID, xiaomiPushUserID);
            params.setLaunchInfo(type, source, extraInt, extra, extra1, extra2);
            params.referer = referer;
            params.sessionId = sid;
            params.crashFlag = crashFlag;
            // Runs once per preference store: the flag is set to true here, so later reports skip
            // this branch.
            if (!SharedPreferencesFactory.get(context, "KEY_FOR_UPLOAD_ARID", false)) {
                params.arid = "";
                SharedPreferencesFactory.set(context, "KEY_FOR_UPLOAD_ARID", true);
            }
            reportLaunch(params);
            if (firstLaunch) {
                firstLaunch = false;
            }
        }
    }

    /**
     * Reports a launch with no callback; DailyLaunchGate uses this path.
     */
    public static void sendDefault(Object... args) {
        sendPingback(null, args);
    }

    /**
     * Holds the values sendPingback collects for one launch until reportLaunch copies them; source
     * and the string extras start empty rather than null.
     */
    static class LaunchParams {
        String arid = "";
        String baiduPushUserId;
        String channel;
        String crashFlag;
        int extra = 0;
        String extra1 = "";
        String extra2 = "";
        String extra3 = "";
        String referer;
        String sessionId = "";
        String source = "";
        int type;
        String xiaomiPushUserId;

        LaunchParams() {
        }

        public void attachListener(LaunchCallback launchCallback) {
        }

        /**
         * extra is the Integer from args[2]; extra1 to extra3 receive the strings from args[3] to
         * args[5].
         */
        public void setLaunchInfo(int type, String source, int extra, String extra1, String extra2, String extra3) {
            this.type = type;
            this.source = source;
            this.extra = extra;
            this.extra1 = extra1;
            this.extra2 = extra2;
            this.extra3 = extra3;
        }

        /**
         * channel receives the push id taken for types 0 and 4, and is empty for other types.
         */
        public void setPushIds(String channel, String baiduPushUserId, String xiaomiPushUserId) {
            this.channel = channel;
            this.baiduPushUserId = baiduPushUserId;
            this.xiaomiPushUserId = xiaomiPushUserId;
        }
    }

    /**
     * Declares no methods; sendPingback accepts one and passes it to LaunchParams.attachListener.
     */
    public interface LaunchCallback {
    }
}

/*
 * Tracks app launches and foreground usage time, and reports each one as a launch or exit
 * pingback. Activity resume and pause callbacks measure foreground spans with elapsedRealtime and
 * add them to a per-session total stored under the session id. While the app is in the foreground,
 * a single-thread timer does the same every 60 s (10 s in debug). A cold start through
 * deliverNormalLaunch, or a resume after a long enough gap, first flushes the stored session
 * totals as exit pingbacks and then sets a LaunchInfo. That LaunchInfo's startType and initType
 * decide whether a launch pingback goes out and with what duration. Each pingback is built either
 * as a parameter map for the SDK sender or as a GET URL, a choice made once from the
 * init_vv_switch value.
 */
package app.launch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import app.config3.AppConfig2;
import org.velreren.android.corejar.deliver.DeliverHelper;
import org.velreren.android.coreplayer.bigcore.DLController;
import org.velreren.android.pingback.Pingback;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.font.FontUtils;
import org.velreren.context.utils.PlatformUtil;

import terminal.TerminalInfo;
import app.error.ErrorReporter;
import app.screen.ScreenUtils2;
import passport.PlayerUtils;
import encode.Encoder;
import app.switches.SwitchCenter;
import appstate.AppStateUtils;
import pingback.PingbackSender;
import app.callback4.DebugFlags;
import app.elder.ElderModeChecker;
import app.compat.StartupInfoUtils;
import app.logging.Logger2;
import skin.SkinManager;
import app.download.bridge.AppInstallChecker;

/**
 * 启动与使用时长 Pingback 投递
 */
public class AppLaunchPingback {

    /**
     * Name of the preferences file that holds one long per session id: the foreground milliseconds
     * counted so far for that session. An entry lives until deliverAppUsagePingback reports it and
     * clearSession removes it.
     */
    private static final String KEY_SESSION_USE_TIMES_SP = "SESSION_USE_TIME_SP";

    /**
     * Key in the "app_use_time_sp" file for the wall-clock millis of the latest launch. It is read
     * back as the litt parameter of exit pingbacks.
     */
    private static final String KEY_LAUNCH_TIMESTAMP = "LAUNCH_TIMESTAMP_FOR_EXIT_PINGBACK";

    private static final String TAG = "AppLaunchPingback";

    /**
     * Key for the duration of the last session flushed by deliverAppUsagePingback. The next exit
     * pingback sends it as lcitm.
     */
    private static final String KEY_LAST_USAGE_TIME = "KEY_LAST_USAGE_TIME";

    /**
     * Key for the id of the last session flushed by deliverAppUsagePingback. The next exit
     * pingback sends it as lide.
     */
    private static final String KEY_LAST_SESSION_ID = "KEY_LAST_SESSION_ID";

    /**
     * Cached hwchnc value, read from ChannelKeyReader on first use.
     */
    private static String hwChannel;

    /**
     * elapsedRealtime of the first counted resume. Zero means no resume has been seen yet, so the
     * next resume counts as first entry and is never checked as a hot launch.
     */
    private static long appStartTime;
    /**
     * elapsedRealtime stamps shared with the timer thread. On pause, pauseTime - resumeTime is
     * added to the session. On resume, resumeTime - pauseTime is the background gap tested against
     * the hot-launch interval.
     */
    private static volatile long pauseTime;
    private static volatile long resumeTime;

    /**
     * Set on resume and cleared on pause; timer ticks do nothing while it is false, so background
     * time is never counted.
     */
    private static volatile boolean foreground;

    /**
     * Empty means no start time has been set yet; getSessionStartTimeText then fills it lazily
     * with the current time.
     */
    private static String sessionStartTimeText = "";

    /**
     * LaunchInfo the next launch pingback is built from. It is created on demand by getLaunchInfo
     * and replaced by setLaunchInfo.
     */
    private static volatile LaunchInfo currentLaunchInfo;

    /**
     * Becomes true after the first third-party launch pingback of this process. Later ones are
     * skipped unless AppLaunchPingback2.firstLaunch is set.
     */
    private static boolean thirdPartyLaunched;

    /**
     * Null until the switch is first read; after that the value holds for the rest of the process.
     */
    private static Boolean initVvSwitch;

    /**
     * Set once the executor is created, so repeated calls to setSessionStartTime do not start
     * another timer.
     */
    private static boolean timerScheduled;

    /**
     * Mutable launch attributes copied into launch pingback fields: initType to inittype,
     * initSubType to inistype, startPage to stpg, startType to sttype, duration to tm, referrer to
     * referer, linkId to link_id, pushId to pushid and fv to fv. startType 1 is a cold start and 2
     * a hot start, as deliverLaunchInfo branches on them.
     */
    public static class LaunchInfo {
        public int initType;
        public String initSubType;
        public String pushId;
        public int startPage;
        public String referrer;
        public String linkId;
        public int startType;
        public long duration;
        public String fv;

        @Override
        public String toString() {
            // Used only in log lines, so the launch attributes can be read when a delivery is
            // traced.
            return "LaunchInfo{" +
                    "initType=" + initType +
                    ", initSubType='" + initSubType + '\'' +
                    ", pushId='" + pushId + '\'' +
                    ", startPage=" + startPage +
                    ", referrer='" + referrer + '\'' +
                    ", link_id='" + linkId + '\'' +
                    ", startType=" + startType +
                    ", duration=" + duration +
                    ", fv='" + fv + '\'' +
                    '}';
        }
    }

    /**
     * Null or empty input gives "" instead of an exception. Anything else goes through the
     * one-argument URLEncoder.encode, which uses the platform default charset.
     */
    private static String urlEncode(String content) {
        return TextUtils.isEmpty(content) ? "" : URLEncoder.encode(content);
    }

    /**
     * 格式化时间
     */
    private static String formatTime(long timeMillis) {
        // A new formatter is made on every call because SimpleDateFormat is not thread-safe and
        // this is reached from several threads. The text uses the device's default time zone.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final Date date = new Date(timeMillis);
        return simpleDateFormat.format(date);
    }

    /**
     * Returns a snapshot of every stored session total as decimal text keyed by session id, for
     * example a stored 125000L becomes "125000". deliverAppUsagePingback parses that text back to
     * a long. It returns an empty map when the file has no entries.
     */
    private static ConcurrentHashMap<String, String> getSessionUseTimes() {
        ConcurrentHashMap<String, String> use = new ConcurrentHashMap<>();
        Context context = QyContext.getAppContext();
        SharedPreferences sp = context.getSharedPreferences(KEY_SESSION_USE_TIMES_SP, Context.MODE_PRIVATE);
        if (sp != null) {
            Map<String, ?> all = sp.getAll();
            if (all != null) {
                for (Map.Entry<String, ?> entry : all.entrySet()) {
                    if (!use.contains(entry.getKey())) {
                        use.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
        }
        return use;
    }

    /**
     * url参数 hwchnc
     */
    private static String getHwChannel(Context context) {
        // Caches only a non-null result; if the reader returns null, the next call reads again.
        if (hwChannel == null) {
            hwChannel = ChannelKeyReader.getChannelFromContext(context);
        }
        return hwChannel;
    }

    /**
     * url参数 session开启时间	string	yyyy-mm-dd hh:mm:ss
     */
    private static String getSessionStartTimeText() {
        // The current time is used only when setSessionStartTime has not run yet; after that, the
        // launch time given there is kept.
        if ("".equals(sessionStartTimeText)) {
            sessionStartTimeText = formatTime(System.currentTimeMillis());
        }
        return sessionStartTimeText;
    }

    /**
     * url参数 antmanid 上次Antman的全局唯一操作id
     */
    public static String getLastAntmanOpid(Context context) {
        // A null context returns "" without touching preferences.
        if (context == null) {
            return "";
        }
        String lastAntmanOpid = "";
        // The "" default is returned when no opid has been stored.
        lastAntmanOpid = SharedPreferencesFactory.get(context, "last_antman_opid", lastAntmanOpid);
        Logger2.logParts(TAG, "lastAntmanOpid:", lastAntmanOpid);
        return lastAntmanOpid;
    }


    /**
     * url参数 litt	long	最后一次启动时间戳
     */
    private static long getExitLaunchTime() {
        return getLaunchTimestamp();
    }

    /**
     * 最后一次启动时间戳
     */
    public static long getLaunchTimestamp() {
        long time = 0L;
        // Stays 0 until saveLaunchTimestamp has run at least once.
        time = SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_LAUNCH_TIMESTAMP, time, "app_use_time_sp");
        return time;
    }

    /**
     * url参数 lide	string	上次退出的会话id
     */
    private static String getLastSessionId() {
        // Gives "" until a session has been flushed at least once.
        String lastSessionId = SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_LAST_SESSION_ID, "", "app_use_time_sp");
        Logger2.log(TAG, "getLastSessionId:" + lastSessionId);
        return lastSessionId;
    }

    /**
     * url参数 lcitm	long	上次退出的会话使用时长（毫秒）
     */
    private static long getLastUsageTime() {
        long lastUsageTime = 0L;
        lastUsageTime = SharedPreferencesFactory.get(QyContext.getAppContext(), KEY_LAST_USAGE_TIME, lastUsageTime, "app_use_time_sp");
        Logger2.log(TAG, "lastUsageTime:" + lastUsageTime);
        return lastUsageTime;
    }

    /**
     * Lazily creates a default LaunchInfo for a normal cold start: startType 1, initType 0.
     * deliverLaunchInfo reads initType 0 as a normal launch. Being synchronized keeps two threads
     * from each making their own instance.
     */
    public static synchronized LaunchInfo getLaunchInfo() {
        if (currentLaunchInfo == null) {
            currentLaunchInfo = new LaunchInfo();
            currentLaunchInfo.startType = 1;
            currentLaunchInfo.initType = 0;
        }
        return currentLaunchInfo;
    }

    /**
     * url参数 vmod
     */
    private static String getVModeCode(Context context) {
        // Always "1"; the context argument is not used.
        return "1";
    }

    /**
     * @return 0-未登录 1-已登录 2-vip用户
     */
    private static String getLoginStatus() {
        // The VIP check runs only for logged-in users, so a logged-out user reports "0" whatever
        // the VIP state is.
        if (!DeliverHelper.isLogin()) {
            return "0";
        }
        if (DeliverHelper.isVipValid()) {
            return "2";
        }
        return "1";
    }

    private static int getLoginType2() {
        return StartupInfoUtils.getLoginInfo().getLoginType();
    }

    /**
     * url参数 p1
     */
    private static String getPlatformId(Context context) {
        return PlatformUtil.getPlatformCode(context);
    }

    /**
     * 是否root 手机
     *
     * @return 是/否
     */
    private static String getRootStatus() {
        // Turns the rooted check into the "1"/"0" text both pingback formats expect.
        return DeviceUtil.isRooted() ? "1" : "0";
    }

    /**
     * 屏幕类型
     */
    private static String getScreenType(Context context) {
        // "2" for a large screen, otherwise "1".
        return ScreenUtils2.isLargeScreen(context) ? "2" : "1";
    }

    private static String getSkinUsedName() {
        return SkinManager.getInstance().getSkinName();
    }

    private static String getTerminal() {
        // Called with a null argument; the value is URL-encoded by the callers before it is sent.
        return TerminalInfo.getTerminal(null);
    }


    private static int get1080pSupport(Context context) {
        return DLController.getInstance().getSupportChecker().get1080pSupport(context);
    }

    private static int getH265Support(Context context) {
        return DLController.getInstance().getSupportChecker().getH265Support(context);
    }

    /**
     * Synchronized with onActivityPause so the resume and pause stamps are never updated at the
     * same time. A resume is a hot launch when the background gap reaches the interval. For
     * example, pause at 100000 ms and resume at 115000 ms gives passedTime 15000, which is a hot
     * launch under the 10000 ms debug interval.
     */
    public static synchronized void onActivityResume(Context context, String printedString) {
        if (!AppConfig2.INSTANCE.isRealInit()) {
            return;
        }
        // Marked foreground even when no hot launch follows, so timer ticks start counting from
        // this resume.
        foreground = true;
        resumeTime = SystemClock.elapsedRealtime();
        Logger2.logParts(TAG, "onActivitResume:", printedString, "--", resumeTime);
        // On the first resume, only the start time is recorded; no hot-launch check is made and no
        // pingback is sent.
        if (appStartTime == 0L) {
            // 首次进入，记录启动时间
            recordAppStart();
        } else {
            // Outside debug builds, the threshold comes from startup configuration.
            long interval = StartupInfoUtils.getHotLaunchInterval(context);
            if (Logger2.isDebug()) {
                interval = 10 * 1000L;
            }
            // Time in the background since the last pause, measured on the same elapsedRealtime
            // clock, so wall-clock changes do not affect it.
            long passedTime = resumeTime - pauseTime;
            if (passedTime >= interval) {
                Logger2.logParts(TAG, "onActivitResume passedTime,enable hot lancher deliver:", passedTime / 1000, " s");
                // Stored here because deliverAppUsagePingback called with exitCurrent true returns
                // before saving its own timestamp. The 0L passed to it below is therefore never
                // written.
                saveLaunchTimestamp(System.currentTimeMillis());
                // A fresh LaunchInfo replaces the current one. startType 2 sends it down the
                // hot-launch branch of deliverLaunchInfo, and initType 6 marks a hot launch.
                AppLaunchPingback.LaunchInfo launchInfo = new AppLaunchPingback.LaunchInfo();
                launchInfo.startType = 2;
                launchInfo.duration = 0L;
                // 热启动
                launchInfo.initType = 6;
                QyContext.saveLaunchType(6, "");
                // Delivers the hot-launch pingback right away, with the duration 0 set above.
                AppLaunchPingback.setLaunchInfo(launchInfo);
                // exitCurrent true flushes every stored session, including the current one, as
                // exit pingbacks.
                deliverAppUsagePingback(true, 0L);
            }
        }
    }

    /**
     * The flag is cleared before the init check inside accumulateUsedTime, so timer ticks stop
     * even before real init.
     */
    public static synchronized void onActivityPause(Context context, String printedString) {
        foreground = false;
        accumulateUsedTime(printedString);
    }

    /**
     * A non-zero value makes every later resume go through the hot-launch check.
     */
    public static void recordAppStart() {
        appStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * Adds the span since the last resume or timer tick to the current session. For example,
     * resume at 50000 and pause at 80000 adds 30000, turning a stored 120000 into 150000. The last
     * argument to addSessionUseTime is true only for a MainActivity pause in page mode 0.
     */
    private static synchronized void accumulateUsedTime(String printedString) {
        AppConfig2 appConfig2 = AppConfig2.INSTANCE;
        if (!appConfig2.isRealInit()) {
            return;
        }
        // Also stamped by each timer tick; the real pause stamp set here is the one the next
        // resume measures its gap from.
        pauseTime = SystemClock.elapsedRealtime();
        long duration = pauseTime - resumeTime;
        long accumulatedTime;
        // A null or empty name always takes the false branch.
        if (!TextUtils.isEmpty(printedString)
                && printedString.contains("MainActivity")
                && appConfig2.getPageMode() == 0) {
            accumulatedTime = addSessionUseTime(duration, true);
        } else {
            accumulatedTime = addSessionUseTime(duration, false);
        }
        Logger2.logParts(TAG, printedString, " onActivityPause app used time:", accumulatedTime / 1000,
                " s");
    }

    /**
     * 定时累计前台使用时长
     */
    private static void scheduleUsageTimer() {
        // Returns at once after the first successful call; the check of real init comes after it.
        if (timerScheduled) {
            return;
        }
        if (!AppConfig2.INSTANCE.isRealInit()) {
            Log.e(TAG, "performScheduledTimer not init return");
            return;
        }
        timerScheduled = true;
        // One worker thread named applaunch_schedule runs every tick, so ticks never overlap one
        // another.
        ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(1,
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "applaunch_schedule");
                    }
                });
        // In seconds, used both as the first delay and as the gap between ticks.
        long startDelay = Logger2.isDebug() ? 10 : 60;
        Logger2.log(TAG, "scheduleWithFixedDelay：" + startDelay);
        scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Background time is skipped; the pause callback has already counted the span up
                // to leaving the foreground.
                if (!foreground) {
                    return;
                }
                Logger2.log(TAG, "scheduleWithFixedDelay:" + Thread.currentThread().getName());
                // Passing "MainActivity" makes the write flag depend only on page mode.
                accumulateUsedTime("MainActivity");
                // Restarts the span here so the next tick or pause adds only time after this tick.
                // For example, resume at 0 s, a tick at 60 s adds 60000, and a pause at 90 s adds
                // 30000 rather than 90000.
                resumeTime = SystemClock.elapsedRealtime();

                DebugFlags.onScheduledTick(QyContext.getAppContext());
            }
        }, startDelay, startDelay, TimeUnit.SECONDS);
    }

    /**
     * Deletes only the entry for this session id; other sessions' totals stay for the next flush.
     */
    private static void removeSessionUseTime(String sessionId) {
        SharedPreferencesFactory.remove(QyContext.getAppContext(), sessionId, KEY_SESSION_USE_TIMES_SP, true);
    }

    /**
     * Besides fixing the initime text, this is what starts the usage timer. deliverNormalLaunch
     * calls it on every cold start.
     */
    public static void setSessionStartTime(long launchTimeInMillis) {
        sessionStartTimeText = formatTime(launchTimeInMillis);
        scheduleUsageTimer();
    }

    static void clearSession(String sessionId) {
        removeSessionUseTime(sessionId);
    }

    /**
     * Public so the hot-launch path in onActivityResume can write the timestamp directly.
     */
    public static void saveLaunchTimestamp(long launchTimestamp) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_LAUNCH_TIMESTAMP, launchTimestamp,
                "app_use_time_sp", true);
    }

    private static void saveLastSessionId(String sessionId) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_LAST_SESSION_ID, sessionId, "app_use_time_sp");
        Logger2.log(TAG, "saveLastSessionId:" + sessionId);
    }

    private static void saveLastUsageTime(long lastUsageTime) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), KEY_LAST_USAGE_TIME, lastUsageTime, "app_use_time_sp");
        Logger2.log(TAG, "saveLastUsageTime:" + lastUsageTime);
    }

    /**
     * Sends the exit parameter map through the pingback SDK as a GET request.
     */
    private static void sendExitPingbackSdk(Map<String, String> params) {
        PingbackSender.exitPingback(params)
                .useGetMethod()
                .send();
    }

    /**
     * Sends the launch parameter map through the pingback SDK as a GET request.
     */
    private static void sendLaunchPingbackSdk(Map<String, String> params) {
        PingbackSender.launchPingback(params)
                .useGetMethod()
                .send();
    }

    /**
     * Sends a fully built URL as is, with SDK default parameters and batching turned off and
     * delivery marked as guaranteed.
     */
    private static void sendPingbackUrl(String url) {
        Pingback.instantPingback().initUrl(url).useGetMethod()
                .disableDefaultParams()
                .disableBatch()
                .setGuaranteed(true)
                .send();
    }

    /**
     * Synchronized because both delivery threads call it. The result is fixed after the first
     * read.
     */
    private synchronized static boolean isInitVvSwitchOn() {
        if (initVvSwitch == null) {
            String initVvSwitchText = SwitchCenter.getSwitchQuery().getValue("init_vv_switch");
            // Only the exact text "1" selects the SDK path; a missing or null value means the URL
            // path.
            initVvSwitch = TextUtils.equals(initVvSwitchText, "1");
        }
        return initVvSwitch;
    }

    /**
     * 添加会话使用时长
     */
    private static synchronized long addSessionUseTime(long duration, boolean isPrefApply) {
        String sessionId = QyContext.getSid();
        // A session with no entry yet starts from 0.
        long originDuration = SharedPreferencesFactory.get(QyContext.getAppContext(), sessionId, 0L, KEY_SESSION_USE_TIMES_SP);
        duration += originDuration;
        SharedPreferencesFactory.set(QyContext.getAppContext(), sessionId, duration, KEY_SESSION_USE_TIMES_SP, isPrefApply);
        return duration;
    }

    /**
     * Exit parameters for the SDK path, type t=14. A LinkedHashMap keeps the fields in insertion
     * order. The context argument is not used.
     */
    private static Map<String, String> buildExitParams(Context context, String sessionId, long duration) {
        long buildStartTime = System.currentTimeMillis();

        final Map<String, String> dimensionParams = new LinkedHashMap<>();
        dimensionParams.put("rn", String.valueOf(System.currentTimeMillis()));
        dimensionParams.put("de", sessionId);
        dimensionParams.put("sid", Encoder.encodeSid(sessionId));
        dimensionParams.put("os", "android");
        String timeType = String.valueOf(14);
        dimensionParams.put("t", timeType);
        // hu is "0" when no user id is known, otherwise the value from PlayerUtils.
        String qyid = TextUtils.isEmpty(StartupInfoUtils.getUserId()) ? "0" : PlayerUtils.getHu();
        dimensionParams.put("hu", qyid);
        dimensionParams.put("tm", String.valueOf(duration));
        int userType = getLoginType2();
        dimensionParams.put("utype", String.valueOf(userType));
        int dcdu = DeliverHelper.getPingbackOrderStatus();
        dimensionParams.put("isdcdu", String.valueOf(dcdu));
        dimensionParams.put("grayv", QyContext.getHuiduVersion());
        dimensionParams.put("fkey", ChannelKeyReader.readEmkey());
        String terminal = getTerminal();
        dimensionParams.put("term", urlEncode(terminal));
        String status = getLoginStatus();
        dimensionParams.put("islogin", status);
        String root = getRootStatus();
        dimensionParams.put("isroot", root);
        long exitLaunchTime = getExitLaunchTime();
        dimensionParams.put("litt", String.valueOf(exitLaunchTime));
        String lastSessionId = getLastSessionId();
        dimensionParams.put("lide", lastSessionId);
        long lastUsageTime = getLastUsageTime();
        dimensionParams.put("lcitm", String.valueOf(lastUsageTime));
        String tagemode = StartupInfoUtils.getTagMode();
        dimensionParams.put("tagemode", tagemode);
        Logger2.log(TAG, "build exit pingback param cost " + (System.currentTimeMillis() - buildStartTime));
        return dimensionParams;
    }

    /**
     * GET URL for the URL path of the exit pingback, again with t=14. Only model and term are
     * URL-encoded; the other values are appended as they are. Any exception is reported and "" is
     * returned.
     */
    private static String buildExitUrl(Context context, String sessionId, long duration) {
        try {
            long statisticsRuntime = System.currentTimeMillis();

            StringBuilder builder = new StringBuilder();
            String site = "https://msg.example/b";
            builder.append(site).append("?");
            builder.append("u").append("=").append(QyContext.getQiyiId(context));
            // pu falls back to "0" when there is no user id.
            String pu = TextUtils.isEmpty(StartupInfoUtils.getUserId()) ? "0" : StartupInfoUtils.getUserId();
            builder.append("&");
            builder.append("pu").append("=").append(pu);
            builder.append("&");
            builder.append("rn").append("=").append(System.currentTimeMillis());
            String p1 = getPlatformId(context);
            builder.append("&");
            builder.append("p1").append("=").append(p1);

            builder.append("&");
            builder.append("v").append("=").append(QyContext.getClientVersion(context));
            builder.append("&");
            builder.append("dfp").append("=").append(DeliverHelper.getDfp(context));

            builder.append("&");
            builder.append("de").append("=").append(sessionId);
            builder.append("&");
            builder.append("sid").append("=").append(Encoder.encodeSid(sessionId));
            builder.append("&");
            builder.append("os").append("=").append("android");
            builder.append("&");
            builder.append("t").append("=").append(String.valueOf(14));
            builder.append("&");
            builder.append("hu").append("=").append(TextUtils.isEmpty(StartupInfoUtils.getUserId()) ? "0" : PlayerUtils.getHu());
            builder.append("&");
            builder.append("tm").append("=").append(duration);
            builder.append("&");
            builder.append("mod").append("=").append(DeliverHelper.getAreaMode(context));
            builder.append("&");
            builder.append("utype").append("=").append(getLoginType2());
            builder.append("&");
            builder.append("isdcdu").append("=").append(DeliverHelper.getPingbackOrderStatus());
            builder.append("&");
            builder.append("osv").append("=").append(DeviceUtil.getOsVersion());
            builder.append("&");
            builder.append("grayv").append("=").append(QyContext.getHuiduVersion());
            builder.append("&");
            builder.append("fkey").append("=").append(ChannelKeyReader.readEmkey());
            builder.append("&");
            builder.append("model").append("=").append(urlEncode(DeviceUtil.getModel()));
            builder.append("&");
            builder.append("term").append("=").append(urlEncode(getTerminal()));
            builder.append("&");
            builder.append("mkey").append("=").append(QyContext.getAppChannelKey());
            String ntwk = NetWorkTypeUtils.getNetWorkType(context);
            builder.append("&");
            builder.append("ntwk").append("=").append(ntwk);
            builder.append("&");
            builder.append("islogin").append("=").append(getLoginStatus());
            String root = getRootStatus();
            builder.append("&");
            builder.append("isroot").append("=").append(root);
            long exitLaunchTime = getExitLaunchTime();
            builder.append("&");
            builder.append("litt").append("=").append(exitLaunchTime);
            String lastSessionId = getLastSessionId();
            builder.append("&");
            builder.append("lide").append("=").append(lastSessionId);
            long lastUsageTime = getLastUsageTime();
            builder.append("&");
            builder.append("lcitm").append("=").append(lastUsageTime);

            String iqid = QyContext.getIQID(context);
            builder.append("&");
            builder.append("iqid").append("=").append(iqid);
            String biqid = QyContext.getBaseIQID(context);
            builder.append("&");
            builder.append("biqid").append("=").append(biqid);
            String qyid = TextUtils.isEmpty(PlayerUtils.getHu()) ? "-1" : PlayerUtils.getHu();
            builder.append("&");
            builder.append("hu").append("=").append(qyid);

            Logger2.logParts(TAG, "app exit pingback:", builder.toString());

            // The string is built twice, once for the log and once for the return; both calls give
            // the same text.
            return builder.toString();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
        return "";
    }

    /**
     * 构建启动参数Params
     */
    private static Map<String, String> buildLaunchParams(Context context, AppLaunchPingback.LaunchInfo launchInfo) {
        long currentTimeMillis = System.currentTimeMillis();
        int launchType = launchInfo.startType;
        int initType = launchInfo.initType;
        String initSubType = launchInfo.initSubType;
        String pushId = launchInfo.pushId;
        int startPage = launchInfo.startPage;
        String referPage = launchInfo.referrer;
        String linkId = launchInfo.linkId;
        String fv = launchInfo.fv;
        long duration = launchInfo.duration;
        long firstTime = AppInstallChecker.getFirstInstallTime(context);
        long retainTime = AppInstallChecker.getReinstallTime(context);
        final Map<String, String> dimensionParams = new LinkedHashMap<>();

        dimensionParams.put("rn", String.valueOf(System.currentTimeMillis()));
        String sid = QyContext.getSid(context);
        dimensionParams.put("de", sid);
        dimensionParams.put("os", "android");
        String timeType = String.valueOf(3);
        dimensionParams.put("t", timeType);
        String qyid = TextUtils.isEmpty(StartupInfoUtils.getUserId()) ? "0" : PlayerUtils.getHu();
        dimensionParams.put("hu", qyid);
        String res = ScreenUtils2.getResolution(context, "x");
        dimensionParams.put("re", res);
        dimensionParams.put("tm", String.valueOf(duration));


        String scr = getScreenType(context);
        dimensionParams.put("scr", scr);
        String videoPlayMode = getVModeCode(context);
        dimensionParams.put("vmod", videoPlayMode);
        String errMsg = "";
        dimensionParams.put("errmsg", errMsg);

        String phnum = "";
        dimensionParams.put("phnum", phnum);
        dimensionParams.put("inittype", String.valueOf(initType));
        // A null initSubType becomes the text "null" here.
        String istype = String.valueOf(initSubType);
        dimensionParams.put("inistype", istype);

        String status = getLoginStatus();
        dimensionParams.put("islogin", status);
        String baiduid = "";
        dimensionParams.put("baiduid", baiduid);
        String mpsVipResultString = "00";
        dimensionParams.put("issign", mpsVipResultString);
        String pa = "";
        dimensionParams.put("pa", pa);
        String newTag = NewUserStore.consumeIsNew(context);
        dimensionParams.put("isnew", newTag);
        String root = getRootStatus();
        dimensionParams.put("isroot", root);
        dimensionParams.put("pushid", pushId);
        String ns = StartupInfoUtils.getNsParam(context);
        dimensionParams.put("ns", ns);
        String terminal = getTerminal();
        dimensionParams.put("term", urlEncode(terminal));
        String grayVersion = QyContext.getHuiduVersion();
        dimensionParams.put("grayv", grayVersion);
        String qiyiIdV2 = QyContext.getQiyiIdV2(context);
        dimensionParams.put("qyidv2", qiyiIdV2);

        int supportH1080p = get1080pSupport(context);
        dimensionParams.put("spt1080p", String.valueOf(supportH1080p));
        int support265 = getH265Support(context);
        dimensionParams.put("spth265", String.valueOf(support265));

        String fistimestime = String.valueOf(firstTime);
        dimensionParams.put("fisttm", fistimestime);
        String retain = String.valueOf(retainTime);
        dimensionParams.put("risttm", retain);
        String isMsgOn = String.valueOf(1);
        dimensionParams.put("ismsgon", isMsgOn);
        String fkey = ChannelKeyReader.readEmkey();
        dimensionParams.put("fkey", fkey);
        String stpg = String.valueOf(startPage);
        dimensionParams.put("stpg", stpg);
        String pushSdk = "1";
        dimensionParams.put("pushsdk", pushSdk);
        int dcdu = DeliverHelper.getPingbackOrderStatus();
        dimensionParams.put("isdcdu", String.valueOf(dcdu));
        String isSkin = getSkinUsedName();
        dimensionParams.put("isskin", isSkin);
        dimensionParams.put("sttype", String.valueOf(launchType));
        String qypid = QyContext.getQiyiId(context);
        dimensionParams.put("unico", qypid);
        String irv = "2.3.3";
        dimensionParams.put("irv", irv);
        dimensionParams.put("duration", "");
        int userType = getLoginType2();
        dimensionParams.put("utype", String.valueOf(userType));


        // The session start text has spaces and colons, so it is URL-encoded before it is sent.
        dimensionParams.put("initime", urlEncode(getSessionStartTimeText()));

        dimensionParams.put("houyi_ab", "");
        dimensionParams.put("referer", urlEncode(referPage));

        dimensionParams.put("link_id", urlEncode(linkId));
        String rid = QyContext.getRID(context);
        dimensionParams.put("rid", rid);
        String tagemode = StartupInfoUtils.getTagMode();
        dimensionParams.put("tagemode", tagemode);
        String citime = String.valueOf(Encoder.getCiTime());
        dimensionParams.put("citime", citime);
        String antmanid = getLastAntmanOpid(context);
        dimensionParams.put("antmanid", antmanid);

        String fakenum = StartupInfoUtils.getFakeNum();
        dimensionParams.put("fakenum", fakenum);
        String pnoper = StartupInfoUtils.getPnOper();
        dimensionParams.put("pnoper", pnoper);

        String hwchnc = getHwChannel(context);
        dimensionParams.put("hwchnc", hwchnc);

        dimensionParams.put("pre_u", QyContext.getPreU(context));
        dimensionParams.put("pre_us", "" + QyContext.getPreUS(context));

        dimensionParams.put("oaid", QyContext.getOAID(context));

        // cfg1 is left out entirely when elder mode is on; otherwise it carries the ordinal of the
        // font size type.
        if (!ElderModeChecker.isElderModeEnabled()) {
            dimensionParams.put("cfg1", String.valueOf(FontUtils.getFontSizeType().ordinal()));
        }

        dimensionParams.put("fv", fv);

        dimensionParams.put("minimode", AppStateUtils.isMiniMode(context) ? "1" : "0");

        Logger2.logParts(TAG, "fv by hashmap:", fv);
        Logger2.logParts(TAG, "initType:", initType,
                " initSubType:", initSubType,
                " startType:", launchType,
                ",fv:", fv);
        return dimensionParams;
    }

    /**
     * GET URL for the URL path of the launch pingback, with the same fields as buildLaunchParams
     * plus identity, version, network and device fields. Any exception is reported and "" is
     * returned. The resulting URL is also handed to AppLaunchChecker by deliverLaunchPingback.
     */
    public static String buildLaunchUrl(Context context, AppLaunchPingback.LaunchInfo launchInfo) {
        try {
            long buildStartTime = System.currentTimeMillis();

            int launchType = launchInfo.startType;
            int initType = launchInfo.initType;
            String initSubType = launchInfo.initSubType;
            String pushId = launchInfo.pushId;
            int startPage = launchInfo.startPage;
            String referPage = launchInfo.referrer;
            String linkId = launchInfo.linkId;
            String fv = launchInfo.fv;
            long duration = launchInfo.duration;
            long firstTime = AppInstallChecker.getFirstInstallTime(context);
            long retainTime = AppInstallChecker.getReinstallTime(context);
            String osv = DeviceUtil.getOsVersion();
            // This reads the session id through the no-argument getSid, while buildLaunchParams
            // uses the context overload.
            String sid = QyContext.getSid();

            StringBuilder builder = new StringBuilder();
            String site = "https://msg.example/b";
            builder.append(site).append("?");
            builder.append("u").append("=").append(QyContext.getQiyiId(context));
            builder.append("&");
            builder.append("pre_u").append("=").append(QyContext.getPreU(context));

            builder.append("&");
            builder.append("pre_us").append("=").append(QyContext.getPreUS(context));

            String pu = TextUtils.isEmpty(StartupInfoUtils.getUserId()) ? "0" : StartupInfoUtils.getUserId();
            builder.append("&");
            builder.append("pu").append("=").append(pu);
            builder.append("&");
            builder.append("rn").append("=").append(System.currentTimeMillis());
            String p1 = getPlatformId(context);
            builder.append("&");
            builder.append("p1").append("=").append(p1);

            builder.append("&");
            builder.append("v").append("=").append(QyContext.getClientVersion(context));
            builder.append("&");
            builder.append("dfp").append("=").append(DeliverHelper.getDfp(context));

            builder.append("&");
            builder.append("de").append("=").append(sid);
            builder.append("&");
            builder.append("sid").append("=").append(Encoder.encodeSid(sid));
            builder.append("&");
            builder.append("os").append("=").append("android");
            builder.append("&");
            builder.append("t").append("=").append(String.valueOf(3));
            builder.append("&");
            builder.append("hu").append("=").append(TextUtils.isEmpty(StartupInfoUtils.getUserId()) ? "0" : PlayerUtils.getHu());
            builder.append("&");
            builder.append("re").append("=").append(ScreenUtils2.getResolution(context, "x"));
            builder.append("&");
            builder.append("tm").append("=").append(duration);
            builder.append("&");
            builder.append("mod").append("=").append(DeliverHelper.getAreaMode(context));
            builder.append("&");
            builder.append("osv").append("=").append(osv);
            builder.append("&");
            builder.append("model").append("=").append(urlEncode(DeviceUtil.getModel()));
            builder.append("&");
            builder.append("scr").append("=").append(getScreenType(context));
            builder.append("&");
            builder.append("vmod").append("=").append(getVModeCode(context));
            builder.append("&");
            builder.append("mkey").append("=").append(QyContext.getAppChannelKey());
            String ntwk = NetWorkTypeUtils.getNetWorkType(context);
            builder.append("&");
            builder.append("ntwk").append("=").append(ntwk);
            builder.append("&");
            builder.append("errmsg").append("=").append("");
            builder.append("&");
            builder.append("phnum").append("=").append("");
            builder.append("&");
            builder.append("inittype").append("=").append(initType);
            builder.append("&");
            builder.append("islogin").append("=").append(getLoginStatus());
            builder.append("&");
            builder.append("baiduid").append("=").append("");
            builder.append("&");
            builder.append("issign").append("=").append("00");
            builder.append("&");
            builder.append("pa").append("=").append("");
            builder.append("&");
            builder.append("isnew").append("=").append(NewUserStore.consumeIsNew(context));
            String root = getRootStatus();
            builder.append("&");
            builder.append("isroot").append("=").append(root);
            builder.append("&");
            builder.append("pushid").append("=").append(pushId);
            String ns = StartupInfoUtils.getNsParam(context);
            builder.append("&");
            builder.append("ns").append("=").append(ns);
            builder.append("&");
            builder.append("term").append("=").append(urlEncode(getTerminal()));
            String grayVersion = QyContext.getHuiduVersion();
            builder.append("&");
            builder.append("grayv").append("=").append(grayVersion);
            String qiyiIdV2 = QyContext.getQiyiIdV2(context);
            builder.append("&");
            builder.append("qyidv2").append("=").append(qiyiIdV2);

            int supportH1080p = get1080pSupport(context);
            builder.append("&");
            builder.append("spt1080p").append("=").append(supportH1080p);
            int support265 = getH265Support(context);
            builder.append("&");
            builder.append("spth265").append("=").append(support265);

            builder.append("&");
            builder.append("fisttm").append("=").append(firstTime);
            builder.append("&");
            builder.append("risttm").append("=").append(retainTime);
            builder.append("&");
            builder.append("ismsgon").append("=").append(1);
            String fkey = ChannelKeyReader.readEmkey();
            builder.append("&");
            builder.append("fkey").append("=").append(fkey);
            builder.append("&");
            // Appended without String.valueOf; a null initSubType still becomes "null" through
            // StringBuilder.
            builder.append("inistype").append("=").append(initSubType);
            builder.append("&");
            builder.append("stpg").append("=").append(startPage);
            String pushSdk = "1";
            builder.append("&");
            builder.append("pushsdk").append("=").append(pushSdk);
            int dcdu = DeliverHelper.getPingbackOrderStatus();
            builder.append("&");
            builder.append("isdcdu").append("=").append(dcdu);
            String isSkin = getSkinUsedName();
            builder.append("&");
            builder.append("isskin").append("=").append(isSkin);
            builder.append("&");
            builder.append("sttype").append("=").append(launchType);
            String qypid = QyContext.getQiyiId();
            builder.append("&");
            builder.append("unico").append("=").append(qypid);
            String irv = "2.3.3";
            builder.append("&");
            builder.append("irv").append("=").append(irv);
            String duration1 = "";
            builder.append("&");
            builder.append("duration").append("=").append(duration1);
            builder.append("&");
            builder.append("utype").append("=").append(getLoginType2());

            builder.append("&");
            builder.append("initime").append("=").append(urlEncode(getSessionStartTimeText()));

            builder.append("&");
            builder.append("houyi_ab").append("=").append("");

            builder.append("&");
            builder.append("referer").append("=").append(urlEncode(referPage));

            builder.append("&");
            builder.append("link_id").append("=").append(urlEncode(linkId));

            builder.append("&");
            builder.append("iqid").append("=").append(QyContext.getIQID(context));
            builder.append("&");
            builder.append("biqid").append("=").append(QyContext.getBaseIQID(context));

            builder.append("&");
            builder.append("oaid").append("=").append(QyContext.getOAID(context));

            String rid = QyContext.getRID(context);
            builder.append("&");
            builder.append("rid").append("=").append(rid);
            String tagemode = StartupInfoUtils.getTagMode();
            builder.append("&");
            builder.append("tagemode").append("=").append(tagemode);

            String citime = String.valueOf(Encoder.getCiTime());
            builder.append("&");
            builder.append("citime").append("=").append(citime);

            String antmanid = getLastAntmanOpid(context);
            builder.append("&");
            builder.append("antmanid").append("=").append(antmanid);
            builder.append("&");
            builder.append("r_switch").append("=").append(QyContext.getRecommendSwitch()? "1" : "0");

            String fakenum = StartupInfoUtils.getFakeNum();
            builder.append("&");
            builder.append("fakenum").append("=").append(fakenum);
            String pnoper = StartupInfoUtils.getPnOper();
            builder.append("&");
            builder.append("pnoper").append("=").append(pnoper);

            String hwchnc = getHwChannel(context);
            builder.append("&");
            builder.append("hwchnc").append("=").append(hwchnc);

            builder.append("&");
            builder.append("fv").append("=").append(fv);

            builder.append("&");
            builder.append("minimode").append("=").append(AppStateUtils.isMiniMode(context) ? "1" : "0");

            if (!ElderModeChecker.isElderModeEnabled()) {
                builder.append("&");
                builder.append("cfg1").append("=").append(FontUtils.getFontSizeType().ordinal());
            }
            String qyid = TextUtils.isEmpty(PlayerUtils.getHu()) ? "-1" : PlayerUtils.getHu();
            builder.append("&");
            builder.append("hu").append("=").append(qyid);

            Logger2.logParts(TAG, "initType:", initType);
            Logger2.logParts(TAG, "initSubType:", initSubType);
            Logger2.logParts(TAG, "startType:", launchType);
            Logger2.logParts(TAG, "refer:", referPage);
            Logger2.logParts(TAG, "startPage:", startPage);
            Logger2.logParts(TAG, "fv by url builder:", fv);

            Logger2.logParts(TAG, "app launch pingback:", builder.toString());

            Logger2.log(TAG, "build url params cost:" + (System.currentTimeMillis() - buildStartTime));

            return builder.toString();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return "";
    }

    /**
     * Resets audio_bg_run_total_time both in the "app_use_time_sp" file and through the overload
     * without a file name. A null context does nothing.
     */
    private static void clearAudioBgRunTime(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferencesFactory.set(context, "audio_bg_run_total_time", 0L, "app_use_time_sp", true);
        SharedPreferencesFactory.set(context, "audio_bg_run_total_time", 0L, true);
    }

    /**
     * Skipped before real init. The work runs on a new thread named after the tag, so building the
     * pingback never blocks the caller.
     */
    private static void deliverLaunchPingback(final int startType, final long duration) {
        if (!AppConfig2.INSTANCE.isRealInit()) {
            Log.e(TAG, "not real init return");
            return;
        }
        // Captured on the calling thread, so a later setLaunchInfo does not change which object
        // this delivery reports.
        final AppLaunchPingback.LaunchInfo deliveredInfo = getLaunchInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The thread uses the LaunchInfo that was current when delivery was triggered,
                // and overwrites its startType and duration.
                AppLaunchPingback.LaunchInfo launchInfo = deliveredInfo;
                if (launchInfo == null) {
                    return;
                }

                launchInfo.startType = startType;
                launchInfo.duration = duration;
                // The SDK path sends the parameter map. The URL path sends the raw URL and also
                // hands it to AppLaunchChecker.verifyInitLogin.
                if (isInitVvSwitchOn()) {
                    Logger2.logParts(TAG, "deliver launchInfo with pingback sdk:", launchInfo);
                    sendLaunchPingbackSdk(buildLaunchParams(QyContext.getAppContext(), launchInfo));
                } else {
                    Logger2.logParts(TAG, "deliver launchInfo in old way:", launchInfo);
                    String launchUrl = buildLaunchUrl(QyContext.getAppContext(), launchInfo);
                    sendPingbackUrl(launchUrl);
                    AppLaunchChecker.verifyInitLogin(launchUrl, false);
                }
            }
        }, TAG).start();
    }

    /**
     * On a new thread, it sends one exit pingback per stored session and removes each one. The
     * current session is skipped unless exitCurrent is true. For example, with {A:"300000",
     * B:"45000"}, current session B and exitCurrent false, only A is sent, lide/lcitm become
     * A/300000, B stays stored, and currentTime is saved as the launch timestamp.
     */
    public static void deliverAppUsagePingback(final boolean exitCurrent, final long currentTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger2.log(TAG, "------deliverAppUsagePingback------");
                // Works on a snapshot, so removing entries inside the loop does not affect the
                // iteration.
                final ConcurrentHashMap<String, String> sessionUseTimes = getSessionUseTimes();
                if (sessionUseTimes != null && sessionUseTimes.size() > 0) {
                    for (ConcurrentHashMap.Entry<String, String> entry : sessionUseTimes.entrySet()) {
                        Context context = QyContext.getAppContext();
                        // Without exitCurrent, the session still running is kept so it can go on
                        // adding time.
                        if (entry.getKey().equals(QyContext.getSid(context)) && !exitCurrent) {
                            Logger2.logParts(TAG, "current sessionId:", entry.getKey(), " do nothing");
                            continue;
                        }
                        Logger2.logParts(TAG, "sessionId:", entry.getKey(), " duration:", entry.getValue(), "ms");
                        long duration = 0L;
                        try {
                            // A value that cannot be parsed is reported and sent as a duration of
                            // 0.
                            duration = Long.parseLong(entry.getValue());
                        } catch (NumberFormatException e) {
                            ErrorReporter.report(e);
                        }
                        if (isInitVvSwitchOn()) {
                            Logger2.log(TAG, "deliver app exit with pingback sdk");
                            sendExitPingbackSdk(buildExitParams(context, entry.getKey(), duration));
                        } else {
                            Logger2.log(TAG, "deliver app exit in old way");
                            sendPingbackUrl(buildExitUrl(context, entry.getKey(), duration));
                        }
                        //保存此次的使用时长和会话id
                        saveLastUsageTime(duration);
                        // Saved only after this session's pingback is built, so each pingback
                        // carries the previous flushed session as lide and lcitm. With two stored
                        // sessions, the second one reports the first one's id.
                        saveLastSessionId(entry.getKey());
                        //清除存储
                        clearSession(entry.getKey());

                        clearAudioBgRunTime(context);
                        Logger2.log(TAG, "clear used time!");
                    }
                    // With exitCurrent set, both branches return before saving a timestamp; the
                    // hot-launch caller has already stored one.
                    if (exitCurrent) return;
                } else {
                    if (exitCurrent) {
                        return;
                    }
                }

                // 保存本次启动时间戳
                saveLaunchTimestamp(currentTime);
            }
        }, TAG).start();
    }

    /**
     * 正常启动（冷启动）
     *
     * @param duration，启动时长
     */
    public static void deliverNormalLaunch(long duration) {
        // Before real init, nothing is flushed, timed or delivered.
        if (!AppConfig2.INSTANCE.isRealInit()) {
            return;
        }
        long launchTimestamp = System.currentTimeMillis();
        // Old sessions are flushed first, using this launch's timestamp. The launch timestamp is
        // saved only after the flush, so those exit pingbacks still carry the previous launch as
        // litt.
        deliverAppUsagePingback(false, launchTimestamp);
        // Sets initime to this launch and starts the usage timer if it is not running.
        setSessionStartTime(launchTimestamp);
        // Reuses the current LaunchInfo, so initType, referrer and other fields set earlier by
        // other code are kept; only startType and duration are overwritten.
        AppLaunchPingback.LaunchInfo launchInfo = getLaunchInfo();
        launchInfo.startType = 1;
        launchInfo.duration = duration;
        setLaunchInfo(launchInfo);
    }

    /**
     * Replaces the shared LaunchInfo and delivers it under the class lock, so the pingback
     * decision sees the new object.
     */
    public static synchronized void setLaunchInfo(AppLaunchPingback.LaunchInfo launchInfo) {
        currentLaunchInfo = launchInfo;
        deliverLaunchInfo(currentLaunchInfo);
    }

    /**
     * Decides whether and how to send a launch pingback. For startType 1, initType 27 is sent once
     * per process with duration 0, initType 0 is sent with its duration when that is not negative,
     * and every other initType is sent with 0. startType 2 is sent with its own duration, and any
     * other startType sends nothing.
     */
    private static void deliverLaunchInfo(AppLaunchPingback.LaunchInfo launchInfo) {
        if (launchInfo == null) {
            return;
        }
        switch (launchInfo.startType) {
            case 1:
                switch (launchInfo.initType) {
                    // 第三方拉起
                    case 27:
                        // A repeat third-party launch is dropped unless
                        // AppLaunchPingback2.firstLaunch is set.
                        if (thirdPartyLaunched && !AppLaunchPingback2.firstLaunch) {
                            Logger2.log(TAG, "third party launch,already delivered");
                            return;
                        }
                        Logger2.log(TAG, "third party launch,deliver launch pingback");
                        thirdPartyLaunched = true;
                        deliverLaunchPingback(launchInfo.startType, 0);
                        return;
                    // 正常启动
                    case 0:
                        // A negative duration means no launch time was measured, so nothing is
                        // sent. For example, -1 skips the pingback, while 850 is sent as tm=850.
                        if (launchInfo.duration < 0) {
                            Logger2.log(TAG, "normal launch,duration is empty,do not deliver launch pingback");
                            return;
                        }
                        Logger2.logParts(TAG, "normal launch,deliver launch pingback,duration:",
                                launchInfo.duration);
                        break;
                    // initType 4 is sent with duration 0, the same as the default case, only
                    // without its log line.
                    case 4:
                        deliverLaunchPingback(launchInfo.startType, 0);
                        return;
                    default:
                        Logger2.log(TAG, "cool launch from home for couple days");
                        deliverLaunchPingback(launchInfo.startType, 0);
                        return;
                }
                break;
            // The hot path in onActivityResume sets duration 0, so the shared call below sends
            // tm=0.
            case 2:
                Logger2.log(TAG, "******hot launch,deliver launch pingback******");
                break;
            default:
                return;
        }
        // Reached only by a normal cold launch with a non-negative duration, or by startType 2;
        // both send the LaunchInfo's own duration.
        deliverLaunchPingback(launchInfo.startType, launchInfo.duration);
    }
}

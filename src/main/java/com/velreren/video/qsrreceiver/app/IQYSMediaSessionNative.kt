/*
 * Keeps connections to two external media-session hosts and pushes the app's playback and page
 * lifecycle state to them, grouped by user id and display id. One connection is fetched through a
 * content provider call on a background job and completed in ClientConnection.onConnected; the
 * other is a bound service completed in onServiceConnected. AppLifecycleWatch reacts to activity
 * lifecycle, configuration and window-focus changes by rebuilding statusMap in refreshStatus and
 * then calling pushMediaUpdates. pushMediaUpdates hands every group to each connection that has a
 * session, and each connection diffs against its own per-group cache so only changes are sent. A
 * broadcast can force either connection to be rebuilt.
 */
package com.velreren.video.qsrreceiver.app

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.util.Log
import android.view.View

import androidx.core.util.Consumer

import player.support.EventCallback
import player.support.LiveWatcher
import player.support.MediaSession2
import player.support.ResultReceiver2
import app.context.AppContext
import carapi.ImmersiveListener
import ralrovex.service.RalroVexService
import com.galrivan.iv.ivbase.BaseActivity
import com.galrivan.iv.ivbase.util.PlayerLauncher
import com.galrivan.iv.mc.pub.ActivityInfo
import com.galrivan.iv.mc.pub.ActivityManagerService
import ui.theme.LifecycleAdapter
import app.logging.Logger2 as Logger
import org.json.JSONObject
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.context.QyContext
import router.ResourceIds

import java.util.concurrent.atomic.AtomicReference

/**
 * 提供给IV调用的MediaSession服务
 */
object IQYSMediaSessionNative {

    /**
     * Each reference holds the current attempt for one host. A newer attempt replaces it, and the
     * old one is marked dirty so its late connect callbacks are ignored.
     */
    private val qysConnection = AtomicReference<ClientConnection>()
    private val fiveDConnection = AtomicReference<ClientConnection>()

    /**
     * 分组缓存映射表
     */
    private val groupMap = hashMapOf<GroupKey, MutableList<ActivityInfo>>()

    /**
     * 主线程Handler
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Both connections complete asynchronously, so pushes made before a session exists are dropped
     * by getConnectedSession. Each connect callback calls pushMediaUpdates itself to send the
     * current state once the session is ready.
     */
    fun init(context: Application) {
        connectQys(context)
        connect5D(context)
        registerLifecycle(context)
        logInfo("IQYSMediaSessionNative", "init")
    }

    /**
     * Without isRetry, a new attempt is made only when there is no connection yet or the pending
     * one has timed out (no session after 30 s). isRetry forces a new attempt even over a healthy
     * connection.
     */
    private fun connectQys(context: Context, isRetry: Boolean = false) {
        try {
            val pre = qysConnection.get()
            // A connection that already has a session never counts as timed out, so a plain call
            // keeps it.
            if (!isRetry && pre != null && !pre.isTimedOut()) {
                return
            }
            runCatching {
                Log.i("IQYSMediaSessionNative", "connect: ${pre?.mediaSession?.isConnected()}")
            }
            // Marking the old attempt dirty makes its onConnected return early if its provider
            // call finishes after this point.
            pre?.markDirty()
            val next = ClientConnection("IQYS")
            JobManagerUtils.postRunnable(
                {
                    try {
                        // ContentResolver.call is a synchronous cross-process call, so it runs on
                        // a background job. The returned bundle is handed to this attempt's own
                        // onConnected, not to whatever the reference holds at that moment.
                        val result = context.contentResolver
                            .call(Uri.parse("content://com.velreren.video.iv.qys"), "get_media_session", null, null)
                        // 连接回调在next
                        next.onConnected(result)
                    } catch (e: Throwable) {
                        Log.e("IQYSMediaSessionNative", "connect: ", e)
                    }
                },
                "IQYSConnect"
            )
            // The swap happens only if no other thread replaced pre in between. If it did, next is
            // not stored and getConnectedSession never reads its session.
            qysConnection.compareAndSet(pre, next)
        } catch (e: Throwable) {
            logError("IQYSMediaSessionNative", "onCreated: ", e)
        }
    }

    /**
     * Uses the same replacement rule as connectQys, but binds a service. Because ClientConnection
     * is the ServiceConnection, the result arrives at next.onServiceConnected.
     */
    private fun connect5D(context: Context, isRetry: Boolean = false) {
        try {
            val pre = fiveDConnection.get()
            if (!isRetry && pre != null && !pre.isTimedOut()) {
                logInfo("IQYSMediaSessionNative", "connect5D: interrupt pre is connecting ")
                return
            }
            pre?.markDirty()
            val next = ClientConnection("5D")
            // The new attempt is stored before binding, so it is already the current connection
            // when the bind callbacks arrive.
            fiveDConnection.compareAndSet(pre, next)
            val intent = Intent("com.arcvideo.car.cockpit5d.action.SERVICE_ACTION")
            intent.setPackage("com.arcvideo.car.cockpit5d")
            // bindService needs an explicit component on current Android versions. The helper
            // throws when zero or several services match; the catch below then logs it, and next
            // stays stored without a session until it times out.
            convertImplicitIntentToExplicitIntent(intent, context)
            val flag = Context.BIND_AUTO_CREATE
            context.bindService(intent, next, flag)
            logInfo("IQYSMediaSessionNative", "connect5D: doing success")
        } catch (e: Throwable) {
            logInfo("IQYSMediaSessionNative", "connect5D: failure ${e.message}")
        }
    }

    /**
     * Resolves exactly one matching service and sets it as the intent's component. Both the
     * no-match and the multiple-match cases throw IllegalStateException, so the caller never binds
     * to an ambiguous target.
     */
    private fun convertImplicitIntentToExplicitIntent(intent: Intent, context: Context) {
        val pm = context.packageManager
        val resolveInfo = pm.queryIntentServices(intent, 0)
        if (resolveInfo == null || resolveInfo.isEmpty()) {
            throw IllegalStateException("No host service found")
        }
        if (resolveInfo.size > 1) {
            throw IllegalStateException("More than one host service found")
        }
        val serviceInfo = resolveInfo[0].serviceInfo
        // If the resolved entry carries no serviceInfo, the component is set to null and the
        // intent stays implicit.
        val component = if (serviceInfo != null) {
            val packageName = serviceInfo.packageName
            val className = serviceInfo.name
            ComponentName(packageName, className)
        } else {
            null
        }
        logInfo("IQYSMediaSessionNative", "convertImplicitIntentToExplicitIntent: $component")
        intent.component = component
    }

    /**
     * 获取连接成功的会话
     */
    private fun getConnectedSession(connection: AtomicReference<ClientConnection>): ClientConnection? {
        // Returns the connection only when it holds a session. A null reference, an attempt that
        // has timed out, or one whose session is still null all give null, so callers skip that
        // host.
        val pre = connection.get()
        // An error is only logged here. A failed connection already had its session cleared in its
        // catch block, so the null-session check below rejects it.
        if (pre?.error != null && Logger.isLogOpen()) {
            logError("IQYSMediaSessionNative", "[${pre?.tag}]update: connection has exception ", pre?.error)
        }
        if (pre?.isTimedOut() == true) {
            if (Logger.isLogOpen()) {
                logWarning("IQYSMediaSessionNative", "${pre?.tag}]update: connection is timeout ")
            }
            return null
        }
        if (pre?.mediaSession == null) {
            if (Logger.isLogOpen()) {
                logWarning("IQYSMediaSessionNative", "${pre?.tag}]update: mediaSession is null ")
            }
            return null
        }
        return pre
    }

    /**
     * For every (userId, displayId) group in statusMap, sends real media info and play status when
     * the group's player entry (type 2) is resumed (1) or paused (2), and blank values otherwise.
     * Both hosts get the same data. Every shown caller runs this on the main thread, where
     * statusMap is also rebuilt.
     */
    fun pushMediaUpdates() {
        // Media info and play status are read once before the loop, so every group and both hosts
        // receive the same snapshot.
        val mediaInfo = PlayerMediaSession.getMediaInfo()
        val mediaInfoJson = mediaInfo.toJsonString()
        // 所有用户分组的activity状态
        val statusMap = AppLifecycleWatch.statusMap
        val mediaStatus = PlayerMediaSession.getPlayStatus()
        val mediaStatusJson = mediaStatus.toJsonString()
        for ((key, value) in statusMap) {
            var updated = false
            // 类型2为播放页状态，状态1/2为resume/pause
            val status = value[2]
            // Example: a group whose map holds key 2 with status 2 (player page paused) gets the
            // real media. A group with no key 2 gets blanks, because refreshStatus removed that
            // entry when no player activity exists.
            if (status != null && (status.status == 1 || status.status == 2)) {
                updated = true
            }
            if (updated) {
                logInfo("IQYSMediaSessionNative", "update($key): mediaInfo=$mediaInfoJson")
                logInfo("IQYSMediaSessionNative", "update($key): mediaStatus=$mediaStatusJson")
                logInfo("IQYSMediaSessionNative", "update($key): appStatus=${value.entries.joinToString("\n\t") { (k, v) -> "$k:$v" }}")
                getConnectedSession(qysConnection)?.updateGroup(key, mediaInfoJson, mediaStatusJson, value)
                getConnectedSession(fiveDConnection)?.updateGroup(key, mediaInfoJson, mediaStatusJson, value)
            } else {
                // Blank payloads are built fresh for each group. Each connection still resends
                // them only when its cached strings for that group differ.
                val mediaInfo0 = PlayerMediaSession.MediaInfo("", "").toJsonString()
                val status0 = PlayerMediaSession.PlayStatus("", 0, false, 0, 0).toJsonString()
                logInfo("IQYSMediaSessionNative", "update($key): mediaInfo2=$mediaInfo0")
                logInfo("IQYSMediaSessionNative", "update($key): mediaStatus2=$status0")
                logInfo("IQYSMediaSessionNative", "update($key): appStatus=${value.entries.joinToString("\n\t") { (k, v) -> "$k:$v" }}")
                getConnectedSession(qysConnection)?.updateGroup(key, mediaInfo0, status0, value)
                getConnectedSession(fiveDConnection)?.updateGroup(key, mediaInfo0, status0, value)
            }
        }
    }

    /**
     * This one instance is registered with both connections when they connect, through
     * setPlayState or setStatusProvider.
     */
    val statusProvider = object : LiveWatcher.Stub() {
        override fun getViewerCount() = 200
    }

    /**
     * Only event type 1 is answered. It replies with code 200 and {"value": position}, where a
     * null position becomes 0. When the player session is invalid it replies with -100404 and an
     * empty JSON object. Any other type never invokes the callback.
     */
    val callbackStub = object : EventCallback.Stub() {
        override fun onEvent(type: Int, extra: String?, callback: ResultReceiver2?) {
            when (type) {
                1 -> {
                    val jsonObject = JSONObject()
                    if (PlayerMediaSession.isSessionValid()) {
                        val position = PlayerMediaSession.getCurrentPosition2()
                        jsonObject.put("value", position ?: 0)
                        callback?.onResult(200, jsonObject.toString())
                    } else {
                        callback?.onResult(-100404, jsonObject.toString())
                    }
                }
            }

        }
    }

    /**
     * AppLifecycleWatch receives both activity lifecycle callbacks and immersive-mode callbacks.
     * From Android 13 on, the receiver is registered with an explicit exported flag so reconnect
     * broadcasts from other apps are delivered.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    private fun registerLifecycle(application: Application) {
        RalroVexService.getInstance().addImmersiveListener(AppLifecycleWatch)
        application.registerActivityLifecycleCallbacks(AppLifecycleWatch)
        val reconnectFilter = IntentFilter("com.velreren.video.iv.qysclient.action.RECONNECT")
        reconnectFilter.addCategory(Intent.CATEGORY_DEFAULT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(
                ReconnectReceiver(),
                reconnectFilter,
                Context.RECEIVER_EXPORTED
            )
        } else {
            application.registerReceiver(ReconnectReceiver(), reconnectFilter)
        }
    }

    /**
     * 收到广播后尝试重连
     */
    private class ReconnectReceiver : BroadcastReceiver() {
        /**
         * An extra equal to "1" chooses which connection to rebuild, and isRetry=true replaces
         * even a healthy one. isQysClient is checked first, so an intent carrying both extras
         * reconnects only that one. Any other intent returns without logging.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            val msg = when {
                "1" == intent?.getStringExtra("isQysClient") -> {
                    connectQys(QyContext.getAppContext(), true)
                    "onReceive: qys"
                }

                "1" == intent?.getStringExtra("is5D") -> {
                    connect5D(QyContext.getAppContext(), true)
                    "onReceive: 5d"
                }

                else -> return
            }
            Log.i("IQYSMediaSessionNative", msg)
        }
    }

    /**
     * 用于分组Task
     */
    private class GroupKey(val userId: Int, val displayId: Int) {
        /**
         * Value equality lets keys that are built anew on every refresh match the same entries in
         * groupMap, statusMap and each connection's groups map.
         */
        override fun equals(other: Any?): Boolean {
            // 正确实现的equals方法
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false

            other as GroupKey

            if (userId != other.userId) return false
            if (displayId != other.displayId) return false

            return true
        }

        override fun hashCode(): Int {
            // 正确实现的hashCode方法
            var result = userId
            // Example: userId 0 with displayId 2 hashes to 2, and userId 1 with displayId 0 hashes
            // to 31.
            result = 31 * result + displayId
            return result
        }

        override fun toString(): String {
            return "userId=$userId, displayId=$displayId"
        }
    }

    /**
     * All three helpers log under one fixed tag and put the caller's tag in brackets. Errors and
     * warnings go to android.util.Log; info goes through the app logger.
     */
    fun logError(tag: String, msg: String, e: Throwable? = null) {
        Log.e("IQYSMediaSessionNative", "[$tag] $msg", e)
    }

    fun logWarning(tag: String, msg: String, e: Throwable? = null) {
        Log.w("IQYSMediaSessionNative", "[$tag] $msg", e)
    }

    fun logInfo(tag: String, msg: String) {
        Logger.log("IQYSMediaSessionNative", "[$tag] $msg")
    }

    /**
     * 触发client的更新，如果是重连则重置
     */
    private class ClientConnection(val tag: String) : ServiceConnection {
        /**
         * 是否连接异常
         */
        var error: Throwable? = null
            /**
             * Written only by the failure paths of the two connect callbacks and never cleared. A
             * retry creates a new ClientConnection instead.
             */
            private set

        /**
         * 是否是脏连接（脏连接无效）
         */
        private var dirty = false

        /**
         * 创建时间
         */
        private val createdAt = SystemClock.elapsedRealtime()

        /**
         * Once dirty, both connect callbacks return early. Dirty is also set on failure,
         * disconnect and binding death, and is never reset, so each ClientConnection is used at
         * most once.
         */
        fun markDirty() {
            dirty = true
        }

        /**
         * Volatile because onConnected writes it on the background job thread while the main
         * thread reads it in getConnectedSession and updateGroup.
         */
        @Volatile
        var mediaSession: MediaSessionClient? = null
            private set

        /**
         * 分组缓存映射表
         */
        private val groups = hashMapOf<GroupKey, GroupState>()

        /**
         * Example: created at 10,000 ms of elapsed time and still without a session at 40,001 ms,
         * so it counts as timed out. A connection that lost its session through disconnect also
         * counts as timed out once it is more than 30 s old.
         */
        fun isTimedOut(): Boolean {
            // 卡着的超过30秒无效
            return mediaSession == null && SystemClock.elapsedRealtime() - createdAt > 1000 * 30
        }

        /**
         * Uses the same uid-to-user division as AppLifecycleWatch.getUserId, so keys built here
         * match those built in refreshStatus. Example: uid 1010123 gives 10.
         */
        private fun getUserIdSuffix(): Int {
            return Process.myUid() / 100000
        }

        /**
         * Runs on the background job thread with the provider's bundle. supportUserIds and
         * supportDisplayIds are comma-separated, and non-numeric parts are dropped. Example:
         * "0,10" and "0,1" open sessions (0,0), (0,1), (10,0) and (10,1). With no user ids only
         * (0,0) is opened; with user ids but no display ids, none are opened.
         */
        fun onConnected(result: Bundle?) {
            if (isTimedOut()) {
                logError(tag, "onServiceConnected: but timeout")
                return
            }
            if (dirty) {
                logError(tag, "onServiceConnected: but dirty")
                return
            }
            try {
                val service = MediaSessionClient.fromBundle(result)
                service.setPlayState(statusProvider)
                service.setCallback(callbackStub)
                service.setSessionKey(AppContext.getVersionName())
                service.setTimestamp(AppContext.getVersionCode().toLong())
                service.setPosition(1778310120821L)
                val curUserIdAndDisplayIds = result?.getIntArray("curUserIdAndDisplayIds")
                val supportUserIds = result?.getString("supportUserIds")
                val supportDisplayIds = result?.getString("supportDisplayIds")
                if (!supportUserIds.isNullOrEmpty()) {
                    val userIds = supportUserIds.split(",").mapNotNull { it.toIntOrNull() }
                    for (userId in userIds) {
                        if (!supportDisplayIds.isNullOrEmpty()) {
                            val displayIds = supportDisplayIds
                                .split(",")
                                .mapNotNull { it.toIntOrNull() }
                            for (displayId in displayIds) {
                                service.getSession(userId, displayId)
                            }
                        }
                    }
                } else {
                    service.getSession(0, 0)
                }
                // The session is published only after it is fully configured, so readers on other
                // threads never see a half-set-up client.
                mediaSession = service
                // groupMap and statusMap are touched only on the main thread, so this work is
                // posted there. Each entry in curUserIdAndDisplayIds is used as a display id
                // paired with this process's user id. A pre-registered empty group still gets a
                // statusMap entry: type 1 paused, no type 2, and blank media.
                mainHandler.post {
                    logInfo("IQYSMediaSessionNative", "curUserIdAndDisplayIds=${curUserIdAndDisplayIds?.joinToString(",")}")
                    curUserIdAndDisplayIds?.forEach {
                        groupMap.putIfAbsent(GroupKey(getUserIdSuffix(), it), mutableListOf())
                    }
                    // 连接成功后，重新触发一遍
                    AppLifecycleWatch.refreshStatus()
                    pushMediaUpdates()
                }
                logWarning(tag, "onServiceConnected: success")
            } catch (e: Throwable) {
                // On failure the session is cleared and the connection marked dirty, so
                // getConnectedSession skips it and later callbacks are ignored. The error is kept
                // only for logging.
                error = e
                logError(tag, "onServiceConnected: failure", e)
                dirty = true
                mediaSession = null
            }
        }

        /**
         * Android delivers this on the main thread. It wraps the binder, registers the same
         * provider and callback, and pushes right away. Unlike onConnected it does not call
         * refreshStatus first, so it sends whatever statusMap last held.
         */
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            if (isTimedOut()) {
                logError(tag, "onServiceConnected: but timeout")
                return
            }
            if (dirty) {
                logError(tag, "onServiceConnected: but dirty")
                return
            }
            try {
                val stub = MediaSession2.Stub.asInterface(service)
                stub.setStatusProvider(statusProvider)
                stub.registerEventCallback(callbackStub)
                stub.reportStats(
                    AppContext.getVersionName(),
                    AppContext.getVersionCode().toLong(),
                    1778310120821L, ""
                )
                mediaSession = MediaSessionClient.fromLegacySession(stub)
                // 连接成功后，重新触发一遍
                pushMediaUpdates()
                logWarning(tag, "onServiceConnected: success")
            } catch (e: Throwable) {
                error = e
                logError(tag, "onServiceConnected: failure", e)
                dirty = true
                mediaSession = null
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // After a disconnect or binding death the connection stays unusable. connectQys and
            // connect5D are called only from init and the reconnect receiver, so a new session
            // comes only from the reconnect broadcast.
            mediaSession = null
            dirty = true
            logError(tag, "onServiceDisconnected: ")
        }

        override fun onBindingDied(name: ComponentName?) {
            super.onBindingDied(name)
            mediaSession = null
            dirty = true
            logError("IQYSMediaSessionNative", "onBindingDied: ")
        }

        /**
         * Diffs against this group's cached GroupState. The media and status strings are sent only
         * when they changed, removed page types are sent as status 3, and new or changed page
         * types are sent as they are. Example: cache {1: status 1}, input {1: status 2, 2: status
         * 1} sends type 1 with status 2 and type 2 with status 1. The cache is updated even when
         * the session is null.
         */
        fun updateGroup(key: GroupKey, mediaInfoJson: String, statusJson: String, value: Map<Int, AppLifecycleData>) {
            val bundle = groups.getOrPut(key) { GroupState(key) }
            val session = mediaSession?.getSession(key.userId, key.displayId)
            // The lock is per group, so it serializes updateGroup calls only for the same group.
            synchronized(bundle.apps) {
                val mediaInfo = bundle.mediaInfo
                bundle.mediaInfo = mediaInfoJson
                if (mediaInfo != mediaInfoJson) {
                    updateMediaInfo2(session, mediaInfoJson)
                }
                val status = bundle.status
                bundle.status = statusJson
                if (status != statusJson) {
                    updatePlayStatus2(session, statusJson)
                }
                // 移除value中已经不存在的元素
                for (entry in bundle.apps.entries) {
                    if (!value.containsKey(entry.key)) {
                        // 如果bundle中有，value中没有，说明已经销毁（状态3）
                        updatePageStatus2(
                            session, entry.key,
                            3,
                            entry.value.extra.toString()
                        )
                    }
                }
                // 更新新增的元素
                for (entry in value.entries) {
                    val exists = bundle.apps[entry.key]
                    if (exists == null) {
                        // value中新增的元素 => bundle
                        updatePageStatus2(
                            session,
                            entry.key,
                            entry.value.status,
                            entry.value.extra.toString()
                        )
                    } else if (entry.value.status != exists.status || entry.value.extra != exists.extra) {
                        // value和原来的不一样，说明状态发生变更
                        updatePageStatus2(
                            session,
                            entry.key,
                            entry.value.status,
                            entry.value.extra.toString()
                        )
                    }
                }
                bundle.apps.clear()
                // Deep copies are required because refreshStatus mutates the same AppLifecycleData
                // objects in place. Without copies, the next diff would compare an object with
                // itself and never see a change.
                bundle.apps.putAll(value.mapValues { (_, v) -> v.copy() })
            }
        }

        /**
         * Each send helper first checks that the binder is alive, treating a null session or a
         * thrown exception as not connected. It then swallows any failure, so one dead host cannot
         * break the push loop.
         */
        private fun updateMediaInfo2(session: MediaSession2?, mediaInfo: String) {
            logWarning(tag, "updateMediaInfo() called with: mediaInfo = $mediaInfo")
            val connected = runCatching { session?.asBinder()?.isBinderAlive }.getOrNull() == true
            if (!connected) {
                return
            }
            runCatching {
                session?.setSessionTag(mediaInfo)
            }
        }

        private fun updatePlayStatus2(session: MediaSession2?, statusJson: String) {
            logInfo(tag, "updatePlayStatus() called with: status = $statusJson")
            val connected = runCatching { session?.asBinder()?.isBinderAlive }.getOrNull() == true
            if (!connected) {
                return
            }
            runCatching {
                session?.stopSession(statusJson)
            }
        }

        private fun updatePageStatus2(session: MediaSession2?, type: Int, status: Int, extra: String) {
            logWarning(tag, "updatePageStatus() called with: type = $type, status = $status, extra = $extra")
            val connected = runCatching { session?.asBinder()?.isBinderAlive }.getOrNull() == true
            if (!connected) {
                return
            }
            runCatching {
                session?.reportProgress(type, status, extra)
            }
        }

        companion object
    }

    /**
     * 应用状态监听
     */
    private object AppLifecycleWatch : LifecycleAdapter(), ImmersiveListener {

        /**
         * One listener per activity is kept, so the same instance can be removed before it is
         * re-added. The entry is dropped when the activity is destroyed.
         */
        private val configListeners = mutableMapOf<Activity, Consumer<Configuration>>()

        private val refreshTask = Runnable {
            refreshStatus()
            pushMediaUpdates()
        }

        /**
         * Activity.display exists only from API 30. On older versions every activity is grouped
         * under display 0.
         */
        private fun getDisplayId(activity: Activity): Int {
            var displayId = 0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                displayId = activity.display?.displayId ?: 0;
            }
            return displayId
        }

        /**
         * The tag comes from the registered ActivityInfo if there is one, otherwise from the
         * class's ActivityTag annotation. A null tag is never a player.
         */
        private fun isPlayerActivity(activity: Activity): Boolean {
            // 判断是否是播放器activity
            val activityList = ActivityManagerService.getInstance()
                .getActivityInfoList { it.activity == activity }
            val info = activityList.getOrNull(0)
            val tag = if (info != null) {
                info.tag
            } else {
                activity::class.java.getAnnotation(ActivityManagerService.ActivityTag::class.java)?.tag
            }

            return arrayOf("PlayerActivity", "MicroActivity")
                .contains(tag)
        }

        private fun getUserId(): Int {
            // UID 解析成 userId 的算法基本是：userId = uid / 100000
            return Process.myUid() / 100000
        }

        /**
         * 所有用户分组的activity状态
         */
        val statusMap: MutableMap<GroupKey, MutableMap<Int, AppLifecycleData>> = mutableMapOf()

        /**
         * For a BaseActivity, registers a listener that refreshes state and pushes updates.
         * Removing it before adding keeps a single registration. The work is posted, so it runs
         * after the current lifecycle callback finishes.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            super.onActivityCreated(activity, savedInstanceState)
            mainHandler.post {
                if (activity is BaseActivity) {
                    // 防止重复添加
                    val listener = configListeners
                        .computeIfAbsent(activity) {
                            Consumer<Configuration> {
                                refreshStatus()
                                pushMediaUpdates()
                            }
                        }
                    activity.removeOnConfigurationChangedListener(listener)
                    activity.addOnConfigurationChangedListener(listener)

                    // A 1×1 probe view is added once per activity, identified by its id. Its
                    // window-focus changes fire the same listener, so focus switches also cause a
                    // refresh and push.
                    if (activity.findViewById<View?>(ResourceIds.resId) == null) {
                        val tmpView: View = object : View(activity.applicationContext) {
                            override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
                                super.onWindowFocusChanged(hasWindowFocus)
                                listener.accept(this.resources.configuration)
                                Log.i("IQYSMediaSessionNative", "onWindowFocusChanged: $hasWindowFocus")
                            }
                        }
                        tmpView.id = ResourceIds.resId
                        activity.contentLayout.addView(tmpView, 1, 1)
                    }
                }
            }
        }

        /**
         * Refreshes after the activity is gone, so its entries drop out of the next push, then
         * releases its listener.
         */
        override fun onActivityDestroyed(activity: Activity) {
            super.onActivityDestroyed(activity)
            mainHandler.post {
                refreshStatus()
                pushMediaUpdates()
                configListeners.remove(activity)
            }
        }

        override fun onActivityPaused(activity: Activity) {
            super.onActivityPaused(activity)
            mainHandler.post {
                // With isFilter=true only the player entry (type 2) is recomputed. The app entry
                // (type 1) keeps its last value until a create, stop, destroy, configuration or
                // focus change refreshes it fully.
                refreshStatus(true)
                pushMediaUpdates()
            }
        }

        override fun onActivityResumed(activity: Activity) {
            super.onActivityResumed(activity)
            mainHandler.post {
                refreshStatus(true)
                pushMediaUpdates()
            }
        }

        override fun onActivityStopped(activity: Activity) {
            super.onActivityStopped(activity)
            mainHandler.post {
                refreshStatus()
                pushMediaUpdates()
            }
        }

        /**
         * The groupMap lists are scratch space: cleared, filled from ActivityManagerService, read,
         * and cleared again, so no Activity references are held between calls. Keys persist, so a
         * group seen once stays in statusMap. Example: on display 0, a resumed player plus a
         * paused other activity give type 1 status 1 and type 2 status 1.
         */
        fun refreshStatus(isFilter: Boolean = false) {
            // step 1: 清理所有数据
            for (entry in groupMap) {
                entry.value.clear()
            }

            // step 2: 把和分组相吻合的集合过滤出来
            val activityList = ActivityManagerService.getInstance()
                .getActivityInfoList(ActivityManagerService.ALL)
                .filterNotNull()
            for (activityInfo in activityList) {
                // Every activity uses this process's user id, so only the display id separates
                // groups here.
                val groupKey = GroupKey(getUserId(), getDisplayId(activityInfo.activity))
                groupMap.getOrPut(groupKey) { mutableListOf() }.add(activityInfo)
            }

            // step 3: 遍历缓存，按分组缓存具体数据
            for (entry in groupMap) {
                val key = entry.key
                val infos = entry.value
                val anyResumed = infos.any { it.status == ActivityManagerService.ActivityStatus.RESUME }
                val anyPlayer = infos.any { isPlayerActivity(it.activity) }
                val anyResumedPlayer = infos.any {
                    it.status == ActivityManagerService.ActivityStatus.RESUME &&
                            isPlayerActivity(it.activity)
                }
                // statusMap items are updated in place, which is why updateGroup caches copies.
                statusMap.getOrPut(key) { hashMapOf() }.also { item ->
                    if (!isFilter) {
                        // 类型1：应用状态；状态1为resume，2为pause
                        item.getOrPut(1) {
                            AppLifecycleData(
                                1,
                                2,
                            )
                        }.apply {
                            status = if (anyResumed) 1
                            else 2
                            // Re-putting the same keys overwrites them, so extra does not grow
                            // over repeated refreshes.
                            extra.json.put("displayId", key.displayId)
                            extra.json.put("isImmersiveScreen", PlayerLauncher.isMicroEnabled())
                        }
                    }
                    // Removing type 2 makes updateGroup report that page type as status 3 and
                    // makes pushMediaUpdates send blank media for the group.
                    if (!anyPlayer) {
                        item.remove(2)
                    } else {
                        // 类型2：播放页状态
                        item.getOrPut(2) {
                            AppLifecycleData(
                                2,
                                2,
                            )
                        }.apply {
                            // 如果有播放器页面（Activity）不一定是处于播放状态
                            status = if (anyResumedPlayer) 1
                            else 2
                            extra.json.put("displayId", key.displayId)
                            extra.json.put("isImmersiveScreen", PlayerLauncher.isMicroEnabled())
                        }
                    }
                }
            }

            // step 4: 清理
            for (entry in groupMap) {
                entry.value.clear()
            }
        }
    }

    /**
     * 用于缓存AppLifecycle状态
     */
    private class AppLifecycleData(private val type: Int, var status: Int, val extra: ExtraData = ExtraData()) {
        /**
         * Copies extra as well, so the cached state does not change when refreshStatus later edits
         * the live object.
         */
        fun copy(): AppLifecycleData {
            return AppLifecycleData(type, status, extra.copy())
        }

        override fun toString(): String {
            return "AppLifecycleData(type=$type, status=$status, extra=$extra)"
        }
    }

    private class ExtraData {
        val json = JSONObject()
        fun copy(): ExtraData {
            val extraData = ExtraData()
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // Values are copied by reference. The values stored here are Int and Boolean, so
                // the copy still does not change when the live object is edited.
                extraData.json.put(key, json.get(key))
            }
            return extraData
        }

        override fun equals(other: Any?): Boolean {
            // Equality compares the serialized JSON text. updateGroup relies on it to detect a
            // changed extra.
            return other != null && other is ExtraData && this.json.toString() == other.json.toString()
        }

        override fun toString(): String {
            return json.toString()
        }
    }

    /**
     * 存储在缓存中用于描述生命周期信息
     */
    private class GroupState(
        private val groupKey: GroupKey
    ) {
        /**
         * Holds the last state sent to one group on one connection. The strings start empty, so
         * the first non-empty media info and status are always sent.
         */
        val apps = mutableMapOf<Int, AppLifecycleData>()
        var mediaInfo: String = ""
        var status: String = ""
    }
}

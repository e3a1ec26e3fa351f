/*
 * Routes voice and widget URIs to in-app actions: dispatchUri posts each URI to the main thread,
 * where the URI path picks a handler for "/widget", "/app" or "/player" and the "command" query
 * parameter picks the action within it. Player commands are forwarded as a VoiceMessageEvent to
 * the message dispatch module, while widget and app commands start search, record, main or player
 * screens, log in or open the cashier, and send event pingbacks. The search and play-by-id paths
 * check a stored permission flag; when it is unset, they hand the request to the main activity as
 * a transform item instead of opening the target directly. Every intent built here is started
 * through ActivityLauncher, which lets ActivityStartHook rewrite or cancel it.
 */
package voice.dispatch

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import app.pingback.PingbackStatistics
import app.pingback.PlayerPingbacks
import app.core.compat.ActivityStartHook
import app.startup.ActivityStackManager
import app.startup.DeviceFeatures
import app.startup.IvPrefs
import app.startup.LaunchTimer
import app.util5.CashierUtils
import com.galrivan.iv.ivbase.util.PlayerLauncher
import com.galrivan.iv.ivbase.util.PlayerStarter
import com.galrivan.iv.ivcore.transform.TransformItemHelper
import com.galrivan.iv.personal.album.RecordActivity
import com.galrivan.iv.search.contracts.frame.SearchFrameActivity
import org.velreren.basecard.common.utils.StringUtils2
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import org.json.JSONObject
import java.net.URLDecoder
import org.velreren.context.QyContext
import org.velreren.speaker.SpeakerLog
import app.logging.Logger2
import org.velreren.video.module.icommunication.ModuleManager
import org.velreren.video.module.message.exbean.MessageDispatchExBean
import org.velreren.video.module.message.exbean.message.VoiceMessageEvent
import org.velreren.video.transform.AccountBindTransformItem
import org.velreren.video.transform.PlayerTransformItem
import org.velreren.video.transform.SearchTransformItem

object VoiceReceiverDispatcher {
    private val TAG = "VoiceReceiverDispather"
    /**
     * Bound to the main looper and used only through post(), so each dispatch runs on the main
     * thread after dispatchUri has already returned; handleMessage adds nothing to the default
     * handling.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    /**
     * The preference defaults to false, so a device where the key was never written counts as
     * having no permission and returns true here.
     */
    private fun hasNoPermission(): Boolean {
        return !IvPrefs.getPrefs().getBoolean("iv.service.permission.gain", false)
    }

    /**
     * Public entry point: it only logs and queues the work, so the caller never sees exceptions
     * thrown by the handlers, and URIs are processed in the order they were posted.
     */
    fun dispatchUri(uri: Uri, context: Context, extras: Bundle?) {
        Logger2.info(TAG, "dispatherUri: $uri")
        handler.post {
            Logger2.info(TAG, "dispatherUri: $uri run")
            dispatchVoiceUri(uri, context, extras)
        }
    }

    private fun dispatchVoiceUri(uri: Uri, context: Context, extras: Bundle?) {
        val path = uri.path
        SpeakerLog.info(TAG, "voice receiver uri:$uri")
        var uridispatch: Uri?
        var command: String? = null
        var param: String? = null
        // keep literal '+' from being decoded as a space
        uridispatch = Uri.parse(uri.toString().replace("+", "%2B"))
        // The command and every parameter below are read from the rewritten URI, so a literal '+'
        // survives decoding instead of becoming a space.
        command = uridispatch.getQueryParameter("command")
        var from: String?
        if ("category_lib" == command) {
            // take everything after "param=" verbatim
            var tmpUri = uridispatch.toString()
            // Everything after the first "param=" is kept undecoded, later query pairs included:
            // "...command=category_lib&param=a&b=c" gives param "a&b=c".
            var st_ = tmpUri.indexOf("param=") + 6
            // Because the text is taken from the rewritten URI string rather than decoded, any '+'
            // in it appears here as "%2B", and other percent escapes stay encoded as well.
            param = tmpUri.substring(st_)
        } else {
            param = uridispatch.getQueryParameter("param")
        }
        from = uridispatch.getQueryParameter("from")
        SpeakerLog.info(TAG, "command:$command, param:$param")
        var ori = uridispatch.getQueryParameter("ori")
        // Both a missing command and a missing path stop dispatch before any handler runs, so no
        // pingback is sent for such URIs.
        if (StringUtils2.isEmpty(command)) {
            SpeakerLog.error(TAG, "command is null return")
            return
        }
        if (command == null || path == null) {
            return
        }
        // The hash only narrows the choice; the string comparison inside each branch decides. A
        // path that matches none of the three strings falls through and is silently ignored.
        when (path.hashCode()) {
            -2025047245 -> if (path == "/widget") {
                handleWidgetCommand(command, param, context, extras)
            }
            1496978 -> if (path == "/app") {
                handleAppCommand(command, param, context, extras)
            }
            2072214480 -> if (path == "/player") {
                handlePlayerCommand(command, param, extras)
            }
        }
    }

    /**
     * Reuses whatever message the obtained bean already carries when it is a VoiceMessageEvent,
     * calling reset() so fields from an earlier use do not leak into this one; otherwise it
     * attaches a fresh event.
     */
    private fun handlePlayerCommand(command: String, param: String?, extras: Bundle?) {
        Logger2.debug(TAG, "handlePlayerCommand, commond = $command, param = $param");
        val MessageDispatch = ModuleManager.getInstance().messageDispatchModule
        val mBean = MessageDispatchExBean.obtain(101)
        var msg = mBean.getMessage()
        if (msg !is VoiceMessageEvent) {
            msg = VoiceMessageEvent()
            mBean.setMessage(msg)
        } else {
            msg.reset()
        }
        (msg as VoiceMessageEvent).setAction("player_control").setCommand(command).setParam(param)
        MessageDispatch.sendDataToModule(mBean)
    }

    /**
     * Each known widget command sends its pingback before launching, so the event is recorded even
     * if the launch is later cancelled; unknown commands do nothing and send no pingback.
     */
    private fun handleWidgetCommand(command: String, param: String?, context: Context, extras: Bundle?) {
        when (command) {
            "start_search" -> {
                var sendEventPingbackV2 =
                    SpeakerPB2Statics().rpage("a02_widget").block("tool").rseat("search")
                PingbackStatistics.sendEventPingback(sendEventPingbackV2, true)
                startSearchActivity()
            }
            "start_record" -> {
                var sendEventPingbackV2 =
                    SpeakerPB2Statics().rpage("a02_widget").block("tool").rseat("history")
                PingbackStatistics.sendEventPingback(sendEventPingbackV2, true)
                startRecordActivity()
            }
            "play_history_from_id" -> {
                // The block and seat are built by string concatenation from the extras, e.g.
                // launcherScene "2" and position 5 give block "max_2)" and rseat "5)".
                var sendEventPingbackV2 = SpeakerPB2Statics().rpage("a02_widget")
                    .block("max_" + extras?.get("launcherScene") + ')')
                    .rseat(extras?.get("position").toString() + ')')
                PingbackStatistics.sendEventPingback(sendEventPingbackV2, true)
                playVideoById(param, context, extras)
            }
            "start_app" -> {
                startApp(context, extras)
            }
            else -> {}
        }
    }

    /**
     * Unlike the widget handler, this sends its AIvoice pingback after the when, so it fires for
     * unknown commands too; any branch that returns early skips it.
     */
    private fun handleAppCommand(command: String, param: String?, context: Context, extras: Bundle?) {
        SpeakerLog.info(TAG, "command = $command, param = $param")
        when (command) {
            "login" -> {
                CashierUtils.toLogin(null)
            }
            "account_bind_login" -> {
                var bundle = Bundle()
                AccountBindTransformItem(
                    1
                ).let {
                    startMainActivity(TransformItemHelper.attachToBundle(bundle, it))
                }
            }
            "account_unbind_login" -> {
                // When an account is already bound, the main activity is brought forward and an
                // unbind broadcast is sent, limited by setPackage to a single receiving package;
                // otherwise the main activity gets an AccountBindTransformItem to handle the
                // request itself.
                if (DeviceFeatures.isAccountBound()) {
                    startMainActivity(null)
                    val intent = Intent("qiyi.intent.action.ACTION_UNBIND_LOGIN")
                    intent.setPackage("com.velreren.video.iv")
                    context.sendBroadcast(intent)
                } else {
                    var bundle = Bundle()
                    AccountBindTransformItem(
                        2
                    ).let {
                        startMainActivity(TransformItemHelper.attachToBundle(bundle, it))
                    }
                }
            }
            "search" -> {
                Log.i(TAG, "handleAppCommand:param: $param")
                // An empty search word starts nothing but still reaches the pingback at the end of
                // this method.
                if (!TextUtils.isEmpty(param)) {
                    // Without permission the search is deferred to the main activity as a
                    // SearchTransformItem, and the return skips the trailing pingback.
                    if (hasNoPermission()) {
                        startMainActivity(TransformItemHelper.attachToBundle(Bundle(), SearchTransformItem(param)))
                        return
                    } else {
                        val intent = Intent(context, SearchFrameActivity::class.java)
                        // FLAG_ACTIVITY_NEW_TASK lets the search screen start even when context is
                        // not an Activity.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("search_word", param)
                        intent.putExtra("source", "deep_link")
                        intent.putExtra("do_search", true)
                        ActivityLauncher.launch(context, intent)
                    }
                }
            }
            "play_from_id" -> {
                if (StringUtils2.isEmpty(param)) {
                    SpeakerLog.error(TAG, "play id is null")
                    return
                }
                var type = ""
                var aid = ""
                var tid = ""
                try {
                    // Any exception in this block, including a missing "aid", falls back to
                    // splitting the raw param on commas.
                    val jsonObject = JSONObject(URLDecoder.decode(param, "UTF-8"))
                    aid = jsonObject.get("aid").toString()
                    tid = if (jsonObject.has("tid")) jsonObject.get("tid").toString() else ""
                    type = if (jsonObject.has("ctype")) jsonObject.get("ctype").toString() else ""
                    var off = jsonObject.optInt("offset", -1)
                    var from = if (jsonObject.has("fromType")) jsonObject.get("fromType").toString() else ""
                    // optInt returns -1 when "offset" is absent, so only an explicit offset takes
                    // this path, which returns before the trailing pingback; without one, control
                    // falls through to startPlayer with the aid, tid and ctype read above.
                    if (off != -1) {
                        PlayerStarter.startPlayerWithOffset(context, aid, tid, off, type)
                        return
                    }
                } catch (e: Exception) {
                    // param is not JSON: treat it as "aid[,tid]"
                    val ss = if (param != null) param.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() else null
                    if (ss == null) {
                        SpeakerLog.error(TAG, "play id is null")
                        return
                    }
                    if (ss.size == 1) {
                        aid = ss[0]
                    } else {
                        aid = ss[0]
                        tid = ss[1]
                    }
                }

                PlayerStarter.startPlayer(context, aid, tid, type)
            }
            "play_from_h5" -> {
                if (StringUtils2.isEmpty(param)) {
                    SpeakerLog.error(TAG, "play id is null")
                    return
                }
                var fromtype = "voicecommand_play"
                var sourceTrace = "2"
                var next = PlayerPingbacks.createNextDataWithOpType(fromtype, null, null, sourceTrace)
                // Only param and -1 reach the H5 player; the fromtype and source trace values are
                // used just to build the local next data.
                PlayerStarter.startH5Player(context, param, -1)
            }
            "play_micro" -> {
                if (StringUtils2.isEmpty(param)) {
                    SpeakerLog.error(TAG, "play id is null")
                    return
                }
                var type = ""
                var aid = ""
                var tid = ""
                try {
                    // The same JSON-or-"aid[,tid]" parsing as play_from_id, except that no offset
                    // is read, so this path always ends in playMicroNoBundle with tid also passed
                    // into the next-data pingback.
                    val jsonObject = JSONObject(URLDecoder.decode(param, "UTF-8"))
                    aid = jsonObject.get("aid").toString()
                    tid = if (jsonObject.has("tid")) jsonObject.get("tid").toString() else ""
                    type = if (jsonObject.has("ctype")) jsonObject.get("ctype").toString() else ""
                } catch (e: Exception) {
                    // param is not JSON: treat it as "aid[,tid]"
                    val ss = if (param != null) param.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() else null
                    if (ss == null) {
                        SpeakerLog.error(TAG, "play id is null")
                        return
                    }
                    if (ss.size == 1) {
                        aid = ss[0]
                    } else {
                        aid = ss[0]
                        tid = ss[1]
                    }
                }
                PlayerLauncher.playMicroNoBundle(
                    aid, tid, type, 1,
                    PlayerPingbacks.createNextDataWithOpType("voice", "last_watch", tid, "0"),
                    1
                )
            }
            "buy_vip" -> {
                var fromType = ""
                var vipType = 0
                try {
                    // optString and optInt return "" and 0 for missing keys, so a param without
                    // "fc" or "vipType" still opens the cashier, using those defaults.
                    val jsonObject = JSONObject(URLDecoder.decode(param, "UTF-8"))
                    fromType = jsonObject.optString("fc")
                    vipType = jsonObject.optInt("vipType")
                } catch (e: Exception) {
                    fromType = ""
                }
                CashierUtils.openCashierByFc(null, fromType, vipType)
            }
            "play_history_from_id" -> {
                playVideoById(param, context, extras)
            }
            "start_app" -> {
                startApp(context, extras)
            }
            "start_record" -> {
                startRecordActivity()
            }
            else -> {}
        }
        // The command string itself is the seat, so each voice command is reported separately
        // under the same page and block.
        var sendEventPingbackV2 =
            SpeakerPB2Statics().rpage("AIvoice_control").block("AIvoice").rseat(command).setOpType("2")
        PingbackStatistics.sendEventPingback(sendEventPingbackV2, true)
    }

    /**
     * Shared by the widget and app "play_history_from_id" commands; JSON params may carry a start
     * position, ps2 to ps4 next-data fields and a fromType, while the "aid[,tid]" fallback leaves
     * all of those at their defaults.
     */
    private fun playVideoById(param: String?, context: Context, extras: Bundle?) {
        var bundle = extras

        if (StringUtils2.isEmpty(param)) {
            SpeakerLog.error(TAG, "play id is null")
            return
        }
        val aparam = if (param != null) param.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() else null
        var type: String? = ""
        var ps2: String? = ""
        var ps3: String? = ""
        var ps4: String? = ""
        var aid = ""
        var tid = ""
        var fromType = ""
        var position = 0
        try {
            val jsonObject = JSONObject(URLDecoder.decode(param, "UTF-8"))
            aid = jsonObject.get("aid").toString()
            tid = if (jsonObject.has("tid")) jsonObject.get("tid").toString() else ""
            type = if (jsonObject.has("ctype")) jsonObject.get("ctype").toString() else ""
            ps2 = if (jsonObject.has("ps2")) jsonObject.get("ps2").toString() else ""
            ps3 = if (jsonObject.has("ps3")) jsonObject.get("ps3").toString() else ""
            ps4 = if (jsonObject.has("ps4")) jsonObject.get("ps4").toString() else ""
            fromType = if (jsonObject.has("fromType")) jsonObject.getString("fromType") else ""
            position = if (jsonObject.has("targetProgress")) jsonObject.getInt("targetProgress") else 0
            Log.i(TAG, "aid:$aid , tid:$tid ,fromType:$fromType")
        } catch (e: Exception) {
            // param is not JSON: treat it as "aid[,tid]"
            val ss = if (param != null) param.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray() else null
            if (ss == null) {
                SpeakerLog.error(TAG, "play id is null")
                return
            }
            if (ss.size == 1) {
                aid = ss[0]
            } else {
                aid = ss[0]
                tid = ss[1]
            }
        }
        // Without permission, playback is deferred to the main activity with the original extras,
        // which may be null; position and the ps fields are not passed on.
        if (hasNoPermission()) {
            startMainActivity(TransformItemHelper.attachToBundle(Bundle(), PlayerTransformItem(aid, tid, type, fromType, bundle)));
            return
        }
        // handleExtras receives the caller's extras before a null bundle is replaced, so it may
        // see null here.
        LaunchTimer.getInstance().handleExtras(bundle)
        if (null == bundle) {
            bundle = Bundle()
        }
        // When the caller supplied extras, the position is written into that same Bundle object;
        // it is 0 unless the JSON had "targetProgress".
        bundle!!.putInt("TARGET_PROGRESS", position)
        // Only the history-player branch receives the bundle and therefore the position; otherwise
        // the choice rests on ps2, e.g. {"aid":"a1","ps2":"x"} uses startPlayerWithNextData, and a
        // param without ps2 uses the recommend player with fromType.
        if (DeviceFeatures.useHistoryPlayer()) {
            PlayerStarter.startPlayerFromHistory(context, aid, tid, type, bundle)
        } else if (StringUtils2.isEmpty(ps2)) {
            PlayerStarter.startRecommendPlayerWithFrom(context, aid, tid, type, fromType)
        } else {
            var next = PlayerPingbacks.createNextData(ps2, ps3, ps4)
            PlayerStarter.startPlayerWithNextData(context, aid, tid, 1, type, next)
        }
    }

    /**
     * Always launches with the application context and the app's own package, whatever context the
     * caller had; CLEAR_TOP together with REORDER_TO_FRONT brings an existing main activity
     * forward instead of stacking a new one.
     */
    private fun startMainActivity(bundle: Bundle?) {
        val intent = Intent()
        intent.component = ComponentName(QyContext.getAppContext().getPackageName(), "com.galrivan.iv.MainActivity")
        intent.action = Intent.ACTION_MAIN
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        ActivityLauncher.launch(QyContext.getAppContext(), intent)
    }

    /**
     * Starts the main activity only when the activity stack holds at most one entry, so with two
     * or more activities open the call does nothing.
     */
    fun startApp(context: Context, extras: Bundle?) {
        Log.i(TAG, "startApp " + ActivityStackManager.getInstance().size())
        if (!(ActivityStackManager.getInstance().size() > 1)) {
            val intent = Intent()
            intent.component = ComponentName("com.velreren.video.iv", "com.galrivan.iv.MainActivity")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (extras != null) {
                SpeakerLog.info(TAG, "toDolbySection: " + extras.getBoolean("android.intent.extra.EXTRA_DOLBY_ENTRANCE"))
                intent.putExtra("toDolbySection", extras.getBoolean("android.intent.extra.EXTRA_DOLBY_ENTRANCE"))
            }
            ActivityLauncher.launch(context, intent)
        }
    }

    /**
     * Uses the application context, so NEW_TASK is needed for the start to succeed.
     */
    private fun startRecordActivity() {
        val intent = Intent(QyContext.getAppContext(), RecordActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ActivityLauncher.launch(QyContext.getAppContext(), intent)
    }

    private fun startSearchActivity() {
        val intent = Intent(QyContext.getAppContext(), SearchFrameActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ActivityLauncher.launch(QyContext.getAppContext(), intent)
    }

    /**
     * All activity starts in this file that use an intent go through launch; broadcasts and the
     * player and cashier helpers are called directly instead.
     */
    object ActivityLauncher {
        fun launch(context: Context, intent: Intent?) {
            val hookedIntent = ActivityStartHook.hookIntent(intent, null, null, context)
            // A null result from the hook cancels the start silently, with no log and no fallback.
            if (hookedIntent == null) {
                return
            }
            context.startActivity(hookedIntent)
        }
    }

}

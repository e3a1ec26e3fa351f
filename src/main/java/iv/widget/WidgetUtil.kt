/*
 * Builds the home-screen widget's RemoteViews and the PendingIntents behind its buttons, and keeps
 * a tag-to-widget-id map. Search, start-app, record and play-history clicks open
 * VoiceReceiverActivity with a widget command URI, and all of them go through buildPendingIntent.
 * The site bitmap click and update requests are broadcasts to the provider class for the widget
 * size. displayId is set through setDisplayId and read by buildPendingIntent: when
 * DeviceFeatures.isChuanqi() holds and displayId is non-negative, activity intents are created for
 * a specific user through reflection.
 */
package iv.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.UserHandle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import app.bootstrap.LayoutResIds
import app.bootstrap.ViewResIds
import com.galrivan.iv.widget.QiyiWidget2x
import com.galrivan.iv.widget.QiyiWidget4x
import com.galrivan.iv.widget.QiyiWidget8x
import app.logging.Logger2
import org.velreren.context.QyContext
import org.velreren.speaker.SpeakerPreferences
import org.velreren.video.VoiceReceiverActivity
import app.startup.DeviceFeatures
import java.lang.reflect.Method

object WidgetUtil {
    private var bindings: HashMap<String?, Int?>? = null
    private var TAG = "QYWidget_WidgetUtil"
    /**
     * Starts at -1, which keeps buildPendingIntent on its plain path until setDisplayId stores a
     * value of 0 or more.
     */
    private var displayId = -1

    @JvmStatic
    fun bindClickActions(remoteViews: RemoteViews, mContext: Context, widgetIds: IntArray?) {
        bindSearchClick(remoteViews, mContext)
        bindStartAppClick(remoteViews, mContext)
        bindRecordClick(remoteViews, mContext)
        // The site bitmap click is a broadcast to the widget's own provider, while the other three
        // clicks open VoiceReceiverActivity.
        bindSiteBitmapClick(remoteViews, mContext, widgetIds)
    }

    @JvmStatic
    fun bindRecordClick(view: RemoteViews, mContext: Context?) {
        view.setOnClickPendingIntent(ViewResIds.record, recordPendingIntent(mContext))
    }

    @JvmStatic
    fun recordPendingIntent(mContext: Context?): PendingIntent {
        val intent = Intent(mContext, VoiceReceiverActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse("iqiyi://com.velreren.video.iv/widget?command=start_record")
        return buildPendingIntent(intent, mContext)
    }

    @JvmStatic
    fun playHistoryPendingIntent(mContext: Context?, position: Int, aid: String, tvid: String): PendingIntent {
        // launcher_scene is a global setting, -1 when absent. Example: position 3, aid a1, tvid t1
        // and no setting give ...param={aid=a1,tid=t1,ps2=a02_widget,ps3=max_-1,ps4=3}. Because
        // the URI differs per item, each item keeps its own PendingIntent even though all of them
        // use request code 0.
        val category = Settings.Global.getInt(QyContext.getAppContext().contentResolver, "launcher_scene", -1)
        val intent = Intent(mContext, VoiceReceiverActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse("iqiyi://com.velreren.video.iv/widget?command=play_history_from_id" + "&param={aid=" + aid + "," + "tid=" + tvid + "," + "ps2=a02_widget," + "ps3=max_$category," + "ps4=$position}")
        return buildPendingIntent(intent, mContext)
    }

    @JvmStatic
    fun bindStartAppClick(view: RemoteViews, mContext: Context?) {
        view.setOnClickPendingIntent(ViewResIds.startApp, startAppPendingIntent(mContext))
    }

    fun startAppPendingIntent(mContext: Context?): PendingIntent {
        val intent = Intent(mContext, VoiceReceiverActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse("iqiyi://com.velreren.video.iv/widget?command=start_app")
        return buildPendingIntent(intent, mContext)
    }

    @JvmStatic
    fun bindSiteBitmapClick(view: RemoteViews, mContext: Context?, appWidgetIds: IntArray?) {
        val intent = Intent()
        // the provider of the size whose layout this is, so that its reload keeps its own layout
        intent.setClass(mContext!!, when (view.layoutId) {
            LayoutResIds.widget4x -> QiyiWidget4x::class.java
            LayoutResIds.widget8x -> QiyiWidget8x::class.java
            else -> QiyiWidget2x::class.java
        })
        intent.action = "com.iv.widgetapp.site_bitmap_click"
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds)
        // Request code 0 with the same action and provider class matches an existing
        // PendingIntent, so FLAG_UPDATE_CURRENT replaces its widget ids with the latest ones.
        // Android 12 and later require an explicit mutability flag, hence FLAG_MUTABLE.
        val pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT)
        view.setOnClickPendingIntent(ViewResIds.siteBitmap, pendingIntent)
    }

    @JvmStatic
    fun bindSearchClick(view: RemoteViews, mContext: Context?) {
        view.setOnClickPendingIntent(ViewResIds.search, searchPendingIntent(mContext))
    }

    @JvmStatic
    fun bindWidget(tag: String, widgetId: Int) {
        if (bindings == null) {
            bindings = HashMap()
        }
        bindings!![tag] = widgetId
        Log.i(TAG, "bindWidget $tag , $widgetId")
    }

    @JvmStatic
    fun isWidgetBound(tag: String, widgetId: Int): Boolean {
        Log.i(TAG, "hasWidgetBind " + (bindings == null))
        if (bindings != null && bindings!!.containsKey(tag)) {
            val `val` = bindings!![tag]
            return `val` != null && `val` == widgetId
        }
        return false
    }

    @JvmStatic
    fun resetVisibility(remoteViews: RemoteViews) {
        // Returns to the default state: only the default view shows, and the content, extra
        // content and site bitmap views are hidden.
        remoteViews.setViewVisibility(ViewResIds.defaultView, View.VISIBLE)
        remoteViews.setViewVisibility(ViewResIds.contentView, View.GONE)
        remoteViews.setViewVisibility(ViewResIds.extraContentView, View.GONE)
        remoteViews.setViewVisibility(ViewResIds.siteBitmap, View.GONE)
    }

    @JvmStatic
    fun playHistoryIntent(position: Int, aid: String, tvid: String): Intent {
        val category = Settings.Global.getInt(QyContext.getAppContext().contentResolver, "launcher_scene", -1)
        // Uses the same command URI as playHistoryPendingIntent, plus position and scene as string
        // extras; no component, action or flags are set on this intent.
        val intent = Intent()
        val bundle = Bundle()
        bundle.putString("positon", "" + position)
        bundle.putString("launcherScene", "" + category)
        intent.putExtras(bundle)
        intent.data = Uri.parse("iqiyi://com.velreren.video.iv/widget?command=play_history_from_id" + "&param={aid=" + aid + "," + "tid=" + tvid + "," + "ps2=a02_widget," + "ps3=max_$category," + "ps4=$position}")
        return intent
    }

    @JvmStatic
    fun pushWidgetUpdate(context: Context) {
        val allWidgetIds = intArrayOf(SpeakerPreferences.getWidgetId(context))
        val curWidgetMode = SpeakerPreferences.getWidgetMode(context)
        Log.i(TAG, "updateAppWidget:" + allWidgetIds[0] + ",type:" + curWidgetMode + "\uff0cfrom:Main onCreate")
        // A negative stored id means there is no widget to update, so nothing is broadcast.
        if (allWidgetIds[0] < 0) {
            return
        }
        context.sendBroadcast(createUpdateIntent(context, curWidgetMode!!, allWidgetIds))
    }

    @JvmStatic
    fun createUpdateIntent(context: Context?, type: String, allWidgetIds: IntArray?): Intent {
        val intent = Intent()
        // A type other than 2x, 4x or 8x sets no class, which leaves an intent holding only the
        // action and the ids.
        when (type) {
            "2x" -> intent.setClass(context!!, QiyiWidget2x::class.java)
            "4x" -> intent.setClass(context!!, QiyiWidget4x::class.java)
            "8x" -> intent.setClass(context!!, QiyiWidget8x::class.java)
        }
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds)
        intent.action = "com.iv.widgetapp.my_broadcast"
        return intent
    }

    @JvmStatic
    fun createRemoteViews(type: String, context: Context?): RemoteViews {
        var remoteViews: RemoteViews
        var layoutId = 0
        when (type) {
            "2x" -> layoutId = LayoutResIds.widget2x
            "4x" -> layoutId = LayoutResIds.widget4x
            "8x" -> layoutId = LayoutResIds.widget8x
        }
        // An unknown type leaves layoutId at 0; debug builds throw, and other builds go on to
        // build RemoteViews with layout 0.
        if (layoutId == 0 && Logger2.isDebug()) {
            throw RuntimeException("layout id is null:$type")
        }
        remoteViews = RemoteViews(QyContext.getAppContext().packageName, layoutId)
        return remoteViews
    }

    fun searchPendingIntent(mContext: Context?): PendingIntent {
        val intent = Intent(mContext, VoiceReceiverActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse("iqiyi://com.velreren.video.iv/widget?command=start_search")
        return buildPendingIntent(intent, mContext)
    }

    fun buildPendingIntent(intent: Intent, mContext: Context?): PendingIntent {
        //判断传奇版，传奇版通过反射按用户创建PendingIntent
        var flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE else PendingIntent.FLAG_UPDATE_CURRENT
        Log.i(TAG, "buildPendingItent getDiaplayID:$displayId")
        if (DeviceFeatures.isChuanqi()) {
            if (displayId >= 0) {
                try {
                    var userID = 0
                    // userID stays 0 except when displayId is 4, where it comes from the
                    // copilot_userid global setting, or -1 if that setting is unset.
                    if (displayId == 4) {
                        userID = Settings.Global.getInt(QyContext.getAppContext().contentResolver, "copilot_userid", -1)
                    }
                    Log.i(TAG, "buildPendingItent getUserID:$userID")
                    val pendingIntentClass = Class.forName("android.app.PendingIntent")
                    val userHandleClass = Class.forName("android.os.UserHandle")
                    // Both methods are resolved by reflection, and the single intent is passed as
                    // a one-element array with null options.
                    val of = userHandleClass.getDeclaredMethod("of", *arrayOf(Int::class.java))
                    val userHandle = of.invoke(null, userID) as UserHandle
                    //反射获取PendingIntent对象
                    val getActivitiesAsUser: Method = pendingIntentClass.getDeclaredMethod("getActivitiesAsUser", *arrayOf<Class<*>>(Context::class.java, Int::class.java, arrayOf<Intent?>()::class.java, Int::class.java, Bundle::class.java, userHandleClass))
                    getActivitiesAsUser.setAccessible(true)
                    val pendingIntent = getActivitiesAsUser.invoke(null, mContext,
                            0, arrayOf<Intent?>(intent), flag,
                            null, userHandle)
                    // A result that is not a PendingIntent, or any exception caught below, falls
                    // through to the plain getActivity call.
                    if (pendingIntent is PendingIntent) {
                        return pendingIntent
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "buildPendingItent chuanqi reflection error", e)
                }
            }
        }
        // This default and fallback path uses request code 0, so intents that are equal apart from
        // their extras share one PendingIntent, which FLAG_UPDATE_CURRENT refreshes.
        return PendingIntent.getActivity(mContext, 0, intent, flag)
    }

    @JvmStatic
    fun setDisplayId(displayId: Int) {
        // Affects only PendingIntents built afterwards; ones already bound keep the user they were
        // created for.
        this.displayId = displayId
    }
}

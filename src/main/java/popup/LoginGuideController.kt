/*
 * Shows and hides the home login-guide popup through one shared instance, using
 * BasePopupController's limits. show styles the given view. On its first change to visible it
 * sends a pingback, sets the HomeCacheUtil flag that shouldShow reads, and records the showing in
 * SpeakerPreferences. hideView hides the view and drops the reference to it.
 */
package popup

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import home.cache.HomeCacheUtil
import com.galrivan.iv.ivbase.util.UiModeUtils
import org.velreren.basecard.common.utils.StringUtils2
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import org.velreren.context.QyContext
import org.velreren.speaker.SpeakerPreferences
import app.pingback.PingbackStatistics

/**
 * 登录弹框控制器，管理登录引导弹框的显示、隐藏和数据加载
 */
class LoginGuideController private constructor() : BasePopupController() {

    private val mainHandler = Handler(Looper.getMainLooper())

    private var guideView: View? = null

    private var hideTask: Runnable? = null

    // 首次使用时创建隐藏任务
    private fun obtainHideTask(): Runnable {
        // Creates the runnable once and returns the same instance, so removeCallbacks in
        // cancelHide matches any earlier posting of it.
        if (hideTask == null) {
            hideTask = Runnable {
                hideView(guideView)
            }
        }
        return hideTask as Runnable
    }

    override fun getLastShowTime(context: Context): Long {
        return SpeakerPreferences.getLoginPopupTime(context)
    }

    override fun getTodayShowCount(context: Context): Int {
        return SpeakerPreferences.getLoginPopupTimes(context)
    }

    override fun loadData() {
        val text = SpeakerPreferences.getLoginPopupCloud(QyContext.getAppContext())
        if (!StringUtils2.isEmpty(text)) {
            onDataLoaded(text!!, false)
        }
    }

    fun hideView(view: View?) {
        view?.setVisibility(View.GONE)
        (view?.findViewById<View>(R.id.favicon) as ImageView?)?.setBackground(null)
        cancelHide()
        guideView = null
    }

    fun onDataLoaded(data: String, isShowing: Boolean) {
    }

    fun cancelHide() {
        try {
            mainHandler?.removeCallbacks(obtainHideTask())
        } catch (e: NullPointerException) {
        }
    }

    /**
     * 记录弹框显示
     * 如果今天已经显示过，则增加显示次数
     * 如果是今天第一次显示，则重置显示次数为1并记录显示时间
     */
    fun recordShow(context: Context) {
        // The stored time is written only on the first showing of a day, so the 30-minute gap in
        // shouldShow is measured from that first showing.
        if (isShownToday(context)) {
            // 今天已经显示过，增加显示次数
            val times = getTodayShowCount(context)
            SpeakerPreferences.setLoginPopupTimes(context, times + 1)
        } else {
            // 今天第一次显示，重置显示次数并记录显示时间
            SpeakerPreferences.setLoginPopupTimes(context, 1)
            SpeakerPreferences.setLoginPopupTime(context, System.currentTimeMillis())
        }
    }

    fun show(view: View) {
        (view.findViewById<View>(R.id.favicon) as ImageView).setBackground(
            view.getContext().getDrawable(R.drawable.x_iv_portrait_background)
        )
        // Night mode removes the guide background. This styling runs on every call, even when the
        // view is already visible.
        view.findViewById<View>(R.id.guide_layout).setBackground(
            if (UiModeUtils.isNightModeOn(QyContext.getAppContext())) null else view.getContext()
                .getDrawable(R.drawable.app_speaker_guide_bg)
        )
        // A visible view has already been counted, so returning here avoids a second pingback and
        // a second recordShow.
        if (view.getVisibility() == View.VISIBLE) {
            return
        }
        val pb = SpeakerPB2Statics()
            .setRpage("ivapp_hone")
            .setBlock("login_guide")
        PingbackStatistics.sendCommonPingback(pb)
        guideView = view
        view.setVisibility(View.VISIBLE)

        // Tells shouldShow that the popup has appeared during this run of the process.
        HomeCacheUtil.sFeedCacheEnabled = true

        // 记录弹框显示信息
        recordShow(QyContext.getAppContext())
    }

    companion object {
        val instance: LoginGuideController
            get() = SingletonHolder.instance
    }

    /**
     * 单例持有者，使用 Java 兼容的单例模式
     */
    private object SingletonHolder {
        /**
         * Created once, when the holder is first initialised on the first read of instance.
         */
        val instance: LoginGuideController = LoginGuideController()
    }
}

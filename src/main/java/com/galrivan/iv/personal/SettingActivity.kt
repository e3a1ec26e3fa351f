/*
 * Builds and runs a settings screen: links to web pages, cache clearing, a recommendation switch,
 * a UI mode switch, a mode-restart item, feedback, logout and a version label. onCreate reads the
 * login, recommendation and night-mode state first, then binds each row to onClick or to its own
 * switch listener. Cache sizing and clearing run on background threads and report back through a
 * main-looper handler, which alone writes the cache size text. Five quick taps on the version
 * label toggle debug logging, and the new state is saved to preferences.
 */
package com.galrivan.iv.personal

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.facebook.drawee.backends.pipeline.Fresco
import com.galrivan.iv.feedback.activity.FeedBackActivity
import com.galrivan.iv.ivbase.BaseActivity
import com.galrivan.iv.ivbase.CommonDialog
import com.galrivan.iv.ivbase.util.SpeakerDebugConfig
import com.galrivan.iv.ivbase.util.ToastUtils2
import com.galrivan.iv.ivbase.util.UiModeUtils
import com.galrivan.iv.mc.pub.ActivityManagerService

import app.context.AppContext
import app.locator.ServiceManager
import app.login5.LoginService
import app.startup.DeviceFeatures
import app.startup.ObservableSingleton
import app.startup.ThemeModeUtil

import java.io.File
import java.text.DecimalFormat

import kotlin.concurrent.thread
import kotlin.reflect.KFunction1
import kotlin.system.exitProcess

import app.logging.Logger2
import org.velreren.context.QyContext
import org.velreren.net.HttpManager
import org.velreren.net.NetworkLog
import org.velreren.speaker.SpeakerLog
import org.velreren.speaker.SpeakerPreferences

import passport.web.WebViewLauncher

/**
 * The fields hold screen state and are changed only by this activity's click handlers and
 * lifecycle methods.
 */
class SettingActivity : BaseActivity() {
    private val tag = "SettingActivity"
    private var loggedIn = false
    private var lastTapTime: Long = 0
    private var tapCount = 0
    private val cacheSizeWhat = 100
    private val clearCacheWhat = 101
    private var recommendSwitch: Boolean = true
    private var dataSaverOn = false
    /**
     * Bound to the main looper so that background cache threads can update the cache row safely;
     * clearCacheWhat resets the row to zero and cacheSizeWhat shows the formatted size carried in
     * msg.obj.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == clearCacheWhat) {
                val itemCacheSize =
                    findViewById<View>(PersonalViewIds.itemClearCache)
                        .findViewById<TextView>(PersonalViewIds.itemValue)
                itemCacheSize.visibility = View.VISIBLE
                itemCacheSize.text = "0.00MB"
            } else if (msg.what == cacheSizeWhat) {
                val itemCacheSize =
                    findViewById<View>(PersonalViewIds.itemClearCache)
                        .findViewById<TextView>(PersonalViewIds.itemValue)
                itemCacheSize.visibility = View.VISIBLE
                itemCacheSize.text = "${msg.obj as String}MB"
            }
        }
    }

    /**
     * The stored preference, not a field, decides the direction, so the toggle still works after
     * the activity is recreated; all four log switches flip together.
     */
    private fun toggleLogging() {
        val enabled = SpeakerPreferences.isDebugLogEnabled(QyContext.getAppContext())
        if (enabled) {
            SpeakerDebugConfig.setCustomerDebugOn(false)
            Logger2.setDebug(false)
            NetworkLog.setDebug(false)
            SpeakerLog.setEnabled(false)
            ToastUtils2.showToastMessage(
                this,
                "日志已关闭. 渠道信息：${DeviceFeatures.helper.getBrandName()}",
                0
            )
        } else {
            SpeakerDebugConfig.setCustomerDebugOn(true)
            Logger2.setDebug(true)
            SpeakerLog.setEnabled(true)
            NetworkLog.setDebug(true)
            ToastUtils2.showToastMessage(
                this,
                "日志已开启. 渠道信息：${DeviceFeatures.helper.getBrandName()}",
                0
            )
        }
        // Saved last, as the inverse of what was read, so the next call flips the other way.
        SpeakerPreferences.setDebugLogState(QyContext.getAppContext(), !enabled)
    }

    /**
     * Rows that open a web page set url and fall through to the launch at the end; every other
     * branch acts and returns early, and unknown ids do nothing.
     */
    fun onClick(view: View) {
        val url = when (view.id) {
            PersonalViewIds.itemPrivacy -> "https://www.vendor.example/car/privacyuser.html"
            PersonalViewIds.itemAgreement -> "https://www.vendor.example/car/ivysxy.html"
            PersonalViewIds.itemClearCache -> {
                showClearCacheDialog()
                return
            }

            PersonalViewIds.itemLogout -> {
                val dialog = LogoutDialog(this)
                // The login state is read again when the dialog closes, because the user may have
                // logged out in it.
                dialog.setOnCancelListener {
                    Log.d(tag, "onClick() 退出登录")
                    loggedIn = ServiceManager.getService(LoginService::class.java).isLogin()
                }
                dialog.show()
                return
            }

            PersonalViewIds.btnBack -> {
                finish()
                return
            }

            PersonalViewIds.itemSwitchMode -> {
                ToastUtils2.showToastText(this, "已切换，请重启APP")
                // The dark mode change, clearing of every activity and process exit wait 500 ms,
                // after the toast has been posted.
                Handler().postDelayed({
                    ThemeModeUtil.toggleDarkMode()
                    ServiceManager.getService(ActivityManagerService::class.java).clearAllActivity()
                    exitProcess(0)
                }, 500)
                return
            }

            PersonalViewIds.itemSwitch -> {
                recommendSwitch = !recommendSwitch
                SpeakerPreferences.setRecommendSwitch(this, recommendSwitch)
                (view as ImageView).isSelected = recommendSwitch
                ObservableSingleton.instance.postValue(
                    ServiceManager.getService(LoginService::class.java).userInfo
                )
                return
            }

            PersonalViewIds.itemIcp -> "https://beian.miit.gov.cn"

            PersonalViewIds.itemFeedback -> {
                startActivity(Intent(this, FeedBackActivity::class.java))
                return
            }

            else -> return
        }
        WebViewLauncher.openH5Page(this, url, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(PersonalLayoutIds.activitySetting)
        // These three values must be loaded before setupSwitchItem, which reads them for the
        // switches' initial selection.
        loggedIn = ServiceManager.getService(LoginService::class.java).isLogin()
        recommendSwitch = SpeakerPreferences.getRecommendSwitch(this)
        dataSaverOn = UiModeUtils.isNightModeOn(this)

        setupItem(PersonalViewIds.itemAgreement, PersonalStringIds.agreement, ::onClick)
        setupItem(PersonalViewIds.itemPrivacy, PersonalStringIds.privacy, ::onClick)
        setupItem(PersonalViewIds.itemClearCache, PersonalStringIds.clearCache, ::onClick)
        setupSwitchItem(PersonalViewIds.itemRecommend, PersonalStringIds.recommend)
        setupSwitchItem(PersonalViewIds.itemUiMode, PersonalStringIds.uiMode)
        setupItem(PersonalViewIds.itemIcp, PersonalStringIds.icp, ::onClick)

        // The mode switch row shows when switching is allowed or the mode is not fixed, and stays
        // hidden only when both checks fail.
        if (DeviceFeatures.helper.isModeSwitchAllowed() ||
            !DeviceFeatures.helper.isModeFixed()
        ) {
            findViewById<RelativeLayout>(PersonalViewIds.itemSwitchMode)
                .visibility = View.VISIBLE
            setupItem(PersonalViewIds.itemSwitchMode, PersonalStringIds.switchMode, ::onClick)
        }

        setupItem(PersonalViewIds.itemFeedback, PersonalStringIds.feedback, ::onClick)
        // The back button is wired here because it is not a titled row handled by setupItem.
        findViewById<View>(PersonalViewIds.btnBack).setOnClickListener(this@SettingActivity::onClick)
        setupVersionLabel()
    }

    private fun showClearCacheDialog() {
        CommonDialog.builder()
            .setTitle("清除系统缓存")
            .setMessage("不影响观看历史和收藏")
            .setConfirmButton("清除") { _ ->
                thread {
                    File(cacheDir.absolutePath)
                    val pipeline = Fresco.getImagePipeline()
                    pipeline.clearCaches()
                    val httpCache = getDir("qiyi_http_cache", MODE_PRIVATE)
                    HttpManager.getInstance().clearCache(httpCache)
                    val msg = Message.obtain()
                    msg.what = clearCacheWhat
                    handler.sendMessage(msg)
                }
            }
            .setCancelText("取消")
            .show(this@SettingActivity)
    }

    /**
     * Sets a row's title from a string resource and sends its clicks to the given function.
     */
    private fun setupItem(viewId: Int, labelId: Int, listener: KFunction1<View, Unit>) {
        val view = findViewById<View>(viewId)
        view.findViewById<TextView>(PersonalViewIds.itemTitle).setText(labelId)
        view.setOnClickListener { listener(it) }
    }

    /**
     * The recommend and UI mode rows share this method; the view id picks which state field the
     * switch shows and toggles.
     */
    private fun setupSwitchItem(viewId: Int, labelId: Int) {
        val view = findViewById<View>(viewId)
        view.findViewById<TextView>(PersonalViewIds.itemTitle).setText(labelId)
        val switchBtn = view.findViewById<ImageView>(PersonalViewIds.itemSwitch)
        if (viewId == PersonalViewIds.itemRecommend) {
            switchBtn.isSelected = recommendSwitch
        } else if (viewId == PersonalViewIds.itemUiMode) {
            // Hidden when no UI mode is set.
            if (!UiModeUtils.isUiModeSet()) {
                view.visibility = View.GONE
            } else {
                switchBtn.isSelected = dataSaverOn
            }
        }
        // The listener sits on the switch image, not the whole row, so tapping the title does
        // nothing.
        switchBtn.setOnClickListener {
            if (viewId == PersonalViewIds.itemRecommend) {
                // Same steps as the itemSwitch branch of onClick: flip, save, update the view,
                // then post the current user info so observers reload.
                recommendSwitch = !recommendSwitch
                SpeakerPreferences.setRecommendSwitch(this, recommendSwitch)
                switchBtn.isSelected = recommendSwitch
                ObservableSingleton.instance.postValue(
                    ServiceManager.getService(LoginService::class.java).userInfo
                )
            } else if (viewId == PersonalViewIds.itemUiMode) {
                // the app's mode, kept as the theme page keeps it: 1 light, 2 dark
                dataSaverOn = !dataSaverOn
                // The mode is applied and also saved as 2 or 1, so the preference matches the
                // switch.
                UiModeUtils.setNightMode(dataSaverOn)
                SpeakerPreferences.setNightMode2(this, if (dataSaverOn) 2 else 1)
                switchBtn.isSelected = dataSaverOn
            }
        }
    }

    // Five taps, each within a second of the previous one, toggle debug logging
    private fun onVersionTapped() {
        val now = System.currentTimeMillis()
        // A gap of more than 1000 ms restarts the count; taps at 0, 400, 900, 1500 and 2200 ms
        // count 1 to 5 and toggle on the last one. Exactly 1000 ms still counts as in time.
        if (now - lastTapTime > 1000) {
            tapCount = 1
        } else {
            tapCount++
            if (tapCount == 5) {
                toggleLogging()
            }
        }
        lastTapTime = now
    }

    private fun setupVersionLabel() {
        val versionLabel = findViewById<TextView>(PersonalViewIds.tvVersion)
        // The one-letter variant depends on the device flag and is placed between the version name
        // and the fixed suffix.
        val variant = if (DeviceFeatures.helper.isFlagSet) "v" else "h"
        val versionText = AppContext.loadString(
            PersonalStringIds.versionPrefix
        ) + AppContext.getVersionName() + variant + "(202605091502)"
        versionLabel?.text = versionText
        // Long press shows the platform and device brand and model, and returns true so the press
        // is consumed.
        versionLabel.setOnLongClickListener {
            ToastUtils2.showToastText(
                this,
                "厂商：示例车企 \n平台：" + DeviceFeatures.helper.getBrandName() +
                    " \n机型：" + Build.BRAND + "_" + Build.MODEL
            )
            true
        }
        versionLabel.setOnClickListener { onVersionTapped() }
    }

    /**
     * Runs on every resume, so the row shows the cache size again after a return from other
     * screens.
     */
    private fun updateCacheSize() {
        thread {
            File(cacheDir.absolutePath)
            val factory = Fresco.getImagePipelineFactory()
            val imageSize =
                factory.mainFileCache.size + factory.smallImageFileCache.size
            // A negative size means the disk cache size is not known yet
            var totalSize = if (imageSize > 0) imageSize + 0 else 0L
            // A non-positive HTTP cache size adds nothing.
            val httpSize = HttpManager.getInstance().cacheSize
            if (httpSize > 0) {
                totalSize += httpSize
            }
            val sizeFormatter = DecimalFormat("0.00")
            // Bytes become megabytes with two decimals: 3,145,728 bytes gives 3.00, shown as
            // 3.00MB.
            val sizeStr = sizeFormatter.format(totalSize * 1.0f / 1024.0f / 1024.0f)
            val msg = Message.obtain()
            msg.what = cacheSizeWhat
            msg.obj = sizeStr
            handler.sendMessage(msg)
            Log.d(tag, "renderFooterView: cacheFileSize: ${sizeStr}MB")
        }
    }

    override fun onResume() {
        super.onResume()
        // The size is computed again on each resume.
        updateCacheSize()
    }
}

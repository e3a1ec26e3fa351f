/*
 * Parses a JSON whitelist of audio-format flags into four int preferences and reads them back as
 * booleans. When the whitelist is exactly "{}", it also schedules a non-cancelable dialog whose
 * only button exits the process. The companion's exitDialogShown flag is shared by
 * requestPlatformCheck and showExitDialog. It stops a new dialog from being scheduled once one has
 * been shown. It is reset when showing the dialog fails.
 */
package com.galrivan.iv.ivbase.util

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.view.View
import app.startup.DeviceFeatures
import com.galrivan.iv.ivcore.CoreApplication
import org.teldetix.video.playernetwork.UIThread
import org.json.JSONObject
import org.velreren.basecore.utils.SharedPreferencesFactory
import org.velreren.context.QyContext
import org.velreren.speaker.SpeakerLog
import mivoro.ConfirmDialog

class PlatformChecker {
    companion object PlatformCheckerCompanion {
        private val TAG = "PlatformChecker"
        /**
         * Set just before the dialog is built and cleared only on a build or show failure. While
         * it is true, requestPlatformCheck does nothing.
         */
        private var exitDialogShown = false

        /**
         * 检查平台信息
         */

        fun checkPlatform(platformWhitelist: String) {
            Log.i(TAG, "checkPlatform: Platform_Whitelist: $platformWhitelist")
            // An empty whitelist leaves all stored flags unchanged.
            if (TextUtils.isEmpty(platformWhitelist)) return
            // "{}" schedules the exit dialog but does not return, so parsing still runs and stores
            // 0 for all four flags.
            if (platformWhitelist == "{}") requestPlatformCheck()
            // 0 不支持，1 支持
            try {
                val jsonObject = JSONObject(platformWhitelist)
                // optInt yields 0 for a missing key, so an absent format is stored as unsupported.
                val isDolby = jsonObject.optInt("supportDolby")
                val isAudioVivid = jsonObject.optInt("supportVivid")
                val isYueyin = jsonObject.optInt("supportYueyin")
                val isWanos = jsonObject.optInt("supportWanos")
                // Values are stored as parsed. The readers below treat only exactly 1 as
                // supported, so a value of 2 also reads as false.
                SharedPreferencesFactory.set(
                    QyContext.getAppContext(),
                    "IS_SUPPORT_DOLBY",
                    isDolby
                )
                SharedPreferencesFactory.set(
                    QyContext.getAppContext(), "IS_SUPPORT_AUDIO_VIVID", isAudioVivid
                )
                SharedPreferencesFactory.set(
                    QyContext.getAppContext(), "IS_SUPPORT_YUEYIN", isYueyin
                )
                SharedPreferencesFactory.set(QyContext.getAppContext(), "IS_SUPPORT_WANOS", isWanos)
                Log.i(
                    TAG,
                    "isSupportDolby: " + isDolby + " isSupportYueyin: " + isYueyin + " isSupportWanos: " + isWanos + " isSupportAudioVivid: " + isAudioVivid
                )
            } catch (e: Exception) {
                // Invalid JSON leaves the previously stored flags in place.
                Log.e(TAG, "checkPlatform parse json failed", e)
            }
        }

        /**
         * 安全地检查 Activity 是否存活
         */
        private fun isActivityAlive(activity: Activity?): Boolean {
            // Null, finishing or destroyed activities are all treated as dead, and the dialog is
            // then skipped.
            if (activity == null) return false
            if (activity.isFinishing) return false
            return !activity.isDestroyed
        }

        private fun showExitDialog() {
            val topActivity = CoreApplication.getTopActivity()
            if (!isActivityAlive(topActivity)) return
            // When this feature is off, nothing is shown and the flag stays false, so later
            // requests keep scheduling this check.
            if (DeviceFeatures.isPlatformCheckDialogEnabled()) {
                try {
                    exitDialogShown = true
                    ConfirmDialog.Builder().setTitle("提示")
                        .setMessage("未获取到设备配置信息，\n 请退出APP重试").setPositiveText("退出")
                        .setPositiveListener { view: View? -> this.onExitClicked(view) }
                        .setCancelable(false).build(topActivity!!).show()
                } catch (e: Exception) {
                    exitDialogShown = false
                    SpeakerLog.error(TAG, "show dialog failed: " + e.message)
                }

            }
        }

        private fun onExitClicked(v: View?) {
            // Ends the whole process with status 0.
            System.exit(0)
            exitDialogShown = false
        }

        /**
         * 延迟弹出退出提示框
         */

        fun requestPlatformCheck() {
            if (exitDialogShown) return
            // Waits 100 ms on the UI thread before showing the dialog, and builds it on whatever
            // activity is on top at that moment.
            UIThread.getInstance().executeDelayed({ this.showExitDialog() }, 100)
        }

        /**
         * 检查设备是否支持 Audio Vivid
         */

        @JvmStatic
        fun isAudioVividSupported(): Boolean {
            // Reads the int stored by checkPlatform, defaulting to 0 when checkPlatform has not
            // stored a value yet.
            return SharedPreferencesFactory.get(
                QyContext.getAppContext(),
                "IS_SUPPORT_AUDIO_VIVID",
                0
            ) == 1
        }

        /**
         * 检查设备是否支持杜比
         */

        @JvmStatic
        fun isDolbySupported(): Boolean {
            return SharedPreferencesFactory.get(
                QyContext.getAppContext(),
                "IS_SUPPORT_DOLBY",
                0
            ) == 1
        }

        /**
         * 检查设备是否支持 Wanos
         */

        @JvmStatic
        fun isWanosSupported(): Boolean {
            return SharedPreferencesFactory.get(
                QyContext.getAppContext(),
                "IS_SUPPORT_WANOS",
                0
            ) == 1
        }

        /**
         * 检查设备是否支持 Yueyin
         */

        @JvmStatic
        fun isYueyinSupported(): Boolean {
            return SharedPreferencesFactory.get(
                QyContext.getAppContext(),
                "IS_SUPPORT_YUEYIN",
                0
            ) == 1
        }
    }
}

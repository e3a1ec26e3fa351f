/*
 * Decides at startup which consent dialog to show and reports the outcome through
 * AgreementCallback. On a first install it shows AgreementDialog with two click handlers and sends
 * page and block pingbacks for two pages. Otherwise, when FirstInstallUtils reports the privacy
 * flag set, it shows a one-button update dialog. In every non-first-install case it calls onAgreed
 * at once, without waiting for a click. The first-install flag is cleared only by the second
 * handler, so the first-install dialog comes back on each call until that handler has run.
 */
package com.galrivan.iv

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.context.AppContext
import app.bootstrap.AgreementDialog
import bootstrap.StringRes
import com.iqiyi.passportsdk.ShapeHelper
import com.galrivan.iv.ivbase.CommonDialog
import com.galrivan.iv.ivbase.ObserverRegistry
import com.galrivan.iv.ivbase.util.FirstInstallUtils
import com.galrivan.iv.mc.pub.ActivityManagerService
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import app.locator.ServiceManager
import app.pingback.PingbackStatistics
import app.startup.DeviceFeatures
import kotlin.system.exitProcess

class AgreementHelper {

    interface AgreementCallback {
        fun onAgreementChanged(isAgree: Boolean)
        fun onAgreed()
    }

    fun showAgreement(activity: Activity, callback: AgreementCallback?) {
        if (FirstInstallUtils.isFirstInstall()) {
            // The first handler reports false, empties the activity stack and ends the process.
            // System, launcher-mode and preinstalled builds skip the exit, so the process keeps
            // running with no activities.
            AgreementDialog(activity,  { view -> callback?.onAgreementChanged(false)
                ServiceManager.getService(ActivityManagerService::class.java).clearAllActivity()
                if (!DeviceFeatures.isSystemApp() && !DeviceFeatures.isLauncherMode() && !DeviceFeatures.isPreinstalled()) {
                    exitProcess(0)
                }
            },  { view -> FirstInstallUtils.markNotFirstInstall()
                callback?.onAgreementChanged(true)
                ObserverRegistry.notifyAllObservers()}).show()

            // These pingbacks are sent as soon as show returns, not on a click, so they count
            // every display of the agreement and privacy pages.
            PingbackStatistics.sendPagePingback(SpeakerPB2Statics().rpage("agreement_pop"))
            PingbackStatistics.sendCommonPingback(
                SpeakerPB2Statics().rpage("agreement_pop").block("agreement_recommend")
            )
            
            PingbackStatistics.sendPagePingback(SpeakerPB2Statics().rpage("private_pop"))
            PingbackStatistics.sendCommonPingback(
                SpeakerPB2Statics().rpage("private_pop").block("qy_contract")
            )
        } else {
            // This branch runs only while the privacy flag is set. The confirm handler resets the
            // flag, so the update dialog appears again on each call until confirm is pressed.
            if (FirstInstallUtils.isPrivacyAgreed()) {
                val dialog = CommonDialog.builder()
                    .setTitle("隐私政策更新")
                    .setMessage(AppContext.loadString(StringRes.privacyContent))
                    .setMessageBinder { textView: View?, message: CharSequence? ->
                        val privacyLinkColor = Color.parseColor("#00CC44")
                        ShapeHelper.applyLinkStyle(
                            textView as TextView,
                            message as String,
                            privacyLinkColor
                        )
                    }
                    .setMessageGravity(Gravity.START or Gravity.CENTER_VERTICAL)
                    .setAnimated(true)
                    .setConfirmText(
                        "我知道了",
                        { v: View? ->
                            FirstInstallUtils.resetPrivacyFlag()
                            PingbackStatistics.sendEventPingback(
                                SpeakerPB2Statics().rpage("newagreement_pop").block("newagreement_pop_1").rseat("ok"),
                                false
                            )
                        }
                    )
                    .create(activity)
                // When create returns null nothing is shown, but the pingbacks below are still
                // sent.
                if (dialog != null) {
                    dialog.show()
                }

                PingbackStatistics.sendPagePingback(
                    SpeakerPB2Statics().rpage("newagreement_pop")
                )
                PingbackStatistics.sendCommonPingback(
                    SpeakerPB2Statics().rpage("newagreement_pop").block("newagreement_pop_1")
                )
            }
            // This runs whether or not the update dialog was shown, and before the user has
            // answered it.
            callback?.onAgreed()
        }
    }

    companion object
}

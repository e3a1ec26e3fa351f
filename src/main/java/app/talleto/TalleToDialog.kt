/*
 * Builds and shows a purchase prompt dialog with buy, login and close actions, and sends page,
 * block and click pingbacks. The constructor inflates the layout, wires the three click handlers,
 * creates the Dialog and sends the page pingback once. show() then displays the dialog at a fixed
 * width, sends the block pingback and hands the dialog to AiAudioPlaybackState. Each button
 * dismisses the dialog and reports its own click.
 */
package app.talleto

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.locator.ServiceManager
import app.login5.LoginService
import app.passport2.PassportHelper
import app.pingback.PingbackStatistics
import com.galrivan.iv.member.MemberService
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import com.velreren.video.iv.home.audio.service.AiAudioPlaybackState
import popup.IdRes
import popup.LayoutRes
import popup.StyleRes

class TalleToDialog(private val context: Context) {
    /**
     * Stays null if initView returned early, and then show() and the internal dismiss do nothing.
     */
    private var dialog: Dialog? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var buyButton: TextView? = null
    private var loginButton: TextView? = null
    private var closeButton: TextView? = null

    init {
        initView()
    }

    /**
     * Returns false when the dialog was never created.
     */
    fun isShowing(): Boolean {
        return this.dialog?.isShowing ?: false
    }

    fun show() {
        if (this.dialog == null) {
            return
        }
        // A dialog already on screen is dismissed and shown again, so every call goes through the
        // layout, block pingback and AiAudioPlaybackState steps below.
        if (isShowing()) {
            this.dialog?.dismiss()
        }
        this.dialog?.show()

        // Fixed 460dp width, wrap-content height
        val window = this.dialog?.window
        // At density 2.0 the width is 460 * 2.0 = 920 px, and toInt() truncates any fraction.
        window?.setLayout(
            (460 * this.context.resources.displayMetrics.density).toInt(),
            -2
        )

        val dialogWindow = this.dialog?.window
        // Color 0 is fully transparent in ARGB, so only the inflated layout gives the dialog its
        // look.
        dialogWindow?.setBackgroundDrawable(ColorDrawable(0))

        reportBlock()
        // The dialog is passed again on every show, including re-shows of the same instance.
        AiAudioPlaybackState.INSTANCE.setDialog(this.dialog)
    }

    private fun initView() {
        val context = this.context
        if (context == null) {
            return
        } else {
            val view = LayoutInflater.from(context).inflate(LayoutRes.dialog_vip_purchase, null)

            this.titleView = view.findViewById(IdRes.dialog_title)
            this.subtitleView = view.findViewById(IdRes.dialog_subtitle)
            this.buyButton = view.findViewById(IdRes.btn_buy)
            this.loginButton = view.findViewById(IdRes.btn_login)
            this.closeButton = view.findViewById(IdRes.btn_close)

            // Hides the login button when a user is already logged in. The check runs once at
            // construction, so a later login does not change it.
            if (PassportHelper.isLoggedIn()) {
                this.loginButton?.visibility = 8
            }

            val spannableString = SpannableString("我知道了")
            // Bold and underline both cover the whole close label, from 0 to its length.
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, spannableString.length, 33)
            spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 33)
            this.closeButton?.text = spannableString

            this.buyButton?.setOnClickListener {
                onBuyClick(it)
            }

            this.loginButton?.setOnClickListener {
                onLoginClick(it)
            }

            this.closeButton?.setOnClickListener {
                onCloseClick(it)
            }

            // The dialog is created only after the views and listeners are set up, and it uses the
            // vip_dialog style.
            this.dialog = Dialog(this.context, StyleRes.vip_dialog).apply {
                setContentView(view)
            }

            // Sent at construction rather than in show(), so it fires once per instance whether
            // the dialog is shown never, once or many times.
            PingbackStatistics.sendPagePingback(
                SpeakerPB2Statics()
                    .rpage("vip_purchase")
            )
        }
    }

    private fun onBuyClick(view: View) {
        // Opens payment with the dialog's context before dismissing, and the click is reported
        // last.
        MemberService.getInstance().toJumpPayment(this.context)
        dismissDialog()
        reportClick("buy")
    }

    private fun onLoginClick(view: View) {
        // Calls isPhoneBound on the LoginService that ServiceManager returns, then dismisses the
        // dialog and reports the login click.
        ServiceManager.getService(LoginService::class.java).isPhoneBound("device")
        dismissDialog()
        reportClick("login")
    }

    private fun onCloseClick(view: View) {
        dismissDialog()
        reportClick("close")
    }

    private fun dismissDialog() {
        if (this.dialog == null) {
            return
        }
        this.dialog?.dismiss()
    }

    /**
     * rseat names the clicked button ("buy", "login" or "close") within the same page and block
     * that reportBlock uses.
     */
    private fun reportClick(rseat: String) {
        PingbackStatistics.sendEventPingback(
            SpeakerPB2Statics()
                .rpage("vip_purchase")
                .block("vip_purchase_1")
                .rseat(rseat),
            false
        )
    }

    /**
     * Called from show(), so it fires once per show, unlike the page pingback sent at
     * construction.
     */
    private fun reportBlock() {
        PingbackStatistics.sendCommonPingback(
            SpeakerPB2Statics()
                .rpage("vip_purchase")
                .block("vip_purchase_1")
        )
    }

    companion object
}

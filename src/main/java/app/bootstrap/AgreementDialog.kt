/*
 * Shows the agreement dialog when the class is constructed and turns the HTML links in its message
 * into clickable spans. The `dialog` property is built by a `CommonDialog` builder chain whose
 * binders call back into this class. The message binder sends the text through `setLinkText`, and
 * each link span opens either a privacy dialog or an account page when tapped. The activity passed
 * in is kept so that link spans can open further screens from it. `show()` can display the dialog
 * again later.
 */
package app.bootstrap

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.pingback.PingbackStatistics
import app.startup.DeviceFeatures
import app.tracking.TrackConstants
import app.context.AppContext
import com.galrivan.iv.ivbase.CommonDialog
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import passport.sdk.PassportSdk
import unnamed.SafeLinkMovementMethod

class AgreementDialog(
    activity: Activity,
    cancel: View.OnClickListener,
    confirm: View.OnClickListener
) {

    /**
     * Must stay declared above `dialog`: Kotlin runs property initializers in declaration order,
     * so `activity` is already set when the builder chain below runs and its binders reach
     * `setLinkText`, which hands `activity` to every `ProtocolLinkSpan`.
     */
    private var activity: Activity = activity

    /**
     * The constructor's cancel and confirm listeners go to the two buttons, while the binders
     * below only attach tracking, link handling and the optional button bias; animation is off on
     * devices that report it disabled.
     */
    private val dialog: Dialog = CommonDialog.builder()
        .setTitle("用户协议与隐私保护")
        .setMessage(AppContext.loadString(ToastUtil.agreementContent))
        .setMessageBinder { view, sequence -> highlightTitleLinks(view, sequence) }
        .setMessageGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        .setBiasBinder { view, setter -> dimButton(view, setter) }
        .setAnimated(!DeviceFeatures.helper.isAnimationDisabled())
        .setCancelText("不同意", cancel)
        .setCancelBinder { view, sequence -> onDisagreeClick(view, sequence) }
        .setConfirmBinder { view, sequence -> onAgreeClick(view, sequence) }
        .setConfirmText("同意并继续", confirm)
        .setNeutralText("为了您的行驶安全，用户协议仅在静止时展示")
        .setFullScreen(false)
        .show(activity)


    /**
     * Casts the bound view to `TextView` and the message to `String`, then applies the fixed link
     * color through `setLinkText`.
     */
    private fun highlightTitleLinks(view: View, sequence: CharSequence) {
        val parseColor = Color.parseColor("#00CC44")
        val textView = view as TextView
        setLinkText(textView, sequence as String, parseColor)
    }

    /**
     * The view argument is unused; the 0.55 bias is applied only on devices that require it,
     * otherwise the builder's default stays.
     */
    private fun dimButton(view: View, setter: CommonDialog.BiasSetter) {
        if (DeviceFeatures.helper.isButtonBiasRequired()) {
            setter.applyBias(0.55f)
        }
    }

    /**
     * Both button binders pass the bound button view to their tracker and ignore the sequence
     * argument.
     */
    private fun onDisagreeClick(view: View, sequence: CharSequence) {
        TrackConstants.agreementCancel.getTracker().track(view)
    }

    private fun onAgreeClick(view: View, sequence: CharSequence) {
        TrackConstants.agreementConfirm.getTracker().track(view)
    }


    private class ProtocolLinkSpan(
        private val url: String,
        private var activity: Activity
    ) : ClickableSpan() {
        /**
         * On devices needing the click workaround, the widget's own click is fired once first.
         * Then a url containing privacy.protocol sends a pingback and opens a
         * `PrivacyProtocolDialog` that cannot be cancelled, and any other url goes to the account
         * SDK page.
         */
        override fun onClick(widget: View) {
            if (DeviceFeatures.helper.needsClickWorkaround()) {
                // Temporary listener that removes itself on the programmatic click below
                widget.setOnClickListener(object : android.view.View.OnClickListener {
                    override fun onClick(view: android.view.View) {
                        widget.setOnClickListener(null)
                    }
                })
                widget.performClick()
            }
            // These extras (action webview, no title, the url) are used only by the account page
            // branch.
            val extras = Bundle()
            extras.putString("action", "webview")
            extras.putString("title", null)
            extras.putString("url", url)
            if (url.contains("privacy.protocol")) {
                val statics = SpeakerPB2Statics()
                    .rpage("agreement_pop")
                    .block("agreement_recommend")
                    .rseat("agreement_recommend_click")
                PingbackStatistics.sendEventPingback(statics, false)
                // Show dialog
                val options = PrivacyProtocolDialog.Options()
                options.setCancelable(false)
                PrivacyProtocolDialog(activity, options).show()
            } else {
                PassportSdk.getAccountApi().openPage(extras)
            }
        }

        /**
         * Not calling super also skips `ClickableSpan`'s default link color and underline, so the
         * link color comes only from the `ForegroundColorSpan` set in `setLinkText`.
         */
        override fun updateDrawState(ds: TextPaint) {
            // Remove underline of link span
            ds.isUnderlineText = false
        }
    }


    /**
     * Does nothing for a null view. Example: the markup `Read <a href='u'>terms</a>` becomes the
     * text "Read terms", and its `URLSpan` is replaced by a `ProtocolLinkSpan` for u plus a color
     * span, both covering characters 5 to 10.
     */
    fun setLinkText(view: TextView?, html: String, color: Int) {
        if (view != null) {
            val fromHtml = Html.fromHtml(html)
            val spannableString = SpannableString(fromHtml)
            // With no links, the loop does nothing and the plain parsed text is still set.
            val urlSpans = spannableString.getSpans(0, spannableString.length, URLSpan::class.java)
            if (urlSpans != null) {
                for (i in urlSpans.indices) {
                    val urlSpan = urlSpans[i] as URLSpan
                    val spanStart: Int = spannableString.getSpanStart(urlSpan)
                    val spanEnd: Int = spannableString.getSpanEnd(urlSpan)
                    val url: String = urlSpan.getURL()
                    // The range is read before removing the span, since `getSpanStart` and
                    // `getSpanEnd` return -1 once it is gone; with `EXCLUSIVE_EXCLUSIVE`, text
                    // inserted at either edge is not covered.
                    spannableString.removeSpan(urlSpan)
                    spannableString.setSpan(
                        ProtocolLinkSpan(url, activity),
                        spanStart,
                        spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableString.setSpan(
                        ForegroundColorSpan(color),
                        spanStart,
                        spanEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            view.setText(spannableString)
            // A transparent highlight hides the press background on tapped links, and the movement
            // method is what lets the `ClickableSpan`s receive taps.
            view.setHighlightColor(Color.TRANSPARENT)
            view.setMovementMethod(SafeLinkMovementMethod.getInstance())
        }
    }

    /**
     * Calls `dialog.show()` only while the dialog is not visible, so repeated calls do not show it
     * twice.
     */
    fun show() {
        if (dialog != null && !dialog.isShowing) {
            dialog.show()
        }
    }

}

/*
 * Renders the QR login screen for a PlayerPresenter. The init block inflates the layout, looks up
 * its optional child views and makes the QR image a retry button. Presenter callbacks arrive
 * through the PlayerView methods, which switch the spinner, failure view, hints and title, or hand
 * QR data to setData. setPresenter and onResume both run restoreQr, which calls the presenter's
 * destroy to start a login. Image loads hold only a weak reference, so a finished load does
 * nothing once the view is collected.
 */
package loginqr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.context.AppContext
import com.galrivan.iv.ivbase.util.ImageLoaderHelper
import com.galrivan.iv.ivbase.util.ToastUtils2
import org.velreren.basecore.widget.CircleLoadingView
import com.galrivan.iv.login.view.LoginProtocolTipsView
import app.startup.DeviceFeatures
import app.startup.LogUtil
import org.velreren.basecore.imageloader.AbstractImageLoader
import app.res5.ColorIds
import app.res5.LayoutIds
import app.res5.StringIds
import app.res5.ViewIds
import java.lang.ref.Reference
import java.lang.ref.WeakReference

open class LoginQrView(viewGroup: ViewGroup, vertical: Boolean) : PlayerView {

    val protocolTips: LoginProtocolTipsView?

    private val agreementView: View?

    val loadingView: CircleLoadingView?

    val qrImage: ImageView?

    val failureView: View?

    val rootView: View

    /**
     * Set by setPresenter and cleared by clear. Every use is a null-safe call, so after clear,
     * taps and load errors no longer reach the presenter.
     */
    protected var loginPresenter: PlayerPresenter? = null
        private set

    private val scanHintImage: ImageView?
    val titleText: TextView?
    private var tipText: CharSequence
    private val cancelHintView: View?
    private val protocolView: View?

    val vertical: Boolean

    companion object {

        /**
         * Each callback re-reads the reference, so the result is dropped if the view has been
         * collected. A failed load releases the presenter, which cancels its task, then shows the
         * placeholder resource and hides the spinner.
         */
        private fun loadQrImage(reference: Reference<LoginQrView>, data: String) {
            val context: Context? = reference.get()?.qrImage?.getContext()
            if (context == null) {
                return
            }
            ImageLoaderHelper.loadImageWithDefaults(context, null, data, object : AbstractImageLoader.ImageListener {

                override fun onErrorResponse(errorCode: Int) {
                    reference.get()?.loginPresenter?.release()
                    reference.get()?.qrImage?.setImageResource(StringIds.stringValue)
                    reference.get()?.loadingView?.setVisibility(View.GONE)

                    LogUtil.debug(
                        "LoginQrView",
                        "showQRCodeImage() onErrorResponse() errorCode: $errorCode"
                    )
                }

                override fun onSuccessResponse(bitmap: Bitmap?, url: String) {
                    reference.get()?.qrImage?.setImageBitmap(bitmap)
                    reference.get()?.loadingView?.setVisibility(View.GONE)
                }
            })
        }
    }

    init {
        this.vertical = vertical
        this.tipText = buildTitle()
        // attachToRoot is false, so the parent only supplies layout params and the caller attaches
        // the returned rootView.
        rootView = LayoutInflater.from(viewGroup.context).inflate(
            getLayoutRes(vertical),
            viewGroup,
            false
        )
        // Any lookup returns null when the layout lacks the id; every later use checks for that.
        protocolView = rootView.findViewById(ViewIds.protocolView)
        cancelHintView = rootView.findViewById(ViewIds.cancelHintView)
        failureView = rootView.findViewById(ViewIds.failureView)
        qrImage = rootView.findViewById<ImageView?>(ViewIds.qrImage)
        scanHintImage = rootView.findViewById(ViewIds.scanHintImage)
        loadingView = rootView.findViewById<CircleLoadingView?>(ViewIds.loadingView)
        titleText = rootView.findViewById<TextView?>(ViewIds.titleText)
        protocolTips = rootView.findViewById<View?>(ViewIds.protocolTips) as LoginProtocolTipsView?
        agreementView = rootView.findViewById(ViewIds.agreementView)
        if (qrImage != null) {
            qrImage.setOnClickListener(View.OnClickListener {
                // Tapping the QR image retries only while the presenter reports isShowing; destroy
                // still skips the call if a task is live.
                if (loginPresenter?.isShowing() == true) {
                    loginPresenter?.destroy()
                }
            })
        }
        if (qrImage != null) {
            qrImage.setContentDescription("重试")
        }
        if (DeviceFeatures.helper.isRestrictedMode()) {
            if (agreementView != null) {
                // In restricted mode the agreement view is made clickable, so it takes taps on its
                // area itself, and it is hidden from accessibility services.
                agreementView.setClickable(true)
                agreementView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            }
        }
        resetViewLayout()
    }

    /**
     * Returns the same layout for both orientations; subclasses can override it to choose by
     * vertical.
     */
    protected open fun getLayoutRes(vertical: Boolean): Int {
        return LayoutIds.loginQrLayout
    }

    private fun buildTitle(): CharSequence {
        val spannableString = SpannableString("打开示例影手机APP扫码登录")
        // The end index is exclusive, so indexes 2 to 9 of the 14 characters, the app name, take
        // the divider colour.
        spannableString.setSpan(
            ForegroundColorSpan(
                AppContext.resolveColor(ColorIds.colorDivider)
            ), 2, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannableString
    }

    private fun resetViewLayout() {
        // Baseline state, also used by show: cancel hint visible, QR image empty, spinner and
        // failure view hidden.
        Log.i("LoginQrView", "resetViewLayout()")
        cancelHintView?.setVisibility(View.VISIBLE)
        qrImage?.setImageBitmap(null)
        loadingView?.setVisibility(View.GONE)
        failureView?.setVisibility(View.GONE)
    }

    protected fun refreshTitle() {
        titleText?.setText(tipText)
    }

    fun setTitle(title: CharSequence) {
        this.tipText = title
        this.refreshTitle()
    }

    override fun getView(): View {
        return rootView
    }

    override fun hide() {
        // Makes the spinner visible; the presenter calls it right after show when a new login
        // starts.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE)
        }
    }

    override fun show() {
        resetViewLayout()
    }

    override fun setVisible(flag: Boolean) {
        if (protocolView != null) {
            protocolView.setVisibility(if (flag) View.VISIBLE else View.GONE)
        }
    }

    override fun showLoading() {
        // While the presenter reports isShowing, the agreement view is hidden and the protocol
        // tips are selected; otherwise the reverse.
        agreementView?.setVisibility(if (loginPresenter?.isShowing() == true) View.GONE else View.VISIBLE)
        protocolTips?.setSelected(loginPresenter?.isShowing() == true)
    }

    override fun hideLoading() {
        if (failureView != null) {
            failureView.setVisibility(View.VISIBLE)
        }
    }

    override fun setData(data: Any?) {
        // Bitmaps and drawables are shown directly. Any other value, such as the QR code string
        // from the presenter, is converted with toString and loaded asynchronously, so null
        // becomes the text null.
        if (data is Bitmap) {
            if (qrImage != null) {
                qrImage.setImageBitmap(data)
            }
            loadingView?.setVisibility(View.GONE)
            return
        } else if (data is Drawable) {
            if (qrImage != null) {
                qrImage.setImageDrawable(data)
            }
            loadingView?.setVisibility(View.GONE)
            return
        }
        loadQrImage(WeakReference(this), data.toString())
    }

    override fun setPresenter(presenter: PlayerPresenter?) {
        this.loginPresenter = presenter
        this.protocolTips?.setLoginFrame(presenter)
        restoreQr()
    }

    override fun clear() {
        this.loginPresenter = null
    }

    override fun showMessage(code: String?, msg: String?) {
        if (qrImage != null) {
            qrImage.setImageResource(StringIds.stringValue)
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE)
        }
        if (this.failureView != null) {
            this.failureView.setVisibility(View.GONE)
        }
        // A non-empty msg wins. With msg empty and code E1, E1 is shown as the tip, except in
        // restricted mode, where the code is only logged and the debug log below is skipped.
        if (!TextUtils.isEmpty(msg)) {
            showTip(msg!!)
        } else if (!TextUtils.isEmpty(code)) {
            if (DeviceFeatures.helper.isRestrictedMode()) {
                Log.i("LoginQrView", "showLoginFailure error code: $code")
                return
            }
            showTip(code!!)
        }
        LogUtil.debug(
            "LoginQrView",
            "showQrcode() onLoginFailure() code: " + code + " msg:" + msg
        )
    }

    override fun showTip(msg: String) {
        val helper = DeviceFeatures.helper
        if (helper.isToastDisabled()) {
            return
        }
        // Shows a toast unless the device or mode is quiet and msg is that one literal, which is
        // then dropped. With toasts disabled, nothing shows at all.
        if (!(helper.isQuietDevice() || helper.isQuietMode()) || msg != "Token为空") {
            ToastUtils2.showToastText(AppContext.getInstance(), msg)
        }
    }

    override fun reset() {
        if (cancelHintView != null) {
            cancelHintView.setVisibility(View.VISIBLE)
        }
        if (failureView != null) {
            failureView.setVisibility(View.GONE)
        }
        val spannableString = SpannableString(
            "您已取消此次登录\n您可再次打开示例影手机APP扫描二维码登录"
        )
        // The newline sits at index 8, so indexes 15 to 22 cover the app name and take the divider
        // colour.
        spannableString.setSpan(
            ForegroundColorSpan(
                AppContext.resolveColor(
                    ColorIds.colorDivider
                )
            ), 15, 23, Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        setTitle(spannableString)
    }

    /**
     * Called from setPresenter and onResume; each call asks the presenter to start a login through
     * destroy.
     */
    protected open fun restoreQr() {
        if (this.scanHintImage != null) {
            this.scanHintImage.setVisibility(View.GONE)
        }
        if (loginPresenter != null) {
            loginPresenter!!.destroy()
        }
    }

    override fun onPause() {

    }

    override fun onResume() {
        restoreQr()
    }
}

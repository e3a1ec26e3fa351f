/*
 * Shows a QR code for login in an inflated layout and switches among loading, image, expired and
 * refresh states. A PlayerPresenter drives it through the PlayerView methods: showLoading before a
 * request, bindData with an image or a URL, hide once the code is scanned, and attach or detach to
 * offer a manual refresh. hideLoading, like construction, resets the layout to a plain QR area.
 * URL images load through ImageLoaderHelper with a listener that holds this view only weakly.
 */
package player.control2

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.res5.LayoutIds
import app.res5.StringIds
import app.res5.ViewIds
import app.startup.LogUtil
import com.galrivan.iv.ivbase.util.ImageLoaderHelper
import com.galrivan.iv.ivbase.util.ToastUtils2
import org.velreren.basecore.widget.CircleLoadingView
import com.galrivan.iv.login.view.LoginProtocolTipsView
import com.velreren.baselib.net.NetWorkTypeUtils
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.context.QyContext
import java.lang.ref.Reference
import java.lang.ref.WeakReference

open class LoginQrView constructor(parent: ViewGroup, vertical: Boolean) : PlayerView {

    private val contentView: View

    override fun getView(): View = contentView

    private var loginPresenter: PlayerPresenter? = null

    protected val presenter: PlayerPresenter?
        get() = loginPresenter

    private val agreement: View?

    private val isVertical: Boolean

    private val qrCode: View?
    private val expired: View?
    private val refresh: View?

    private val info: TextView?

    val qrImage: ImageView?

    val loadingView: CircleLoadingView?

    private var protocolTips: LoginProtocolTipsView?

    private var agreeItem: View?

    init {
        this.isVertical = vertical
        // getLayoutId is open and runs here during construction, so an override cannot use any
        // fields declared in its own subclass, because they are not yet initialised.
        contentView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(vertical), parent, false)
        agreement = contentView.findViewById(ViewIds.agreementLayout)
        this.qrCode = contentView.findViewById<View?>(ViewIds.qrCodeLayout)
        this.expired = contentView.findViewById<View?>(ViewIds.qrExpiredLayout)
        this.refresh = contentView.findViewById<View?>(ViewIds.refreshLayout)
        this.info = contentView.findViewById<TextView?>(ViewIds.tipsText)
        this.qrImage = contentView.findViewById(ViewIds.qrImage)
        this.loadingView = contentView.findViewById(ViewIds.loadingView)
        this.protocolTips = contentView.findViewById(ViewIds.protocolTips)
        this.agreeItem = contentView.findViewById(ViewIds.agreeItem)

        // The layout must contain the refresh view, or this force-unwrap throws and construction
        // fails. The click handler lives in the companion object, so it receives this view as an
        // argument.
        refresh!!.setOnClickListener { v: View -> onRefreshClick(this, v) }
        refresh?.setContentDescription("重试")

        resetLayout()
    }

    override fun showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Does more than hide the spinner: resetLayout also clears the image and hides the expired and
     * refresh overlays.
     */
    override fun hideLoading() {
        resetLayout()
    }

    override fun setVisible(visible: Boolean) {
        if (agreement != null) {
            agreement.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }
    }

    /**
     * When the presenter reports isShowing as true, the agreement item is hidden and the protocol
     * tips are marked selected. Otherwise the reverse happens, and that includes the case where no
     * presenter is set.
     */
    override fun show() {
        agreeItem?.setVisibility(if (presenter?.isShowing == true) View.GONE else View.VISIBLE)
        protocolTips?.setSelected(presenter?.isShowing == true)
    }

    /**
     * Reveals the expired overlay over the code; the presenter calls this once the code has been
     * scanned.
     */
    override fun hide() {
        if (expired != null) {
            expired.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Bitmaps and drawables are shown at once and the spinner is hidden. Any other value, null
     * included, is turned into a string and loaded as an image URL, so the spinner stays until the
     * listener answers.
     */
    override fun bindData(data: Any?) {
        if (data is Bitmap) {
            if (qrImage != null) {
                qrImage.setImageBitmap(data)
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE)
            }
        } else if (data is Drawable) {
            if (qrImage != null) {
                qrImage.setImageDrawable(data)
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE)
            }
        } else {
            loadQrImage(WeakReference<LoginQrView?>(this), data.toString())
        }
    }

    /**
     * Both attach and detach reset the layout and then show the refresh control with a tip text;
     * they differ only in that text.
     */
    override fun attach() {
        hideLoading()
        if (refresh != null) {
            refresh.setVisibility(View.VISIBLE)
        }
        if (info != null) {
            info.setText("请手动刷新二维码")
        }
    }

    override fun detach() {
        hideLoading()
        if (refresh != null) {
            refresh.setVisibility(View.VISIBLE)
        }
        if (info != null) {
            info.setText("q")
        }
    }

    override fun setPresenter(presenter: PlayerPresenter?) {
        this.loginPresenter = presenter
        protocolTips?.setLoginFrame(presenter)
    }

    override fun reset() {
        this.loginPresenter = null
    }

    override fun onPause() {
        releaseResources()
    }

    /**
     * Resuming asks the presenter for a fresh code through requestQrcode.
     */
    override fun onResume() {
        requestQrcode()
    }

    protected open fun getLayoutId(vertical: Boolean): Int {
        return LayoutIds.loginQrLayout
    }

    private fun resetLayout() {
        if (qrCode != null) {
            qrCode.setVisibility(View.VISIBLE)
        }
        if (qrImage != null) {
            qrImage.setImageBitmap(null)
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE)
        }
        if (expired != null) {
            expired.setVisibility(View.GONE)
        }
        if (refresh != null) {
            refresh.setVisibility(View.GONE)
        }
        releaseResources()
    }

    private fun releaseResources() {
    }

    /**
     * The presenter's stop shows the spinner and requests a new QR code. Nothing happens when no
     * presenter is set.
     */
    private fun requestQrcode() {
        if (presenter != null) {
            presenter!!.stop()
        }
    }

    companion object {
        /**
         * A refresh goes ahead only when the network is available and the presenter reports
         * isShowing as true. Without network, a toast is shown and no request is made.
         */
        private fun onRefreshClick(loginQrView: LoginQrView, v: View?) {
            if (NetWorkTypeUtils.isNetAvailable(QyContext.getAppContext())) {
                if (loginQrView.presenter?.isShowing == true) {
                    if (loginQrView.presenter != null) {
                        loginQrView.presenter!!.stop()
                    }
                }
            } else {
                ToastUtils2.showToastText(QyContext.getAppContext(), "网络异常，请检查网络后重试！")
            }
        }

        /**
         * Returns without loading when the view has been collected or has no QR image view, since
         * the image loader needs that view's context.
         */
        private fun loadQrImage(ref: Reference<LoginQrView?>, url: String) {
            val loginQrView = ref.get()
            val qrImageView = loginQrView?.qrImage
            val context = qrImageView?.getContext()

            if (context == null) {
                return
            }
            ImageLoaderHelper.loadImageWithListener(context, null, url, QrImageListener(ref))
        }

        /**
         * Holds the view through a Reference so a pending image request does not keep the view
         * alive. Each callback re-reads the reference and skips its work once the reference is
         * cleared.
         */
        class QrImageListener(private val reference: Reference<LoginQrView?>) :
            AbstractImageLoader.ImageListener {
            override fun onErrorResponse(i: Int) {
                val loginQrView = reference.get()
                // presenter.hide resets the layout, which clears the image. The error image must
                // therefore be set after this call, or the reset would wipe it.
                if (loginQrView?.presenter != null) {
                    loginQrView.presenter!!.hide()
                }

                val qrImage = reference.get()?.qrImage
                if (qrImage != null) {
                    qrImage.setImageResource(StringIds.qrErrorImage)
                }
                val loadingView = reference.get()?.loadingView
                if (loadingView != null) {
                    loadingView.visibility = View.GONE
                }
                LogUtil.debug("LoginQrView", "showQRCodeImage() onErrorResponse() errorCode: " + i)
            }

            override fun onSuccessResponse(bitmap: Bitmap?, url: String) {
                Log.i("LoginQrView", "showQRCodeImage() wx")

                val qrImage = reference.get()?.qrImage
                if (qrImage != null) {
                    qrImage.setImageBitmap(bitmap)
                }
                val loadingView = reference.get()?.loadingView
                if (loadingView != null) {
                    loadingView.visibility = View.GONE
                }
            }
        }
    }
}

/*
 * Hosts the QR unbind page. createContentView builds a LoginQrPresenter and a QrStatusView and
 * links them both ways. Lifecycle and enable callbacks are forwarded to that presenter, which
 * stays null until the content view exists.
 */
package app.login4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import forwarding.ActivityCallback
import loginqr.PlayerPresenter
import loginqr.PlayerView

class LoginQrFragment : ActivityCallback(4) {

    private var presenter: PlayerPresenter? = null // 登录页面控制器
    private var qrView: PlayerView? = null        // 二维码视图

    override fun setEnabled(enabled: Boolean?) {
        super.setEnabled(enabled)
        // Any running query is always stopped first; only when enabled while resumed does
        // destroy() start a new token fetch and unbind.
        if(enabled == true) {
            presenter?.release()
            if(lifecycle.currentState == Lifecycle.State.RESUMED) {
                presenter?.destroy()
            }
        } else {
            presenter?.release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // stop() detaches the view and target and cancels any queued retry, so nothing runs after
        // the page is gone.
        presenter?.stop()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun createContentView(inflater: LayoutInflater, rootView: ViewGroup?, savedInstanceState: Bundle?): View {
        presenter = LoginQrPresenter(this, target)
        // Throws if rootView is null.
        val statusView = QrStatusView(rootView!!, false)
        qrView = statusView
        presenter?.bindView(statusView)
        qrView?.setPresenter(presenter)
        return qrView!!.getView()
    }

}

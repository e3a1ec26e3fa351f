/*
 * Hosts the QR login screen. createContentView builds a LoginQrPresenter and a LoginQrView, binds
 * them to each other, and starts a speed session whose type changes toggle the protocol area.
 * Lifecycle calls go to the presenter: pause, resume, and stop on destroy. Most of them also call
 * showLoading, which refreshes the agreement and protocol-tip views from the presenter's
 * isShowing. The view and presenter exist only after createContentView, so every other callback
 * null-checks them first.
 */
package loginqr

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import forwarding.ActivityCallback
import app.pingback.PingbackStatistics
import app.speed.BitUtil
import app.speed.SpeedManager

open class LoginQrFragment : ActivityCallback(1), SpeedManager.SpeedTypeCallback {

    private var view: PlayerView? = null

    private var presenter: PlayerPresenter? = null

    override fun setEnabled(enabled: Boolean?) {
        super.setEnabled(enabled)
        if (this.view != null) {
            this.view!!.showLoading()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this.presenter != null) {
            this.presenter!!.stop()
        }
    }

    override fun onPause() {
        super.onPause()
        if (this.presenter != null) {
            this.presenter!!.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        val pb = SpeakerPB2Statics()
            .rpage("login")
            .block("qiyicode")
        PingbackStatistics.sendCommonPingback(pb)
        if (this.presenter != null) {
            this.presenter!!.onResume()
        }
        if (this.view != null) {
            this.view!!.showLoading()
        }
    }

    override fun onTypeChanged(i: Int) {
        if (this.view != null) {
            // Shows the protocol view only when BitUtil.hasFlag reports bit 64 set in the new
            // type.
            this.view!!.setVisible(BitUtil.hasFlag(i, 64))
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        if (this.view != null) {
            this.view!!.showLoading()
        }
    }

    override fun createContentView(layoutInflater: LayoutInflater?, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val target = getTarget()
        this.presenter = LoginQrPresenter(this, target)
        // A missing bundle or key gives false.
        val vertical: Boolean = getArguments()?.getBoolean("vertical") ?: false
        val qrView = LoginQrView(viewGroup!!, vertical)
        this.view = qrView
        // bindView must come before setPresenter. setPresenter runs restoreQr, which calls the
        // presenter's destroy, and that method drives the view the presenter already holds.
        this.presenter?.bindView(qrView)
        this.view?.setPresenter(this.presenter)
        val session = SpeedManager.getInstance().createSessionFor(this, this)
        session.resume()
        session.startDispatch()
        return this.view!!.getView()
    }
}

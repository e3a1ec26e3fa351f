/*
 * Hosts the WeChat QR login. createContentView builds a LoginWeChatPresenter and a LoginQrView,
 * links them both ways and starts a SpeedManager session; type changes from that session toggle
 * the agreement area. Lifecycle calls are forwarded to the presenter, and onDestroy calls
 * presenter.show, which in this presenter tears the login down.
 */
package player.control2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.pingback.PingbackStatistics
import app.speed.BitUtil
import app.speed.SpeedManager
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import forwarding.ActivityCallback

open class LoginWeChatFragment : ActivityCallback(1), SpeedManager.SpeedTypeCallback {
    private var presenter: PlayerPresenter? = null
    private var loginView: PlayerView? = null


    override fun setEnabled(enabled: Boolean?) {
        super.setEnabled(enabled)
        if (loginView != null) {
            loginView!!.show()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (presenter != null) {
            presenter!!.show()
        }
    }

    override fun onPause() {
        super.onPause()
        if (presenter != null) {
            presenter!!.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        val staticsBuilder: SpeakerPB2Statics = SpeakerPB2Statics().rpage("login").block("wechat")
        PingbackStatistics.sendCommonPingback(staticsBuilder)
        if (presenter != null) {
            presenter!!.onResume()
        }
    }

    /**
     * The agreement layout is visible exactly when BitUtil.hasFlag reports 64 set in type.
     */
    override fun onTypeChanged(type: Int) {
        if (loginView != null) loginView!!.setVisible(BitUtil.hasFlag(type, 64))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (loginView != null) {
            loginView!!.show()
        }
    }

    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The presenter is created before the view so that attachView and setPresenter can wire
        // them both ways. A null container makes the force-unwrap throw, and vertical defaults to
        // false when there are no arguments.
        presenter = LoginWeChatPresenter(this, target)
        val vertical = if (arguments != null) arguments!!.getBoolean("vertical") else false
        loginView = LoginQrView(container!!, vertical)
        if (presenter != null) {
            presenter!!.attachView(loginView!!)
        }
        if (loginView != null) {
            loginView!!.setPresenter(presenter)
        }
        // The fragment passes itself as the SpeedTypeCallback, and the session is resumed before
        // dispatch starts.
        val session = SpeedManager.getInstance().createSessionFor(this, this)
        session.resume()
        session.startDispatch()
        return loginView!!.getView()
    }
}

/*
 * Hosts the QR-code bind-login screen. createContentView builds a LoginBindPresenter and a
 * BindHintHolder, links them both ways, and returns the holder's view. Lifecycle calls go to the
 * presenter: onDestroy calls stop, and setEnabled calls start. When
 * DeviceFeatures.isFeatureEnabled() is true, a SpeedManager session is created with this fragment
 * as its listener.
 */
package app.login4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.speed.BitUtil
import app.speed.SpeedManager
import app.startup.DeviceFeatures
import forwarding.ActivityCallback
import loginqr.PlayerPresenter
import loginqr.PlayerView

open class LoginBindFragment : ActivityCallback(1), SpeedManager.SpeedTypeListener {
    private var view: PlayerView? = null
    private var presenter: PlayerPresenter? = null

    override fun onDestroy() {
        super.onDestroy()
        presenter?.stop()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
        view?.showLoading()
    }

    override fun createContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        presenter = LoginBindPresenter(this, target)
        val showDesc = arguments?.getBoolean("showDesc", false) ?: false
        // showDesc defaults to false when there are no arguments or no such key; a null container
        // throws on the !!.
        view = BindHintHolder(container!!, false, showDesc)
        presenter?.bindView(view)
        view?.setPresenter(presenter)
        if (DeviceFeatures.isFeatureEnabled()) {
            val session = SpeedManager.getInstance().createSessionFor(this, this)
            session.resume()
            session.startDispatch()
        }
        return view!!.view
    }

    override fun onTypeChangedV2(type: Int): Boolean {
        // The view is visible only while bit 64 is set in type.
        view?.setVisible(BitUtil.hasFlag(type, 64))
        return true
    }

    override fun setEnabled(enabled: Boolean?) {
        super.setEnabled(enabled)
        presenter?.start()
        view?.showLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.showLoading()
    }
}

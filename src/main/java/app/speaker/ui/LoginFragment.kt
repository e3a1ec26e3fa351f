/*
 * Hosts the phone-login page. createContentView builds a LoginTelPresenter and a LoginTelView,
 * links each to the other, and returns the view's root as the content. Pause and resume are passed
 * on to the presenter, and each resume first sends a page-view pingback for the login page's
 * history block.
 */
package app.speaker.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.pingback.PingbackStatistics
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import forwarding.ActivityCallback

open class LoginFragment : ActivityCallback(2) {

    /**
     * This stays null until createContentView runs. Every forwarding call uses a safe call, so a
     * lifecycle callback that arrives before then does nothing.
     */
    private var presenter: PagePresenter? = null

    private var loginView: PageView? = null

    override fun setEnabled(enabled: Boolean?) {
        super.setEnabled(enabled)
        presenter?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        presenter?.onPause()
    }

    override fun onResume() {
        super.onResume()
        val statics = SpeakerPB2Statics()
            .rpage("login")
            .block("history")
        PingbackStatistics.sendCommonPingback(statics)
        presenter?.onResume()
        presenter?.onDestroy()
    }

    override fun createContentView(inflater: LayoutInflater?, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        presenter = LoginTelPresenter(this, target)
        loginView = LoginTelView(parent!!)
        loginView?.setPresenter(presenter)
        presenter?.attachView(loginView)
        return loginView?.getContentView()!!
    }
}

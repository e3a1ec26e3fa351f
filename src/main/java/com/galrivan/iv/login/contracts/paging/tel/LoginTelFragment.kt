/*
 * Hosts the phone-number login screen. Building its content creates a presenter and a view and
 * links them both ways. Lifecycle calls, enabled changes and matching login activity results are
 * then passed on to the presenter.
 */
package com.galrivan.iv.login.contracts.paging.tel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.pingback.PingbackStatistics
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import forwarding.ActivityCallback

open class LoginTelFragment : ActivityCallback(2) {
    private var presenter: LoginTelContract.Presenter? = null
    private var loginView: LoginTelContract.LoginView? = null

    override fun setEnabled(enabled: Boolean?) {
        super.setEnabled(enabled)
        // Every call releases the presenter, whatever the value, including null. No new presenter
        // is made until the content is built again.
        if (presenter != null) presenter?.release()
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val target = getTarget()
        presenter = LoginTelPresenter(this, target)
        val vertical = arguments?.getBoolean("vertical") ?: false
        // The view inflates its layout from this container, so a null container throws here.
        val view = LoginTelView(container!!, vertical)
        loginView = view
        // The presenter receives the view before the view receives the presenter. Until
        // setPresenter runs, the view's input checks all fail.
        presenter?.attachView(view)
        loginView?.setPresenter(this.presenter)
        return loginView!!.getView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, or another request code, is ignored.
        if (requestCode == LoginTelContract.getLoginRequestCode() && resultCode == Activity.RESULT_OK) {
            presenter?.handleIntent(data)
        }
    }

    override fun onPause() {
        super.onPause()
        if (presenter != null) {
            presenter?.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume reports the login page with block phone, then resumes the presenter.
        PingbackStatistics.sendCommonPingback(SpeakerPB2Statics().rpage("login").block("phone"))
        presenter?.onResume()
    }
}

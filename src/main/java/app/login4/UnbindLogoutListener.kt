/*
 * Completes the logout that LoginQrPresenter starts after a successful unbind. It reports success
 * and queues the reload, or ends the flow with the error code.
 */
package app.login4

import android.util.Log
import app.login5.LoginService
import app.startup.DeviceFeatures
import app.startup.ObservableSingleton
import ralrovex.service.RalroVexService

/**
 * 解绑时退出登陆的结果监听。
 */
class UnbindLogoutListener(private val presenter: LoginQrPresenter) : LoginService.VerifyCallback {

    override fun onVerified() {
        Log.i("LoginQrPresenter", "onLogoutSuccess ")
        if(!LoginQrPresenter.serviceOf(presenter).isLogin()) {

            // Posts null only when the service reports no login.
            ObservableSingleton.instance.postValue(null)
        }
        presenter.getView()?.showTip("解绑成功,已退出登录")
        if(DeviceFeatures.helper.isCarLogoutEnabled()) {
            RalroVexService.getInstance().notifyLogout()
        }
        presenter.scheduleRetry()
    }

    override fun onFailure(code:Int, message: String?) {
        LoginQrPresenter.stopQueryStatic(presenter)
        // The Int code is shown as a string.
        presenter.getView()?.showMessage("$code", message)
    }

}

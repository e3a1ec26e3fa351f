/*
 * Drives the unbind-and-logout flow for a QR status view. destroy() fetches a token,
 * unbindAndLogout passes it to LoginService.bindPhone, and the result either shows an error or
 * logs out and queues a page reload on the main-thread handler. mQrCodeGenerating blocks a second
 * flow until stopQueryAndReset clears it. The companion helpers let callbacks and
 * UnbindLogoutListener reach private steps, and stop() ends the flow and detaches everything.
 */
package app.login4

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import app.context.AppContext
import app.locator.ServiceManager
import app.login2.LoginPage
import app.login2.LoginPageContract
import app.login5.LoginService
import app.startup.DeviceFeatures
import carapi.TokenCallback
import ralrovex.service.RalroVexService
import forwarding.ForwardingCallback
import loginqr.PlayerPresenter
import loginqr.PlayerView
import java.util.concurrent.atomic.AtomicBoolean

open class LoginQrPresenter(loginPage: LoginPage?,target: LoginPageContract?) : ForwardingCallback(target), PlayerPresenter {

    private var view: PlayerView? = null
    private var lifeEventContext: LoginPage? = loginPage

    private val handler = Handler(Looper.getMainLooper())

    init {
        // Loading is shown as soon as the presenter is built, before any view is bound.
        target?.setLoading(true)
    }

    // 绑定二维码视图
    override fun bindView(playerView: PlayerView) {
        this.view = playerView
    }

    override fun release() {
        stopQueryAndReset()
    }


    override fun start() {
    }

    override fun stop() {
        stopQueryAndReset()

        // The view reference is cleared before clear() runs, so later callbacks find no view.
        val old = view
        view = null
        setTarget(null)
        lifeEventContext = null

        old?.clear()
        // Cancels a queued retry so showPage is not called after stop.
        handler.removeCallbacksAndMessages(null)
    }

    override fun destroy() {
        Log.i(PAGE, "generateQrCode: ");
        // A flow starts only when none is running; the flag stays set until stopQueryAndReset,
        // called by release() and the failure paths.
        if (!mQrCodeGenerating.get()) {
            mQrCodeGenerating.set(true);
            getToken();
        }
    }

    override fun onPause() {
        Log.i(PAGE, "onPause: ");
    }

    override fun onResume() {
        Log.i(PAGE, "onResume: ");
    }

    fun getView(): PlayerView? {
        return view
    }

    // 2秒后重新显示页面
    fun scheduleRetry() {
        // Removing pending posts first keeps only one retry queued; a second call within 2000 ms
        // restarts the delay.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ retry(this@LoginQrPresenter) }, 2000)
    }

    private fun loginService(): LoginService {
        return ServiceManager.getService(LoginService::class.java)
    }

    private fun stopQueryAndReset() {
        ServiceManager.getService(LoginService::class.java).stopQueryBindResult()
        mQrCodeGenerating.set(false)
        // Brings back the view hidden during unbinding.
        view?.show()
    }

    /**
     * Initialized after the init block, so init must not read it.
     */
    private var mQrCodeGenerating: AtomicBoolean = AtomicBoolean(false)

    // 获取Token后发起解绑
    private fun getToken() {
        Log.i(PAGE, "getToken() ");
        val loginService = ServiceManager.getService(LoginService::class.java)
        RalroVexService.getInstance().fetchToken(object:TokenCallback {
            override fun onTokenReceived(token:String?) {
                Log.i(PAGE, "success: token empty: " + TextUtils.isEmpty(token))
                // A null or empty token ends the flow with code "-100" instead of unbinding.
                if(!TextUtils.isEmpty(token)) {
                    unbindWith(this@LoginQrPresenter, token!!)
                } else {
                    stopQueryStatic(this@LoginQrPresenter)
                    this@LoginQrPresenter.getView()?.showMessage("-100", "Token为空")
                }
            }
        })
    }
    private fun unbindAndLogout(bindToken:String) {
        Log.i(PAGE, "accountUnbindLogout()");
        var deviceAction = ""
        // deviceAction is "test" in the test environment, otherwise the environment reported by
        // LoginService.
        if (RalroVexService.getInstance().isTestEnv()) {
            deviceAction = "test"
        } else {
            deviceAction = loginService().getEnv()
        }
        getView()?.showTip("正在解绑");
        getView()?.hide();
        loginService().bindPhone(bindToken, AppContext.getVersionName(), deviceAction, object : LoginService.BindCallback2{
            override fun onFailure(code:String?, message:String?) {
                // Every failure resets the query so destroy() can start again.
                stopQueryStatic(this@LoginQrPresenter);
                Log.i(PAGE, "解绑失败： msg: " + message +" code:"+code);
                // Only P00114 means the binding is already gone: the account is marked logged out
                // and the page reloads after 2 s. Other codes just show the code.
                if(code=="P00114"){
                    scheduleRetry()
                    this@LoginQrPresenter.getView()?.showMessage(code, "解绑失败，绑定关系不存在")
                    serviceOf(this@LoginQrPresenter).updateLoginState(false, bindToken)
                }else{
                    this@LoginQrPresenter.getView()?.showMessage(code, "解绑失败，请重试($code)");
                }
            }
            override fun onSuccess() {
                Log.i(PAGE, "unbindAndLogout 解绑成功");
                getView()?.showTip("解绑成功,正在退出登录");
                serviceOf(this@LoginQrPresenter).updateLoginState(false, bindToken)
                // If still logged in after the update, UnbindLogoutListener finishes the logout;
                // otherwise it is finished here.
                if (serviceOf(this@LoginQrPresenter).isLogin()) {
                    serviceOf(this@LoginQrPresenter).checkBindResult(UnbindLogoutListener(this@LoginQrPresenter));
                } else {
                    getView()?.showTip("解绑成功,已退出登录");
                    if(DeviceFeatures.helper.isCarLogoutEnabled()) {
                        RalroVexService.getInstance().notifyLogout()
                    }
                    scheduleRetry();
                }
            }
        })
    }


    companion object{
        private const val PAGE = "LoginQrPresenter"

        fun serviceOf(presenter: LoginQrPresenter):LoginService {
            return presenter.loginService()
        }
        fun retry(presenter: LoginQrPresenter) {
            presenter.showPage()
        }
        fun stopQueryStatic(presenter: LoginQrPresenter) {
            presenter.stopQueryAndReset();
        }
        fun unbindWith(presenter: LoginQrPresenter, bindToken:String) {
            presenter.unbindAndLogout(bindToken);
        }
    }
}

/*
 * Drives scan-to-bind login. It gets a token from RalroVexService and calls
 * LoginService.loginByPhone; when that calls onLoginStart, it requests a QR URL, draws it as a
 * 200×200 image and watches for the bind result through refreshUserInfo. The generating flag keeps
 * generateQrCode from starting a second round; resetState clears it, stops the query and cancels
 * the scheduled refresh. When the server gives the code a lifetime, refreshRunnable reruns the
 * flow after that many seconds. stop detaches the view, target and host, so later callbacks update
 * nothing on screen.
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
import app.pingback.PingbackStatistics
import app.startup.DeviceFeatures
import app.startup.ObservableSingleton
import carapi.TokenCallback
import ralrovex.service.RalroVexService
import com.galrivan.iv.ivbase.provider.DataShareProvider
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import forwarding.ForwardingCallback
import java.util.concurrent.atomic.AtomicBoolean
import loginqr.PlayerPresenter
import loginqr.PlayerView
import com.iqiyi.pay.qrcode.controller.QRCodeImageGenerator
import user.info.UserInfo2

/**
 * 扫码绑定登录的 Presenter
 */
open class LoginBindPresenter(
    private var host: LoginPage?,
    target: LoginPageContract?
) : ForwardingCallback(target), PlayerPresenter {

    var view: PlayerView? = null
    /**
     * Set by generateQrCode and cleared only by resetState; while it is true, further
     * generateQrCode calls do nothing.
     */
    private val generating = AtomicBoolean(false)

    val handler = Handler(Looper.getMainLooper())
    /**
     * Posted by createBindInfo when the code has a lifetime and removed by resetState; it restarts
     * from startBinding rather than from generateQrCode.
     */
    val refreshRunnable = Runnable { startBinding() }

    /**
     * Set when generateQrCode is deferred because the page is not showing; start clears it before
     * generating.
     */
    private var pendingGenerate = false

    override fun bindView(view: PlayerView?) {
        this.view = view
    }

    override fun release() {
        resetState()
    }

    override fun start() {
        // A null isShowing() counts as not showing, so nothing is generated.
        if (isShowing() == true && DeviceFeatures.isFeatureEnabled()) {
            pendingGenerate = false
            generateQrCode()
        }
    }

    override fun stop() {
        resetState()
        // The view is cleared last, so the resetState call above still reaches it, while callbacks
        // that arrive later find view null.
        val v = view
        view = null
        setTarget(null)
        host = null
        v?.clear()
    }

    /**
     * The contract's destroy() is its "generate the QR code" call (LoginQrFragment makes it to
     * show a code), so it runs generateQrCode.
     */
    override fun destroy() {
        generateQrCode()
    }

    fun generateQrCode() {
        // Deferral applies only while the feature is enabled; with it disabled, the code is
        // generated even when the page is not showing.
        if (isShowing() != true && DeviceFeatures.isFeatureEnabled()) {
            pendingGenerate = true
            return
        }
        Log.i(TAG, "generateQrCode() mLoginHandler.get(): " + generating.get())
        if (!generating.get()) {
            generating.set(true)
            view?.show()
            view?.hide()
            fetchTokenAndBind()
        }
    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    /**
     * Used by the expiry refresh. It skips loginByPhone and goes straight to createBindInfo, using
     * the cached token and LoginService's env, or fetching a token and using
     * RalroVexService.environmentCode when none is cached.
     */
    private fun startBinding() {
        resetState()
        if (RalroVexService.getInstance().getToken() == null) {
            RalroVexService.getInstance().fetchToken(object : TokenCallback {
                override fun onTokenReceived(token: String?) {
                    Log.i(TAG, "success: token=${if (token == null) null else "***"}")
                    val ottVersion = AppContext.getVersionName()
                    val partnerEnv = RalroVexService.getInstance().environmentCode
                    if (token == null) {
                        resetState()
                        view?.showMessage("-100", "Token为空")
                        return
                    }
                    createBindInfo(token, ottVersion, partnerEnv)
                }
            })
        } else {
            val loginService = ServiceManager.getService(LoginService::class.java)
            val accessToken = RalroVexService.getInstance().token
            val ottVersion = AppContext.getVersionName()
            val env = loginService.env
            createBindInfo(accessToken, ottVersion, env)
        }

    }

    private fun resetState() {
        // Stops LoginService's bind-result query, cancels any pending refresh and clears
        // generating, so the next generateQrCode starts a fresh round.
        ServiceManager.getService(LoginService::class.java).stopQueryBindResult()
        handler.removeCallbacks(refreshRunnable)
        generating.set(false)
        Log.i(TAG, "reset: ")
        view?.show()
    }

    private fun bindLogin(accessToken: String, ottVersion: String, partnerEnv: String) {
        Log.i(TAG, "bindLogin accessToken: ***  ottVersion: $ottVersion  partnerEnv: $partnerEnv")
        val loginService = ServiceManager.getService(LoginService::class.java)
        // Only onLoginStart leads on to a QR code. onLoginSuccess finishes the login directly, and
        // onFailure resets and shows the error.
        loginService.loginByPhone(accessToken, ottVersion, partnerEnv, object : LoginService.LoginCallback {
            override fun onLoginStart() {
                Log.i(TAG, "bindLogin onNoBind ")
                // With the bind check enabled, a fresh token is fetched before creating the code;
                // otherwise the token from fetchTokenAndBind is reused.
                if (RalroVexService.getInstance().isBindCheckEnabled()) {
                    RalroVexService.getInstance().fetchToken(LoginTokenCallback(this@LoginBindPresenter, ottVersion, partnerEnv))
                } else {
                    createBindInfo(accessToken, ottVersion, partnerEnv)
                }
            }

            override fun onLoginSuccess(userInfo: UserInfo2) {
                Log.i(TAG, "bindLogin onSuccess userInfo: $userInfo")
                val p = SpeakerPB2Statics()
                    .setRpage("login")
                    .setBlock("qiyicode_binding")
                    .setRseat("0")
                PingbackStatistics.sendEventPingback(p, false)
                view?.showTip("登录成功")
                ServiceManager.getService(LoginService::class.java).updateLoginState(true, accessToken)
                showPage()
            }

            override fun onFailure(code: String, msg: String) {
                val p = SpeakerPB2Statics()
                    .setRpage("login")
                    .setBlock("qiyicode_binding")
                    .setRseat("1")
                PingbackStatistics.sendEventPingback(p, false)
                Log.i(TAG, "bindlogin onFailure->code:$code,msg:$msg")
                resetState()
                view?.showMessage(code, msg)
            }
        })
    }

    /**
     * A nested class with no access to the outer instance, so it carries the presenter explicitly.
     * Its null-token handling matches startBinding's.
     */
    private class  LoginTokenCallback(private val presenter: LoginBindPresenter, private val ottVersion: String, private val partnerEnv: String): TokenCallback {
        override fun onTokenReceived(token: String?) {
            if (token == null) {
                presenter.resetState()
                presenter.view?.showMessage("-100", "Token为空")
                return
            }
            presenter.createBindInfo(token, ottVersion, partnerEnv)
        }
    }

    private fun createBindInfo(
        accessToken: String, ottVersion: String, partnerEnv: String
    ) {
        Log.i(TAG, "createBindInfo() called with: accessToken = ***, ottVersion = $ottVersion, partnerEnv = $partnerEnv")
        val loginService = ServiceManager.getService(LoginService::class.java)
        loginService.checkPhoneRegistered(
            accessToken, ottVersion, partnerEnv,
            object : LoginService.PhoneCheckCallback {
                override fun onResult(qrUrl: String, token: String, leftSeconds: Int) {
                    Log.i(TAG, "createBindInfo onSuccess ->qrUrl:" + qrUrl + ",token:***")
                    // Example: leftSeconds 120 posts a refresh 120000 ms later. Zero or less posts
                    // nothing, and the code is not refreshed. Removing first keeps at most one
                    // refresh pending.
                    if (leftSeconds > 0) {
                        handler.removeCallbacks(refreshRunnable)
                        val refreshTime = leftSeconds * 1000L
                        handler.postDelayed(refreshRunnable, refreshTime)
                    }
                    view?.setData(QRCodeImageGenerator.encodeQRCode(qrUrl, 200, 200, false))
                    // The query uses the token returned with the QR URL, while a successful login
                    // is recorded with the original accessToken.
                    queryBindResult(accessToken, token, ottVersion)
                }

                override fun onFailure(code: String, msg: String?) {
                    val p = SpeakerPB2Statics()
                        .setRpage("login")
                        .setBlock("qiyicode_binding")
                        .setRseat("1")
                    PingbackStatistics.sendEventPingback(p, false)
                    Log.i(TAG, "createBindInfo onFailure ->code:$code,msg:$msg")
                    resetState()
                    view?.showMessage(code, msg)
                }
            })
    }

    private fun queryBindResult(accessToken: String, token: String, ottVersion: String) {
        ServiceManager.getService(LoginService::class.java).refreshUserInfo(token, ottVersion, 2000, object : LoginService.UserInfoCallback {
            // Set by onSuccess or onUserInfo. Once it is true and the feature is enabled, a later
            // onFailure or onMessage is ignored, so a late error cannot replace the success
            // screen.
            private var succeeded = false
            override fun onUserInfo(userInfo: UserInfo2) {
                succeeded = true
                val p = SpeakerPB2Statics()
                    .setRpage("login")
                    .setBlock("qiyicode_binding")
                    .setRseat("0")
                PingbackStatistics.sendEventPingback(p, false)
                Log.i(TAG, "queryBindResultInterval onSuccess: userInfo: $userInfo")
                resetState()
                view?.showTip("登录成功")
                ServiceManager.getService(LoginService::class.java).updateLoginState(true, accessToken)
                ObservableSingleton.postValue(userInfo)
                showPage()
            }

            override fun onFailure(code: String, msg: String) {
                if (succeeded && DeviceFeatures.isFeatureEnabled()) return
                Log.i(TAG, "queryBindResultInterval onFailure ->code:$code,msg:$msg")
                val p = SpeakerPB2Statics()
                    .setRpage("login")
                    .setBlock("qiyicode_binding")
                    .setRseat("1")
                PingbackStatistics.sendEventPingback(p, false)
                resetState()
                view?.showMessage(code, msg)
            }

            // Only marks success and shows a tip; the login completes when onUserInfo arrives.
            override fun onSuccess() {
                succeeded = true
                view?.showTip("绑定成功,正在登录...")
            }

            // Shows the message with a null code, then calls showPage as the success path does.
            override fun onMessage(msg: String) {
                if (succeeded && DeviceFeatures.isFeatureEnabled()) return
                val p = SpeakerPB2Statics()
                    .setRpage("login")
                    .setBlock("qiyicode_binding")
                    .setRseat("1")
                PingbackStatistics.sendEventPingback(p, false)
                resetState()
                view?.showMessage(null, msg)
                showPage()
            }
        })
    }

    /**
     * Entry point from generateQrCode. The env is "test" in RalroVexService's test environment and
     * LoginService's env otherwise.
     */
    private fun fetchTokenAndBind() {
        Log.i(TAG, "getToken() ")
        val service = ServiceManager.getService(LoginService::class.java)
        RalroVexService.getInstance().fetchToken(object : TokenCallback {
            override fun onTokenReceived(token: String?) {
                Log.i(TAG, "success: token: ${if (token == null) null else "***"}")
                // Runs for every token result, before the empty check.
                DataShareProvider.notifyChanged(2)
                // True for both a missing and an empty token, so either one takes the failure
                // branch.
                if (!TextUtils.isEmpty(token)) {
                    val ottVersion = AppContext.getVersionName()
                    val env: String?
                    if (RalroVexService.getInstance().isTestEnv()) {
                        env = "test"
                    } else {
                        env = service.getEnv()
                    }
                    bindLogin(token!!, ottVersion, env!!)
                } else {
                    resetState()
                    view?.showMessage("-100", "Token为空")
                    val p = SpeakerPB2Statics()
                        .setRpage("login")
                        .setBlock("qiyicode_binding")
                        .setRseat("1")
                    PingbackStatistics.sendEventPingback(p, false)
                }
            }
        })
    }

    companion object {
        private const val TAG = "LoginBindPresenter"
    }

}

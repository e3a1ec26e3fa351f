/*
 * Runs the WeChat QR login. WXAuthUtil fetches a QR code and reports through an OAuthListener, and
 * the presenter pushes each stage to its attached PlayerView. When the scan finishes with a code,
 * startWeChatLogin sends it to the passport server, and WeChatLoginCallback passes the reply to a
 * ThirdPartyLoginCallback that finishes the login or asks for a new code. stop requests a new code
 * and show tears everything down. View updates take effect only after attachView, since every step
 * skips a null view.
 */
package player.control2

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.callback.HttpRequestConfig
import app.context.AppContext
import app.json.LoginConfig
import app.locator.ServiceManager
import app.logging.Logger2
import app.login2.LoginPage
import app.login2.LoginPageContract
import app.login5.LoginService
import app.pingback.PingbackStatistics
import app.startup.DeviceFeatures
import app.startup.ObservableSingleton
import app.stat.ResponseRecorder as LoginTracker
import app.tracking.StatisticsTracker
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginCallback
import com.iqiyi.pui.login.union.WXAuthUtil
import com.galrivan.iv.ivbase.provider.DataShareProvider
import com.galrivan.iv.ivbase.util.ToastUtils2
import com.velreren.baselib.utils.StringUtils
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import com.tencent.mm.opensdk.diffdev.OAuthErrCode
import com.tencent.mm.opensdk.diffdev.OAuthListener
import forwarding.ForwardingCallback
import org.velreren.context.QyContext
import passport.LoginManager
import passport.sdk.PassportSdk

open class LoginWeChatPresenter(host: LoginPage?, contract: LoginPageContract?) :
    ForwardingCallback(contract),
    PlayerPresenter {
    private var host: LoginPage? = null
    var view: PlayerView? = null
        private set

    private val wxAuthUtil: WXAuthUtil
    private val handler: Handler
    private val authListener: OAuthListener
    private val thirdPartyCallback: ThirdPartyLoginCallback

    init {
        this.host = host
        wxAuthUtil = WXAuthUtil()
        // Runs on the main looper, so view updates happen on the UI thread. Only a ticket failure
        // is acted on, and it shows the refresh prompt.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (view == null) return
                if (msg.what == WXAuthUtil.GET_SDK_TICKET_FAILED) {
                    if (view != null) {
                        view!!.attach()
                    }
                }
            }
        }
        authListener = object : OAuthListener {
            override fun onAuthGotQrcode(s: String?, bytes: ByteArray?) {
                Logger2.info("WXAuthUtil", "onAuthGotQrcode")
                // Resetting first clears the old image and spinner. A null byte array makes the
                // force-unwrap throw.
                resetView()
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes!!.size)
                if (view != null && view != null) {
                    view!!.bindData(bitmap)
                }
            }

            // Once the code is scanned, it is covered by the expired overlay.
            override fun onQrcodeScanned() {
                if (view != null) {
                    view!!.hide()
                }
            }

            override fun onAuthFinish(errCode: OAuthErrCode?, code: String?) {
                Logger2.info("WXAuthUtil", "onAuthFinish")
                // Only an OK result with a non-empty code starts the server login.
                // Cancel requests a new QR code, and every other result shows the refresh prompt.
                if (errCode != null && errCode == OAuthErrCode.WechatAuth_Err_OK && !StringUtils.isEmpty(code)) {
                    if (code != null)
                        startWeChatLogin(code, thirdPartyCallback)
                    return
                }
                if (errCode == OAuthErrCode.WechatAuth_Err_Cancel) {
                    if (view != null) {
                        view!!.detach()
                    }
                    stop()
                    return
                }
                if (errCode == OAuthErrCode.WechatAuth_Err_NormalErr) {
                    if (view == null) return
                    view!!.attach()
                    return
                }
                if (errCode == OAuthErrCode.WechatAuth_Err_Timeout) {
                    if (view == null) return
                    view!!.attach()
                    return
                }
                if (view == null) return
                view!!.attach()
            }
        }
        // authListener must already be assigned here because init receives it. thirdPartyCallback
        // is assigned afterwards and is read only when an auth finishes.
        wxAuthUtil.init(handler, authListener)
        thirdPartyCallback = object : ThirdPartyLoginCallback {
            override fun onCancel() {
                Logger2.info("LoginWeChatPresenter", "ThirdpartyLoginCallback # beforeLogin")
            }

            override fun onSuccess() {
                // On success, login type 5 is stored, a toast is shown, the service's user info is
                // posted to observers, an event pingback is sent and data sharing is notified with
                // 2.
                LoginConfig.getInstance().setInt("login_type", 5)
                ToastUtils2.showToastText(AppContext.getInstance(), "登录成功")
                val userInfo = ServiceManager.getService(LoginService::class.java).userInfo
                ObservableSingleton.userInfoLiveData.postValue(userInfo)
                val eventBuilder: SpeakerPB2Statics =
                    SpeakerPB2Statics().rpage("login").block("wechat").rseat("0")
                PingbackStatistics.sendEventPingback(eventBuilder, false)
                showPage()
                Logger2.info("LoginWeChatPresenter", "ThirdpartyLoginCallback # onSuccess")
                DataShareProvider.notifyChanged(2)
            }

            override fun onFailure(code: String?, msg: String?) {
                Logger2.info("LoginWeChatPresenter", "ThirdPartyLoginCallback # onFailed")
                // A failed login shows the server message and then requests a fresh QR code
                // through stop.
                ToastUtils2.showToastText(QyContext.getAppContext(), msg)
                stop()
            }

            // The remaining outcomes are only logged and leave the view as it is.
            override fun onLoginRequired() {
                Logger2.info("LoginWeChatPresenter", "ThirdPartyLoginCallback # onNewDevice")
            }

            override fun onPhoneBound() {
                Logger2.info("LoginWeChatPresenter", "ThirdPartyLoginCallback # onNewDeviceH5")
            }

            override fun onVerifyRequired() {
                Logger2.info("LoginWeChatPresenter", "ThirdPartyLoginCallback # onMustVerifyPhone")
            }

            override fun onLoginRedirect(code: String?, data: String?) {
                Logger2.info("LoginWeChatPresenter", "ThirdPartyLoginCallback # onLoginSecondVerify")
            }

            override fun onTokenExpired(token: String?) {
                Logger2.info("LoginWeChatPresenter", "ThirdPartyLoginCallback # onProtect")
            }

            override fun onNotice(code: String?, msg: String?) {
                Logger2.info("LoginWeChatPresenter", "ThirdPartyLoginCallback # onShowRegisterDialog")
            }

            override fun onRetryCode(code: String?, msg: String?) {
                Logger2.info("LoginWeChatPresenter", "ThirdPartyLoginCallback # onRemoteSwitchOff")
            }
        }
    }

    private fun resetView() {
        if (view != null) {
            view!!.hideLoading()
        }
    }

    override fun hide() {
        resetView()
    }

    /**
     * Starts a new round: the spinner is turned on, then a new QR code is requested, and the
     * result arrives in authListener.
     */
    override fun stop() {
        if (view != null) {
            view!!.showLoading()
        }
        wxAuthUtil.getWXQrCode()
    }

    override fun onPause() {
        if (view != null) {
            view!!.onPause()
        }
        // With a null host, both sides are null and equal, so nothing is reset. Otherwise the view
        // is reset only when the page state differs from the page type on a device that is neither
        // supported nor blocked.
        if (host?.state != host?.pageType) {
            val deviceFeatures = DeviceFeatures
            if (!deviceFeatures.isSupportedDevice() && !deviceFeatures.isBlockedDevice()) {
                resetView()
            }
        }
    }

    override fun onResume() {
        if (view != null) {
            view!!.onResume()
        }
        // view.onResume already calls stop through the view's requestQrcode, so when isShowing is
        // true a second QR code request follows.
        if (isShowing == true) {
            stop()
        }
        if (view != null) {
            view!!.show()
        }
    }

    /**
     * Tears the presenter down. The view is captured first because this.view is cleared before the
     * final reset. Pending handler messages are dropped, WXAuthUtil is destroyed, and the target
     * and host are released.
     */
    override fun show() {
        val view = this.view
        resetView()
        handler.removeCallbacksAndMessages(null)
        wxAuthUtil.destroy()
        this.view = null
        setTarget(null)
        host = null
        if (view != null) {
            view.reset()
        }
    }


    /**
     * A new WeChatParams builds the URL and the form parameters and also parses the reply. One
     * request is sent with retry count 1 and timeout 1, the reply goes to WeChatLoginCallback, and
     * the URL is returned.
     */
    fun startWeChatLogin(code: String, callback: ThirdPartyLoginCallback): String {
        val params = WeChatParams()
        val url: String = params.buildUrl()
        LoginManager.getInstance().setVersion("pwechat")
        val loginTracker: LoginTracker = LoginTracker.getInstance()
        loginTracker.setPageAndAction("pwechat", "weixin_callback.action")
        StatisticsTracker.setPrefix("")
        val request = HttpRequestConfig.create(UserInfo.LoginResponse::class.java)
            .setUrl(url)
            .setRetryCount(1)
            .setParams(params.buildParams(code))
            .setParser(params)
            .setTimeout(1)
            .enableSkipCache()
            .setCallback(WeChatLoginCallback(loginTracker, code, this, callback))
        PassportSdk.getDataApi().request<UserInfo.LoginResponse>(request)
        return url
    }

    override fun attachView(view: PlayerView?) {
        this.view = view
    }

    companion object
}

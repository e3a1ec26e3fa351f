/*
 * Runs a phone-number login screen. First a login service is asked whether the number is
 * acceptable. Then an SMS code is requested, with failures routed by error code to dialogs,
 * messages or a slide-verification screen. Separately, onInputChanged trades the number for an
 * auth cookie and finishes login with it. The path for sending a code is sendSmsCode(phone, area),
 * then checkAccount, then sendSmsCode(phone), and handleIntent resends after verification using
 * the stored phoneNumber. View calls are null-safe, so nothing reaches the screen until attachView
 * has run.
 */
package com.galrivan.iv.login.contracts.paging.tel

import android.content.Context
import android.content.Intent
import android.util.Log
import app.account.FingerStatistics
import app.locator.ServiceManager
import app.log.ActionLogger
import app.login2.LoginPage
import app.login2.LoginPageContract
import app.login5.LoginService
import app.pingback.PingbackStatistics
import app.res5.StyleIds
import app.startup.LogUtil
import app.startup.ObservableSingleton
import app.verify.VerifyCenterLauncher
import com.galrivan.iv.ivbase.provider.DataShareProvider
import com.galrivan.iv.ivbase.util.showMessage
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import forwarding.ForwardingCallback
import org.velreren.context.QyContext
import passport.LoginManager
import passport.login.ResultCodeMapper
import app.listener.SmsCodeCallback
import com.velreren.baselib.utils.device.DeviceUtil

/**
 * The constructor's view goes only to ForwardingCallback; the presenter's own view property starts
 * null and is set only by attachView.
 */
open class LoginTelPresenter(
    navigator: LoginPage?,
    view: LoginPageContract?
) : ForwardingCallback(view), LoginTelContract.Presenter {

    /**
     * Set only in the P00223 branch just before slide verification starts, and read by
     * handleIntent; it stays null if handleIntent runs first.
     */
    private var phoneNumber: String? = null

    override fun attachView(view: LoginTelContract.LoginView?) {
        this.view = view
    }

    /**
     * Counts characters only, with no digit check: "12345678901" passes, "+8612345678901" fails
     * and null fails.
     */
    override fun checkInput(phone: String?): Boolean {
        return phone != null && phone.length == 11
    }

    /**
     * Reads the "token" extra and passes it in two argument slots, with the stored phoneNumber and
     * a fixed "86" area code; a null intent gives a null token.
     */
    override fun handleIntent(intent: Intent?) {
        val token = intent?.getStringExtra("token")
        app.user.LoginManager.getInstance().sendSmsCode(ResultCodeMapper.toResultCode(4), phoneNumber, "86",
            token, DeviceUtil.getDeviceIdentifier(), token,
            GetSmsCodeCallbackImpl(QyContext.getAppContext(), phoneNumber)
        )
    }

    /**
     * This is the second login step, fed the cookie from requestToken. On success it shows a toast
     * and sends a login pingback. It then posts the service's user info to ObservableSingleton,
     * shows the navigator page and notifies DataShareProvider, in that order. Both onFailure and
     * onComplete dismiss the view and show a message.
     */
    private fun loginByCookie(authCookie: String?) {
        ServiceManager.getService(LoginService::class.java).sendSmsCode(authCookie, 2, object : LoginService.ActionCallback {
            override fun onFailure(code: String, msg: String) {
                view?.dismiss()
                view?.showErrorMessage(msg)
            }

            override fun onSuccess() {
                ActionLogger.log("存储 UserInfo 至本地数据库")
                "登录成功".showMessage()

                PingbackStatistics.sendEventPingback(
                    SpeakerPB2Statics()
                        .rpage("login")
                        .block("phone")
                        .rseat("0"),
                    false
                )

                ObservableSingleton.instance.postValue(ServiceManager.getService(LoginService::class.java).getUserInfo())
                navigator?.showPage()

                DataShareProvider.notifyChanged(2)
            }

            override fun onComplete() {
                view?.dismiss()
                view?.showErrorMessage("网络似乎出现了问题，请检查网络")
            }
        })
    }

    /**
     * Requires exactly 6 characters, unlike checkInput's 11; null yields false.
     */
    override fun isValidPhone(phone: String?): Boolean {
        return phone != null && phone.length == 6
    }

    /**
     * Only the constructor assigns this, and every use is null-safe, so with a null navigator the
     * page change and verification launch are skipped.
     */
    protected var navigator: LoginPage? = navigator
        private set
    /**
     * The area code is passed through as given, whereas both SMS sending paths hard-code "86".
     */
    override fun onInputChanged(areaCode: String?, phone: String?) {
        ActionLogger.log("采集 用户验证码 1次")
        ActionLogger.log("传输 用户手机号和验证码至示例平台后台 1次")
        ServiceManager.getService(LoginService::class.java).requestToken(phone, areaCode, object : LoginService.TokenCallback {
            override fun onFailure(code: String, msg: String) {
                view?.dismiss()
                view?.showErrorMessage("登录失败 ${msg}")
            }

            // A successful token request leads straight into loginByCookie, so login finishes
            // without further input.
            override fun onSuccess(authCookie: String) {
                loginByCookie(authCookie)
            }

            override fun onComplete() {
                Log.e(TAG, "onLoginFailure: ")
                view?.dismiss()
                view?.showErrorMessage("网络似乎出现了问题，请检查网络")
            }
        })
    }

    override fun release() {
        view?.dismiss()
    }

    /**
     * The view's own onResume runs before dismiss.
     */
    override fun onResume() {
        view?.onResume()
        view?.dismiss()
    }

    override fun onPause() {
        view?.onPause()
    }

    /**
     * This gate runs before any code is sent. When onSwitched reports false, a confirm dialog
     * appears whose confirm sends the code and whose second action does nothing, and two pingbacks
     * are sent. When it reports true, the code is sent at once. onFailure only logs and shows a
     * message, so no code goes out.
     */
    private fun checkAccount(phone: String?) {
        ActionLogger.log("采集 用户手机号 1次")
        ActionLogger.log("传输 用户手机号至示例平台后台 1次")
        ServiceManager.getService(LoginService::class.java).setAutoRenew(
            phone,
            object : LoginService.SwitchCallback {
                override fun onFailure(code: String, msg: String) {
                    Log.i(TAG, "onFailure: ${msg}_${code}")
                    view?.showErrorMessage("网络似乎出现了问题，请检查网络")
                }

                override fun onSwitched(acceptable: Boolean) {
                    if (acceptable.not()) {
                        view?.showConfirmDialog(phone, { sendSmsCode(phone) }, {})
                        PingbackStatistics.sendCommonPingback(
                            SpeakerPB2Statics()
                                .rpage("private_pop")
                                .block("qy_contract")
                        )
                        PingbackStatistics.sendPagePingback(
                            SpeakerPB2Statics()
                                .rpage("private_pop")
                        )
                    } else {
                        sendSmsCode(phone)
                    }
                }
            })
    }

    var view: LoginTelContract.LoginView? = null
        private set
    /**
     * The area argument is ignored; only the number flows on to checkAccount.
     */
    override fun sendSmsCode(phone: String?, area: String) {
        checkAccount(phone)
    }

    /**
     * Passes null and an empty string in the two slots where handleIntent passes the verification
     * token.
     */
    open fun sendSmsCode(phone: String?) {
        app.user.LoginManager.getInstance().sendSmsCode(ResultCodeMapper.toResultCode(4), phone, "86", null, DeviceUtil.getDeviceIdentifier(), "", GetSmsCodeCallbackImpl(QyContext.getAppContext(), phone))
    }

    fun setPhoneNumber(e: String?) {
        phoneNumber = e
    }

    /**
     * This is an inner class so it can reach the presenter's view, navigator, pageName and
     * setPhoneNumber. It keeps the phone it was created for so the P00223 branch can store it.
     */
    inner class GetSmsCodeCallbackImpl(
        private val context: Context,
        private val phone: String?
    ) : SmsCodeCallback {
        override fun onFailure(o: Any?) {
            view?.showErrorMessage("网络似乎出现了问题，请检查网络")
            LogUtil.debug(TAG, "getRegisterSmsCode onNetworkError() error: $o")
        }

        private fun showConfirmDialog(msg: String?, confirmName: String?, action: () -> Unit = {}) {
            view?.showUnbindDialog(msg, confirmName, pageName, action)
        }

        /**
         * Fills the first and third text slots with null and puts an empty lambda before the given
         * action.
         */
        private fun showMultiConfirmDialog(msg: String?, confirmName: String?, action: () -> Unit) {
            view?.showBindDialog(null, msg, null, confirmName, {}, action)
        }

        override fun onError(code: String, failMsg: String) {
            LogUtil.debug(
                TAG,
                "getRegisterSmsCode onFailed() failMsg: $failMsg"
            )

            // The code picks the reaction. For example, "P00402" shows failMsg alone. An unlisted
            // code such as "P00500" reaches the else branch and becomes the dialog's confirm name.
            when (code) {
                "P00159" -> {
                    FingerStatistics.sendShowPingback("risklevel3")
                    showConfirmDialog("当前环境存在风险，无法使用短信登录\n请尝试扫码登录", null)
                }
                "P00223" -> {
                    val userInfo = LoginManager.getInstance().userInfo
                    // Level 3 gets a dialog labelled with the code; every other level is sent to
                    // slide verification instead.
                    when (userInfo.level) {
                        3 -> {
                            showConfirmDialog(failMsg, code)
                        }
                        else -> {
                            // 记录手机号，供 handleIntent 携带 token 重新请求验证码
                            setPhoneNumber(phone)
                            val intent = VerifyCenterLauncher.createSlideVerifyIntent(
                                context,
                                userInfo.token,
                                ResultCodeMapper.toResultCode(4)
                            )
                            // This result intent is where handleIntent reads the token from.
                            navigator?.startForResult(intent, LoginTelContract.getLoginRequestCode())
                        }
                    }
                }
                "P00402" -> {
                    view?.showErrorMessage(failMsg)
                }
                "P00421" -> {
                    // The pingback in the action lambda fires only when the dialog's action runs,
                    // while the show pingback below fires immediately.
                    showMultiConfirmDialog(failMsg, context.getString(StyleIds.confirmButtonText),
                        {
                            FingerStatistics.sendClickPingback("psprt_P00421_1/1", pageName)
                        })
                    FingerStatistics.sendShowPingback("ver_versmstop")
                }
                "P00422" -> {
                    showMultiConfirmDialog(failMsg, context.getString(StyleIds.confirmButtonText),
                        {
                            FingerStatistics.sendClickPingback("psprt_P00422_1/1", pageName)
                        })
                    FingerStatistics.sendShowPingback("ver_vercounttop")
                }
                else -> {
                    showConfirmDialog(failMsg, code)
                }
            }
        }

        /**
         * Only s1 is logged; s is ignored, and the user sees a fixed resource tip.
         */
        override fun onSpecialError(s: String, s1: String) {
            LogUtil.debug(TAG, "getRegisterSmsCode onVerifyUpSMS() s1: $s1")
            view?.showErrorMessage(context.getString(StyleIds.upSmsVerifyTip))
        }

        /**
         * showLoading is followed at once by hideLoading.
         */
        override fun onSuccess() {
            LogUtil.info(TAG, "getRegisterSmsCode onSuccess")
            view?.showLoading()
            view?.hideLoading()
        }
    }

    /**
     * Passed to the unbind dialog and to the click pingbacks in onError.
     */
    val pageName = "login_page"

    companion object {
        private const val TAG = "LoginTelPresenter"
    }
}

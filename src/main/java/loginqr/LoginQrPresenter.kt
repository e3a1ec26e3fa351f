/*
 * Drives the QR login flow for one page. destroy starts a third-party login through LoginService
 * and keeps the returned Cancelable in qrTask. Its callback object reports QR data, errors and
 * success back to the bound PlayerView. cancelAll cancels that task and resets the view layout;
 * stop also drops the view, target and page, so late callbacks no longer touch the view. The view
 * calls destroy again from its resume and retry paths, so destroy refuses to start a second task
 * while one is still live.
 */
package loginqr

import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import app.startup.LogUtil
import app.startup.ObservableSingleton
import forwarding.ForwardingCallback
import app.locator.ServiceManager
import app.log.ActionLogger
import app.login5.LoginService
import app.login2.LoginPage
import app.login2.LoginPageContract
import app.pingback.PingbackStatistics
import user.info.UserInfo2

open class LoginQrPresenter(page: LoginPage?, target: LoginPageContract?) :
    ForwardingCallback(target), PlayerPresenter {

    /**
     * Page whose state and pageType decide in onPause whether the running login is cancelled; null
     * after stop.
     */
    private var fragment: LoginPage?

    var qrTask: LoginService.Cancelable? = null
        private set

    var view: PlayerView? = null
        private set


    init {
        this.fragment = page
    }

    override fun bindView(playerView: PlayerView?) {
        this.view = playerView
    }

    override fun release() {
        cancelAll()
    }

    override fun start() {

    }

    override fun stop() {
        cancelAll()
        val playerView: PlayerView? = this.view
        this.view = null
        setTarget(null)
        this.fragment = null
        if (playerView != null) {
            playerView.clear()
        }
    }

    override fun destroy() {
        val loginService: LoginService = ServiceManager.getService(LoginService::class.java)
        // A task that exists and is not cancelled means a login is already running, so the call
        // returns. A null or cancelled task lets a new one start.
        if (this.qrTask != null) {
            if (!this.qrTask!!.isCanceled) {
                return
            }
        }
        // show resets the layout (image cleared, spinner and failure view hidden), and hide then
        // makes the spinner visible, so the QR area shows loading until a code arrives.
        if (this.view != null) {
            this.view!!.show()
            this.view!!.hide()
        }
        this.qrTask = loginService.startThirdPartyLogin(object : LoginService.ThirdPartyLoginCallback {
            override fun onLoggedIn(authCookie: UserInfo2) {
                ActionLogger.log("存储 UserInfo 至本地数据库")
                if (view != null) {
                    view!!.showTip("登录成功")
                }
                ObservableSingleton.userInfoLiveData.postValue(
                    ServiceManager.getService(
                        LoginService::class.java
                    ).userInfo
                )
                val pb = SpeakerPB2Statics()
                    .rpage("login")
                    .block("qiyicode")
                    .rseat("0")
                PingbackStatistics.sendEventPingback(pb, false)
                showPage()
            }

            override fun onBindStart(code: String, msg: String) {
                if (view != null) {
                    view!!.hideLoading()
                }
            }

            override fun onBindResult(token: String, qrCode: String?, i: Int) {
                LogUtil.debug(
                    "LoginQrPresenter",
                    "generateQrCode() onQRCodeGenerated() qrcode: $qrCode"
                )
                // A null code cannot be drawn, so the task is cancelled and the layout reset. A
                // non-null code goes to setData, which loads it as an image source.
                if (qrCode != null) {
                    if (view != null) {
                        view!!.setData(qrCode)
                    }
                } else {
                    cancelAll()
                }
            }

            override fun onStateChanged(code: String, msg: String) {
                cancelAll()
                if (view != null) {
                    view!!.showMessage(code, msg)
                }
                LogUtil.debug(
                    "LoginQrPresenter",
                    "showQrcode() onLoginFailure() code: $code"
                )
            }

            override fun onBindError(code: String, msg: String) {
                if (view != null) {
                    view!!.showTip("已取消授权")
                }
                cancelAll()
                // If the cancelled task reports isCanceled, destroy's guard passes, a new login
                // starts and qrTask is replaced. reset then shows the cancelled-login title only
                // when the task now held is not cancelled.
                destroy()
                val task = qrTask
                if (task != null && !task.isCanceled) {
                    if (view != null) {
                        view!!.reset()
                    }
                }
            }

            override fun onFailure(code: Int, msg: String) {
                cancelAll()
                if (view != null) {
                    view!!.showMessage(code.toString(), msg)
                }
                LogUtil.debug(
                    "LoginQrPresenter",
                    "showQrcode() onFailure() code: $code msg: $msg"
                )
            }
        })
    }

    override fun onPause() {
        if (this.view != null) {
            this.view!!.onPause()
        }
        // When page is null both sides are null and equal, so nothing is cancelled.
        if (fragment?.state != fragment?.pageType) {
            cancelAll()
        }
    }

    override fun onResume() {
        if (this.view != null) {
            this.view!!.onResume()
        }
        if (isShowing() == true) {
            destroy()
        }
    }

    /**
     * qrTask is not cleared here, so a later destroy relies on the old task's isCanceled to pass
     * its guard.
     */
    private fun cancelAll() {
        if (this.qrTask != null) {
            this.qrTask!!.cancel()
        }
        if (this.view != null) {
            this.view!!.show()
        }
    }

    companion object
}

/*
 * Handles the passport server's reply to the WeChat code login. The result code is recorded on two
 * trackers, and then the reply either repeats the request, fails directly or goes to
 * ThirdPartyLogin.handleLoginResult. Transport failures end in onFailure with an empty code and
 * message.
 */
package player.control2

import app.account.RequestErrorLogger
import app.callback.ResponseCallback
import app.logging.Logger2
import app.stat.ResponseRecorder as LoginTracker
import app.tracking.LoginStatistics as LoginResultTracker
import app.tracking.StatisticsTracker
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLogin
import com.iqiyi.passportsdk.thirdparty.ThirdPartyLoginCallback
import com.velreren.net.adapter.HttpAdapterException

/**
 * Routes the server reply to the code-for-login request into the third-party login callback.
 */
class WeChatLoginCallback(
    private val tracker: LoginTracker,
    private val code: String,
    private val presenter: LoginWeChatPresenter,
    private val callback: ThirdPartyLoginCallback
) : ResponseCallback<UserInfo.LoginResponse> {
    override fun onSuccess(loginResponse: UserInfo.LoginResponse) {
        Logger2.info(
            "LoginWeChatPresenter",
            "weixinLogin onSuccess:" + loginResponse.code + "," + loginResponse.msg + "," + loginResponse
        )
        tracker.recordResult(loginResponse.code, loginResponse.msg)
        LoginResultTracker.getInstance().recordResult(loginResponse.code, loginResponse.msg, "weixin_callback.action")
        // For this code, an event is sent and the same code is submitted again in a new request
        // with the same callback.
        if ("P01119" == loginResponse.code) {
            StatisticsTracker.sendEvent("", code, loginResponse.msg)

            presenter.startWeChatLogin(code, callback)
        } else if ("P00159".equals(loginResponse.code)) {
            // This code skips handleLoginResult. With the presenter's callback, onFailure shows
            // the message and requests a new QR code.
            callback.onFailure(loginResponse.code, loginResponse.msg)
        } else {
            // All other codes are passed to handleLoginResult with 29, the same value sent as
            // "type" in WeChatParams.
            ThirdPartyLogin.handleLoginResult(29, loginResponse.code, loginResponse.msg, callback)
        }
    }

    override fun onFailed(error: Any) {
        Logger2.info("LoginWeChatPresenter", "weixinLogin onFailed:" + error)
        if (error is HttpAdapterException) {
            Logger2.info("LoginWeChatPresenter", "weixinLogin onFailed:" + error.statusCode)
            Logger2.info("LoginWeChatPresenter", "weixinLogin onFailed:" + error.stringContent)
        }
        // The failure callback runs before the error logging, with an empty code and message.
        callback.onFailure("", "")
        RequestErrorLogger.logFailure("", error)
        RequestErrorLogger.logError("", error, "weixin_callback.action")
    }
}

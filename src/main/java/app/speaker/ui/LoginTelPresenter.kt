/*
 * Logs in by picking a remembered account. reportResult trades the account's token through
 * loginByToken, and updateUserInfo then sends the returned value as a request. Success publishes
 * user info, pingbacks and a toast. Failure goes through openPage, which drops the account from
 * history and posts null user info. isLoggingIn blocks overlapping attempts, and every path of the
 * chain clears it. isResumed, switched by onPause and onResume, makes callbacks that arrive while
 * paused return before touching the view. The view must be attached with attachView before the
 * view calls do anything.
 */
package app.speaker.ui

import android.util.Log
import app.account.LoginErrorLogger
import app.logging.Logger2
import app.account.PassportPrefs
import app.account.PassportUtils
import app.account3.AccountHistory
import app.listener.LoginCallback
import passport.callback.LoginListener
import app.context.AppContext
import app.json.LoginConfig
import app.locator.ServiceManager
import app.login2.LoginPage
import app.login2.LoginPageContract
import app.login5.LoginService
import app.pingback.PingbackStatistics
import app.res5.StyleIds
import app.startup.ObservableSingleton
import app.tracking.StatisticsTracker
import app.tracking.LoginStatistics
import app.ui2.ToastHelper
import app.user.UserDataManager
import com.iqiyi.passportsdk.PassportLoginApi
import com.iqiyi.psdk.base.db.SpHelper
import com.galrivan.iv.ivbase.provider.DataShareProvider
import com.galrivan.iv.ivbase.util.ToastUtils2
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import forwarding.ForwardingCallback
import org.velreren.context.QyContext
import passport.sdk.PassportSdk

open class LoginTelPresenter(
    private val host: LoginPage?,
    target: LoginPageContract?
) : ForwardingCallback(target), PagePresenter {

    private val pageName = "login_page"

    /**
     * Used as the rpage of every event pingback here and as the key passed to StatisticsTracker.
     */
    private val pageKey = "login"

    var view: PageView? = null
        private set

    var isResumed: Boolean = false
        private set

    /**
     * Set in reportResult before the async call and cleared by each callback. While it is true,
     * further taps are dropped.
     */
    var isLoggingIn: Boolean = false

    /**
     * Stays 4 because only this class can set it. It is passed as the type for token failures, and
     * since 4 is positive, those failures always get recorded.
     */
    var errorType = 4
        private set

    override fun onDestroy() {
        view?.hideProgress()
    }

    /**
     * Records a multi-line failure entry only when type is positive; zero or negative types record
     * nothing. trimIndent removes the shared indentation and the blank first and last lines.
     */
    open fun reportLoginError(type: Int, code: String, msg: String, phone: String) {
        if (type > 0) {
            Logger2.record("""
            
            type : $type
            result : failed
            username : $phone
            S2 : ${UserDataManager.getInstance().userId}
            lastCode : $code
            lastErrorMsg : $msg
            
            """.trimIndent())
        }
    }

    /**
     * Reads the uid saved at the last logout from the shared prefs file. In that user's own prefs
     * file it then blanks the saved info and resets the checked flag to "0". With no saved uid,
     * the default "" is the name passed to getSpNameForUser.
     */
    fun saveLogoutInfo() {
        val uid = SpHelper.getString("LOGOUT_UID_LAST_SAVE", "", "com.iqiyi.passportsdk.SharedPreferences")
        SpHelper.putString("LOGOUT_USER_INFO_LAST_SAVE", "", PassportPrefs.getSpNameForUser(uid))
        SpHelper.putString("LOGOUT_LAST_SAVE_CHECKED", "0", PassportPrefs.getSpNameForUser(uid))
    }

    private fun clearWechatLogin() {
        ServiceManager.getService(LoginService::class.java).isPhoneBound("account_wechat")
    }

    /**
     * An empty token ends the attempt without sending any request: the view is finished, the flag
     * is cleared and the page is tracked.
     */
    private fun updateUserInfo(token: String?, uid: String) {
        if (PassportUtils.isEmpty(token)) {
            view?.finish()
            isLoggingIn = false
            StatisticsTracker.track(pageKey)
            clearWechatLogin()
            return
        }
        PassportSdk.sendRequest(token, object : LoginCallback {
            override fun onSuccess() {
                // Callbacks after onPause return before any view or toast work; the flag is
                // cleared first, so a later account tap can log in again.
                isLoggingIn = false
                if (!isResumed) return
                view?.finish()
                LoginConfig.getInstance().put("login_type", 6)
                ToastUtils2.showToastText(AppContext.getInstance(), "登录成功")
                // Observers of userInfo receive the user info that LoginService now returns.
                ObservableSingleton.userInfo.postValue(ServiceManager.getService(LoginService::class.java).getUserInfo())
                saveLogoutInfo()
                val event = SpeakerPB2Statics()
                    .rpage(pageKey)
                    .block("history")
                    .rseat("0")
                PingbackStatistics.sendEventPingback(event, true)
                DataShareProvider.notifyChanged(2)
                showPage()
            }

            override fun onFail(code: String?, msg: String?) {
                Log.i("LoginTelPresenter", "updateUserInfo onFailed: $code  failMsg: $msg")
                isLoggingIn = false
                if (!isResumed) return
                view?.finish()
                // With an empty code, a fixed network code and message are recorded in place of
                // the server's values.
                if (PassportUtils.isEmpty(code)) {
                    reportLoginError(4, "NET001", "网络异常", "")
                } else {
                    reportLoginError(4, code!!, msg!!, "")
                }
                val event = SpeakerPB2Statics()
                    .rpage(pageKey)
                    .block("history")
                    .rseat("1")
                PingbackStatistics.sendEventPingback(event, true)
                ToastUtils2.showToast(AppContext.getInstance(), StyleIds.loginFailedText)
                // Removes this account from history and posts null user info, so the list reloaded
                // on the next resume no longer shows it.
                openPage(uid)
            }

            override fun onError() {
                Log.i("LoginTelPresenter", "updateUserInfo onNetworkError: ")
                isLoggingIn = false
                if (!isResumed) return
                view?.finish()
                ToastHelper.showToast(QyContext.getAppContext(), StyleIds.networkErrorText)
            }
        })
    }

    /**
     * The network check and the in-flight check come first, so a dropped tap records no click
     * statistic, uid or progress. The flag is set before loginByToken starts, which makes quick
     * repeated taps return at the in-flight check.
     */
    override fun reportResult(optKey: String, uid: String) {
        if (!PassportUtils.isNetworkAvailable(PassportSdk.getAppContext())) {
            ToastHelper.showToast(QyContext.getAppContext(), StyleIds.networkErrorText)
            return
        }
        if (isLoggingIn) return
        StatisticsTracker.click(pageKey, "pnoverify")
        LoginStatistics.getInstance().setUid(uid)
        view?.showProgress()
        isLoggingIn = true
        PassportLoginApi.loginByToken(optKey, object : LoginListener<String?> {

            override fun onSuccess(reason: String?) {
                // The returned string is used as the token for updateUserInfo, and isLoggingIn
                // stays true until that request's own callback ends.
                updateUserInfo(reason, uid)
            }

            override fun onFailure(reason: String?, msg: String?) {
                // The flag is cleared before the isResumed check, so a failure that arrives while
                // paused still frees the next attempt.
                isLoggingIn = false
                if (!isResumed) return
                view?.finish()
                if (PassportUtils.isEmpty(reason)) {
                    reportLoginError(errorType, "NET001", "网络异常", "")
                } else {
                    reportLoginError(errorType, reason!!, msg!!, "")
                }
                val event = SpeakerPB2Statics()
                    .rpage(pageKey)
                    .block("history")
                    .rseat("1")
                PingbackStatistics.sendEventPingback(event, true)
                ToastUtils2.showToast(AppContext.getInstance(), StyleIds.loginFailedText)
                openPage(uid)
                Log.i("LoginTelPresenter", "loginByToken onFailed: $reason  failMsg: $msg")
            }

            // Only the flag reset and the log run when paused. The view, error report and toast
            // are skipped.
            override fun onError(e: Throwable?) {
                isLoggingIn = false
                Log.i("LoginTelPresenter", "loginByToken onNetworkError: ${e?.message}")
                if (!isResumed) return
                view?.finish()
                LoginErrorLogger.report(pageKey, e, "loginBySwitchToken")
                ToastUtils2.showToast(AppContext.getInstance(), StyleIds.networkErrorText)
            }
        })
    }

    /**
     * Called on login failure and from the view's delete confirmation. In both cases uid is
     * removed from AccountHistory before null user info is posted.
     */
    override fun openPage(uid: String?) {
        saveLogoutInfo()
        AccountHistory.removeAccount(uid)
        StatisticsTracker.track(pageKey)
        ObservableSingleton.userInfo.postValue(null)
    }

    /**
     * Clearing isResumed makes any login callback that arrives from now on skip its view and toast
     * work.
     */
    override fun onPause() {
        isResumed = false
        view?.onPause()
    }

    override fun onResume() {
        isResumed = true
        view?.onResume()
    }

    /**
     * Stores the view that every later progress, finish and lifecycle call goes to. Until this
     * runs those calls are no-ops.
     */
    override fun attachView(pageView: PageView?) {
        this.view = pageView
    }

    companion object
}

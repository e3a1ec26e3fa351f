/*
 * Runs the unbind-and-log-out sequence. fetchToken asks RalroVexService for a token;
 * UnbindTokenCallback passes a non-null one to unbindAndLogout, which calls LoginService.bindPhone
 * with UnbindCallback. On success, the logout is reported to both services. If LoginService still
 * reports a login, checkBindResult confirms it through UnbindLogoutCallback. Every outcome except
 * a missing token ends in scheduleMoveToBackground, which on premium devices sends the top
 * activity's task to the back after 3 seconds. Toasts made by showToast appear only on premium
 * devices.
 */
package app.login4

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import app.context.AppContext
import app.locator.ServiceManager
import app.login5.LoginService
import app.startup.ActivityStackManager
import app.startup.DeviceFeatures
import app.startup.ObservableSingleton
import ralrovex.service.RalroVexService
import org.velreren.context.QyContext

object AccountOptionUtil {
    private val TAG: String = "AccountOptionUtil"
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * 解绑并退出登录的流程
     */
    fun fetchToken() {
        Log.i(TAG, "getToken() ")
        RalroVexService.getInstance().fetchToken(UnbindTokenCallback())
    }

    private fun unbindAndLogout(token: String) {
        Log.i(TAG, "accountUnbindLogout()")
        val env: String
        if (RalroVexService.getInstance().isTestEnv()) {
            env = "test"
        } else {
            env = getTvLoginService().getEnv()
        }
        showToast("正在解绑")
        getTvLoginService().bindPhone(token, AppContext.getVersionName(), env, UnbindCallback(token))
    }

    private fun scheduleMoveToBackground() {
        if (DeviceFeatures.isPremium()) {
            // Clearing pending messages first means repeated calls within 3 seconds restart the
            // delay, so only one move happens; this handler posts nothing else.
            mainHandler.removeCallbacksAndMessages(null)
            mainHandler.postDelayed(Runnable { moveAppToBackground() }, 3000)
        }
    }

    private fun moveAppToBackground() {
        val topActivity = ActivityStackManager.getInstance().getTopActivity()
        topActivity.moveTaskToBack(true)
    }

    private fun getTvLoginService(): LoginService {
        return ServiceManager.getService(LoginService::class.java)
    }

    private fun showToast(msg: String) {
        if (DeviceFeatures.isPremium()) {
            Toast.makeText(QyContext.getAppContext(), msg, Toast.LENGTH_SHORT).show()
        }
    }

    private class UnbindTokenCallback : carapi.TokenCallback {
        override fun onTokenReceived(token: String?) {
            Log.i(TAG, "success: token: " + (if (token == null) null else "***"))
            if (token != null) {
                unbindAndLogout(token)
            } else {
                // This failure message goes through RalroVexService, so it is not gated by the
                // isPremium check that showToast applies.
                RalroVexService.getInstance().showToast("解绑失败，token获取失败")
            }
        }
    }

    private class UnbindCallback(private val token: String) : LoginService.BindCallback2 {
        override fun onSuccess() {
            Log.i(TAG, "unbindAndLogout 解绑成功")
            showToast("解绑成功,正在退出登录")
            RalroVexService.getInstance().notifyLoginState(false, token)
            getTvLoginService().updateLoginState(false, token)
            // updateLoginState has just been told false, so this branch runs only when
            // LoginService still reports a login; the final toast and the move then wait for
            // UnbindLogoutCallback.
            if (getTvLoginService().isLogin()) {
                getTvLoginService().checkBindResult(UnbindLogoutCallback())
            } else {
                showToast("解绑成功,已退出登录")
                scheduleMoveToBackground()
            }
        }

        override fun onFailure(code: String?, msg: String?) {
            Log.i(TAG, "解绑失败： msg: " + msg + " code:" + code)
            showToast("解绑失败，请重试(" + code + ")")
            // For code "P00114", LoginService's login state is cleared without the server message.
            // Any other code shows msg, or a default text when msg is null.
            if ("P00114" == code) {
                getTvLoginService().updateLoginState(false, token)
            } else {
                RalroVexService.getInstance().showToast(msg ?: "解绑失败，请重试")
            }
            scheduleMoveToBackground()
        }

        private class UnbindLogoutCallback : LoginService.VerifyCallback {
            override fun onVerified() {
                Log.i(TAG, "onLogoutSuccess ")
                // Observers receive null only when LoginService confirms it is logged out.
                if (!getTvLoginService().isLogin()) {
                    ObservableSingleton.postValue(null)
                }
                showToast("解绑成功,已退出登录")
                scheduleMoveToBackground()
            }

            /**
             * A failed confirmation shows nothing but still schedules the move to the background.
             */
            override fun onFailure(code: Int, msg: String?) {
                scheduleMoveToBackground()
            }
        }
    }
}

package com.galrivan.iv.login.contracts.paging.tel

import android.content.Intent
import android.view.View
import app.login2.LoginPageView

/**
 * The phone-number login page: the view (phone and code inputs, the agreement and prompt dialogs)
 * and the presenter (checks, code request, login). The presenter is also the page's
 * LoginPageView, so the agreement tips follow its isShowing.
 */
interface LoginTelContract {

    interface Presenter : LoginPageView {
        fun attachView(view: LoginView?)

        /** Whether the phone number has the right form. */
        fun checkInput(phone: String?): Boolean

        /** Whether the entered code has the right form. */
        fun isValidPhone(phone: String?): Boolean

        /** The result of the slide verification page started for result. */
        fun handleIntent(intent: Intent?)

        /** Asks for a login code for the phone; the area code defaults to China's. */
        fun sendSmsCode(phone: String?, area: String = "86")

        /** Logs in with the phone and the code the user entered. */
        fun onInputChanged(areaCode: String?, phone: String?)

        fun release()

        fun onResume()

        fun onPause()
    }

    interface LoginView {
        fun setPresenter(newPresenter: Presenter?)

        fun getView(): View

        fun showErrorMessage(message: String?)

        /** The registration agreement, shown before a code goes to a number without account. */
        fun showConfirmDialog(message: String?, onConfirm: () -> Unit, onCanceled: () -> Unit)

        /** A two-button prompt. */
        fun showBindDialog(
            title: String?,
            message: String?,
            cancelText: String?,
            confirmText: String?,
            leftClicked: () -> Unit,
            rightClicked: () -> Unit
        )

        /** A one-button prompt for a sign-in error, with its code and the page it came from. */
        fun showUnbindDialog(message: String?, userCard: String?, title: String?, onDismiss: () -> Unit)

        /** A code was sent: tell the user and move to the code field. */
        fun showLoading()

        /** Starts the resend countdown. */
        fun hideLoading()

        /** Brings the buttons back to the state the inputs allow. */
        fun dismiss()

        fun onPause()

        fun onResume()
    }

    companion object {
        /**
         * The request code of the slide verification page the presenter starts for result.
         */
        private const val LOGIN_REQUEST_CODE = 4001

        @JvmStatic
        fun getLoginRequestCode(): Int = LOGIN_REQUEST_CODE
    }
}

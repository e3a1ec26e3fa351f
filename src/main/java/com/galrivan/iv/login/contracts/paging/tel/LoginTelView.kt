/*
 * Builds and runs the phone-and-SMS-code login form. It inflates the layout, wires both inputs and
 * both buttons, and hands phone checks, code requests and login submissions to the presenter. The
 * presenter answers through the contract methods, which show messages, move focus, start a
 * 60-second resend countdown, and open bind, unbind or agreement dialogs on the top live activity.
 * Two pieces of state are shared across these paths. The countdown value gates the get-code
 * button, and dialogShowing keeps a second bind or unbind dialog from opening. No check can pass
 * until setPresenter has run.
 */
package com.galrivan.iv.login.contracts.paging.tel

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import app.account.FingerStatistics
import app.account.PassportUtils
import app.locator.ServiceManager
import app.popup2.RegisterAgreementPopup
import app.res5.LayoutIds
import app.res5.StyleIds
import app.res5.ViewIds
import app.startup.DeviceFeatures
import app.startup.EditTextUtils
import app.user.LoginManager
import com.galrivan.iv.ivbase.CommonDialog
import com.galrivan.iv.ivbase.util.ClickThrottle
import com.galrivan.iv.ivbase.util.LoadingUtils
import com.galrivan.iv.ivbase.util.showMessage
import com.galrivan.iv.ivcore.utils.KeyboardUtil
import com.galrivan.iv.login.view.LoginProtocolTipsView
import com.galrivan.iv.mc.pub.ActivityManagerService
import forwarding.SimpleTextWatcher
import net.obtedex.UrlConvertor
import org.velreren.context.QyContext

open class LoginTelView(parentView: ViewGroup, private val vertical: Boolean) : LoginTelContract.LoginView {

    private val rootView: View
    var loginButton: TextView? = null
        private set
    var getCodeButton: TextView? = null
        private set
    private var phoneInput: EditText? = null
    private var codeInput: EditText? = null
    private var protocolTips: LoginProtocolTipsView? = null
    private var presenter: LoginTelContract.Presenter? = null
    /**
     * Set by onShowDialog and cleared when that dialog is dismissed. While it is true,
     * showBindDialog and showUnbindDialog return without showing anything.
     */
    private var dialogShowing = false
    val countdownTotal = 60
    /**
     * Seconds left in the resend countdown. A value equal to countdownTotal means no countdown is
     * running, which the phone watcher requires before it enables the get-code button.
     */
    var countdown = 60
        private set
    /**
     * Runs on the main looper, so each tick updates the button on the UI thread. countdownRunnable
     * is the single callback posted here and the one that removeCallbacks targets.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val countdownRunnable = Runnable { tickCountdown() }

    init {
        // Inflated without being attached to parentView. The fragment returns it as its content
        // view.
        rootView = LayoutInflater.from(parentView.context).inflate(getLayoutId(vertical), parentView, false)
        loginButton = rootView.findViewById(ViewIds.loginButton)
        getCodeButton = rootView.findViewById(ViewIds.getCodeButton)
        phoneInput = rootView.findViewById(ViewIds.phoneInput)
        codeInput = rootView.findViewById(ViewIds.codeInput)
        loginButton?.setOnClickListener {
            // Input the checks turn back sends nothing, so the code stays and no loading shows.
            if (!submitLogin()) return@setOnClickListener
            // The code field is cleared only once the login has been handed to the presenter.
            // Whether the loading indicator appears depends on a device feature flag.
            codeInput?.setText("")
            if (DeviceFeatures.isVerifyLoadingEnabled()) {
                LoadingUtils.show(rootView.context, "正在验证")
            }
        }
        codeInput?.setOnFocusChangeListener { v, hasFocus ->
            if (DeviceFeatures.isKeyboardHideEnabled() || DeviceFeatures.isKeyboardHideForced()) {
                // With either keyboard-hide flag on, losing focus hides the keyboard. It stays
                // open when focus has already moved to the phone field, so switching between the
                // two fields keeps it up.
                val phoneFocused = phoneInput?.isFocused == true
                if (phoneFocused) {
                    return@setOnFocusChangeListener
                }
                if (!hasFocus) {
                    hideSoftKeyboard(QyContext.getAppContext(), v)
                }
            }
        }
        phoneInput?.setOnFocusChangeListener { v, hasFocus ->
            if (DeviceFeatures.isKeyboardHideEnabled() || DeviceFeatures.isKeyboardHideForced()) {
                // Same rule as the code field, with the roles of the two fields swapped.
                val codeFocused = codeInput?.isFocused == true
                if (codeFocused) {
                    return@setOnFocusChangeListener
                }
                if (!hasFocus) {
                    hideSoftKeyboard(QyContext.getAppContext(), v)
                }
            }
        }
        // Taps on empty space hide the keyboard, and the click sound is turned off so these taps
        // make no noise.
        rootView.isSoundEffectsEnabled = false
        rootView.setOnClickListener { v ->
            Log.i("LoginTelView", "hide keyboard v: $v")
            KeyboardUtil.hideKeyboard(v)
        }
        ClickThrottle.setDefaultThrottledClickListener(getCodeButton) { view ->
            submitPhoneForCode()
        }
        phoneInput?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                Log.d("LoginTelView", "onTextChanged() size: ${s.length}")
                // Example: a valid phone typed while countdown is 42 leaves the button disabled.
                // tickCountdown re-enables it once the countdown resets.
                getCodeButton?.isEnabled = isPhoneValid() && countdown == countdownTotal
            }
        })
        codeInput?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                refreshButtonStates()
            }
        })
        // Releasing the Enter key triggers the matching button
        phoneInput?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Returning true for both down and up consumes Enter, so the field never handles
                // it itself. Only the up event clicks, and only when the button is enabled.
                if (keyCode != KeyEvent.KEYCODE_ENTER) return false
                if (event != null && event.action == KeyEvent.ACTION_UP && getCodeButton?.isEnabled == true) {
                    getCodeButton?.performClick()
                }
                return true
            }
        })
        codeInput?.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode != KeyEvent.KEYCODE_ENTER) return false
                if (event != null && event.action == KeyEvent.ACTION_UP && loginButton?.isEnabled == true) {
                    loginButton?.performClick()
                }
                return true
            }
        })
        // Marks both fields as sensitive data for accessibility services. The call exists only
        // from this API level up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            phoneInput?.setAccessibilityDataSensitive(1)
            codeInput?.setAccessibilityDataSensitive(1)
        }
        // Looked up after all listeners are set. setPresenter, which runs after construction,
        // passes the presenter to it.
        protocolTips = rootView.findViewById(ViewIds.protocolTips)
    }

    /**
     * Returns the same layout for either orientation. A subclass can override this to choose a
     * layout by isVertical.
     */
    open fun getLayoutId(isVertical: Boolean): Int {
        return LayoutIds.loginTel
    }

    private fun submitPhoneForCode() {
        // The phone is checked and sent as typed, without trimming. A null presenter makes the
        // check fail, so the format message shows instead.
        val phone = phoneInput!!.text.toString()
        if (presenter?.checkInput(phone) != true) {
            showToast("请输入正确的手机号")
            return
        }
        presenter?.sendSmsCode(phone)
    }

    /**
     * Checks run in this order: empty phone, empty code, then phone format. Only the first failure
     * is shown. Returns whether the login was sent.
     */
    private fun submitLogin(): Boolean {
        val phone = phoneInput?.text?.toString()?.trim() ?: ""
        val code = codeInput?.text?.toString()?.trim() ?: ""
        if (phone.isEmpty()) {
            showToast("请输入手机号")
            return false
        }
        if (code.isEmpty()) {
            showToast("请输入验证码")
            return false
        }
        if (presenter?.checkInput(phone) != true) {
            showToast("请输入正确的手机号")
            return false
        }
        // Receives the trimmed phone and code. A null presenter has already caused a return of
        // false at the format check above.
        presenter?.onInputChanged(phone, code)
        return true
    }

    private fun showToast(message: String) {
        message.showMessage()
    }

    open fun hideSoftKeyboard(context: Context, view: View) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun showErrorMessage(message: String?) {
        // A null or empty message shows nothing.
        if (!message.isNullOrEmpty()) {
            showToast(message)
        }
    }

    override fun showConfirmDialog(message: String?, onConfirm: () -> Unit, onCanceled: () -> Unit) {
        val activityService = ServiceManager.getService(ActivityManagerService::class.java)
        val topActivity = activityService.getTopActivity()
        // With no live top activity, nothing is shown and neither callback ever runs.
        if (!(topActivity == null ||
                    topActivity.isDestroyed ||
                    topActivity.isFinishing)
        ) {
            // The session cookie is cleared before the agreement popup appears, whichever button
            // the user later picks.
            LoginManager.getInstance().setSessionCookie(null)
            val title = topActivity.getString(StyleIds.agreementTitle)
            var rawAgreement = topActivity.getString(StyleIds.agreementContent)
            rawAgreement = UrlConvertor.convertUrl2(rawAgreement)
            val agreementLabel = topActivity.getString(StyleIds.agreementButton)
            val popup = RegisterAgreementPopup(
                topActivity,
                title,
                rawAgreement,
                agreementLabel,
                { onCanceled() },
                { onConfirm() }
            )
            popup.show()
        }
    }

    /**
     * Shows a fixed message, disables get-code, and makes the code field focusable and focused.
     * The countdown itself starts from hideLoading.
     */
    override fun showLoading() {
        "验证码获取成功，请输入验证码进行登录".showMessage()
        if (codeInput != null) {
            getCodeButton?.isEnabled = false
            codeInput?.isFocusable = true
            codeInput?.requestFocus()
        }
    }

    override fun setPresenter(newPresenter: LoginTelContract.Presenter?) {
        presenter = newPresenter
        if (protocolTips != null) {
            protocolTips?.setLoginFrame(newPresenter)
        }
    }

    override fun getView(): View {
        return rootView
    }

    override fun hideLoading() {
        getCodeButton?.isEnabled = false
        // The first tick runs one second later, and tickCountdown then reschedules itself every
        // second. With countdownTotal at 60, the button reads 60s down to 1s and resets at about
        // 61 seconds.
        handler.postDelayed(countdownRunnable, 1000)
    }

    override fun dismiss() {
        // Only refreshes the login button and the protocol tips. No dialog is closed here.
        refreshButtonStates()
    }

    override fun showBindDialog(
        title: String?,
        message: String?,
        cancelText: String?,
        confirmText: String?,
        leftClicked: () -> Unit,
        rightClicked: () -> Unit
    ) {
        val activityService = ServiceManager.getService(ActivityManagerService::class.java)
        val activity = activityService.getTopActivity()
        // Returns when there is no live top activity or a dialog from this view is still open. In
        // that case leftClicked and rightClicked never run.
        if (activity == null || activity.isDestroyed || activity.isFinishing || dialogShowing) {
            return
        }
        val dialog = CommonDialog.builder()
            .setTitle(title)
            .setMessage(message)
            .setCancelButton(cancelText) { leftClicked() }
            .setConfirmButton(confirmText) { rightClicked() }
            .setAnimated(vertical)
            .show(activity)
        onShowDialog(dialog)
    }

    override fun showUnbindDialog(message: String?, userCard: String?, title: String?, onDismiss: () -> Unit) {
        val activityService = ServiceManager.getService(ActivityManagerService::class.java)
        val activity = activityService.getTopActivity()
        if (activity == null || activity.isDestroyed || activity.isFinishing || dialogShowing) {
            return
        }
        val builder = CommonDialog.builder()
        // Example: a null message with userCard "123" gives the default prompt followed by (123).
        // Any non-null userCard is appended in parentheses.
        val prefix = if ((message == null || PassportUtils.isEmpty(message))) {
            activity.getString(StyleIds.defaultPromptMessage)
        } else {
            message
        }
        var displayMessage = prefix
        if (userCard != null) {
            displayMessage = "$displayMessage($userCard)"
        }
        val dialog = builder.setMessage(displayMessage)
            .setConfirmListener { onPromptClick(userCard, title, it) }
            .setAnimated(vertical)
            .show(activity)
        // onShowDialog sets its own dismiss listener, which replaces this one on the Dialog and
        // still calls onDismiss, so onDismiss runs once per dismissal.
        dialog?.setOnDismissListener { onDismiss() }
        FingerStatistics.recordPopupShow("psprt_pop")
        onShowDialog(dialog, onDismiss)
    }

    override fun onPause() {
        // Pausing drops focus, hides the keyboard and clears any text selection in the view tree.
        clearFocusAndHideKeyboard()
        EditTextUtils.clearEditTextSelection(rootView)
    }

    override fun onResume() {
        clearFocusAndHideKeyboard()
        // Focus is dropped first. The posted cursor move then taps the phone field, leaving its
        // cursor at the end.
        scheduleCursorMove(phoneInput)
    }

    protected fun clearFocusAndHideKeyboard() {
        var targetEditText: EditText? = null
        // The code field is checked first, so at most one field is cleared, and its window token
        // is used to hide the keyboard.
        if (codeInput != null && codeInput?.hasFocus() == true) {
            codeInput?.clearFocus()
            targetEditText = codeInput
        } else if (phoneInput != null && phoneInput?.hasFocus() == true) {
            phoneInput?.clearFocus()
            targetEditText = phoneInput
        }
        if (targetEditText != null) {
            hideSoftInput(targetEditText)
        }
    }

    private fun hideSoftInput(targetEditText: EditText?) {
        if (targetEditText == null) {
            return
        }
        val inputMethodManager = targetEditText.context.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as? InputMethodManager
        inputMethodManager?.hideSoftInputFromWindow(
            targetEditText.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    fun isPhoneValid(): Boolean {
        // With no presenter, the phone counts as invalid.
        val currentPresenter = presenter ?: return false
        return currentPresenter.checkInput(phoneInput?.text?.toString())
    }

    protected fun scheduleCursorMove(text: EditText?) {
        if (text == null) return
        // Even a zero delay defers the move until the view's message queue runs it, after the
        // current callback has finished.
        text.postDelayed({ moveCursorToEnd(text) }, 0)
    }

    fun refreshButtonStates() {
        // The protocol tips selection and the login button both follow presenter.isShowing(). The
        // login button also needs isValidPhone to accept the code field's text.
        protocolTips?.isSelected = presenter?.isShowing() == true
        if (loginButton != null) {
            val valid = presenter?.isValidPhone(codeInput?.text?.toString()) == true
            loginButton?.isEnabled = valid && presenter?.isShowing() == true
        }
    }

    fun tickCountdown() {
        // Reaching zero ends the countdown. Pending ticks are dropped, countdown returns to
        // countdownTotal, and the button's label and enabled state depend on the phone again.
        if (countdown <= 0) {
            handler.removeCallbacks(countdownRunnable)
            countdown = countdownTotal
            getCodeButton?.text = QyContext.getAppContext().getResources().getString(StyleIds.getCodeText)
            getCodeButton?.isEnabled = isPhoneValid()
        } else {
            // The label shows the value before the decrement, so a countdown of 60 shows 60s and
            // leaves 59.
            getCodeButton?.text = "${countdown}s"
            countdown--
            getCodeButton?.isEnabled = false
            handler.postDelayed(countdownRunnable, 1000)
        }
    }

    protected open fun onShowDialog(dialog: Dialog?, onDismiss: () -> Unit = {}) {
        // Set before the listener is attached, so bind and unbind requests that arrive meanwhile
        // are skipped.
        dialogShowing = true
        clearFocusAndHideKeyboard()
        // Replaces any dismiss listener the caller set. On dismissal the flag clears, focus drops,
        // the cursor returns to the end of the phone field, and only then does the caller's
        // onDismiss run.
        dialog?.setOnDismissListener { di ->
            dialogShowing = false
            clearFocusAndHideKeyboard()
            scheduleCursorMove(phoneInput)
            onDismiss()
        }
    }

    companion object {
        private fun onPromptClick(userCard: String?, title: String?, view: View) {
            if (userCard != null) {
                // A non-null card other than P00117 records a click with the title and the card.
                // P00117 records a fixed click pair instead, and a null card records nothing.
                if ("P00117" != userCard) {
                    FingerStatistics.recordClickEvent(title, true, userCard, "1/1")
                } else {
                    FingerStatistics.recordClick("psprt_ok", "al_ronpwd")
                }
            }
        }

        // Simulates a tap on the field, then moves the cursor to the end of its text
        private fun moveCursorToEnd(text: EditText) {
            try {
                val eventTime = System.currentTimeMillis()
                // Down time is 50 ms before event time. Actions 0 and 1 are down and up at
                // coordinates 0,0, so the field handles them as a short tap at its top-left
                // corner.
                val downTime = System.currentTimeMillis() - 50
                val event1 = MotionEvent.obtain(downTime, eventTime, 0, 0.0f, 0.0f, 0)
                val event2 = MotionEvent.obtain(downTime, eventTime, 1, 0.0f, 0.0f, 0)
                text.dispatchTouchEvent(event1)
                text.dispatchTouchEvent(event2)
                text.setSelection(text.text.length)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

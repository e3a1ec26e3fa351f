/*
 * Runs a paged VIP payment screen. It loads product data over HTTP and hands it to the bound view
 * and the container, then builds the QR code for the chosen option through a controller. The
 * controller reports back by posting messages to a main-looper Handler, which routes them through
 * CallbackDelegate into handlePayMessage. Login changes come from a wrapped passport listener that
 * onResume adds and onPause removes, and they are also tracked in ZalriVelState.vipEnabled. bind
 * or attachView must come before results can reach a view, and after unbind the handler and the
 * view are null.
 */
package com.iqiyi.pay.qrcode.zalrivel.contracts.paging

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.ViewGroup
import appmeta.MiscIds
import appmeta.StyleIds
import com.iqiyi.pay.qrcode.controller.BaseQRCodeController
import com.iqiyi.pay.qrcode.controller.RecentStringCache
import com.iqiyi.pay.qrcode.controller.VipQrCodeController
import com.iqiyi.pay.qrcode.zalrivel.contracts.IZalriVelContracts.IZalriVelOptionMode
import com.iqiyi.pay.qrcode.zalrivel.model.PayOption
import com.iqiyi.pay.qrcode.zalrivel.model.VipPayData
import com.iqiyi.pay.qrcode.zalrivel.type.VipType
import com.galrivan.iv.ivbase.util.ToastUtils2
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import com.velreren.net.adapter.HttpRequest
import app.json.LoginConfig
import coupons.CouponManager
import flush.FlushFlags
import pingback.PingbackFlush
import app.logging.Logger2
import app.passport3.LoginListener
import net.rentarex.ResponseCallback
import org.velreren.context.QyContext
import org.velreren.context.utils.PlatformUtil
import org.velreren.video.module.api.passport.IPassportApiV2
import org.velreren.video.module.v2.ModuleManager
import app.passport2.PassportHelper
import app.pay.vip.VipPayParams
import app.zalrivel.ui.OptionContainer
import zalrivel.ui.ZalriVelPresenter
import zalrivel.ui.ZalriVelView
import app.pay.vip.VipPayRequestFactory
import app.pingback.PingbackStatistics
import app.startup.ActivityStackManager
import org.velreren.basecard.common.utils.StringUtils2
import state.ZalriVelState
import stats.StatisticsKeys
import app.pay.qrcode.WeakCallbacks

/**
 * The container may be null and is dropped on unbind. optionMode supplies pid, vipType, fc, fv,
 * pageName and titles for every request and pingback.
 */
class ZalriVelPagingPresenter(container: OptionContainer?, protected val optionMode: IZalriVelOptionMode) :
    ZalriVelPresenter {

    /**
     * The Handler holds this delegate rather than the presenter's lambda, so setCallback(null)
     * cuts the path from queued messages to the presenter. With no callback it returns false, and
     * the Handler falls back to its own handleMessage.
     */
    class CallbackDelegate(callback: Handler.Callback?) : Handler.Callback {
        private var callback: Handler.Callback? = null
        override fun handleMessage(msg: Message): Boolean {
            return if (callback != null) callback!!.handleMessage(msg) else false
        }

        fun setCallback(callback: Handler.Callback?) {
            this.callback = callback
        }

        /**
         * This runs after the property initializer above, so the constructor argument replaces the
         * initial null.
         */
        init {
            this.callback = callback
        }
    }

    /**
     * This is null before bind and after unbind, which is why every view call in this class is
     * null-safe.
     */
    protected val view: ZalriVelView? get() = pageView
    private var pageView: ZalriVelView? = null
    private var payData: VipPayData? = null
    private var container: OptionContainer? = container
    private var currentOption: PayOption? = null
    private val context: Context = QyContext.getAppContext()

    /**
     * Callback 回调任务委托
     */
    private val handlerCallback: CallbackDelegate =
        CallbackDelegate(Handler.Callback { msg -> handlePayMessage(msg) })

    /**
     * Controller messages arrive here on the main thread. unbind sets this to null, so later posts
     * through handler?. are skipped.
     */
    protected var handler: Handler? = Handler(Looper.getMainLooper(), handlerCallback)
        private set
    /**
     * The controller is created once at construction and again in init, each time with the handler
     * current at that moment.
     */
    private var qrController: BaseQRCodeController? = VipQrCodeController(context, handler)
    /**
     * onLogin reloads only while the frame reports itself attached. Otherwise it just records the
     * login type, and the next onResume reloads anyway.
     */
    private val loginListener: LoginListener = object : LoginListener {
        override fun onStart() {
            Logger2.log(TAG, "onLoginUserInfoChanged ===== " + optionMode.vipType)
        }

        override fun onLogin() {
            val vipType = optionMode.vipType
            val isVisible = frame?.isAttached()
            Logger2.log(TAG, "onLogin ===== $vipType   isVisible = $isVisible")
            LoginConfig.getInstance().setInt("login_type", 1)
            if (isVisible == true) {
                Logger2.log(TAG, "onLogin ===== reload all")
                updateLoginFlag(true)
                reloadPayData()
            }
        }

        override fun onLogout() {
            Logger2.log(TAG, "onLogout ===== " + optionMode.vipType)
        }
    }
    /**
     * The same wrapped instance must be passed to both addLoginChangeListener and
     * removeLoginChangeListener, or the removal would not match.
     */
    private val loginListenerRef: LoginListener = WeakCallbacks.wrap(loginListener)
    /**
     * This is set only here, so buildCashTag compares the present login state with the state at
     * construction.
     */
    private var loginStatus: LoginStatus = getLoginStatus()
    private var aid = ""
    private var pendingText = ""
    private val buySuccessTag = "buy_success"

    val containerView: ViewGroup?
        get() {
            return container?.getContainerView()
        }

    protected val frame: OptionContainer?
        get() {
            return container
        }

    /**
     * 登录态状态
     */
    enum class LoginStatus { DUVIP, IQIYI_ACCOUNT, NO_LOGIN }

    /**
     * 当前登录态对应的 pingback 值
     */
    private fun buildCashTag(): String {
        // If the presenter was created logged out, and the user is now logged in with vipEnabled
        // set, a HUANGJING mode gives "gold_cash_4". Logged in without the flag gives
        // "gold_cash_2", and still logged out gives "gold_cash_3". Any other vip type gets the
        // "diamond_" form.
        var payStatus: String
        if (getLoginStatus() !== LoginStatus.DUVIP && loginStatus === LoginStatus.DUVIP) {
            // 如果从 duvip 切换过来
            payStatus =
                if (optionMode.vipType === VipType.HUANGJING) "gold_cash_1" else "diamond_cash_1"
        } else if (getLoginStatus() !== LoginStatus.NO_LOGIN && loginStatus === LoginStatus.NO_LOGIN && hasVipFlag()) {
            payStatus =
                if (optionMode.vipType === VipType.HUANGJING) "gold_cash_4" else "diamond_cash_4"
        } else if (getLoginStatus() !== LoginStatus.NO_LOGIN) {
            payStatus =
                if (optionMode.vipType === VipType.HUANGJING) "gold_cash_2" else "diamond_cash_2"
        } else {
            payStatus =
                if (optionMode.vipType === VipType.HUANGJING) "gold_cash_3" else "diamond_cash_3"
        }
        return payStatus
    }

    private fun hasVipFlag(): Boolean {
        return ZalriVelState.vipEnabled
    }

    /**
     * 获得当前的登录状态
     */
    private fun getLoginStatus(): LoginStatus {
        return if (PassportHelper.isLoggedIn()) LoginStatus.IQIYI_ACCOUNT else LoginStatus.NO_LOGIN
    }

    private fun getPageName(): String? {
        return optionMode.pageName
    }

    protected fun setPayData(payData: VipPayData?) {
        this.payData = payData
    }

    /**
     * 更新登录态
     */
    private fun updateLoginFlag(loginStatus: Boolean) {
        // This writes shared state that buildCashTag and later presenters read, so the logged tag
        // already reflects the new flag.
        ZalriVelState.vipEnabled = loginStatus
        Logger2.log(TAG, "mPingBackValue = " + buildCashTag())
    }

    /**
     * This reads the auth cookie fresh on each call, so a reload after login sends the new
     * session.
     */
    private fun reloadPayData() {
        val authCookie = PassportHelper.getAuthCookie()
        val pid = optionMode.pid
        val vipTypeStr = optionMode.vipType.strValue
        val fc = optionMode.fc
        val sourceType = optionMode.sourceType
        val tagValue = optionMode.tagValue
        loadPayData(pid, vipTypeStr, authCookie, fc, sourceType, tagValue)
    }

    /**
     * 发送支付成功 的 pingback
     */
    private fun sendPayPingbacks() {
        // Four event pingbacks go out, in order: buy_success, a user/option key, a seat named by
        // option name, and a seat named by option sort.
        val cash = SpeakerPB2Statics()
            .rpage(getPageName())
            .block(buildCashTag())
            .rseat(buySuccessTag)
            .addOthers(buildPingbackParams())
        PingbackStatistics.sendEventPingback(cash, false)
        // This produces userId_type_autoRenew_id; for example user "u1", type "3", autoRenew "1"
        // and id 42 give "u1_3_1_42". With no current option, the key part is empty and the id
        // appends as "null".
        val sb = StringBuffer()
            .append(PassportHelper.getUserId()).append("_")
            .append(buildOptionKey(currentOption)).append("_")
            .append(currentOption?.id)
        val eventStatics = SpeakerPB2Statics()
            .rpage(getPageName())
            .block(buildCashTag())
            .rseat(sb.toString())
            .addOthers(buildPingbackParams())
        PingbackStatistics.sendEventPingback(eventStatics, false)
        val statics = SpeakerPB2Statics()
            .rpage(optionMode.pageName)
            .block("${currentOption?.name}_qr")
            .rseat("${currentOption?.name}_OK")
        PingbackStatistics.sendEventPingback(statics, false)

        // seat 打点
        val seatEvent = SpeakerPB2Statics()
            .rpage(optionMode.pageName)
            .block("${currentOption?.sort}_qr")
            .rseat("${currentOption?.sort}_OK")
        PingbackStatistics.sendEventPingback(seatEvent, false)
    }

    /**
     * The stored option is what requestQrCode and the pay-success pingbacks use later. The
     * selection pingback is sent only for user-driven selection while the frame is attached.
     */
    override fun selectOption(target: PayOption, runFromTapOrFocus: Boolean) {
        currentOption = target
        frame?.bindOptions(target)
        if (runFromTapOrFocus && frame?.isAttached() == true) {
            val cash = SpeakerPB2Statics()
                .rpage(getPageName())
                .block(buildCashTag())
                .rseat(buildOptionKey(target))
                .addOthers(buildPingbackParams())
            PingbackStatistics.sendEventPingback(cash, false)
        }
    }

    override fun onBackPressed() {
        PingbackStatistics.putRpageExtras(optionMode.pageName, "", "back")
    }

    private fun buildOptionKey(target: PayOption?): String {
        // Type "3" with payAutoRenew "1" gives "3_1", and null gives an empty key.
        return if (target == null) "" else "${target.type}_${target.payAutoRenew}"
    }

    /**
     * The request takes pid, vipType and fc from optionMode and the cookie from the argument, with
     * null becoming "". Loading is hidden on both outcomes. A failure or a null body shows the
     * error view.
     */
    override fun loadPayData(
        pid: String,
        vipType: String,
        authCookie: String?,
        fc: String?,
        sourceType: String?,
        tagValue: String?
    ) {
        view?.showLoading()
        Logger2.log(TAG, "loadPayData vipType " + optionMode.vipType)
        val requestModel = VipPayParams()
        requestModel.appKey = "YOUR_APP_KEY"
        requestModel.mode = "1"
        requestModel.pid = optionMode.pid
        requestModel.vipType = optionMode.vipType.strValue
        requestModel.fc = optionMode.fc
        requestModel.authCookie = authCookie ?: ""
        val payRequest: HttpRequest<VipPayData> =
            VipPayRequestFactory.getCnPageData(requestModel)
        payRequest.sendRequest(object : ResponseCallback<VipPayData> {
            override fun onError(e: Exception?) {
                Logger2.log(TAG, "loadPayData failed " + e?.message)
                view?.hideLoading()
                view?.showError()
            }

            override fun onResponse(data: VipPayData?) {
                Logger2.log(TAG, "loadPayData success")
                view?.hideLoading()
                if (data != null) {
                    // payData is stored before the view is told, so pingback params and
                    // generateQrCode already see the new data.
                    setPayData(data)
                    val text =
                        data.productTitleData?.get(optionMode.pid)?.text ?: optionMode.defaultTitle
                    optionMode.title = text
                    frame?.onModeSelected(optionMode)
                    view?.setPayData(data)
                } else {
                    view?.showError()
                }
            }
        })
    }

    override fun generateQrCode(target: PayOption) {
        // Stopping first keeps an earlier generation from posting a stale code. The result comes
        // back as message 1.
        qrController?.stop()
        val qrCodeSize = context.resources.getDimensionPixelSize(MiscIds.qrCodeSize)
        qrController?.setPayParamsWithData(
            qrCodeSize,
            qrCodeSize,
            target,
            target.type,
            Integer.parseInt(target.payAutoRenew),
            optionMode.fc,
            target.pid,
            payData
        )
    }

    override fun onBlockShown() {
        if (frame?.isAttached() != true) return
        // Only BAIJIN gives "baijin_vip_list"; every other vip type gives "gold_vip_list".
        val blockName =
            if (optionMode.vipType != VipType.HUANGJING && optionMode.vipType == VipType.BAIJIN) "baijin_vip_list" else "gold_vip_list"
        val block = SpeakerPB2Statics().rpage(optionMode.pageName).block(blockName)
        PingbackStatistics.sendCommonPingback(block)
    }

    override fun bind(view: ZalriVelView) {
        this.pageView = view
    }

    override fun attachView(view: ZalriVelView) {
        bind(view)
    }

    override fun getQrCodeContainer(): ViewGroup? = containerView

    /**
     * The view wants the QR code of the chosen option; with none chosen yet the products are
     * loaded again, and the code follows their selection.
     */
    override fun requestQrCode(
        pid: String?,
        vipType: String?,
        userId: String?,
        fc: String?,
        maxShowNum: String?,
        showNum: String?
    ) {
        // This is a local copy, so the null check and the call see the same option.
        val option = currentOption
        if (option != null) {
            generateQrCode(option)
        } else {
            reloadPayData()
        }
    }

    /**
     * Loads the products of this tab again.
     */
    override fun loadData() {
        reloadPayData()
    }

    override fun refresh() {
        reloadPayData()
    }

    /**
     * Lets go of the view, the controller and the handler; same as unbind.
     */
    override fun release() {
        unbind()
    }

    override fun init() {
        // init replaces the controller with one bound to the current handler and reapplies the
        // stored VIP flag, which logs the cash tag.
        qrController = VipQrCodeController(QyContext.getAppContext(), handler)
        updateLoginFlag(ZalriVelState.vipEnabled) // 每次都更新一下
    }

    override fun onPause() {
        // Generation stops whenever the page pauses. The listener is removed with the same wrapped
        // reference that onResume added.
        qrController?.stop()
        view?.onPause()
        Logger2.log(TAG, "onPause: " + optionMode.pid)
        val module = ModuleManager.getModule("passport", IPassportApiV2::class.java)
        module.removeLoginChangeListener(loginListenerRef)
    }

    override fun onResume() {
        view?.onResume()
        // This is a one-shot skip: the flag is cleared and the frame is shown. The reload, the
        // listener registration and the page pingbacks are all left out for this resume.
        if (FlushFlags.skipNextResume && PassportHelper.isVip()) {
            FlushFlags.skipNextResume = false
            frame?.show()
            return
        }
        // A normal resume reapplies the flag, reloads the products, registers for login changes
        // and sends the block and page pingbacks.
        updateLoginFlag(ZalriVelState.vipEnabled) // 每次都更新一下
        reloadPayData()
        val module = ModuleManager.getModule("passport", IPassportApiV2::class.java)
        module.addLoginChangeListener(loginListenerRef)
        val cash = SpeakerPB2Statics()
            .rpage(getPageName())
            .block(buildCashTag())
            .addOthers(buildPingbackParams())
        PingbackStatistics.sendCommonPingback(cash)

        // 页面打点
        val event = SpeakerPB2Statics().rpage(optionMode.pageName)
        PingbackStatistics.sendPagePingback(event)
    }

    /**
     * 获得pingback 中公用的参数
     */
    protected fun buildPingbackParams(): HashMap<String, String> {
        // A new map is built on each call. pu is empty when logged out, and v_test stays empty
        // until loaded payData carries a non-empty abTest.
        val isLogin = PassportHelper.isLoggedIn()
        val userId: String = if (isLogin) PassportHelper.getUserId() else ""
        var test = ""
        if (payData != null && !StringUtils2.isEmpty(payData!!.abTest)) {
            test = payData!!.abTest
        }
        val params = HashMap<String, String>()
        params["bstp"] = "56"
        params[StatisticsKeys.V_PID] = optionMode.pid
        params[StatisticsKeys.V_PLF] = PlatformUtil.getBossPlatform(QyContext.getAppContext())
        params["v_fv"] = optionMode.fv
        params["v"] =
            QyContext.getClientVersion(QyContext.getAppContext())
        params["viptype"] = optionMode.vipType.strValue
        params["pu"] = userId
        params["v_fc"] = optionMode.fc
        params["aid"] = aid
        params["v_test"] = test
        params["fr_version"] = "FromCasher=1"
        return params
    }

    /**
     * Every code returns true, so the Handler's own handleMessage never runs, and codes not listed
     * are consumed silently.
     */
    protected fun handlePayMessage(msg: Message): Boolean {
        when (msg.what) {
            // 二维码已生成
            1 -> {
                val obj = msg.obj
                // A Bitmap or a String URI updates the view. Any other object only triggers the
                // pingback below.
                if (obj is Bitmap) {
                    view?.setQrCodeBitmap(obj)
                } else if (obj is String) {
                    val uri = Uri.parse(obj)
                    view?.setQrCodeUri(uri)
                }
                val statics = SpeakerPB2Statics()
                    .rpage(optionMode.pageName)
                    .block("${currentOption?.name}_qr")
                PingbackStatistics.sendCommonPingback(statics)

                // 有优惠券时 5 分钟后重新拉取支付数据
                if (!StringUtils2.isEmpty(ZalriVelState.couponCode)) {
                    // Cancelling first keeps at most one pending message 13. At 300000 ms it
                    // reloads the pay data after five minutes.
                    cancelExpireMessage()
                    handler?.sendEmptyMessageDelayed(13, 300000L)
                }
            }
            // 二维码生成失败
            2 -> {
                // A failure while logged in changes nothing on screen; only a logged-out user gets
                // the toast and the login prompt.
                if (!PassportHelper.isLoggedIn()) {
                    ToastUtils2.showToast(
                        ActivityStackManager.getInstance().topActivity ?: QyContext.getAppContext(),
                        StyleIds.loginTip
                    )
                    view?.showLoginRequired()
                }
            }
            4 -> {
                ToastUtils2.showToastText(QyContext.getAppContext(), "登录成功")
                PingbackFlush.flush()
                // Both 4 and 5 flush pingbacks and show the frame through message 8 after 100 ms;
                // 5 also cancels the pending expiry reload.
                handler?.sendEmptyMessageDelayed(8, 100)
            }
            5 -> {
                cancelExpireMessage()
                PingbackFlush.flush()
                handler?.sendEmptyMessageDelayed(8, 100)
            }
            6 -> {
                ToastUtils2.showToastText(QyContext.getAppContext(), "超时请重试")
                frame?.show()
            }
            8 -> {
                frame?.show()
            }
            // 支付成功弹窗展示
            9 -> {
                sendPayPingbacks()
                // Closing the dialog posts message 5. If unbind has already nulled the handler,
                // nothing is posted.
                val onExit = {
                    val message = handler?.obtainMessage(5)
                    message?.sendToTarget()
                }
                val model = ZalriVelState.vipModel
                view?.showPaySuccessDialog(model, onExit)
                Log.i(TAG, "handlePayMessage: PAY_SUCCESS_DIALOG_SHOWING \nname-" + currentOption?.name + " " + currentOption?.sort)
            }
            10 -> {
                // A null obj keeps the earlier pendingText.
                pendingText = msg.obj?.toString() ?: pendingText
            }
            // 登录完成
            11 -> {
                // After login the coupons are refetched, the VIP flag is forced on and the
                // products reload, before the login_success pingback is built with the new cash
                // tag.
                CouponManager.clearCoupons()
                CouponManager.requestAllCoupons()
                updateLoginFlag(true)
                reloadPayData()
                val eventStatics = SpeakerPB2Statics()
                    .rpage(getPageName())
                    .block(buildCashTag())
                    .rseat("login_success")
                    .addOthers(buildPingbackParams())
                PingbackStatistics.sendEventPingback(eventStatics, false)
                PingbackFlush.flush()
            }
            12 -> {
                cancelExpireMessage()
            }
            // 登录 token 过期
            13 -> {
                Logger2.logWarn(TAG, "Login Token is expired!", true)
                reloadPayData()
            }
        }
        return true
    }

    /**
     * The order matters here: pending messages, including a delayed 8 or 13, are removed before
     * the references are dropped. Clearing the delegate means any later message sent through a
     * kept reference to this Handler no longer reaches the presenter.
     */
    override fun unbind() {
        RecentStringCache.clearRecent()
        qrController?.release()
        handler?.removeCallbacksAndMessages(null)
        pageView?.unbind()
        pageView = null
        container = null
        handler = null
        handlerCallback.setCallback(null)
    }

    private fun cancelExpireMessage() {
        // Only the delayed reload message 13 is removed; other queued messages stay.
        handler?.removeMessages(13)
    }

    companion object {
        private const val TAG = "ZalriVelPresenter"
    }
}

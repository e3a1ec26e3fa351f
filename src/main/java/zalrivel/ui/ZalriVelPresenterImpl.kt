/*
 * Presenter for ZalriVelFrameView. It holds the attached view, the OptionHost and a login
 * listener. init registers for pingback flushing and for passport login changes, and unbind
 * removes the passport listener and clears the view and host. release requests member data and
 * passes the result, or null on error, to showMemberData. On login the listener calls hideLoading,
 * and the frame's hideLoading calls release again.
 */
package zalrivel.ui

import app.pay.qrcode.WeakCallbacks
import app.pay.vip.MultiMemberRequestFactory
import app.passport2.PassportHelper
import app.passport3.LoginListener
import app.zalrivel.ui.OptionHost
import app.pingback.PingbackStatistics
import com.iqiyi.pay.qrcode.zalrivel.contracts.ZalriVelOptionMode
import com.iqiyi.pay.qrcode.zalrivel.model.MultiMemberData
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import net.rentarex.ResponseCallback
import org.velreren.context.QyContext
import org.velreren.context.utils.PlatformUtil
import org.velreren.video.module.api.passport.IPassportApiV2
import org.velreren.video.module.v2.ModuleManager
import pingback.PingbackFlush
import stats.StatisticsKeys

open class ZalriVelPresenterImpl(private val optionModes: List<ZalriVelOptionMode>, private var frame: OptionHost?) : ZalriVelPresenter, PingbackFlush.Lifecycle {

    private var view: ZalriVelView? = null
    private val loginListener = object : LoginListener {
        override fun onLogin() {
            view?.hideLoading()
        }

        override fun onStart() {
        }

        override fun onLogout() {
        }
    }

    // The passport module only holds the listener weakly
    private val weakLoginListener: LoginListener = WeakCallbacks.wrap(loginListener)

    /**
     * Builds the extra page-pingback parameters. pu is empty when the user is logged out, and fv
     * and fc come from the first option mode, so optionModes must not be empty.
     */
    private fun buildStatParams(): HashMap<String, String> {
        val uid = if (PassportHelper.isLoggedIn()) PassportHelper.getUserId() else ""
        val param = HashMap<String, String>()
        param["bstp"] = "56"
        param[StatisticsKeys.V_PLF] = PlatformUtil.getBossPlatform(QyContext.getAppContext())
        param["v_fv"] = optionModes[0].fv
        param["v"] = QyContext.getClientVersion(QyContext.getAppContext())
        param["pu"] = uid
        param["v_fc"] = optionModes[0].fc
        param["v_test"] = ""
        param["fr_version"] = "FromCasher=1"
        return param
    }

    override fun loadData() {
        frame?.show()
    }

    override fun refresh() {
        view?.showLoading()
    }

    override fun refreshUserInfo() {
        view?.hideLoading()
    }

    override fun release() {
        // The callbacks read the view at response time, so a response arriving after unbind is
        // dropped.
        val request = MultiMemberRequestFactory.getPage("iQiyiVoiceApp")
        request.sendRequest(object : ResponseCallback<MultiMemberData> {
            override fun onError(exception: Exception?) {
                view?.showMemberData(null)
            }

            override fun onResponse(response: MultiMemberData?) {
                view?.showMemberData(response)
            }
        })
    }

    override fun attachView(view: ZalriVelView?) {
        this.view = view
    }

    fun getView(): ZalriVelView? {
        return view
    }

    override fun init() {
        PingbackFlush.register(this)
        ModuleManager.getModule(
            "passport",
            IPassportApiV2::class.java
        )
            .addLoginChangeListener(weakLoginListener)
    }

    override fun onPause() {
        view?.onPause()

    }

    /**
     * Forwards the call to the view, then sends a page pingback whose rpage comes from the first
     * option mode.
     */
    override fun onResume() {
        if (view != null) {
            view?.onResume()
        }
        val commonPingback = SpeakerPB2Statics()
            .rpage(optionModes[0].rPage)
            .addOthers(buildStatParams())
        PingbackStatistics.sendPagePingback(commonPingback)
    }

    override fun unbind() {
        // Unbinding the view first makes the frame drop its presenter reference before this
        // presenter forgets the view.
        view?.unbind()
        view = null
        frame = null
        ModuleManager.getModule(
            "passport",
            IPassportApiV2::class.java
        )
            .removeLoginChangeListener(weakLoginListener)
    }

}

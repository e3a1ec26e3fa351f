/*
 * Drives the VIP card header: the login prompt, the account line, the VIP title and badge, and the
 * member info button. The init block looks up every view once and wires the two click handlers.
 * refreshLoginState hides all three panels, then shows either the login panel or the user info,
 * plus the VIP panel for VIP users. updateMemberData decides whether to show the member button
 * from the VIP panel's current visibility, so its result depends on a refresh having run first.
 * The member dialog is created on the first click and reused after that.
 */
package zalrivel.ui

import app.login5.LoginService
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import appmeta.DrawableIds
import appmeta.StringIds
import appmeta.ViewIds
import com.iqiyi.passportsdk.model.PassportExBean
import com.iqiyi.passportsdk.model.UserInfo
import com.iqiyi.pay.qrcode.zalrivel.model.MultiMemberData
import com.galrivan.iv.mc.pub.ActivityManagerService
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import app.locator.ServiceManager
import app.zalrivel.MultiMemberDialog
import org.velreren.context.QyContext
import org.velreren.video.module.icommunication.ModuleManager
import app.passport2.PassportHelper
import app.pay.util.UserDisplayName
import app.pingback.PingbackStatistics
import app.startup.DeviceFeatures
import org.velreren.basecard.common.utils.StringUtils2
import app.tracking.TrackConstants
import user.info.UserInfo2
import app.util5.DisplayUtils

class VipCardViewHolder(private val root: View) {
    private val loginPanel: View
    private val loginButton: View
    private val userInfoPanel: View
    private val accountName: TextView
    private val loginSource: TextView
    private val vipPanel: View
    private val vipBadge: ImageView
    private val vipTitle: TextView
    private val memberInfoButton: View

    private var memberDialog: MultiMemberDialog? = null
    private var memberData: MultiMemberData? = null

    init {
        loginPanel = root.findViewById<View>(ViewIds.cardLoginPanel)
        loginButton = root.findViewById<View>(ViewIds.cardLoginButton)
        userInfoPanel = root.findViewById<View>(ViewIds.cardUserInfoPanel)
        accountName = root.findViewById<TextView>(ViewIds.cardAccountName)
        loginSource = root.findViewById<TextView>(ViewIds.cardLoginSource)
        vipPanel = root.findViewById<View>(ViewIds.cardVipPanel)
        vipBadge = root.findViewById<ImageView>(ViewIds.cardVipBadge)
        vipTitle = root.findViewById<TextView>(ViewIds.cardVipTitle)
        memberInfoButton = root.findViewById<View>(ViewIds.cardMemberInfoButton)

        // A click first sends the click pingback, then hands off to the login service.
        loginButton.setOnClickListener(View.OnClickListener { view ->
            SpeakerPB2Statics()
                .rpage("vippay")
                .block("vippay_login")
                .rseat("vippay_login_click")
                .also { PingbackStatistics.sendEventPingback(it, true) }
            val loginService = ServiceManager.getService(LoginService::class.java)
            loginService.isPhoneBound("device")
        })
        // Each button is registered with its own copy of the shared tracking constant, so
        // reporting does not touch the shared instance.
        TrackConstants.memberUserLogin.copy().report(loginButton)
        memberInfoButton.setOnClickListener(View.OnClickListener { view ->
            if (memberDialog == null) {
                // The top activity must be non-null when the button is first clicked; the !!
                // throws otherwise.
                val activity = ServiceManager.getService(ActivityManagerService::class.java).getTopActivity()!!
                memberDialog = MultiMemberDialog(activity, StringIds.memberDialog, false)
            }
            // The field is read into a local so the null check and both calls see the same value.
            // With no data yet, a click only creates the dialog and shows nothing.
            val data = memberData
            if (data != null) {
                memberDialog?.setPageData(data)
                memberDialog?.show()
            }
        })
        memberInfoButton.setContentDescription("会员信息")
        TrackConstants.memberVipService.copy().report(memberInfoButton)
    }

    /**
     * All panels are hidden first, so each refresh starts from a clean state. When logged in, the
     * view is drawn right away and a login-state subscription redraws it on a later login
     * callback. State changes and failures are ignored.
     */
    fun refreshLoginState() {
        loginPanel.setVisibility(View.GONE)
        userInfoPanel.setVisibility(View.GONE)
        vipPanel.setVisibility(View.GONE)

        if (PassportHelper.isLoggedIn()) {
            updateLoggedInView()
            LoginService.getInstance().subscribeLoginState(object : LoginService.LoginStateCallback {
                override fun onLoggedIn(data: UserInfo2?) {
                    updateLoggedInView()
                }

                override fun onStateChanged(oldState: String?, newState: String?) {
                }

                override fun onFailure(errorCode: Int, message: String?) {
                }
            })
        } else {
            // Sends the view pingback for the login block, without the rseat that the click
            // pingback adds.
            SpeakerPB2Statics()
                .rpage("vippay")
                .block("vippay_login")
                .also { PingbackStatistics.sendCommonPingback(it) }
            loginPanel.setVisibility(View.VISIBLE)
        }
    }

    /**
     * The data is stored even when the button stays hidden, so a later click shows the newest
     * value. The button shows only if the VIP panel is visible and at least one of the two lists
     * is non-empty. For example, a visible panel with an empty group list and one auto-renew entry
     * shows the button. A gone panel hides it whatever the data holds.
     */
    fun updateMemberData(data: MultiMemberData?) {
        memberData = data

        var showMemberButton = false
        if (vipPanel.getVisibility() == View.VISIBLE
                && ((data != null && data.vipTypeGroupList != null && !data.vipTypeGroupList.isEmpty())
                        || (data != null && data.autoRenewList != null
                        && !data.autoRenewList.isEmpty()))
        ) {
            showMemberButton = true
        }

        memberInfoButton.setVisibility(if (showMemberButton) View.VISIBLE else View.GONE)
    }

    /**
     * The VIP panel is only ever made visible here and never hidden. This method relies on
     * refreshLoginState having hidden it beforehand for non-VIP users.
     */
    fun updateLoggedInView() {
        val userInfo = PassportHelper.getUserInfo()
        userInfoPanel.setVisibility(View.VISIBLE)

        if (PassportHelper.isVip()) {
            vipPanel.setVisibility(View.VISIBLE)
            updateVipTitle()
        }

        // On large landscape screens the account name is capped at 8 ems with a trailing ellipsis.
        // Nothing resets these settings on other layouts.
        if (DeviceFeatures.helper.isLargeScreen() && DisplayUtils.isLandscape) {
            accountName.setMaxEms(8)
            accountName.setEllipsize(TextUtils.TruncateAt.END)
        }

        accountName.setText(userInfo.getUserAccount())

        val displayName = UserDisplayName.getDisplayName(QyContext.getAppContext())
        // The login source label appears only for a non-empty display name, which is wrapped in
        // parentheses with a fixed suffix.
        if (!StringUtils2.isEmpty(displayName)) {
            loginSource.setVisibility(View.VISIBLE)
            loginSource.setText("(" + displayName + "登录)")
        } else {
            loginSource.setVisibility(View.GONE)
        }
    }

    /**
     * The type comes from two sources. The local vipTypeName is read from PassportHelper and
     * checked against the named types. this.vipTypeName is the private property below and is
     * compared with "58". Named types are checked first, so "gold" wins even when the property is
     * "58".
     */
    private fun updateVipTitle() {
        val vipTypeName = PassportHelper.getVipTypeName()
        val titlePrefix: String?

        if (TextUtils.equals(vipTypeName, "gold")) {
            titlePrefix = "黄金VIP会员至"
        } else if (TextUtils.equals(vipTypeName, "diamond")) {
            titlePrefix = "钻石VIP会员至"
        } else if (TextUtils.equals(vipTypeName, "student")) {
            titlePrefix = "学生VIP会员至"
        } else if ("58" == this.vipTypeName) {
            titlePrefix = "白金VIP会员至"
        } else {
            titlePrefix = "VIP会员至"
        }

        // The displayed title is the prefix followed directly by PassportHelper.getUserEmail().
        vipTitle.setText(titlePrefix + PassportHelper.getUserEmail())

        val badgeRes: Int
        // The badge mapping differs from the title mapping: student and every unmatched type fall
        // back to the gold badge, and only the "58" branch picks the Baijin badge.
        if (TextUtils.equals(vipTypeName, "gold")) {
            badgeRes = DrawableIds.vipBadgeGold
        } else if (TextUtils.equals(vipTypeName, "diamond")) {
            badgeRes = DrawableIds.vipBadgeDiamond
        } else if ("58" == this.vipTypeName) {
            badgeRes = DrawableIds.vipBadgeBaijin
        } else {
            badgeRes = DrawableIds.vipBadgeGold
        }

        vipBadge.setImageResource(badgeRes)
    }

    private val vipTypeName: String
        private get() {
            // Asks the passport module for request 101 and walks the result to the login
            // response's vip type. It returns an empty string if any link in that chain is null.
            val passportModule = ModuleManager.getInstance().getPassportModule()
            val userInfo =
                passportModule.getDataFromModule(PassportExBean.obtain(101)) as UserInfo?
            val loginResponse = userInfo?.loginResponse
            val vipInfo = loginResponse?.vip
            return vipInfo?.vipType ?: ""
        }
}

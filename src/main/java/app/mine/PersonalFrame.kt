/*
 * Runs a personal screen in which a RecyclerView lists six fixed menu entries and a ViewPager2
 * holds one page for each entry with a non-empty title. Menu selections reach onTabSelected. Types
 * 1 and 2 run actions: the login or logout dialog, or a payment or coupon URL. Every other type is
 * stored as pagingType, and refreshMenu turns it into a pager position. The user-info observer is
 * registered in createContentView and removed in onDestroy; it refetches coupons and can refresh
 * the menu. Arguments can preselect a tab or ask for the login dialog.
 */
package app.mine

import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.coupon.CouponData
import app.coupon.FloatAdCouponManager
import app.coupon.VipPageParams
import app.login5.LoginService
import app.passport2.PassportHelper
import app.personal.TabListener
import app.personal.VisibilityListener
import app.pingback.PingbackStatistics
import app.startup.DeviceFeatures
import app.startup.ObservableSingleton
import org.velreren.basecard.common.utils.StringUtils2
import app.tracking.TrackConstants
import com.galrivan.iv.ivbase.CachedViewFragment
import com.galrivan.iv.member.MemberService
import com.galrivan.iv.personal.LogoutDialog
import com.galrivan.iv.personal.PersonalDrawableIds
import com.galrivan.iv.personal.PersonalLayoutIds
import com.galrivan.iv.personal.PersonalViewIds
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import com.velreren.video.iv.qys.pub.QysService
import org.velreren.context.QyContext
import user.info.UserInfo2

/**
 * Personal area screen: a menu list on the side and a pager with one page per visible menu item.
 */
open class PersonalFrame : CachedViewFragment(), TabListener {
    private val tag: String = "PersonalFrame"

    /**
     * Open so that a subclass can inflate a different layout, which must still contain the menu
     * list, back button and pager ids looked up below.
     */
    protected open val layoutResId: Int
        get() = PersonalLayoutIds.fragmentPersonal

    private var backButton: View? = null

    /**
     * Starts at 3, so before any selection the pager is synced to the item of type 3. It is
     * exposed to listeners through selectedTab.
     */
    private var pagingType: Int? = 3
    override val selectedTab: Int?
        get() = this.pagingType
    /**
     * The first two entries have null titles, so they show in the menu list but get no pager page.
     * The visible order is types 3, 4, 6, 5, so type 5 maps to page index 3 and type 6 to index 2.
     */
    private val menuItems: List<MenuItem2> = listOf(
        MenuItem2(
            null,
            null,
            1
        ),
        MenuItem2(
            null,
            null,
            2
        ),
        MenuItem2("\u89c2\u770b\u5386\u53f2", PersonalDrawableIds.historyIcon, 3),
        MenuItem2("\u6536\u85cf", PersonalDrawableIds.favoriteIcon, 4),
        MenuItem2("\u9884\u7ea6", PersonalDrawableIds.reservationIcon, 6),
        MenuItem2("\u8bbe\u7f6e", PersonalDrawableIds.settingIcon, 5)
    )

    /**
     * Created at construction time with this fragment as its TabListener, so it already exists
     * before any view is built.
     */
    private var menuAdapter: MineAdapter? = MineAdapter(this.menuItems, this)

    private val userInfoObserver: Observer<UserInfo2?> = Observer { userInfo: UserInfo2? ->
        this.onUserInfoChanged(userInfo)
    }

    private var menuList: RecyclerView? = null

    private var loginDialog: LogoutDialog? = null

    private var pager: ViewPager2? = null

    override fun createContentView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView = inflater!!.inflate(layoutResId, container, false)

        this.menuList = contentView.findViewById(PersonalViewIds.menuList) as RecyclerView?
        menuList?.layoutManager = LinearLayoutManager(container!!.context)
        menuList?.adapter = menuAdapter

        backButton = contentView.findViewById<View>(PersonalViewIds.backButton)
        backButton?.setOnClickListener(View.OnClickListener { v: View ->
            this.onBackClicked(
                v
            )
        })
        backButton?.contentDescription = "\u8fd4\u56de"
        TrackConstants.personalClose.tracker()
            .track(backButton)

        // The pager adapter is built from the same filtered list that refreshMenu searches, so
        // page indices and filtered-list indices stay aligned.
        this.pager = contentView.findViewById(PersonalViewIds.tabPager) as ViewPager2?
        if (this.pager != null) {
            val items: List<MenuItem2> =
                this.filterVisibleItems(this.menuItems)

            val pagerAdapter: MinePagerAdapter = MinePagerAdapter(
                items,
                this,
                this.childFragmentManager,
                this.lifecycle
            )
            this.pager?.setAdapter(pagerAdapter)
        }
        // Swiping is disabled, so the page only changes through setCurrentItem in refreshMenu.
        this.pager?.setUserInputEnabled(false)

        // Bundle.getInt returns 0 for a missing key, so 0 means "no initial tab". Null arguments
        // give null, and both cases keep the default pagingType.
        val tt: Int? = this.arguments?.getInt("init_paging_type")
        if (tt != null && tt != 0) {
            this.setPagingType(tt)
            this.refreshMenu()
        }

        // Paired with removeObserver in onDestroy, which uses the same observer instance.
        ObservableSingleton.observe(this, userInfoObserver)

        return contentView
    }

    override fun onDestroy() {
        super.onDestroy()
        ObservableSingleton.removeObserver(userInfoObserver)
    }

    override fun onResume() {
        super.onResume()
        this.sendPageShowPingback()
        this.refreshMenu()
    }

    /**
     * This can run before the view exists. In that case onTabSelected(4) only updates pagingType,
     * and the pager moves once the view is created and refreshMenu runs on resume.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        if (args != null && args.containsKey("action")) {
            val action: Any = args.get("action")!!
            if (action == "show_favor") {
                this.onTabSelected(4)
            }
        }
        if (args != null && args.getInt("showLoginDialog", 0) == 1) {
            // Before the fragment is resumed the dialog is deferred until ON_RESUME
            if (lifecycle.currentState != Lifecycle.State.RESUMED) {
                // The observer removes itself after the first ON_RESUME, so the dialog shows at
                // most once per request and not on every later resume.
                lifecycle.addObserver(object : LifecycleEventObserver {
                    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                        if (event == Lifecycle.Event.ON_RESUME) {
                            if (PassportHelper.canShowLoginDialog()) {
                                this@PersonalFrame.showLoginOrLogoutDialog()
                            }
                            source.lifecycle.removeObserver(this)
                        }
                    }
                })
            } else if (PassportHelper.canShowLoginDialog()) {
                this.showLoginOrLogoutDialog()
            }
        }
    }

    open fun setPagingType(type: Int?) {
        this.pagingType = type
    }

    private fun refreshMenu() {
        // The empty payload asks for a partial rebind of every row, so the rows can redraw their
        // selected state without full rebinding.
        menuAdapter?.let { it.notifyItemRangeChanged(0, it.getItemCount(), "") }

        val items: List<MenuItem2> = this.filterVisibleItems(this.menuItems)

        val count: Int = items.size
        // Linear search for the first visible item whose type equals selectedTab. For example,
        // selectedTab 6 moves the pager to index 2. If nothing matches, such as a null or untitled
        // type, the pager stays where it is.
        for (i in 0 until count) {
            val item: MenuItem2 = items.get(i)
            if (item.type == this.selectedTab) {
                this.pager?.setCurrentItem(i, false)
                break
            }
        }
    }

    // Only items with a title get a page in the pager
    fun filterVisibleItems(items: List<MenuItem2>): List<MenuItem2> {
        // Returns a new list and leaves the input list unchanged. Titles that StringUtils2 treats
        // as empty are dropped.
        val result: MutableList<MenuItem2> = mutableListOf()
        items.forEach { item: MenuItem2 ->
            if (!StringUtils2.isEmpty(item.title)) {
                result.add(item)
            }
        }
        return result
    }

    private fun sendPageShowPingback() {
        // Sends one page-show pingback and then five block pingbacks, one for each menu block,
        // every time onResume runs.
        PingbackStatistics.sendPagePingback(SpeakerPB2Statics().rpage("mine_page"))
        PingbackStatistics.sendCommonPingback(SpeakerPB2Statics().rpage("mine_page")
            .block("about_me"))
        PingbackStatistics.sendCommonPingback(SpeakerPB2Statics().rpage("mine_page")
            .block("history_me"))
        PingbackStatistics.sendCommonPingback(SpeakerPB2Statics().rpage("mine_page")
            .block("favorite_me"))
        PingbackStatistics.sendCommonPingback(SpeakerPB2Statics().rpage("mine_page")
            .block("setting"))
        PingbackStatistics.sendCommonPingback(SpeakerPB2Statics().rpage("mine_page")
            .block("personal_reservation"))
    }

    private fun showLoginOrLogoutDialog() {
        val islogin: Boolean = LoginService.getInstance().isLogin()
        // When logged out, the code sends the log_in event pingback and then calls LoginService
        // with "qrcode"; no dialog is created in this branch.
        if (!islogin) {
            val pb: SpeakerPB2Statics = SpeakerPB2Statics().rpage("mine_page")
                .block("about_me").rseat("log_in")
            PingbackStatistics.sendEventPingback(pb, true)
            LoginService.getInstance().isPhoneBound("qrcode")
        } else {
            val pb: SpeakerPB2Statics = SpeakerPB2Statics().rpage("mine_page")
                .block("about_me").rseat("log_out")
            PingbackStatistics.sendEventPingback(pb, false)
            if (loginDialog == null || loginDialog!!.isShowing) {
                loginDialog?.cancel()
            }

            // A new LogoutDialog is created and shown on every call. The loginDialog field always
            // holds the latest one.
            loginDialog = LogoutDialog(requireActivity(), false)
            loginDialog!!.show()
            // The login state is captured just after showing the dialog, so the dismiss listener
            // can tell whether the dialog changed it.
            val islogin2: Boolean = LoginService.getInstance().isLogin()
            loginDialog!!.setOnDismissListener(DialogInterface.OnDismissListener { dialog: DialogInterface? ->
                if (islogin2 != LoginService.getInstance().isLogin()) {
                    // Child pages reload shortly after the login state has changed
                    for (fragment in childFragmentManager.fragments) {
                        if (fragment is VisibilityListener) {
                            // Posting through menuList schedules nothing if menuList is null. The
                            // 500 ms delay applies to each child fragment separately.
                            menuList?.postDelayed({
                                (fragment as VisibilityListener).refresh(false)
                            }, 500L)
                        }
                    }
                    // Row rebinding happens right away, while the child pages refresh after the
                    // delay.
                    menuAdapter?.let { it.notifyItemRangeChanged(0, it.getItemCount(), "") }
                }
            })
        }
    }

    private fun onBackClicked(view: View?) {
        this.activity?.finish()
    }

    private fun onUserInfoChanged(userInfo: UserInfo2?) {
        // A null userInfo logs "null" for the uid and still clears and refetches coupons.
        Log.i(this.tag, "onCreateViewSuper: userinfo: " + userInfo?.getUid())
        // Clearing the cached coupons before fetching them again repopulates the cache that the
        // type 2 branch of onTabSelected reads.
        FloatAdCouponManager.clearAllCoupons()
        FloatAdCouponManager.fetchAllCoupons()
        // The menu and pager resync only when this device feature is enabled; the coupon refetch
        // happens either way.
        if (DeviceFeatures.isMenuRefreshEnabled()) {
            this.refreshMenu()
        }
    }

    /**
     * Types 1 and 2 run actions and return without touching pagingType. Every other value becomes
     * the new pagingType, even values that match no menu item.
     */
    override fun onTabSelected(tab: Int) {
        when (tab) {
            1 -> this.showLoginOrLogoutDialog()

            2 -> {
                val pb: SpeakerPB2Statics = SpeakerPB2Statics().rpage("mine_page")
                    .block("about_me").rseat("buy_vip")
                PingbackStatistics.sendEventPingback(pb, true)
                val coupon: CouponData? = FloatAdCouponManager.getCachedCoupons(
                    VipPageParams.getVipCode()
                )
                // This branch covers a null coupon as well as a null or empty URL. So the else
                // branch only runs when coupon is non-null, which makes the !! below hold.
                if (coupon?.getUrl().isNullOrEmpty()) {
                    MemberService.getInstance().toJumpPayment(QyContext.getAppContext())
                } else {
                    QysService.getInstance().execute(coupon!!.getUrl(), null)
                }
            }

            else -> {
                // The previous tab is read before setPagingType overwrites it. Selecting the
                // current tab again therefore sends no pingback and skips refreshMenu.
                val prevTab: Int? = selectedTab
                this.setPagingType(tab)

                if (prevTab != tab) {
                    // Only types 3 to 6 have an open pingback. Any other type still falls through
                    // to refreshMenu.
                    when (tab) {
                        3 -> {
                            val pb: SpeakerPB2Statics = SpeakerPB2Statics().rpage("mine_page")
                                .block("history_me").rseat("open")
                            PingbackStatistics.sendEventPingback(pb, true)
                        }

                        4 -> {
                            val pb: SpeakerPB2Statics = SpeakerPB2Statics().rpage("mine_page")
                                .block("favorite_me").rseat("open")
                            PingbackStatistics.sendEventPingback(pb, true)
                        }

                        5 -> {
                            val pb: SpeakerPB2Statics = SpeakerPB2Statics().rpage("mine_page")
                                .block("setting").rseat("set")
                            PingbackStatistics.sendEventPingback(pb, true)
                        }

                        6 -> {
                            val pb: SpeakerPB2Statics = SpeakerPB2Statics().rpage("mine_page")
                                .block("personal_reservation").rseat("open")
                            PingbackStatistics.sendEventPingback(pb, true)
                        }

                        else -> {}
                    }

                    this.refreshMenu()
                }
            }
        }
    }

    companion object
}

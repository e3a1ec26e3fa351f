/*
 * Hosts the login screen as a full-screen dialog fragment and closes the host activity when the
 * user leaves it. createContentView builds the tab list from the "extra" argument and device
 * flags, then wires a shared tabs list into the tab strip and view pager. currentTab holds a tab
 * type, not an index, and syncTabSelection maps it to a position. A global layout listener and an
 * optional focus listener move the login panel with a ConstraintSet when the keyboard shows.
 * Arguments must be set before the view is created, because the vertical and privacy flags are
 * read during creation.
 */
package app.login3

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import app.context.AppContext
import app.locator.ServiceManager
import app.login2.LoginPage
import app.login2.LoginPageContract
import app.login5.LoginService
import app.res5.AttrIds
import app.res5.ColorIds
import app.res5.LayoutIds
import app.res5.ViewIds
import app.startup.DeviceFeatures
import app.startup.DpUtil
import app.tracking.TrackConstants
import ralrovex.service.RalroVexService
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.galrivan.iv.ivbase.CachedViewSupportFragment
import com.velreren.baselib.utils.device.KeyboardUtils
import com.velreren.video.iv.baseui.tablayout.IvTabLayout
import com.velreren.video.iv.baseui.tablayout.Tab2
import app.logging.Logger2
import ui.theme.ThemeManager2

open class LoginFrame : CachedViewSupportFragment(), LoginPageContract,
    ViewTreeObserver.OnGlobalLayoutListener {


    private val tag = "LoginFrame"

    /**
     * Starts at -1 so the first onGlobalLayout never matches a real height and always applies
     * constraints; the immersive path resets it to 0.
     */
    private var lastKeyboardHeight = -1
    /**
     * Kept so showPage and onDestroyView can unregister the same listener instance; nulling it
     * afterwards makes a second removal a no-op.
     */
    private var focusListener: ViewTreeObserver.OnGlobalFocusChangeListener? = null

   /**
    * Set only through setLoading, returned by isShowing, and pushed to child LoginPage fragments
    * as their enabled state.
    */
   private var loggedIn : Boolean? = false
    /**
     * Holds a tab type such as 1, 2 or 6, not a pager position; it changes only through
     * updateCurrentTab.
     */
    private var currentTab: Int? = 1
    /**
     * Read from the "vertical" argument; it picks the layout, the phone tab label, the adapters'
     * mode and what a tap on the root does.
     */
    private var vertical = false
    private var rootLayout: ConstraintLayout? = null

    var tabLayout: IvTabLayout? = null
        private set

    private var viewPager: ViewPager? = null
    private var layoutId = 0

    /**
     * Becomes true when the "privacy" key is present, whatever its value, and is never reset.
     */
    private var privacy = false
    /**
     * The same list instance is handed to both adapters, so its order defines tab and page
     * positions; initTabs appends to it.
     */
    val tabs = mutableListOf<LoginTabModel>()


    override fun isShowing(): Boolean? {
        return loggedIn
    }


    override fun getPageType(): Int? {
        return currentTab
    }

     /**
      * Accepts a type only if some tab carries it, otherwise keeps the current one. With tab types
      * [6, 2, 1], passing 5 or null leaves currentTab unchanged. This is why initTabs adds a tab
      * before selecting its type.
      */
     open fun updateCurrentTab(type: Int?) {
        var newType = currentTab
        for (tab in tabs) {
            if (type != null && tab.type == type) {
                newType = type
            }
        }
        currentTab = newType
        syncTabSelection()
    }

    /**
     * Uses the first index whose type equals currentTab. It selects the tab only if not already
     * selected and jumps the pager without animation. When the views are still null, as during
     * initTabs, nothing happens.
     */
    private fun syncTabSelection() {
        for (i in 0 until tabs.size) {
            if (getPageType() == tabs[i].type) {
                val tab = tabLayout?.getTabAt(i)
                if (tab != null && !tab.isSelected) {
                    tab.select()
                }
                if (viewPager?.currentItem != i) {
                    viewPager?.setCurrentItem(i, false)
                }
                break
            }
        }
    }

    /**
     * Passes the value to child fragments at once, so only children already attached to
     * childFragmentManager are updated.
     */
    override fun setLoading(loading: Boolean?) {
        loggedIn = loading
        notifyChildFragments()
    }

    /**
     * Detaches both view tree listeners before finishing, so no layout or focus callback runs on a
     * finishing view. The isFinishing and isDestroyed check makes repeated calls, such as a close
     * tap followed by onCancel, finish only once.
     */
    override fun showPage() {
        Log.i(
            tag,
            "exit: currentState: ${lifecycle.currentState} isFinish: ${requireActivity().isFinishing} isDestroyed: ${requireActivity().isDestroyed}"
        )
        rootLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        focusListener?.let {
            rootLayout?.viewTreeObserver?.removeOnGlobalFocusChangeListener(it)
            focusListener = null
        }
        if (!requireActivity().isFinishing && !requireActivity().isDestroyed) {
            Logger2.info("LoginFrame", "closeView onClick RESUMED")
            requireActivity().finish()
        }
    }


    /**
     * Merges into the existing arguments instead of replacing them, so keys in args overwrite
     * equal keys and others survive. "vertical" is read only when present, falling back to the
     * current value.
     */
    override fun setArguments(args: Bundle?) {
        val bundle = arguments ?: Bundle()
        args?.let { bundle.putAll(it) }
        if (args != null && args.containsKey("privacy")) {
            privacy = true
        }
        super.setArguments(bundle)
        if (args != null && args.containsKey("vertical")) {
            vertical = args.getBoolean("vertical", vertical)
        }
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before initTabs, which may overwrite layoutId with the bind layout; the inflate
        // below then uses the final value.
        layoutId = getLayoutResId(vertical)
        // May switch layoutId to the bind layout
        initTabs()
        val view = inflater.inflate(layoutId, container, false)
        rootLayout = view.findViewById(ViewIds.loginRoot)
        rootLayout?.isSoundEffectsEnabled = false
        // Falls back to the inflated root when it has no loginRoot child. If neither applies,
        // rootLayout stays null and the lookups below do nothing.
        if (rootLayout == null && view is ConstraintLayout) {
            rootLayout = view
        }
        // Runs after initTabs because the panel width depends on how many tabs were added.
        adjustChildViews(view)

        if (!DeviceFeatures.helper.hasCustomBackground() && !DeviceFeatures.helper.isImmersiveWindow()) {
            ThemeManager2.getInstance()
                .setBackgroundColor(requireActivity(), ColorIds.colorBackground)
        }
        tabLayout = rootLayout?.findViewById(ViewIds.loginTabs)
        val closeLayout = rootLayout?.findViewById<View>(ViewIds.closeButton)
        // showPage runs first. Type 3 in an overlay window also notifies RalroVexService.
        closeLayout?.setOnClickListener {
            Logger2.info("LoginFrame", "closeView onClick")
            showPage()
            if(getPageType() == 3) {
                if(DeviceFeatures.helper.isOverlayWindow())
                 RalroVexService.getInstance().onLoginPageClosed()
            }
        }
        // One of two fixed labels, chosen by the same overlay check as the close behavior.
        closeLayout?.contentDescription =
            if (DeviceFeatures.helper.isOverlayWindow()) "关闭" else "返回"
        closeLayout?.let { TrackConstants.commonBackButton.report(it) }
        // In vertical mode a tap on the root closes the screen; otherwise it only hides the
        // keyboard.
        if (vertical) {
            rootLayout?.setOnClickListener {
                showPage()
            }
        } else {
            rootLayout?.setOnClickListener {
                Log.i(tag, "onCreateViewSuper: hello world")
                hideKeyboard(requireContext(), rootLayout!!)
            }
        }
        tabLayout?.setAdapter(LoginTabsAdapter(tabs, vertical))
        // Only reselection feeds back into currentTab here; a reselected tab re-applies its own
        // type.
        tabLayout?.addOnTabChangeListener(object : IvTabLayout.OnTabChangeListener {
            override fun onTabSelected(tab: Tab2) {}

            override fun onTabUnselected(tab: Tab2) {}

            override fun onTabReselected(tab: Tab2) {
                updateCurrentTab(tabs[tab.position].type)
            }
        })
        viewPager = rootLayout?.findViewById(ViewIds.loginPager)
        viewPager?.adapter = FrameViewPagerAdapter(childFragmentManager, this, tabs, vertical)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Swiping selects the matching tab but does not change currentTab, so getPageType
            // keeps the last type set through updateCurrentTab.
            override fun onPageSelected(position: Int) {
                tabLayout?.getTabAt(position)?.select()
            }
        })
        // Repeats the sync now that tabLayout and viewPager exist, since the call made inside
        // initTabs found them null.
        syncTabSelection()
        if (DeviceFeatures.helper.tracksInputFocus()) {
            // Focus moving into an EditText pins the panel to the top; focus anywhere else ties it
            // to both edges again.
            focusListener =
                ViewTreeObserver.OnGlobalFocusChangeListener { _: View?, newFocus: View? ->
                    val inputFocus = newFocus is EditText
                    updateConstraints(!inputFocus)
                }
            rootLayout?.viewTreeObserver?.addOnGlobalFocusChangeListener(focusListener)
        }
        rootLayout?.viewTreeObserver?.addOnGlobalLayoutListener(this)
        // Runs after the listeners are wired, so loggedIn becomes true and attached LoginPage
        // children are enabled.
        if (privacy) {
            setLoading(true)
        }
        // Acts only when an EditText anywhere in the window holds focus; other taps on this area
        // are ignored.
        view.findViewById<View>(ViewIds.touchOutsideArea)?.setOnClickListener {
            if (it.rootView?.findFocus() is EditText) {
                KeyboardUtils.hideSoftInput(it)
                it.clearFocus()
            }
        }
        view.findViewById<View>(ViewIds.touchOutsideArea)?.isSoundEffectsEnabled = false
        return view
    }

    /**
     * The vertical flag wins. Otherwise the regular layout is used unless the window is an overlay
     * or the screen is compact, which both pick the overlay layout.
     */
    private fun getLayoutResId(vertical: Boolean): Int {
        return when {
            vertical -> LayoutIds.loginFrameVertical
            !(DeviceFeatures.helper.isOverlayWindow() || DeviceFeatures.helper.isCompactScreen()) -> LayoutIds.loginFrame
            else -> LayoutIds.loginFrameOverlay
        }
    }

    /**
     * Reads "extra" as JSON; a non-object value such as an array yields null and falls to the
     * default branch. Malformed text makes Gson's parseString throw.
     */
    private fun initTabs() {
        val extra = arguments?.getString("extra")
        val jsonObject =
            (if (!extra.isNullOrEmpty()) JsonParser.parseString(extra) else null) as? JsonObject
        val select = jsonObject?.get("select")?.asString
        // The two account modes each build a single tab, so the pager has exactly one page.
        if (select == "account_unbind") {
            tabs.add(LoginTabModel("解绑账号", 4))
            updateCurrentTab(4)
        } else if (select == "account_bind") {
            val spannableString =
                SpannableString("请使用爱奇艺手机app扫码 \n完成登录&车机账号绑定操作")
            // Colors characters at index 3 up to 11 of the fixed text with the divider color.
            spannableString.setSpan(
                ForegroundColorSpan(
                    AppContext.resolveColor(
                        ColorIds.colorDivider
                    )
                ), 3, 11,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            tabs.add(LoginTabModel("", 3, spannableString))
            updateCurrentTab(3)
            // Overrides the layout chosen in createContentView; the inflate there happens after
            // this call.
            layoutId = LayoutIds.loginFrameBind
        } else {
            // Candidate tabs are appended in a fixed order, quick (6), WeChat (5), phone (2) and
            // then a QR tab. The QR tab is always added, so this branch never leaves the list
            // empty.
            if (!isLoginDisabled()) {
                val loginService = ServiceManager.getService(LoginService::class.java)
                if (loginService.isVerified) {
                    tabs.add(LoginTabModel("快速登录", 6))
                }
            }
            if (LoginService.getInstance().isVipUser && !shouldShowWechatLogin()) {
                tabs.add(LoginTabModel("微信登录", 5))
            }
            if (!shouldShowPhoneLogin()) {
                if (vertical) {
                    tabs.add(LoginTabModel("手机验证码登录", 2))
                } else {
                    tabs.add(LoginTabModel("手机号登录", 2))
                }
            }
            // The QR tab is type 1 or type 3, never both. "qrcode" matches only type 1, so with
            // bind QR enabled it falls back to the first tab.
            if (!RalroVexService.getInstance().isBindQrEnabled()) {
                tabs.add(LoginTabModel("爱奇艺扫码登录", 1))
            } else {
                tabs.add(LoginTabModel("爱奇艺扫码登录", 3,null))
            }
            var firstType: Int? = null

            // The first tab is the default and a matching select value overrides it. With tabs [6,
            // 2, 1], "telephone" gives 2 and a missing select gives 6.
            for (tab in tabs) {
                if (firstType == null) {
                    firstType = tab.type
                }
                val match = when (select) {
                    "qrcode" -> tab.type == 1
                    "telephone" -> tab.type == 2
                    "account_wechat" -> tab.type == 5
                    "account_novalidate" -> tab.type == 6
                    else -> false
                }
                if (match) {
                    firstType = tab.type
                }
            }
            updateCurrentTab(firstType)
        }
    }


    /**
     * Same cleanup as showPage, for the case where the view goes away without the close path.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        rootLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        focusListener?.let {
            rootLayout?.viewTreeObserver?.removeOnGlobalFocusChangeListener(it)
            focusListener = null
        }
    }


    override fun onGlobalLayout() {
        Log.i(
            tag,
            "onGlobalLayout: height: ${dialog?.window?.attributes?.height} width: ${dialog?.window?.attributes?.width}"
        )
        // True only when the dialog window already uses MATCH_PARENT in both dimensions; otherwise
        // it is forced to that size on each layout pass.
        val isLandscape = dialog?.window?.attributes?.let {
            it.height == WindowManager.LayoutParams.MATCH_PARENT
                    && it.width == WindowManager.LayoutParams.MATCH_PARENT
        } ?: false
        if (!isLandscape) {
            dialog?.window!!.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
            )
        }
        Log.i(tag, "onGlobalLayout: ")
        if (DeviceFeatures.helper.isImmersiveWindow() || DeviceFeatures.helper.isImmersiveWindow()) {
            // Immersive windows skip keyboard measuring and keep the panel tied to both edges.
            updateConstraints(true)
            lastKeyboardHeight = 0
            return
        }
        if (DeviceFeatures.helper.isOverlayWindow()) {
            dialog?.window?.setNavigationBarColor(Color.parseColor("#A1000000"))
        }
        val r = Rect()
        rootLayout!!.getWindowVisibleDisplayFrame(r)
        val screenHeight = rootLayout!!.rootView.height
        // Height hidden below the visible frame. With a root height of 1000 and a visible bottom
        // of 600, the diff is 400, above 150, so the panel is pinned to the top. A bottom of 950
        // gives 50 and ties the panel to both edges.
        val heightDiff = screenHeight - r.bottom
        // Skips repeated layout passes with an unchanged height so the ConstraintSet is not
        // reapplied each time.
        if (heightDiff == lastKeyboardHeight) return
        // The keyboard counts as shown once it covers more than 15% of the screen
        if (heightDiff > screenHeight * 0.15) {
            updateConstraints(false)
        } else {
            updateConstraints(true)
        }
        lastKeyboardHeight = heightDiff
    }

    /**
     * Despite the parameter name, false anchors only the panel's top to the parent. True ties top
     * and bottom, placing the panel by its vertical bias. Cloning copies the current constraints
     * of every child, so other views keep theirs; ConstraintSet needs every child to have an id.
     */
    private fun updateConstraints(animate: Boolean) {
        val set = ConstraintSet()
        set.clone(rootLayout)
        if (!animate) {
            set.clear(ViewIds.loginPanel, ConstraintSet.TOP)
            set.clear(ViewIds.loginPanel, ConstraintSet.BOTTOM)
            set.connect(
                ViewIds.loginPanel,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
        } else {
            set.clear(ViewIds.loginPanel, ConstraintSet.TOP)
            set.connect(
                ViewIds.loginPanel,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
            set.connect(
                ViewIds.loginPanel,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )
        }
        set.applyTo(rootLayout)
    }


    /**
     * Only children that are LoginPage instances receive the value; others are skipped.
     */
    private fun notifyChildFragments() {
        val children: List<Fragment> = childFragmentManager.fragments
        for (i in children.indices) {
            (children[i] as? LoginPage)?.setEnabled(isShowing())
        }
    }


    /**
     * Builds the window the fragment draws into, full screen and with a solid background color.
     * Outside taps do not cancel it, so onCancel comes only from the dialog's own cancel path,
     * such as back.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context: Context = activity!!
        val dialog = Dialog(context, AttrIds.attrValue)
        val background = ContextCompat.getColor(context, ColorIds.colorTitle)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(background))

        if (DeviceFeatures.helper.isImmersiveWindow()) {
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            dialog.window?.statusBarColor = Color.TRANSPARENT
            dialog.window?.navigationBarColor = Color.TRANSPARENT
        }
        if (DeviceFeatures.helper.isUndimmedWindow()) {
            dialog.window?.setDimAmount(0f)
        }
        if (DeviceFeatures.helper.isUndimmedWindow() || DeviceFeatures.helper.tracksInputFocus())
            dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        dialog.window!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        dialog.setCanceledOnTouchOutside(false)
        if (DeviceFeatures.helper.isCompactScreen() || DeviceFeatures.helper.isOverlayWindow()) {
            dialog.window?.setWindowAnimations(0)
        }
        if (DeviceFeatures.helper.isImmersiveWindow()) {
            dialog.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_FULLSCREEN
        }
        // Uses the same device flags as the raised bottom margin in adjustLayoutWidth; otherwise
        // the window resizes for the keyboard.
        dialog.window!!.setSoftInputMode(if (DeviceFeatures.helper.keepsPanelRaised() || DeviceFeatures.helper.ignoresKeyboardResize()) WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING else WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return dialog
    }

    open fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // HIDE_NOT_ALWAYS leaves a keyboard that was force-shown open.
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * Any cancel also finishes the host activity through showPage.
     */
    override fun onCancel(dialog: DialogInterface) {
        showPage()
        super.onCancel(dialog)
    }


    // Panel width depends on the number of tabs
    private fun adjustLayoutWidth(view: View?) {
        // A tab count outside 1 to 4 gives width 0, which ConstraintLayout treats as
        // match-constraint. Three tabs such as [6, 2, 1] give 676dp.
        val count = tabs.size
        // Returns early when the view is missing or its params are not ConstraintLayout params.
        val layoutParams = view?.layoutParams as? ConstraintLayout.LayoutParams ?: return
        val width = when (count) {
            1 -> DpUtil.dp2px(558)
            2 -> DpUtil.dp2px(666)
            3 -> DpUtil.dp2px(676)
            4 -> DpUtil.dp2px(828)
            else -> 0
        }
        layoutParams.width = width
        if (DeviceFeatures.helper.keepsPanelRaised() || DeviceFeatures.helper.ignoresKeyboardResize()) {
            layoutParams.bottomMargin = DpUtil.dp2px(150)
        }
        view?.layoutParams = layoutParams
    }

    /**
     * Applies the same sizing to both the panel and the card; whichever is absent from the layout
     * is skipped.
     */
    private fun adjustChildViews(view: View) {
        adjustLayoutWidth(view.findViewById(ViewIds.loginPanel))
        adjustLayoutWidth(view.findViewById(ViewIds.loginCard))
    }

    companion object {
        /**
         * When true, the quick login tab (type 6) is left out.
         */
        fun isLoginDisabled(): Boolean {
            return DeviceFeatures.helper.isQuickLoginUnavailable()
        }

        /**
         * When true, the phone tab is left out. Its flags include all six WeChat flags below, so a
         * device that hides WeChat through them also hides the phone tab.
         */
        fun shouldShowPhoneLogin(): Boolean {
            val helper = DeviceFeatures.helper
            return helper.isQuickLoginUnavailable() ||
              helper.isWechatUnsupported() ||
             helper.isWechatBlocked() ||
            helper.isSocialLoginDisabled() ||
            helper.isThirdPartyLoginDisabled() ||
             helper.isWechatHidden() ||
             helper.isSmsLoginUnsupported() ||
                    helper.isWechatUnavailable() ||
                helper.isPhoneLoginDisabled()
        }

        /**
         * When true, the WeChat tab is not added; initTabs negates this result.
         */
        fun shouldShowWechatLogin(): Boolean {
            val helper = DeviceFeatures.helper
            return helper.isWechatUnsupported() ||
             helper.isWechatBlocked() ||
            helper.isSocialLoginDisabled() ||
            helper.isThirdPartyLoginDisabled() || helper.isWechatHidden() || helper.isWechatUnavailable()
        }

        /**
         * True when the WeChat login tab is left out; same as shouldShowWechatLogin.
         */
        fun isWechatLoginHidden(): Boolean = shouldShowWechatLogin()
    }

}

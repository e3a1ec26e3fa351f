/*
 * Builds the VIP purchase screen. It inflates a layout into the given parent without attaching it,
 * then wires two option cards (gold at index 0, platinum at index 1) to a ViewPager of mode pages.
 * It keeps the pager position, header background and tier icon in step with the selected index. A
 * presenter supplied through setPresenter drives the screen through the view callbacks: member
 * data arrives in showMemberData, product bundles in showPayDetail, and showLoading/hideLoading
 * hide the option fragments or reload member data. An ad image appears after the pager's first
 * layout with a real width, but only if a coupon exists for the current page key.
 */
package zalrivel.ui

import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.coupon.FloatAdCouponManager
import app.coupon.VipPageParams
import app.zalrivel.ui.OptionContainer
import app.zalrivel.ui.OptionHost
import app.pingback.PingbackStatistics
import app.startup.ActivityUtils
import app.startup.DeviceFeatures
import app.tracking.TrackConstants
import appmeta.ColorIds
import appmeta.DrawableIds
import appmeta.LayoutIds
import appmeta.ViewIds
import com.bumptech.glide.Glide
import com.iqiyi.pay.qrcode.zalrivel.contracts.IZalriVelContracts.IZalriVelOptionMode
import com.iqiyi.pay.qrcode.zalrivel.contracts.ZalriVelOptionMode
import com.iqiyi.pay.qrcode.zalrivel.model.MultiMemberData
import com.iqiyi.pay.qrcode.zalrivel.model.PayOption
import com.iqiyi.pay.qrcode.zalrivel.type.VipType
import com.galrivan.iv.ivbase.util.ImageLoaderHelper
import com.galrivan.iv.ivbase.util.UiModeUtils
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import density.DensityUtils
import app.logging.Logger2 as AppLog
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import ui.theme.ThemeManager2

/**
 * The fragmentManager must not be null, because the init block dereferences it with !! to build
 * the pager adapter; a null value throws during construction.
 */
open class ZalriVelFrameView(
    private val fragmentManager: FragmentManager?,
    frame: OptionHost,
    parentView: ViewGroup,
    private val optionModes: List<ZalriVelOptionMode>,
    private val showBothModes: Boolean,
) : ZalriVelView {

    private lateinit var rootView: View
    private var presenter: ZalriVelPresenter? = null
    /**
     * Starts at the first mode flagged as selected, or at 0 when none is, because indexOfFirst
     * returns -1 and is then coerced to 0. For example, modes [unselected, selected] give 1.
     */
    private var selectedIndex = optionModes.indexOfFirst { it.selected }.coerceAtLeast(0)
    private var backgroundView: View? = null
    private lateinit var bundleArea: RelativeLayout
    private lateinit var bundleScroll: HorizontalScrollView
    private var adImage: QiyiDraweeView? = null
    private var adContainer: View? = null
    private lateinit var tipText: TextView
    private lateinit var memberInfo: VipCardViewHolder
    private lateinit var goldOption: VipOptionViewHolder
    private lateinit var platinumOption: VipOptionViewHolder
    private var bottomContainer: ViewGroup? = null
    private lateinit var pager: ViewPager
    /**
     * Holds the last PayOption rendered, so that showPayDetail skips rebuilding when an equal
     * option arrives again.
     */
    private var currentOption: PayOption? = null

    /**
     * Subclasses may supply another layout, but it must still contain every view id looked up in
     * the init block.
     */
    protected open fun getLayoutId(): Int {
        return LayoutIds.zalriVelFrame
    }

    /**
     * Called once, from the init block during construction, so an override runs before the
     * subclass's own properties are initialized.
     */
    protected open fun createPagerAdapter(fm: FragmentManager, frame: OptionHost): PagerAdapter {
        return VipModePagerAdapter(fm, frame, optionModes, showBothModes)
    }

    /**
     * Intentionally empty; all setup happens in the constructor's init block.
     */
    override fun init() {
    }

    init {
        val activity = ActivityUtils.findActivity(parentView)
        // Picks the page background colour for automotive devices or for other devices.
        ThemeManager2.getInstance().setBackgroundColorRes(
            activity,
            if (DeviceFeatures.isAutoMotive()) ColorIds.pageBackgroundCar else ColorIds.pageBackground
        )

        // Inflates with the parent so that its layout params are resolved, but does not attach the
        // view; getRootView hands it out afterwards.
        val view: View = LayoutInflater.from(parentView.context)
            .inflate(getLayoutId(), parentView, false)

        backgroundView = view.findViewById(ViewIds.headerBackground)
        bundleArea = view.findViewById(ViewIds.bundleArea)
        bundleScroll = view.findViewById(ViewIds.bundleScroll)
        adImage = view.findViewById(ViewIds.adImage)
        adContainer = view.findViewById(ViewIds.adContainer)
        tipText = view.findViewById(ViewIds.tipText)

        rootView = view
        memberInfo = VipCardViewHolder(rootView)

        // The gold card is bound to position 0 and to the first mode, or to null when the list is
        // empty. A click sets the index and calls updateSelection, which moves the pager, restyles
        // the page and sends a pingback.
        goldOption = VipOptionViewHolder(
            rootView.findViewById(ViewIds.goldOption),
            0,
            optionModes.getOrNull(0)
        ) { mode ->
            selectedIndex = 0
            updateSelection()
        }
        // The platinum card is bound to position 1 and to the second mode, or to null when fewer
        // than two modes exist.
        platinumOption = VipOptionViewHolder(
            rootView.findViewById(ViewIds.platinumOption),
            1,
            optionModes.getOrNull(1)
        ) { mode ->
            selectedIndex = 1
            updateSelection()
        }

        bottomContainer = rootView.findViewById(ViewIds.bottomContainer)

        val backButton = rootView.findViewById<View>(ViewIds.backButton)
        // Asks the presenter to loadData, which shows the OptionHost. Before setPresenter is
        // called, or after unbind, the click does nothing.
        backButton.setOnClickListener {
            presenter?.loadData()
        }
        backButton.contentDescription = "返回"
        TrackConstants.commonPage.getTracker()
            .track(backButton)

        pager = rootView.findViewById<ViewPager>(ViewIds.pager)
        // Needs a non-null fragmentManager; see the constructor.
        pager.setAdapter(createPagerAdapter(fragmentManager!!, frame))
        // Swiping updates the card highlights and the icon only. selectedIndex and the header
        // background change only through card clicks, which call updateSelection.
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                goldOption.setSelected(position == 0)
                platinumOption.setSelected(position == 1)
                updateIcon(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Each mode goes to the card whose current mode has the same vipType, and modes matching
        // neither card are ignored. updateSelection must run after the pager is assigned, because
        // it calls setCurrentItem on it.
        optionModes.forEach { selectOption(it) }
        updateSelection()
        addAdLayoutListener()
        updateIcon(selectedIndex)
    }

    /**
     * Rebuilds the icon container with a single tier icon, using the night variant when night mode
     * is on. Any index other than 1 falls back to the gold icon; for example, index 5 gives the
     * gold icon.
     */
    private fun updateIcon(index: Int) {
        val isNightModeOn = UiModeUtils.isNightModeOn(QyContext.getAppContext())
        val iconId = when (index) {
            0 -> if (isNightModeOn) DrawableIds.goldIconNight else DrawableIds.goldIcon
            1 -> if (isNightModeOn) DrawableIds.platinumIconNight else DrawableIds.platinumIcon
            else -> if (isNightModeOn) DrawableIds.goldIconNight else DrawableIds.goldIcon
        }
        val layout = rootView.findViewById<View>(ViewIds.iconContainer) as LinearLayout
        // Clearing first makes repeated calls, one per page change, replace the icon instead of
        // stacking new ones.
        layout.removeAllViews()

        val iconImage = ImageView(layout.context)
        iconImage.setImageResource(iconId)
        iconImage.setAdjustViewBounds(true)
        iconImage.scaleType = ImageView.ScaleType.FIT_XY

        // The height follows the image at full container width.
        val layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.bottomMargin = DensityUtils.dpToPx(layout.context, 0f)
        iconImage.setLayoutParams(layoutParams)
        layout.addView(iconImage)

    }

    /**
     * Sends a click pingback whose block is gold_vip for index 0 and baijin_vip for any other
     * index. It then jumps the pager without animation, notifies the adapter so pages refresh, and
     * highlights the matching card.
     */
    private fun updateSelection() {
        val sendCommon = SpeakerPB2Statics().rpage("vippay").
        block(if (selectedIndex == 0) "gold_vip" else "baijin_vip")

        PingbackStatistics.sendCommonPingback(sendCommon)
        pager.setCurrentItem(selectedIndex, false)
        pager.adapter?.notifyDataSetChanged()
        goldOption.setSelected(selectedIndex == 0)
        platinumOption.setSelected(selectedIndex == 1)
        // The gold background is chosen only when the selected mode's vipType is HUANGJING. Any
        // other type, or a missing mode at that index, gets the platinum background.
        val bgRes = if (optionModes.getOrNull(selectedIndex)?.vipType == VipType.HUANGJING) {
            DrawableIds.goldBackground
        } else {
            DrawableIds.platinumBackground
        }
        backgroundView?.setBackgroundResource(bgRes)
    }

    /**
     * Converts the dp value to px and applies it only when the tip's layout params support
     * margins; otherwise the call does nothing. Reassigning layoutParams makes the new margin take
     * effect.
     */
    private fun setTipTopMargin(margin: Float) {
        val params = tipText.layoutParams
        val topMarginLayoutParams = if (params is ViewGroup.MarginLayoutParams) {
            params as ViewGroup.MarginLayoutParams
        } else {
            null
        }
        topMarginLayoutParams?.let {
            it.topMargin = DensityUtils.dpToPx(tipText.context, margin)
            tipText.layoutParams = it
        }
    }

    private fun updateMemberInfo(data: MultiMemberData?) {
        memberInfo.updateMemberData(data)
    }

    /**
     * Matches on the vipType held by each card's current mode. Gold is checked first, so if both
     * cards share that type, only the gold card is updated.
     */
    private fun selectOption(mode: IZalriVelOptionMode) {
        val holder = when {
            mode.vipType == goldOption.mode?.vipType -> goldOption
            mode.vipType == platinumOption.mode?.vipType -> platinumOption
            else -> return
        }
        holder.updateMode(mode)
    }

    override fun getRootView(): View {
        return rootView
    }

    override fun onPause() {
    }

    /**
     * Sends a page pingback, refreshes the card's login state and calls the presenter's release,
     * which requests fresh member data that comes back through showMemberData. Exceptions are
     * logged in debug builds and swallowed otherwise.
     */
    override fun onResume() {
        try {
            val commonPingback = SpeakerPB2Statics().rpage("vippay")
            PingbackStatistics.sendPagePingback(commonPingback)
            memberInfo.refreshLoginState()
            presenter?.release()
        } catch (e: Exception) {
            if (AppLog.isDebug()) {
                Log.e("ZalriVelFrameView", "onUserInfoChanged: ", e)
            }
        }
    }

    /**
     * Hides every fragment in the manager that is an OptionContainer and reports itself attached.
     * Other fragments are left alone, and nothing happens when the manager is null.
     */
    override fun showLoading() {
        val list = fragmentManager?.fragments
        if (list != null) {
            val fragments: MutableList<androidx.fragment.app.Fragment> = list

            val iterator: MutableIterator<androidx.fragment.app.Fragment> =
                fragments.iterator() as MutableIterator<androidx.fragment.app.Fragment>

            while (iterator.hasNext()) {
                val mode = iterator.next() as? OptionContainer
                if (mode?.isAttached() == true) {
                    mode?.hide()
                }
            }
        }
    }

    /**
     * Invoked by the presenter on login. It clears the member card by passing null, then calls
     * release so that the new user's member data arrives through showMemberData.
     */
    override fun hideLoading() {
        try {
            memberInfo.refreshLoginState()
            updateMemberInfo(null)
            presenter?.release()
        } catch (e: Exception) {
            if (AppLog.isDebug()) {
                Log.e("ZalriVelFrameView", "onUserInfoChanged: ", e)
            }
        }
    }

    override fun showOptionMode(optionMode: IZalriVelOptionMode) {
        selectOption(optionMode)
    }

    override fun showMemberData(data: MultiMemberData?) {
        updateMemberInfo(data)
    }

    override fun getContainerView(): ViewGroup? {
        return bottomContainer
    }

    /**
     * Renders the option's product bundles into the horizontal scroll. It reuses the scroll's
     * first child when that child is a LinearLayout, and creates one otherwise. The container is
     * cleared and refilled with one row per bundle, each holding a 52dp icon plus a title and
     * subtitle. The rows are separated by dividers, so n bundles give n-1 dividers.
     */
    override fun showPayDetail(option: PayOption) {
        if (currentOption == option) {
            return
        }
        currentOption = option
        val bundles = option.productBundles
        if (bundles != null && bundles.size > 0) {
            bundleArea.setVisibility(View.VISIBLE)
            var container: LinearLayout? = null
            if (bundleScroll.getChildCount() > 0) {
                val child = bundleScroll.getChildAt(0)
                if (child is LinearLayout) {
                    container = child
                }
            }
            if (container == null) {
                container = LinearLayout(pager.context)
                container!!.orientation = LinearLayout.HORIZONTAL

                container!!.layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, -2)
                bundleScroll.addView(container)
            }
            container!!.removeAllViews()
            for (i in bundles.indices) {
                val goods = bundles[i]
                val item = LinearLayout(pager.context)
                item.orientation = LinearLayout.HORIZONTAL
                val itemLp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                itemLp.setMargins(0, 0, DensityUtils.dpToPx(item.context, 24f), 0)
                item.layoutParams = itemLp
                item.setGravity(Gravity.CENTER_VERTICAL)
                val icon = ImageView(pager.context)
                icon.setLayoutParams(
                    LinearLayout.LayoutParams(
                        DensityUtils.dpToPx(
                            icon.context,
                            52f
                        ), DensityUtils.dpToPx(icon.context, 52f)
                    )
                )
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP)
                // The icon is loaded only for a non-empty URL; otherwise the blank image view
                // still keeps its 52dp slot.
                if (!TextUtils.isEmpty(goods.iconUrl)) {
                    Glide.with(pager.context)
                        .load(goods.iconUrl)
                        .centerCrop()
                        .into(icon)
                }
                val textGroup = LinearLayout(pager.context)
                textGroup.orientation = LinearLayout.VERTICAL
                val textLp =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, -2)
                textLp.setMargins(DensityUtils.dpToPx(textGroup.context, 16f), 0, 0, 0)
                textLp.gravity = Gravity.CENTER_VERTICAL
                textGroup.layoutParams = textLp
                textGroup.setGravity(Gravity.CENTER_VERTICAL)
                val title = TextView(pager.context)
                title.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                title.text = goods.showName
                title.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
                title.setTextSize(26f)
                title.setTextColor(title.getResources().getColor(ColorIds.bundleTitle))
                val subtitle = TextView(pager.context)
                subtitle.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                subtitle.text = if (goods.promotionText == null) "" else goods.promotionText
                subtitle.textSize = 24f
                subtitle.setTextColor(subtitle.getResources().getColor(ColorIds.bundleSubtitle))
                // The subtitle is GONE for null or empty promotion text, so the title centres
                // alone.
                subtitle.visibility =
                    if (goods.promotionText == null || goods.promotionText!!.length == 0) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                textGroup.addView(title)
                textGroup.addView(subtitle)
                item.addView(icon)
                item.addView(textGroup)
                container!!.addView(item)
                if (i < bundles.size - 1) {
                    val divider = View(pager.context)
                    val dividerLp = LinearLayout.LayoutParams(
                        DensityUtils.dpToPx(divider.context, 1f),
                        DensityUtils.dpToPx(
                            divider.context,
                            30f
                        )
                    )
                    val itemMargin = DensityUtils.dpToPx(divider.context, 24f)
                    val iconWidth = DensityUtils.dpToPx(divider.context, 16f)
                    // The row's right margin is 24dp, so the divider's left margin is 24dp minus
                    // 16dp (about 8dp) and its right margin is 24dp. That puts roughly 32dp
                    // between a row's text and the divider, and 24dp between the divider and the
                    // next row.
                    dividerLp.setMargins(itemMargin - iconWidth, 0, itemMargin, 0)
                    dividerLp.gravity = Gravity.CENTER_VERTICAL
                    divider.layoutParams = dividerLp
                    divider.setBackgroundColor(divider.getResources().getColor(ColorIds.bundleDivider))
                    container!!.addView(divider)
                }
            }
            // Bundles shown: the tip is pushed 30dp below them. With no bundles it gets -2dp and
            // the bundle area is hidden.
            setTipTopMargin(30f)
        } else {
            setTipTopMargin(-2f)
            bundleArea.setVisibility(View.GONE)
        }
    }

    override fun setPresenter(presenter: ZalriVelPresenter) {
        this.presenter = presenter
    }

    /**
     * Dropping the presenter turns later back-button clicks and resume or login callbacks into
     * no-ops.
     */
    override fun unbind() {
        presenter = null
    }

    fun getPager(): ViewPager {
        return pager
    }

    fun getAdImage(): QiyiDraweeView? {
        return adImage
    }

    fun getAdContainer(): View? {
        return adContainer
    }

    fun getGoldOption(): VipOptionViewHolder {
        return goldOption
    }

    fun getPlatinumOption(): VipOptionViewHolder {
        return platinumOption
    }

    /**
     * The listener removes itself on the first layout with a positive width, so it runs at most
     * once. If no coupon exists at that moment, it returns without showing the ad and is never
     * retried. Otherwise it sends an ad pingback, makes the image and its container visible, and
     * loads the image URL stored under the pic2 key.
     */
    fun addAdLayoutListener() {
        pager.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {

                // Wait for the first layout with a real width before showing the ad
                if (right - left > 0) {
                    getPager().removeOnLayoutChangeListener(this)
                    val couponInfo =
                        FloatAdCouponManager.getCoupons(VipPageParams.instance.getPageKey())
                            ?: return
                    val item = couponInfo.jsonReader
                    val sendCommon = SpeakerPB2Statics().rpage("vippay").
                    block("vippay_ad")
                    PingbackStatistics.sendCommonPingback(sendCommon)
                    val obj = item.getString("pic2")
                    val context = getPager().context
                    getAdImage()?.visibility = View.VISIBLE
                    getAdContainer()?.visibility = View.VISIBLE
                    ImageLoaderHelper.loadImageInternal(
                        context,
                        null,
                        obj,
                        object : AbstractImageLoader.ImageListener {
                            override fun onErrorResponse(code: Int) {
                                // On failure only the image is hidden; the container stays
                                // visible.
                                getAdImage()?.visibility = View.GONE
                            }

                            override fun onSuccessResponse(bitmap: Bitmap, url: String) {
                                val img = getAdImage()
                                if (img != null) {
                                    img.visibility = View.VISIBLE
                                    val width = bitmap.width
                                    val height = bitmap.height
                                    val heightLp = img.layoutParams
                                    // Assumes the ad image sits in a ConstraintLayout; other
                                    // parent params would fail this cast.
                                    val lp = heightLp as ConstraintLayout.LayoutParams
                                    val measuredWidth = img.width
                                    lp.width = measuredWidth
                                    // Keeps the bitmap's aspect ratio at the view's current width.
                                    // For example, a 600×200 bitmap in a 900px-wide view gets a
                                    // height of (200/600)×900 = 300px.
                                    lp.height =
                                        ((height.toFloat() / width) * measuredWidth).toInt()
                                    img.setImageDrawable(
                                        BitmapDrawable(
                                            context.resources,
                                            bitmap
                                        )
                                    )
                                    lp.bottomMargin = DensityUtils.dpToPx(
                                        QyContext.getAppContext(), 24f
                                    )
                                }
                            }
                        })
                }
            }
        })
    }

    companion object
}

/*
 * Shows a member's VIP subscriptions, auto-renew entries and expiry rule from a MultiMemberData in
 * a centred dialog, and shows or hides an overlay when SpeedManager reports a new type. Callers
 * set the data with setPageData before show. onCreate inflates the compact or regular layout and
 * caches its views. Each show sizes the window, renders the three sections and replaces any
 * earlier SpeedSession with a new one that reports back to this dialog. dismiss releases that
 * session, and each render method returns early when its views are null.
 */
package app.zalrivel

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import app.context.AppContext
import app.speed.BitUtil
import app.speed.SpeedManager
import app.speed.SpeedManager.SpeedSession
import app.speed.SpeedManager.SpeedTypeCallback
import app.util5.BuildConfigUtils
import app.util5.DisplayUtils
import appmeta.ColorIds
import appmeta.LayoutIds
import appmeta.StringIds
import appmeta.ViewIds
import com.iqiyi.pay.qrcode.zalrivel.model.MultiMemberData
import com.iqiyi.pay.qrcode.zalrivel.view.GradientBorderDrawable
import com.galrivan.iv.ivbase.util.ImageLoaderHelper
import org.velreren.basecard.common.utils.StringUtils2
import density.DensityUtils

/**
 * The compact flag only chooses which layout getLayoutId inflates; every other behaviour is the
 * same for both layouts.
 */
class MultiMemberDialog(context: Activity, themeResId: Int, private val compact: Boolean) : Dialog(context, themeResId), SpeedTypeCallback {
    private var headerView: View? = null
    private var contentView: View? = null
    private var vipTypeContainer: LinearLayout? = null
    private var autoRenewTitle: TextView? = null
    private var autoRenewContainer: LinearLayout? = null
    private var expireRuleTitle: TextView? = null
    private var expireRuleText: TextView? = null
    private var closeButton: TextView? = null
    private var overlayView: View? = null
    /**
     * Set through setPageData and read only from show, so data set after show appears only on the
     * next show.
     */
    private var pageData: MultiMemberData? = null
    /**
     * Holds the session created in show; it is released and cleared in dismiss, and released
     * before a new one replaces it.
     */
    private var session: SpeedSession? = null

    private fun getLayoutId(): Int {
        return if (compact) LayoutIds.dialogMultiMemberCompact else LayoutIds.dialogMultiMember
    }

    private fun initViews() {
        // setContentView must run before the findViewById calls, or every lookup returns null.
        setContentView(getLayoutId())
        this.headerView = findViewById(ViewIds.header)
        this.contentView = findViewById(ViewIds.content)
        this.vipTypeContainer = findViewById(ViewIds.vipTypeContainer)
        this.autoRenewTitle = findViewById(ViewIds.autoRenewTitle)
        this.autoRenewContainer = findViewById(ViewIds.autoRenewContainer)
        this.expireRuleTitle = findViewById(ViewIds.expireRuleTitle)
        this.expireRuleText = findViewById(ViewIds.expireRuleText)
        this.closeButton = findViewById(ViewIds.closeButton)
        this.overlayView = findViewById(ViewIds.overlay)
        // Both layouts must contain the close button, because the !! throws NullPointerException
        // when the lookup returned null.
        this.closeButton!!.setOnClickListener(View.OnClickListener { view: View? -> this.onCloseClick(view) })
    }

    private fun onCloseClick(view: View?) {
        dismiss()
    }

    private fun renderAutoRenew() {
        if (this.autoRenewTitle == null || this.autoRenewContainer == null) {
            return
        }
        // Clearing first means that an empty list hides the section with no stale rows left from
        // an earlier show.
        this.autoRenewContainer!!.removeAllViews()
        val list = if (this.pageData == null) null else this.pageData!!.autoRenewList
        if (list == null || list.size <= 0) {
            this.autoRenewTitle!!.setVisibility(View.GONE)
            this.autoRenewContainer!!.setVisibility(View.GONE)
            return
        }
        this.autoRenewTitle!!.setVisibility(View.VISIBLE)
        this.autoRenewContainer!!.setVisibility(View.VISIBLE)
        this.autoRenewContainer!!.removeAllViews()
        // Each entry adds two rows, product name then pay time, so two entries give four rows.
        for (autoRenew in list) {
            addAutoRenewItem(getContext().getString(StringIds.autoRenewProduct), autoRenew.productName)
            addAutoRenewItem(getContext().getString(StringIds.autoRenewPayTime), autoRenew.doPayTime)
        }
    }

    private fun addAutoRenewItem(label: String, value: String) {
        val view = View.inflate(getContext(), LayoutIds.itemAutoRenew, null)
        (view.findViewById<View>(ViewIds.autoRenewLabel) as TextView).setText(label)
        (view.findViewById<View>(ViewIds.autoRenewValue) as TextView).setText(value)
        this.autoRenewContainer!!.addView(view)
    }

    private fun renderExpireRule() {
        if (this.expireRuleText == null || this.expireRuleTitle == null) {
            return
        }
        // The title and text show only for a non-empty tip; a null pageData or an empty tip hides
        // both.
        if (this.pageData != null && !StringUtils2.isEmpty(this.pageData!!.vipExpireRuleTip)) {
            this.expireRuleTitle!!.setVisibility(View.VISIBLE)
            this.expireRuleText!!.setVisibility(View.VISIBLE)
            this.expireRuleText!!.setText(this.pageData!!.vipExpireRuleTip)
            return
        }
        this.expireRuleTitle!!.setVisibility(View.GONE)
        this.expireRuleText!!.setVisibility(View.GONE)
    }

    private fun renderVipTypeGroups() {
        if (this.vipTypeContainer == null) {
            return
        }
        // Throws if vipTypeGroupList is null; show calls this only when pageData is set.
        val list = this.pageData?.vipTypeGroupList!!
        // An empty list returns before removeAllViews, so any group views already in the container
        // stay.
        if (list.size <= 0) {
            return
        }
        this.vipTypeContainer!!.removeAllViews()
        for (group in list) {
            addVipTypeGroup(group)
        }
    }

    private fun addVipTypeGroup(group: MultiMemberData.VipTypeGroup) {
        var view: View
        // A group with a non-empty name renders only as a section title; a nameless group renders
        // as an icon card with name and validity.
        if (!StringUtils2.isEmpty(group.name)) {
            view = View.inflate(getContext(), LayoutIds.itemVipTypeTitle, null)
            (view.findViewById<View?>(ViewIds.vipTypeTitle) as TextView?)!!.text = group.name
        } else {
            view = View.inflate(getContext(), LayoutIds.itemVipTypeGroup, null)
            val icon = view.findViewById<View>(ViewIds.vipTypeIcon) as ImageView
            val name = view.findViewById<View>(ViewIds.vipTypeName) as TextView
            val expire = view.findViewById<View>(ViewIds.vipTypeExpire) as TextView
            val container = view.findViewById<View>(ViewIds.vipTypeBackground) as RelativeLayout
            val verticalPadding = DensityUtils.dpToPx(context, 5.0f)
            val horizontalPaddingStart = DensityUtils.dpToPx(context, 5.0f)
            val horizontalPaddingEnd = DensityUtils.dpToPx(context, 5.0f)
            val itemHeight = DensityUtils.dpToPx(context, 100.0f)
            val radius = DensityUtils.dpToPx(context, 2.0f)
            val layoutParams = container.layoutParams as RelativeLayout.LayoutParams
            // -1 is MATCH_PARENT; the height is 100dp plus 5dp top and bottom, so 110dp in pixels.
            layoutParams.width = -1
            layoutParams.height = itemHeight + (verticalPadding * 2)
            container.layoutParams = layoutParams
            // 16 is Gravity.CENTER_VERTICAL.
            container.gravity = 16
            // The bottom padding equals the shadow offset passed to setShadow, so the card content
            // sits above the shadow.
            container.setPadding(horizontalPaddingStart, 0, horizontalPaddingEnd, verticalPadding)
            val drawable = GradientBorderDrawable()
            val colorA = AppContext.resolveColor(ColorIds.gradientBorder)
            // OR with -16777216 forces alpha to 0xFF; the AND below then sets alpha to 0x20, e.g.
            // 0x00336699 becomes 0xFF336699, then 0x20336699.
            val colorB = AppContext.resolveColor(ColorIds.shadow) or -16777216
            drawable.setGradientColors(colorA, colorA, radius)
            drawable.setShadow(colorB and 0x20ffffff, 0, verticalPadding)
            drawable.configurePaints()
            ViewCompat.setBackground(container, drawable)
            // Draws the card through a software layer instead of a hardware-accelerated one.
            container.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            icon.setTag(group.iconUrl)
            ImageLoaderHelper.loadImage(icon.getContext(), icon, group.iconUrl)
            name.setText(group.vipTypeName)
            val labelPrefix = getContext().getString(StringIds.validityLabel)
            val startLabelLength = labelPrefix.length
            val startTime: String
            val timeSuffix: String
            // Without a start time, both the start and the separator are empty, so the text reads
            // as the label followed by the expiry only.
            if (!StringUtils2.isEmpty(group.start)) {
                startTime = group.start
                timeSuffix = getContext().getString(StringIds.validitySeparator)
            } else {
                startTime = ""
                timeSuffix = ""
            }
            val endTime: String = group.expire
            // The offsets mark each segment: with a 5-char label, 10-char start, 1-char separator
            // and 10-char expiry, the spans cover [5,15) and [16,26); with no start, the first
            // span is the empty [5,5).
            val secondSegmentStart = startLabelLength + startTime.length
            val secondSegmentEnd = secondSegmentStart + timeSuffix.length
            val thirdSegmentEnd = secondSegmentEnd + endTime.length
            val spannableString = SpannableStringBuilder(labelPrefix + startTime + timeSuffix + endTime)
            // Highlight the start time and the expire time
            spannableString.setSpan(
                ForegroundColorSpan(getContext().resources.getColor(ColorIds.highlightText)),
                startLabelLength,
                secondSegmentStart,
                18
            )
            // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE, the same flag used for the first span.
            spannableString.setSpan(
                ForegroundColorSpan(getContext().resources.getColor(ColorIds.highlightText)),
                secondSegmentEnd,
                thirdSegmentEnd,
                18
            )
            expire.setText(spannableString)
        }
        // Both kinds of row are appended in list order, so titles and cards interleave as the data
        // lists them.
        this.vipTypeContainer!!.addView(view)
    }

    override fun dismiss() {
        // The session is released after the window closes, and nulling it lets a later show start
        // cleanly.
        super.dismiss()
        if (this.session != null) {
            this.session!!.release()
        }
        this.session = null
    }

    /**
     * Only stores the data; nothing renders until show runs.
     */
    fun setPageData(pageData: MultiMemberData) {
        this.pageData = pageData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViews()
    }

    override fun onTypeChanged(type: Int) {
        if (this.overlayView == null) {
            return
        }
        // The session calls this with a type bitmask; the overlay is visible when BitUtil.hasFlag
        // finds flag 4 and gone otherwise.
        this.overlayView!!.setVisibility(if (BitUtil.hasFlag(type, 4)) View.VISIBLE else View.GONE)
    }

    override fun show() {
        // The guard avoids re-showing an open dialog, but the sizing, rendering and session setup
        // below still run on every call.
        if (!isShowing) {
            super.show()
        }
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        // On a 1920x1080 screen, dev mode gives a 1152x378 window with the content 450px wide;
        // otherwise the window is 960x648.
        if (BuildConfigUtils.isDevMode()) {
            val layoutParams = this.contentView?.getLayoutParams()
            layoutParams?.width = 450
            this.contentView?.setLayoutParams(layoutParams)
            params?.width = (DisplayUtils.getScreenWidth(getContext()) * 0.6).toInt()
            params?.height = (DisplayUtils.getScreenHeight(getContext()) * 0.35).toInt()
        } else {
            params?.width = (DisplayUtils.getScreenWidth(getContext()) * 0.5).toInt()
            params?.height = (DisplayUtils.getScreenHeight(getContext()) * 0.6).toInt()
        }
        // With decor padding removed, the window size set above is the space the content actually
        // gets.
        window?.decorView?.setPadding(0, 0, 0, 0)
        window?.setAttributes(params)
        // Without pageData, the content keeps its inflated visibility and no section is rendered.
        if (this.pageData != null) {
            this.contentView?.setVisibility(View.VISIBLE)
            renderVipTypeGroups()
            renderAutoRenew()
            renderExpireRule()
        }
        // Releasing the old session first keeps repeated show calls from leaving an earlier
        // session running.
        this.session?.release()
        // The new session is created with this dialog as its callback, then resumed, and only then
        // starts dispatching, which reaches onTypeChanged.
        this.session = SpeedManager.getInstance().createSession(this)
        this.session?.resume()
        this.session?.startDispatch()
    }
}

/*
 * Shows one paging screen for buying a membership package: a horizontally scrolling list of pay
 * options, a QR code block, price, auto-renew controls and an agreement checkbox. The presenter
 * must be set before init(), which finds the views, places the QR block in the presenter's
 * container and wires the adapter. setPayData() then fills the two option groups, and
 * renderOptionList() filters them by payData.showAutoRenew into allOptions and hands a copy to the
 * adapter. Choosing an option, either by a tap or by closing the red-envelope dialog, updates the
 * price, the renew tips and the presenter. onResume() and onPause() toggle the resumed flag, and
 * the flag decides whether that dialog may appear.
 */
package com.iqiyi.pay.qrcode.zalrivel.contracts.paging

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop

import appmeta.DrawableIds
import appmeta.LayoutIds
import appmeta.StringIds
import appmeta.StyleIds
import appmeta.ViewIds

import app.context.AppContext
import app.startup.ActivityStackManager
import app.startup.DeviceFeatures
import app.startup.DpUtil
import org.velreren.basecard.common.utils.StringUtils2
import config.ZalriVelConfig
import app.locator.ServiceManager
import app.passport2.PassportHelper
import app.pingback.PingbackStatistics
import state.ZalriVelState
import android.text.method.LinkMovementMethod
import vipdialog.VipExitDialog
import app.zalrivel.VipPackageDialog
import passport.web.WebViewLauncher
import com.iqiyi.pay.qrcode.zalrivel.contracts.IZalriVelContracts
import com.iqiyi.pay.qrcode.zalrivel.model.VipPayData
import com.iqiyi.pay.qrcode.zalrivel.model.PayOption
import com.iqiyi.pay.qrcode.zalrivel.model.ZalriVelInfo
import com.iqiyi.pay.qrcode.zalrivel.model.RedEnvelope
import com.iqiyi.pay.qrcode.zalrivel.type.VipType
import com.galrivan.iv.ivbase.CommonDialog
import com.galrivan.iv.ivbase.widget.NetworkView
import com.galrivan.iv.mc.pub.ActivityManagerService
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import com.iqiyi.pay.qrcode.zalrivel.model.MultiMemberData
import zalrivel.ui.ZalriVelPresenter
import zalrivel.ui.ZalriVelView

/**
 * The parent is used only for its context and as the layout parent during inflation; rootView is
 * not attached to it here, so the caller must add getView() itself.
 */
open class ZalriVelPagingView(parentView: ViewGroup, isCompactMode: Boolean, optionMode: IZalriVelContracts.IZalriVelOptionMode) : ZalriVelView {

    /**
     * Reused buffer: filterOptions() clears it and refills it from the two groups below on every
     * render, so it never holds options that have not gone through the current filter.
     */
    private val allOptions = ArrayList<PayOption>()
    /**
     * Auto-renew products; together with normalOptions these are the source lists, and
     * selectedIndexes records the default index inside each of them.
     */
    private var autoRenewOptions = arrayListOf<PayOption>()
    private var normalOptions = arrayListOf<PayOption>()
    private var payData: VipPayData? = null
    private val isCompactMode = isCompactMode
    private val optionMode = optionMode
    protected lateinit var mAutoRenewTips: View
    protected lateinit var mNetworkView: NetworkView
    protected val context: Context = parentView.context
    /**
     * Set only at the end of onResume() and cleared in onPause(); the red-envelope dialog is shown
     * only while it is true.
     */
    private var resumed = false


    //View
    private val rootView: ViewGroup
    protected lateinit var mPayScrollView: View
    protected lateinit var mVipServiceProtocol: View
    private var presenter: ZalriVelPresenter? = null
    protected lateinit var mRenewCheckbox: ImageView
    protected lateinit var mTitleView: TextView
    protected lateinit var mRenewTips: TextView
    protected lateinit var mRenewWarningIcon: ImageView
    private var leftArrow: View? = null
    private var rightArrow: View? = null

    protected lateinit var mQrCodeImage: ImageView
    protected lateinit var mQRCodeGroup: View

    protected lateinit var mRefreshCover: View
    protected lateinit var mPrice: TextView
    protected lateinit var mSubtitle: TextView
    protected lateinit var mOptionRecyclerView: RecyclerView
    protected lateinit var mOptionAdapter: OptionAdapter<*>

    private var progressView: View? = null

    private var agreeCheckbox: ImageView? = null
    private var protocolText: TextView? = null
    private var protocolLayout: RelativeLayout? = null


    //Data
    private var selectedIndexes = hashMapOf<String, Int>()
    /**
     * Last option reported by the adapter's selection listener or by closing the red-envelope
     * dialog; stays null until one of those runs.
     */
    protected var selectedOption: PayOption? = null

    /**
     * Created lazily on the first red-envelope prompt and reused afterwards; onPause() dismisses
     * it but keeps the instance.
     */
    var dialog: VipPackageDialog? = null

    private val arrowUpdater = Runnable { updateArrowVisibility() }

    companion object {

    }

    /**
     * The arrows are looked up here, before init(), so they may be null when the chosen layout has
     * no such ids; the ?. calls in updateArrowVisibility() rely on that.
     */
    init {
        rootView = LayoutInflater.from(parentView.context).inflate(
            getRootLayoutId(isCompactMode),
            parentView,
            false
        ) as ViewGroup
        leftArrow = rootView.findViewById(ViewIds.leftArrow)
        rightArrow = rootView.findViewById(ViewIds.rightArrow)
    }

    /**
     * Subclasses may return another layout for compact mode; this default ignores the flag. Any
     * layout returned must contain every id that init() looks up with a non-null type, or those
     * lookups fail.
     */
    open protected fun getRootLayoutId(compact: Boolean): Int {
        return LayoutIds.zalriVelPaging
    }

    /**
     * Subclasses may supply another adapter, but the red-envelope close handler casts
     * mOptionAdapter to VipOptionAdapter.
     */
    protected open fun createOptionAdapter(): OptionAdapter<*> {
        return VipOptionAdapter(context, isCompactMode)
    }

    private fun updateArrows() {
        updateArrowVisibility()
    }

    /**
     * Direction 1 asks whether the list can still move right, -1 whether it can move left.
     * INVISIBLE rather than GONE keeps the arrows' space, so the list does not shift when they
     * toggle. Example: with the list at its start, only the right arrow shows.
     */
    private fun updateArrowVisibility() {
        val canScrollRight = mOptionRecyclerView.canScrollHorizontally(1)
        val canScrollLeft = mOptionRecyclerView.canScrollHorizontally(-1)
        leftArrow?.visibility = if (canScrollLeft) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        rightArrow?.visibility = if (canScrollRight) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    /**
     * Builds the agreement sentence: one clickable span starting at the 《 mark, an accent colour
     * over that span and two more characters, and a second colour on the text before and after. If
     * the mark is missing, the text is set plain.
     */
    private fun setupProtocolText() {
        val span = SpannableString("开通前请阅读《会员协议》（含自动续费条款）")
        val spanString = span.toString()
        // The click span ends five characters after the mark, with an exclusive end. If the mark
        // sits at index 6, it covers indexes 6 to 10, and the accent colour runs to index 12.
        val startIndex = spanString.indexOf("《", 0, false)
        val endIndex = startIndex + 5
        val spanLength = span.length
        if (startIndex != -1 && endIndex != -1 && endIndex > startIndex) {

            // A click sends a pingback and opens the agreement page in a web view. It then
            // simulates a second click: on the agree checkbox if not yet agreed, or on the text
            // itself on voice-control devices.
            span.setSpan(object : NoUnderlineClickableSpan() {
                override fun onClick(widget: View) {
                    SpeakerPB2Statics().rpage("vippay").block("vippay_protocol").rseat("vippay_protocol_click").let {
                        PingbackStatistics.sendClick(it, true)
                    }
                    WebViewLauncher.openH5Page(context, getAgreementUrl(), null)

                    val target: View
                    // Clicking the checkbox runs onAgreeCheckboxClick(), which flips
                    // ZalriVelConfig.AGREE_PROTOCOL, so opening the agreement also marks it as
                    // agreed.
                    if (!ZalriVelConfig.AGREE_PROTOCOL) {
                        // 未同意时代为点击同意勾选框
                        target = agreeCheckbox ?: return
                    } else {
                        // On devices without voice control an agreed user only gets the web page.
                        // Otherwise clickFor() installs a one-shot listener that performClick()
                        // below fires at once and removes.
                        if (!DeviceFeatures.isVoiceControlSupported()) return
                        target = widget
                        clickFor(widget)
                    }

                    target.performClick()
                }
            }, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            // Colour spans use end indexes relative to the same mark, so changing the sentence
            // text means rechecking these offsets.
            span.setSpan(ForegroundColorSpan(Color.parseColor("#ffAF6349")), startIndex, endIndex + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            span.setSpan(ForegroundColorSpan(Color.parseColor("#804D190B")), 0, startIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            span.setSpan(ForegroundColorSpan(Color.parseColor("#804D190B")), endIndex + 2, spanLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }

        // A transparent highlight hides the press flash of the span. LinkMovementMethod is
        // required for ClickableSpan clicks to reach onClick at all.
        protocolText?.highlightColor = Color.TRANSPARENT
        protocolText?.text = span
        protocolText?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Replaces the widget's current click listener with one that clears itself on first call, so
     * the next click after this does nothing.
     */
    private fun clickFor(widget: View) {
        // 点击一次后移除监听
        widget.setOnClickListener {
            widget.setOnClickListener(null)
        }
    }

    /**
     * 会员协议
     */
    protected fun getAgreementUrl(): String? {
        // Takes the first value in the map's iteration order and the url of its first entry; null
        // when payData, the map or the entry is null. updateServiceProtocolVisibility() hides the
        // protocol link when this is empty.
        return payData?.agreementList?.values?.firstOrNull()?.get(0)?.url
    }

    private fun onProtocolTextClick(it: View) {

    }

    /**
     * Shown from the warning icon next to the renew tips. In compact mode the dialog lays out
     * vertically, and its message view is width-capped by setDialogWidth().
     */
    private fun showAutoRenewDialog() {
        CommonDialog.builder()
            .title("自动续费声明")
            .setConfirmText("我知道了")
            .setCancelable(true)
            .setMessage(AppContext.getContext().getString(StringIds.autoRenewStatement))
            .setMessageBinder { view, sequence -> setDialogWidth(view, sequence) }
            .setNeutralText("为了您的行驶安全，内容仅在静止时展示")
            .setMessageGravity(Gravity.START)
            .setVertical(isCompactMode)
            .show(rootView)
    }

    /**
     * Only ConstraintLayout children get the 500 dp cap on their match-constraint width; other
     * parent types are left unchanged.
     */
    private fun setDialogWidth(view: View, sequence: CharSequence) {
        val lp = view.layoutParams
        val cl = if (lp is ConstraintLayout.LayoutParams)
            lp
        else
            null
        cl?.matchConstraintMaxWidth = DpUtil.dp2px(500)
    }

    /**
     * When the tips row is hidden, the checkbox's own visibility is left as it was, because the
     * hidden parent covers it.
     */
    private fun updateRenewCheckbox(
        showTips: Boolean,
        showSelect: Boolean,
        isSelected: Boolean
    ) {
        if (showTips) {
            mAutoRenewTips.visibility = View.VISIBLE
            if (showSelect) {
                mRenewCheckbox.visibility = View.VISIBLE
                mRenewCheckbox.isSelected = isSelected

            } else {
                mRenewCheckbox.visibility = View.GONE
            }
        } else {
            mAutoRenewTips.visibility = View.GONE
        }
    }

    /**
     * Error state: the pay content becomes INVISIBLE and the network view shows its error, whose
     * refresh listener requests a new QR code.
     */
    private fun showNetworkState() {
        mPayScrollView.visibility = View.INVISIBLE
        mNetworkView.visibility = View.VISIBLE
        mNetworkView.hideLoading()
        mNetworkView.showError()
    }

    /**
     * 自动续费按钮点击逻辑
     */
    private fun onAutoRenewToggled(isSelected: Boolean) {
        // Restores the default selection of the group being switched to, from the index recorded
        // in restoreSelections(). With no recorded index, every option in that group is
        // deselected.
        if (isSelected) {
            if (autoRenewOptions.size > 0) {
                for (i in 0 until autoRenewOptions.size) {
                    val index = selectedIndexes["vip_product_auto_renew"]
                    autoRenewOptions[i].selected = index != null && i == index
                }
            }
            // "1" and "3" are the modes that filterOptions() maps to the auto-renew group and the
            // normal group; the re-render below also resets the checkbox from them.
            payData?.showAutoRenew = "1"
        } else {
            if (normalOptions.size > 0) {
                for (i in 0 until normalOptions.size) {
                    val index = selectedIndexes["vip_product_normal"]
                    normalOptions[i].selected = index != null && i == index
                }
            }
            payData?.showAutoRenew = "3"
        }

        renderOptionList()
    }

    /**
     * 刷新同意协议的勾选状态
     */

    private fun updateAgreementState() {
        // Agreed: the checked icon (gold variant for HUANGJING) is shown and the whole protocol
        // row is hidden. Not agreed: the unchecked icon and the row are shown.
        if (ZalriVelConfig.AGREE_PROTOCOL) {
            agreeCheckbox?.setImageDrawable(context.getDrawable(
                if (getVipType() == VipType.HUANGJING)
                    DrawableIds.agreeCheckedGold
                else
                    DrawableIds.agreeChecked)
            )
            protocolLayout?.visibility = View.GONE
        } else {
            agreeCheckbox?.setImageDrawable(context.getDrawable(DrawableIds.agreeUnchecked)
            )
            protocolLayout?.visibility = View.VISIBLE
        }
        // The description names the action a click would perform, so it is the opposite of the
        // current state.
        agreeCheckbox?.contentDescription = if (ZalriVelConfig.AGREE_PROTOCOL) "不同意会员协议" else "同意会员协议"
        // stateDescription exists only from API 30 (Android R), so older devices get the content
        // description alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            agreeCheckbox?.stateDescription = if (ZalriVelConfig.AGREE_PROTOCOL) "checked" else "unchecked"
        }
    }

    /**
     * Tips stay INVISIBLE, keeping their space, when there is no pay data or in mode "2".
     * Otherwise they show the selected option's own autoRenewTip.
     */
    private fun updateRenewTips(option: PayOption) {
        val data = payData
        if (data != null && data.showAutoRenew != "2") {
            mAutoRenewTips.visibility = View.VISIBLE
            mRenewTips.text = option.autoRenewTip
        } else {
            mAutoRenewTips.visibility = View.INVISIBLE
        }
    }

    /**
     * Walks allOptions in order and keeps only the first option marked selected. If an auto-renew
     * and a normal option are both selected, the auto-renew one wins because that group is added
     * first.
     */
    private fun ensureSingleAutoRenew() {
        var hasSelected = false
        for (option in allOptions) {
            if (hasSelected && option.selected) {
                option.selected = false
            } else {
                if (option.selected) {
                    hasSelected = true
                }
            }
        }
    }

    /**
     * Clears and refills the given list in place, so a caller that needs a stable snapshot must
     * copy the result, as renderOptionList() does.
     */
    private fun filterOptions(list: ArrayList<PayOption>): ArrayList<PayOption> {
        list.clear()

        // Without pay data the cleared list is returned and the renew views are left untouched.
        val data : VipPayData = payData ?: return list

        // Modes "1" to "3" also drive the renew checkbox. Mode "4" and unknown values leave it
        // unchanged and list both groups, but only "4" limits the result to a single selected
        // option.
        when (data.showAutoRenew) {
            "1" -> {// 展示自动续费套餐并勾选自动续费
                updateRenewCheckbox(true,true,true)
                list.addAll(autoRenewOptions)
            }
            "2" -> {// 不展示自动续费
                updateRenewCheckbox(false, false, false)
                list.addAll(normalOptions)
            }
            "3" -> {// 展示普通套餐，不勾选自动续费
                updateRenewCheckbox(true, true, false)
                list.addAll(normalOptions)
            }
            "4" -> {// 全部展示
                list.addAll(autoRenewOptions)
                list.addAll(normalOptions)
                ensureSingleAutoRenew()
            }
            else -> {
                list.addAll(autoRenewOptions)
                list.addAll(normalOptions)
            }
        }
        return list
    }

    /**
     * Shows the protocol link only when getAgreementUrl() yields a non-empty string; INVISIBLE
     * keeps the layout from shifting.
     */
    private fun updateServiceProtocolVisibility() {
        if (!StringUtils2.isEmpty(getAgreementUrl())) {
            mVipServiceProtocol.visibility = View.VISIBLE
        } else {
            mVipServiceProtocol.visibility = View.INVISIBLE
        }
    }

    private fun showPayContent() {
        mPayScrollView.visibility = View.VISIBLE
        mNetworkView.hideLoading()
        mNetworkView.visibility = View.GONE
    }

    open fun showQrCode() {
        mRefreshCover.visibility = View.GONE
        mQrCodeImage.visibility = View.VISIBLE
    }

    private fun initNetworkView() {
        mNetworkView = rootView.findViewById(ViewIds.networkView)
        mNetworkView.setOnRefreshListener { refreshPayContent() }
    }

    /**
     * Needs mOptionRecyclerView, which initQrCodeView() assigns, so init() must call that first.
     */
    private fun initOptionAdapter() {
        mOptionAdapter = createOptionAdapter()
        // Both limits arrive as strings, and a non-numeric or missing value becomes -1 before
        // reaching the adapter.
        val maxShowNum = optionMode.maxShowNum.toIntOrNull() ?: -1
        val showNum = optionMode.showNum.toIntOrNull() ?: -1
        mOptionAdapter.setShowNum(
            maxShowNum,showNum)
        // Every selection refreshes protocol visibility, renew tips and price, then tells the
        // presenter twice: once to store the option and once with whether the user tapped it.
        mOptionAdapter.setOptionSelectListener(object : OptionAdapter.OptionSelectListener {
            override fun onOptionSelected(option: PayOption, isUserClick: Boolean) {
                Log.i("PaymentFragment", "onOptionSelected: option ${option.name}")
                selectedOption = option
                updateServiceProtocolVisibility()
                updateRenewTips(option)
                updatePrice(option)
                getPresenter()?.updateSelectedOption(option)
                getPresenter()?.onOptionSelected(option,isUserClick)
            }
        })
        mOptionRecyclerView.adapter = mOptionAdapter
        // After the adapter's animation ends, a new QR code is requested 500 ms later via
        // refreshPayContent().
        mOptionAdapter.setAnimationListener(object : OptionAdapter.OptionAnimationListener {
            override fun onAnimationEnd() {
                mOptionRecyclerView.postDelayed({ refreshPayContent() }, 500)
            }
        })
        // Any data change can alter whether the list overflows, so every observer callback
        // recomputes the arrows.
        mOptionAdapter.registerAdapterDataObserver(object :
            RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                updateArrows()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                super.onItemRangeChanged(positionStart, itemCount)
                updateArrows()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                updateArrows()
            }

            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount)
                updateArrows()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                updateArrows()
            }
        })
        mOptionRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateArrows()
            }
        })
    }

    /**
     * The custom layout manager also recomputes the arrows once layout finishes, because scroll
     * extents are unknown before then.
     */
    private fun initOptionRecyclerView() {

        mOptionRecyclerView.run {
            layoutManager = object : LinearLayoutManager(this@ZalriVelPagingView.context, LinearLayoutManager.HORIZONTAL, false) {
                override fun onLayoutCompleted(state: RecyclerView.State?) {
                    super.onLayoutCompleted(state)
                    updateArrows()
                }
            }
            // Adds 10 dp on both sides of each item, except 0 at the outer edges. With three
            // items: the first gets 0 and 10, the middle 10 and 10, the last 10 and 0.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    val position = parent.getChildLayoutPosition(view)
                    outRect.left = DpUtil.dp2px(10)
                    outRect.right = DpUtil.dp2px(10)
                    if (position == 0) {
                        outRect.left = 0
                    }
                    if (position == mOptionAdapter.itemCount - 1) {
                        outRect.right = 0
                    }
                }
            })
        }

    }

    /**
     * Inflates the QR block with a null parent when no presenter is set, and then skips attaching
     * it, so setPresenter() must run before init().
     */
    private fun initQrCodeView() {
        val inflater = LayoutInflater.from(AppContext.getContext())
        // The layout id depends on the member type, so the gold layout is chosen for HUANGJING.
        mQRCodeGroup =
            inflater.inflate(getQrCodeLayoutId(), presenter?.getQrCodeContainer(), false)
        presenter?.getQrCodeContainer()?.addView(mQRCodeGroup)


        progressView = mQRCodeGroup.findViewById(ViewIds.progressView)
        mRefreshCover = mQRCodeGroup.findViewById(ViewIds.refreshCover)
        mRefreshCover.setOnClickListener {
            refreshPayContent()
        }
        mRefreshCover.contentDescription = "刷新"

        mOptionRecyclerView = rootView.findViewById(ViewIds.optionRecyclerView)

        mQrCodeImage = mQRCodeGroup.findViewById(ViewIds.qrCodeImage)
        mPrice = mQRCodeGroup.findViewById(ViewIds.price)
        mSubtitle = mQRCodeGroup.findViewById(ViewIds.subtitle)
        agreeCheckbox = mQRCodeGroup.findViewById(ViewIds.agreeCheckbox)

        protocolText = mQRCodeGroup.findViewById(ViewIds.protocolText)
        protocolLayout = mQRCodeGroup.findViewById(ViewIds.protocolLayout)
        // The text gets its own click listener only on voice-control devices; span clicks are
        // handled by setupProtocolText() regardless.
        if (DeviceFeatures.isVoiceControlSupported()) {
            protocolText?.setOnClickListener { onProtocolTextClick(it) }
        }
        agreeCheckbox?.setOnClickListener {
            onAgreeCheckboxClick()
        }
        setupProtocolText()

        // The banner is loaded through Glide with only its top-right corner rounded, then
        // centre-cropped.
        if (DeviceFeatures.isTopBannerEnabled()) {
            val topImg = mQRCodeGroup.findViewById<ImageView>(ViewIds.topImage)
            val resId = if (optionMode.vipType == VipType.HUANGJING) {
                DrawableIds.topBannerGold
            } else {
                DrawableIds.topBanner
            }
            Glide.with(topImg).load(resId).transform(GranularRoundedCorners(0f, 10f, 0f, 0f), CenterCrop()).into(topImg)
        }
        mVipServiceProtocol = mQRCodeGroup.findViewById(ViewIds.vipServiceProtocol)
    }

    /**
     * The title comes from the option mode here and is updated later by updateOptionMode().
     */
    private fun initRenewViews() {
        mTitleView = rootView.findViewById(ViewIds.titleView)
        mAutoRenewTips = rootView.findViewById(ViewIds.autoRenewTips)
        mRenewCheckbox = rootView.findViewById(ViewIds.renewCheckbox)
        mRenewTips = rootView.findViewById(ViewIds.renewTips)
        mRenewWarningIcon = rootView.findViewById(ViewIds.renewWarningIcon)

        mRenewCheckbox.setOnClickListener { onRenewCheckboxClick(it) }

        mRenewWarningIcon.setOnClickListener { showAutoRenewDialog() }

        mRenewWarningIcon.contentDescription = "自动续费"
        mTitleView.text = optionMode.title
    }

    /**
     * 记录默认选中套餐的下标
     */
    private fun restoreSelections(data: VipPayData) {
        // The normal group is replaced by the payload's packages, while autoRenewOptions is only
        // read here.
        normalOptions.clear()
        normalOptions.addAll(data.packageList)

        // An empty group gives 0..-1, an empty range. If no option is selected, the previous index
        // stays in the map.
        val s = autoRenewOptions.size - 1
        outer@for (i in 0..s) {
            if (autoRenewOptions[i].selected) {
                selectedIndexes["vip_product_auto_renew"] = i
                break@outer
            }
        }
        val s1 = normalOptions.size - 1
        if (s1 >= 0) {
            outer@for (i in 0..s1) {
                if (normalOptions[i].selected) {
                    selectedIndexes["vip_product_normal"] = i
                    break@outer
                }
            }
        }

    }

    private fun initProtocolView() {
        mPayScrollView = rootView.findViewById(ViewIds.payScrollView)

    }

    /**
     * Asks the presenter for a new code and hides the refresh cover at once, before the new image
     * arrives.
     */
    private fun refreshPayContent() {
        requestQrCode()
        showQrCode()
    }

    /**
     * Prices are divided by 100. A red packet is subtracted only when it is shown, has a code and
     * is selected. Example: 1990 and 500 give 14.9 - 5.0 = "14.9"; 2000 with no packet gives
     * "20.0", shown as "20".
     */
    private fun updatePrice(option: PayOption) {
        val originalPrice = option.price / 100F
        val redEnvelope = option.redPacket
        val discountPrice = if (redEnvelope != null && redEnvelope.isShow && !StringUtils2.isEmpty(redEnvelope.code) && redEnvelope.selected)
            option.price / 100F - redEnvelope.price / 100F
        else originalPrice
        var discountPrice2 = String.format("%.1f", discountPrice)
        if (discountPrice2.endsWith(".0")) {
            discountPrice2 = discountPrice2.replace(".0", "")
        }
        mPrice.text = discountPrice2
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun renderOptionList() {
        // Nothing is rendered until the option mode has a member type.
        val vipType = getVipType() ?: return
        val shownOptions = filterOptions(allOptions).toList()
        // The adapter update is deferred while the RecyclerView is computing layout, since
        // notifying it then throws.
        runWhenLayoutIdle {
            mOptionAdapter.setData(shownOptions, vipType)
            mOptionAdapter.notifyDataSetChanged()
            // 200 ms later the list scrolls to the adapter's selected index, clamped into range,
            // so -1 becomes 0.
            mOptionRecyclerView.postDelayed({
                val itemCount = mOptionAdapter.itemCount
                if (itemCount > 0) {
                    mOptionRecyclerView.scrollToPosition(mOptionAdapter.getSelectedIndex().coerceIn(0, itemCount - 1))
                }
            }, 200)
            getPresenter()?.onBlockShown()
            Log.i("PaymentFragment", "renderOptionList: isResume:${isResumed()}")
            // The red-envelope prompt needs a resumed page and at least one option; the clamp
            // keeps the index valid for the shown list.
            if (isResumed() && shownOptions.isNotEmpty()) {
                val selectedIndex =
                    mOptionAdapter.getSelectedIndex().coerceIn(0, shownOptions.size - 1)
                val currentOption: PayOption = shownOptions[selectedIndex]
                /**
                 * 选中的套餐带有需要展示的红包时弹框
                 */
                val redEnvelope: RedEnvelope? = currentOption.redPacket
                redEnvelope?.let {
                    Log.i("PaymentFragment", "renderOptionList: isShow: ${redEnvelope.isShow} showFloat: ${redEnvelope.showFloat} isValida: ${System.currentTimeMillis() < redEnvelope.validTime}")
                    // validTime is compared with the current epoch milliseconds, so an expired
                    // envelope never opens the dialog.
                    if (it.isShow && it.showFloat && System.currentTimeMillis() < redEnvelope.validTime) {
                        mOptionRecyclerView.postDelayed({
                            if (!isResumed()) return@postDelayed
                            // The check is delayed 200 ms and repeated, because the page may pause
                            // in between.
                            if (dialog == null) {
                                dialog = VipPackageDialog(
                                    ActivityStackManager.getInstance().topActivity(),
                                    StyleIds.redEnvelopeDialog
                                )
                            }
                            // The listener is replaced on every prompt. On close the selected
                            // option is marked as shown and its packet as selected, then the same
                            // updates as a tap run with isUserClick false.
                            dialog!!.closeListener = (object : VipPackageDialog.CloseListener {
                                override fun close() {
                                    val adapter = mOptionAdapter as VipOptionAdapter
                                    val p = adapter.getSelectedOption()
                                    /**
                                     * 当关闭弹框后,设置已经显示过该弹框
                                     */
                                    p?.let { it.dialogShown = true }
                                    runWhenLayoutIdle { mOptionAdapter.notifyDataSetChanged() }
                                    adapter.getSelectedOption()?.redPacket?.selected = true

                                    if (p != null) {
                                        selectedOption = p
                                        updateServiceProtocolVisibility()
                                        updateRenewTips(p)
                                        updatePrice(p)
                                        getPresenter()?.updateSelectedOption(p)
                                        getPresenter()?.onOptionSelected(p,false)
                                    }
                                }
                            })
                            Log.i("PaymentFragment", "renderOptionList: isShowing: ${dialog!!.isShowing}")
                            // Page-view pingbacks and show() happen only when the dialog is not
                            // already open, but the current option is bound either way.
                            if (!dialog!!.isShowing) {
                                SpeakerPB2Statics().rpage("vippay_hongbao").let {
                                    PingbackStatistics.sendPageShow(it)
                                }
                                SpeakerPB2Statics().rpage("vippay_hongbao").block(if (vipType == VipType.HUANGJING) "gold_vip" else "baijin_vip").let {
                                    PingbackStatistics.sendBlockShow(it)
                                }
                                dialog!!.show()
                            }

                            dialog!!.bindProduct(currentOption)
                        }, 200)
                    }
                }
            }
        }
    }


    /**
     * Sends the option mode's product id, member type, current user id, fc and the raw count
     * strings to the presenter; nothing happens when no presenter is bound.
     */
    private fun requestQrCode() {
        val userId = PassportHelper.getUserId()
        val optionMode = this.optionMode

        presenter?.requestQrCode(optionMode.pid, optionMode.vipType.strValue, userId, getFc(), optionMode.maxShowNum, optionMode.showNum)
    }

    override fun showLoading() {
        mNetworkView.visibility = View.VISIBLE
        mNetworkView.showLoading(500L)
    }

    override fun setProgressVisible(z: Boolean) {
        if (z) {
            progressView?.visibility = View.VISIBLE
        } else {
            progressView?.visibility = View.GONE
        }
    }

    override fun showNetworkContent() {
        mNetworkView.visibility = View.VISIBLE
        mNetworkView.hideLoading()
    }

    /**
     * Reloads the saved state before reading its exit texts; any null field is passed through to
     * the dialog. Closing the dialog runs onExit.
     */
    override fun showExitDialog(info: ZalriVelInfo?, onExit: () -> Unit) {
        val topActivity = ServiceManager.getService(ActivityManagerService::class.java).topActivity
        val state = ZalriVelState
        state.load()
        val exitDialog = VipExitDialog(topActivity)
        exitDialog.setData(state.getExitInfo()?.getTitle(), state.getExitInfo()?.getMessage(), state.getExitInfo()?.getConfirmText(), "", null)
        exitDialog.setOnCloseListener { _ -> onExit() }
        exitDialog.show()
    }

    /**
     * Returns silently before init() has assigned the list. While a layout pass is running, it
     * reposts itself until the pass is over.
     */
    private fun runWhenLayoutIdle(action: () -> Unit) {
        if (!::mOptionRecyclerView.isInitialized) return
        if (mOptionRecyclerView.isComputingLayout)
            mOptionRecyclerView.post { runWhenLayoutIdle(action) }
        else
            action.invoke()
    }

    /**
     * Only the title is copied into the held option mode; other fields of the new mode are
     * ignored.
     */
    override fun updateOptionMode(mode: IZalriVelContracts.IZalriVelOptionMode) {
        optionMode.title = mode.title
        mTitleView.text = mode.title
    }

    override fun setQrCodeBitmap(bitmap: Bitmap) {
        mQrCodeImage.setImageBitmap(bitmap)

    }

    override fun getView(): View {
        return rootView
    }

    override fun getRootView(): View = getView()

    /**
     * The option list's group on this page.
     */
    override fun getContainerView(): ViewGroup = rootView

    /**
     * One tab shows the products of its own member type; the other types' data is not shown here.
     */
    override fun showMemberData(data: MultiMemberData?) {
    }

    override fun showOptionMode(mode: IZalriVelContracts.IZalriVelOptionMode) {
        updateOptionMode(mode)
    }

    /**
     * The chosen option's detail is the QR code block, which the presenter fills.
     */
    override fun showPayDetail(zalriVelOption: PayOption?) {
    }

    override fun hideLoading() {
        showNetworkContent()
    }

    protected fun getFc(): String {
        return optionMode.fc
    }

    /**
     * Order matters: the QR block assigns mOptionRecyclerView and views used by the renew and
     * adapter setup, and the item decoration reads mOptionAdapter.
     */
    override fun init() {

        initProtocolView()
        initNetworkView()
        initQrCodeView()
        initRenewViews()

        initOptionAdapter()
        initOptionRecyclerView()
    }

    override fun showError() {
        showNetworkState()
    }

    override fun setQrCodeUri(uri: Uri) {
        mQrCodeImage.setImageURI(uri)
    }

    fun isResumed(): Boolean {
        return resumed
    }

    /**
     * An empty or null package list shows the error state and keeps the old payData. Otherwise it
     * shows the content, records the defaults and renders.
     */
    override fun setPayData(data: VipPayData) {
        if (data.packageList.isNullOrEmpty()) {
            showNetworkState()
            return
        }
        payData = data
        showPayContent()
        showQrCode()
        restoreSelections(data)
        updateServiceProtocolVisibility()
        renderOptionList()
    }

    override fun showRefreshCover() {
        mRefreshCover.visibility = View.VISIBLE
        mQrCodeImage.visibility = View.GONE
    }

    override fun setPresenter(presenter: ZalriVelPresenter) {
        this.presenter = presenter
    }

    /**
     * The dialog is dismissed so it cannot stay over another page, and new prompts stop until
     * onResume().
     */
    override fun onPause() {
        Log.i("PaymentFragment", "onPause: ")
        resumed = false
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
    }

    /**
     * Reapplies the agreement state, since the shared config flag may have changed on another
     * page, and sends a block pingback.
     */
    override fun onResume() {
        protocolLayout?.visibility = if (ZalriVelConfig.AGREE_PROTOCOL) View.GONE else View.VISIBLE
        updateAgreementState()
        SpeakerPB2Statics().rpage("vippay").block("vippay_protocol").let {
            PingbackStatistics.sendBlockShow(it)
        }
        Log.i("PaymentFragment", "onResume: ")
        // If the QR block is not attached, the method returns here and resumed stays false, so no
        // red-envelope prompt appears.
        val group = mQRCodeGroup.getParent() as? ViewGroup ?: return
        // The container holds other pages' QR blocks too, so only this one is made visible.
        for(i in 0..group.childCount -1) {
            if(group.getChildAt(i) != mQRCodeGroup) {
                group.getChildAt(i).visibility = View.GONE
            }else {
                group.getChildAt(i).visibility = View.VISIBLE
            }
        }
        resumed = true
    }

    /**
     * Detaches the QR block from the shared container and drops the presenter; views keep their
     * references.
     */
    override fun unbind() {
        presenter = null

        (mQRCodeGroup.getParent() as? ViewGroup)?.removeView(mQRCodeGroup)
    }

    protected fun getVipType(): VipType? {
        return optionMode.vipType
    }

    protected open fun getQrCodeLayoutId(): Int {
        return if (optionMode.vipType == VipType.HUANGJING) {
            LayoutIds.qrCodeGold
        } else {
            LayoutIds.qrCode
        }
    }

    protected fun getPresenter(): ZalriVelPresenter? {
        return presenter
    }

    /**
     * Flips the shared flag, so every page reading ZalriVelConfig.AGREE_PROTOCOL sees the new
     * value.
     */
    private fun onAgreeCheckboxClick() {
        ZalriVelConfig.AGREE_PROTOCOL = !ZalriVelConfig.AGREE_PROTOCOL
        updateAgreementState()
    }

    /**
     * The checkbox's selected state is the source of truth for which group the next render shows.
     */
    private fun onRenewCheckboxClick(v: View) {
        v.isSelected = !v.isSelected
        onAutoRenewToggled(v.isSelected)
    }

    /**
     * Keeps the span's default link colour and other drawing but removes the underline; subclasses
     * supply only onClick.
     */
    abstract class NoUnderlineClickableSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false // 去掉下划线
        }
    }

}

/*
 * Shows a list of pay options as selectable cards in a RecyclerView and binds each card's title,
 * price, badge, subtitle and tag views. setData copies the list, records the VIP type (which picks
 * the item layout, badge colours and pingback page) and sets the selected index; it does not
 * refresh the view itself. Each bind works out the shown price from the option's price, needPayFee
 * or red-packet discount, and styles the card from the option's selected flag. A click moves the
 * selected flag to one option, rebinds the whole list and reports the choice to the select
 * listener and a pingback. A single adapter-wide CountDownTimer runs the red-packet countdown on
 * the selected card; it is cancelled on rebinds that need none and on detach, and when it finishes
 * it notifies the animation listener.
 */
package com.iqiyi.pay.qrcode.zalrivel.contracts.paging

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.ReplacementSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.pingback.PingbackStatistics
import app.startup.DeviceFeatures
import org.velreren.basecard.common.utils.StringUtils2

import appmeta.ColorIds
import appmeta.DrawableIds
import appmeta.LayoutIds
import appmeta.ViewIds

import com.iqiyi.pay.qrcode.zalrivel.model.PayOption
import com.iqiyi.pay.qrcode.zalrivel.model.RedEnvelope
import com.iqiyi.pay.qrcode.zalrivel.type.VipType
import com.galrivan.iv.ivcore.screen.WindowAutoSpecStrategy
import com.velreren.ivsdk.pingback.SpeakerPB2Statics

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import org.velreren.context.QyContext

/**
 * context inflates items and resolves colours; redPacketEnabled is only read by the holder's init
 * through isRedPacketEnabled.
 */
open class VipOptionAdapter(private val context: Context,
                            private val redPacketEnabled: Boolean) :
    OptionAdapter<VipOptionAdapter.VipOptionViewHolder>() {

    /**
     * Looks up every child view once; any of them may be null when the inflated layout lacks that
     * id, so all callers go through safe calls.
     */
    inner class VipOptionViewHolder(itemView: View, vipType: VipType) : RecyclerView.ViewHolder(itemView) {
        private val ratio = 0.33333334f
        private var titleView: TextView? = null
        private var priceView: TextView? = null
        private var labelView: TextView? = null
        private var tagView: TextView? = null
        private var badgeView: TextView? = null
        private var container: View? = null
        private var cardView: View? = null
        private var subtitleView: TextView? = null

        init {
            titleView = itemView.findViewById<TextView>(ViewIds.title)
            priceView = itemView.findViewById<TextView>(ViewIds.price)
            labelView = itemView.findViewById<TextView>(ViewIds.label)
            tagView = itemView.findViewById<TextView>(ViewIds.tag)
            badgeView = itemView.findViewById<TextView>(ViewIds.badge)

            if (badgeView != null && !isRedPacketEnabled()) {
                val height = WindowAutoSpecStrategy.getInstance().getDisplayHeight()
                val dm = badgeView!!.context.getResources().getDisplayMetrics()
                if (height > 0) {
                    val width = dm.widthPixels
                }
            }
            container = itemView.findViewById<View>(ViewIds.container)
            cardView = itemView.findViewById<View>(ViewIds.card)
            subtitleView = itemView.findViewById<TextView>(ViewIds.subtitle)
        }

        fun getTagView(): TextView? {
            return tagView
        }

        fun getContainer(): View? {
            return container
        }

        fun getCardView(): View? {
            return cardView
        }

        fun getBadgeView(): TextView? {
            return badgeView
        }

        fun getPriceView(): TextView? {
            return priceView
        }

        fun getSubtitleView(): TextView? {
            return subtitleView
        }

        fun getTitleView(): TextView? {
            return titleView
        }

    }


    /**
     * Index of the last option flagged selected in setData, or the layout position of the last
     * clicked card.
     */
    private var selectedPosition = 0
    /**
     * Private copy of the list: the list itself is new, but the PayOption elements are the
     * caller's objects, so the selected flags that selectOption writes are seen by the caller too.
     */
    private var options: MutableList<PayOption>? = null
    /**
     * Option last passed to reportSelection; setData resets it to null so that the first bind of a
     * preselected option reports it once as the default choice.
     */
    private var selectedOption: PayOption? = null
    private val logTag = "VipOptionAdapter"
    private var listener: OptionAnimationListener? = null
    private var startOffset = -1
    private var endOffset = -1
    /**
     * One timer for the whole adapter, so only one badge counts down at a time; bind cancels it
     * before starting another.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Created on first successful load and keyed by font name, so each asset font is read once.
     */
    private var typefaceCache: HashMap<String, Typeface>? = null

    /**
     * Picks the layout in onCreateViewHolder, the selected badge colours and the pingback page; it
     * stays HUANGJING until setData changes it.
     */
    private var currentVipType = VipType.HUANGJING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipOptionViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(getLayoutRes(currentVipType), parent, false)
        return VipOptionViewHolder(itemView, currentVipType)
    }

    override fun getSelectedPosition(): Int {
        return selectedPosition
    }

    /**
     * With several options flagged selected, the last flagged one sets selectedPosition; a null
     * list gives zero items. The caller must notify the adapter afterwards because nothing here
     * does.
     */
    override fun setData(optionsList: List<PayOption>?, vipType: VipType) {
        this.options = optionsList?.toMutableList()
        selectedOption = null
        currentVipType = vipType
        selectedPosition = 0
        options?.forEach {
            if (it.selected) {
                selectedPosition = options?.indexOf(it) ?: 0
            }
        }

    }

    override fun setRange(start: Int, end: Int) {
        startOffset = start
        endOffset = end
    }

    override fun setListener(listener: OptionAnimationListener) {
        this.listener = listener
    }

    /**
     * Stops the countdown so it no longer rewrites a badge view once the list is gone.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        countDownTimer?.cancel()
        countDownTimer = null
    }


    override fun getItemCount(): Int {
        return options?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    open fun getLayoutRes(vipType: VipType): Int {
        return if (vipType == VipType.HUANGJING) LayoutIds.itemVipOptionGold else LayoutIds.itemVipOption
    }

    /**
     * Example: 3725 s is 1 h, 2 min, 5 s, giving "01:02:05"; hours do not wrap, so 90000 s gives
     * "25:00:00".
     */
    fun formatCountdown(seconds: Long): String {
        val hours = seconds / 3600
        val mins = seconds % 3600 / 60
        val secs = seconds % 60
        return String.format("%02d:%02d:%02d", hours, mins, secs)
    }

    protected fun isRedPacketEnabled(): Boolean {
        return redPacketEnabled
    }

    open fun getSelectedOption(): PayOption? {
        return selectedOption
    }

    /**
     * Example: ("abcdefghij", 8) gives "abcdefgh\nij"; n equal to the length gives a trailing
     * newline.
     */
    fun insertLineBreak(text: String?, n: Int): String? {
        if (text == null || n < 0 || n > text.length) {
            // 如果字符串为空或索引n不合法，则直接返回原字符串
            return text
        }
        val part1 = text.substring(0, n)
        val part2 = text.substring(n)
        // 构建最终字符串
        return "$part1\n$part2"
    }

    override fun onBindViewHolder(holder: VipOptionViewHolder, position: Int) {
        // Returns null only when no data was set; an index out of range throws from List.get
        // instead.
        val option = getOptionAt(position)
        if (option == null) {
            Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show()
            return
        }
        var title = option.name
        // Names over 8 characters are split after the eighth, so a 10-character name takes two
        // lines.
        if (title.length > 8) {
            title = insertLineBreak(option.name, 8)
        }
        val titleStr = option.upgradeSkuName
        // Type 1 options with an upgradeSkuName show that name and never the split title.
        if (option.type == 1 && !titleStr.isNullOrEmpty()) {
            holder.getTitleView()?.text = titleStr
        } else {
            holder.getTitleView()?.text = title
        }

        // Prices are in cents, so 2500 becomes 25.0; a positive needPayFee replaces the list
        // price.
        var dPrice = option.price / 100f
        if (option.needPayFee > 0) {
            dPrice = option.needPayFee / 100f
        }
        // The badge starts hidden on every bind because views are reused; each branch below shows
        // it again only when it has content.
        holder.getBadgeView()?.visibility = View.GONE

        //红包不为空，启用，走红包数据，否则走默认数据
        if (option.redPacket != null && option.redPacket!!.isShow) {
            // A shown red packet with an empty code leaves the badge hidden and the price as set
            // above.
            if (StringUtils2.isEmpty(option.redPacket!!.code)) {
            } else {
                if (option.redPacket!!.showNormal) {
                    // The discount is taken from option.price, not needPayFee: a price of 3000 and
                    // a packet of 500 show 25.0.
                    dPrice = option.price / 100f - option.redPacket!!.price / 100f
                    holder.getBadgeView()?.visibility = View.VISIBLE
                    bindRedEnvelopeTitle(holder.getTagView(), option.redPacket!!)
                    // The badge counts down only while validTime is still in the future and the
                    // packet asks for it.
                    if (option.redPacket!!.validTime > System.currentTimeMillis() && option.redPacket!!.showValidTime) {
                        holder.getBadgeView()?.visibility = View.VISIBLE
                        if (option.selected) {
                            // Cancelled first so the old timer stops writing into a badge that may
                            // now belong to another card.
                            countDownTimer?.cancel()
                            countDownTimer = null
                            startCountDown(holder.getBadgeView(), option.redPacket!!.validTime)
                        } else {
                            holder.getBadgeView()?.let {
                                // Unselected cards show a static label with the red-packet icon
                                // instead of a countdown.
                                setTagText(it, "新客红包", false)
                            }
                            holder.getBadgeView()
                                ?.setBackgroundResource(DrawableIds.bgRedPacketBadge)
                            holder.getBadgeView()?.setTextColor(
                                ContextCompat.getColor(context, ColorIds.textNormal)
                            )
                        }
                    } else {
                        // An expired or hidden countdown hides the badge, and on the selected card
                        // also stops the running timer.
                        holder.getBadgeView()?.visibility = View.GONE
                        if (option.selected) {
                            countDownTimer?.cancel()
                            countDownTimer = null
                        }
                    }
                }
            }
        } else {
            if (option.selected) {
                // Without a red packet the selected card has no countdown, so any running timer is
                // stopped.
                countDownTimer?.cancel()
                countDownTimer = null
            }
            if (option.type == 1) {
                holder.getBadgeView()?.visibility = View.VISIBLE
                // Example: amount 30 gives "30天 " followed by the unit.
                holder.getBadgeView()?.text = option.amount.toString() + "天 " + option.unit
            } else {
                if (option.promotion.isNullOrEmpty()) {
                    holder.getBadgeView()?.visibility = View.GONE
                } else {
                    holder.getBadgeView()?.visibility = View.VISIBLE
                    holder.getBadgeView()?.text =
                        option.promotion
                }
            }
            if (option.selected) {
                // Selected badge colours follow the VIP type; any other type gets the normal
                // style.
                if (currentVipType == VipType.HUANGJING) {
                    holder.getBadgeView()?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            ColorIds.textGold
                        )
                    )
                    holder.getBadgeView()
                        ?.setBackgroundResource(DrawableIds.bgBadgeGoldSelected)
                } else if (currentVipType == VipType.BAIJIN) {
                    holder.getBadgeView()?.setTextColor(
                        ContextCompat.getColor(
                            context,
                            ColorIds.textPlatinum
                        )
                    )
                    holder.getBadgeView()
                        ?.setBackgroundResource(DrawableIds.bgBadgePlatinumSelected)
                } else {
                    holder.getBadgeView()?.setTextColor(
                        ContextCompat.getColor(context, ColorIds.textNormal)
                    )
                    holder.getBadgeView()
                        ?.setBackgroundResource(DrawableIds.bgBadgeNormal)
                }
            } else {
                holder.getBadgeView()?.setTextColor(
                    ContextCompat.getColor(context, ColorIds.textNormal)
                )
                holder.getBadgeView()
                    ?.setBackgroundResource(DrawableIds.bgBadgeNormal)
            }
        }




        // One decimal, and a trailing ".0" is dropped: 25.0 shows "25" and 19.9 shows "19.9".
        var price = String.format("%.1f", dPrice)
        if (price.endsWith(".0")) {
            price = price.replace(".0", "")
        }

        holder.getPriceView()?.text = price
        // Loaded from assets/fonts/impact.ttf through the cache; if loading fails, null is passed.
        holder.getPriceView()?.typeface = loadTypeface(context, "impact")
        holder.getPriceView()?.paint?.isFakeBoldText = true

        if (!TextUtils.isEmpty(option.marketingPositionWords)) {
            holder.getSubtitleView()?.visibility = View.VISIBLE
            holder.getSubtitleView()?.text = option.marketingPositionWords
            if (option.selected) {
                holder.getSubtitleView()?.setBackgroundResource(DrawableIds.bgSubtitleSelected)
                holder.getSubtitleView()?.setTextColor(Color.WHITE)
            } else {
                //未选中时的样式
                holder.getSubtitleView()?.setTextColor(
                    ContextCompat.getColor(context, ColorIds.textNormal)
                )
                holder.getSubtitleView()?.setBackgroundResource(DrawableIds.bgSubtitleNormal)
            }
        } else {
            // INVISIBLE keeps the subtitle's space, so cards with and without words keep the same
            // height.
            holder.getSubtitleView()?.visibility = View.INVISIBLE
            holder.getSubtitleView()?.text = ""
        }

        // The listener is set again on every bind and captures the option bound now; clicking the
        // option already reported does nothing beyond storing the position.
        holder.getContainer()?.setOnClickListener {
            selectedPosition = holder.getLayoutPosition()
            if (selectedOption == null || option.id != selectedOption?.id) {
                selectOption(option)
                reportSelection(
                    option, true
                )
            }
        }
        // Each bind sets the card's aspect ratio from the selected flag, since a reused card may
        // have held the other state.
        updateCardRatio(holder, option.selected)

        holder.getContainer()?.setSelected(option.selected)

        // Only the first bind after setData reports here, because reportSelection then sets
        // selectedOption.
        if (option.selected && selectedOption == null) {
            //首次默认选中
            reportSelection(option, false)
        }

        // The tag view is bound after the red-packet branch, which may already have set its text.
        holder.getTagView()?.let { bindTag(option, it) }


        Log.i(
            logTag,
            "onBindViewHolder: " + "option: " + option.name + " option.price: " + option.price + " redPacket.price: " + option.redPacket?.price
        )
        //红包动画
        if (option.pendingAnimation) {
            // The animation runs in cents and shows whole yuan, and the last frame shows the bound
            // price. For example, 2500 to 2000 counts "25" down to "20" over one second.
            val animator = ValueAnimator.ofFloat(
                option.price.toFloat(), option.price
                    .toFloat() - option.redPacket!!.price
            )
            // Until the last frame the price shows whole yuan, truncated from the animated cents.
            animator.duration = 1000
            animator.interpolator = DecelerateInterpolator()
            animator.addUpdateListener { animator1: ValueAnimator ->
                val value = animator1.getAnimatedValue() as Float
                Log.i(logTag, "onBindViewHolder: ")
                holder.getPriceView()
                    ?.setText(if (animator1.animatedFraction >= 1f) price else String.format("%d", (value / 100).toInt()))
            }
            animator.start()
            // Clearing the flag stops later rebinds from replaying the animation; the listener is
            // told directly, so selectedOption is not changed.
            option.pendingAnimation = false
            getSelectListener()?.onOptionSelected(option, true)
        }

        // Screen readers read the card as its title text.
        holder.getContainer()?.contentDescription = holder.getTitleView()?.text


        // Sized after the title text is set, since the rule counts its characters.
        holder.getTitleView()?.run {
            adjustTitleSize(holder, option)
        }


    }

    /**
     * Clears only the strike-through and underline bits and adds anti-alias and subpixel bits,
     * keeping every other paint flag.
     */
    private fun setPlainPaintStyle(tagView: TextView) {
        // 取消删除线
        tagView.paint.flags = tagView.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        // 取消下划线
        tagView.paint.flags = tagView.paint.flags and Paint.UNDERLINE_TEXT_FLAG.inv()
        // 启用抗锯齿
        tagView.paint.flags = tagView.paint.flags or Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG
        tagView.paint.isAntiAlias = true
    }

    /**
     * Priority: a shown red packet with priceText just makes the tag visible; otherwise the type 1
     * period label, then bottomPromotion, then text3, then the price display. displayMode is set
     * to 2 on the option itself when needPayFee and giftMonths are both positive, so that choice
     * holds on later binds.
     */
    private fun bindTag(option: PayOption, tagView: TextView) {
        if (option.redPacket != null && option.redPacket!!.isShow && !TextUtils.isEmpty(option.redPacket?.priceText)) {
            tagView.visibility = View.VISIBLE
        } else {
            val periodLabel = option.autoRenewDiscountText
            val label = option.bottomPromotion
            val tag = option.text3
            if (option.type == 1 && !periodLabel.isNullOrEmpty()) {
                tagView.visibility = View.VISIBLE
                tagView.text = periodLabel
            } else if (!label.isNullOrEmpty()) {
                tagView.visibility = View.VISIBLE
                tagView.text = label
            } else if (!tag.isNullOrEmpty()) {
                tagView.visibility = View.VISIBLE
                tagView.text = tag
            } else {
                if (option.needPayFee > 0 && option.giftMonths > 0) {
                    option.displayMode = 2
                }
                bindPriceByType(option, tagView)
                // Returns early because the price binders set their own paint style; a displayMode
                // other than 1, 2 or 3 leaves the tag as it was.
                return
            }
        }

        setPlainPaintStyle(tagView)
    }

    /**
     * An empty priceText leaves the view's visibility and text untouched.
     */
    private fun bindRedEnvelopeTitle(tagView: TextView?, redEnvelope: RedEnvelope) {
        if (!TextUtils.isEmpty(redEnvelope?.priceText)) {
            tagView?.visibility = View.VISIBLE
            tagView?.text = redEnvelope.priceText
        }
    }

    /**
     * Selected titles stay at 30sp; unselected ones lose 2sp for each character over 6, newlines
     * not counted, down to 24sp. Example: 8 characters give 26sp, and 10 characters give 22,
     * raised to 24sp.
     */
    private fun adjustTitleSize(holder: VipOptionViewHolder, option: PayOption) {
        val titleView = holder.getTitleView() ?: return
        if (option.selected) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
        } else {
            val text = titleView.text
            val length = text?.toString()?.replace("\n", "")?.length ?: 0
            if (length > 6) {
                val size = 30F - (2F * (length - 6))
                val finalSize =  size.coerceAtLeast(24F)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, finalSize)
            } else {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
            }
        }
    }



    /**
     * Requires the card view to exist with ConstraintLayout params, or the cast throws. The ratio
     * string depends on fold screen and selection, and layout is requested only when it differs
     * from the current one.
     */
    private fun updateCardRatio(holder: VipOptionViewHolder, selected: Boolean) {
        val layoutParams = holder.getCardView()
            ?.getLayoutParams() as ConstraintLayout.LayoutParams
        val ratio: String = if (DeviceFeatures.helper.isFoldScreen()) {
            if (selected) "1.135" else "0.749"
        }
        else {
            if (selected) "1.1904761" else "0.78231293" //默认
        }
        if (ratio != layoutParams.dimensionRatio) {
            layoutParams.dimensionRatio = ratio

            holder.getCardView()?.requestLayout()
            holder.getContainer()?.requestLayout()
        }
    }

    private fun setStrikeThroughStyle(tagView: TextView, strikeThrough: Boolean) {
        // Setting the flags outright replaces every other paint flag with strike-through plus
        // anti-alias.
        if (strikeThrough) {
            // 启用抗锯齿
            tagView.paint.isAntiAlias = true
            // 设置删除线
            tagView.paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        } else {
            setPlainPaintStyle(tagView)
        }
    }

    private fun bindPriceByType(option: PayOption, tagView: TextView) {
        when (option.displayMode) {
            1 -> bindPriceType1(option, tagView)
            2 -> bindPriceType2(option, tagView)
            3 -> bindPriceType3(option, tagView)
            else -> {}
        }
    }

    /**
     * With payAutoRenew "0" the tag shows the monthly rate; otherwise it shows the struck original
     * price, but only when that price is higher.
     */
    private fun bindPriceType1(option: PayOption, tagView: TextView) {
        if ("0" == option.payAutoRenew) {
            tagView.visibility = View.VISIBLE
            tagView.text = formatDiscountPrice(option)
            setStrikeThroughStyle(tagView, false)
        } else {
            if (option.originalPrice > option.price) {
                tagView.visibility = View.VISIBLE
                tagView.text = formatPrice(option)
                setStrikeThroughStyle(tagView, true)
            } else {
                tagView.visibility = View.INVISIBLE
            }
        }
    }

    private fun bindPriceType2(option: PayOption, tagView: TextView) {
        if (option.originalPrice > option.price) {
            tagView.visibility = View.VISIBLE
            tagView.text = formatPrice(option)
            setStrikeThroughStyle(tagView, true)
        } else {
            tagView.visibility = View.INVISIBLE
        }
    }

    private fun bindPriceType3(option: PayOption, tagView: TextView) {
        // Only bundles of more than one month show a monthly rate; otherwise the tag keeps its
        // space but is hidden.
        if (option.amount > 1) {
            tagView.visibility = View.VISIBLE
            tagView.text = formatDiscountPrice(option)
            setStrikeThroughStyle(tagView, false)
        } else {
            tagView.visibility = View.INVISIBLE
        }
    }

    /**
     * Example: an originalPrice of 3000 gives "￥30.0".
     */
    private fun formatPrice(option: PayOption): String {
        return "￥" + String.format("%.1f", option.originalPrice / 100.0)
    }

    /**
     * Example: price 6800 over amount 3 is 22.67 a month, shown as "折合￥22.7/月".
     */
    private fun formatDiscountPrice(option: PayOption): String {
        val perMonth = option.price / 100.0 / option.amount
        return "折合￥" + String.format("%.1f", perMonth) + "/月"
    }

    /**
     * Any exception from asset loading yields null; only successful loads are cached.
     */
    private fun loadTypeface(context: Context, fontName: String): Typeface? {
        try {
            var typeface = typefaceCache?.get(fontName)
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.assets, "fonts" + File.separator + fontName + ".ttf")
                if (typeface != null) {
                    if (typefaceCache == null) {
                        typefaceCache = HashMap<String, Typeface>()
                    }
                    typefaceCache!!.put(fontName, typeface)
                }
            }
            return typeface
        } catch (e: Exception) {
            return null
        }
    }

    /**
     * Every option whose id matches is marked selected and all others are cleared, then every
     * visible card is rebound.
     */
    private fun selectOption(option: PayOption) {
        options?.forEach {
            it.selected = (it.id == option.id)
        }
        notifyDataSetChanged()
    }

    private fun getOptionAt(position: Int): PayOption? {
        return options?.get(position)
    }

    /**
     * The listener hears first, then selectedOption is stored; pingbacks are sent only for
     * HUANGJING and BAIJIN, with the option id as the seat.
     */
    private fun reportSelection(option: PayOption, isFromEvent: Boolean) {
        val listener = getSelectListener()
        listener?.onOptionSelected(
            option,
            isFromEvent
        )
        selectedOption = option
        if (currentVipType == VipType.HUANGJING) {
            PingbackStatistics.sendEventPingback(
                SpeakerPB2Statics().rpage("gold_vipp").block("gold_vip_list").rseat(option.id),
                false
            )
        } else if (currentVipType == VipType.BAIJIN) {
            PingbackStatistics.sendEventPingback(
                SpeakerPB2Statics().rpage("baijin_vipp").block("baijin_vip_list").rseat(option.id),
                false
            )
        }
    }

    private fun setTagText(
        tagView: TextView,
        text: String,
        show: Boolean
    ) {
        // show picks the countdown icon over the red-packet icon; if the drawable is missing, the
        // tag text is not changed.
        val drawable =
            ContextCompat.getDrawable(
                tagView.context,
                if (show) DrawableIds.iconCountdown else DrawableIds.iconRedPacket
            ) ?: return
        // The icon is 1.1 times the text size and at least 1px: a 20px text gives a 22px icon.
        val size = (tagView.textSize * 1.1f).toInt().coerceAtLeast(1)
        drawable.setBounds(0, 0, size, size)

        val imageSpan = ImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER)
        val fixedWidthPx =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                12f,
                tagView.context.resources.displayMetrics
            ).toInt()

        val spacer = FixedWidthSpan(fixedWidthPx) // 固定 12dp 宽
        // The two zero-width characters give the icon and the 12dp gap something to replace
        // without adding visible text.
        val spannable = SpannableString("\u200B\u200B" + text)
        spannable.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannable.setSpan(spacer, 1, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tagView.text = spannable
    }

    /**
     * Reserves a fixed width in the line and draws nothing, acting as a gap.
     */
    class FixedWidthSpan(private val width: Int) : ReplacementSpan() {
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            return width
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
        }
    }


    private fun startCountDown(badgeView: TextView?, expireTime: Long) {
        // Example: 3661000 ms remaining gives the text "限时01:01:01".
        val remaining: Long = expireTime - System.currentTimeMillis()
        val drawable = QyContext.getAppContext().getDrawable(DrawableIds.bgCountdownBadge);
        badgeView?.background = drawable
        badgeView?.setTextColor(Color.WHITE)
        badgeView?.let {
            setTagText( badgeView,"限时" + formatCountdown(remaining / 1000), true )
        }
        // The timer keeps the badge view and rewrites it every second until expiry or
        // cancellation.
        countDownTimer = CountDownTextTimer(remaining, this@VipOptionAdapter, badgeView)
        countDownTimer?.start()
    }

    /**
     * Needs a non-null textView, since both callbacks dereference it with !!.
     */
    class CountDownTextTimer(
        millisInFuture: Long,
        val adapter: VipOptionAdapter,
        val textView: TextView?
    ) : CountDownTimer(millisInFuture, 1000) {


        override fun onTick(millisUntilFinished: Long) {
            Log.i(adapter.logTag, "onTick: millisUntilFinished: $millisUntilFinished")
            val date = Date(millisUntilFinished)
            val formatter: SimpleDateFormat = SimpleDateFormat("HH:mm:ss")
            formatter.format(date)
            // Whole seconds are shown, so 59999 ms left shows "00:00:59".
            adapter.setTagText(
                textView!!,
                "限时" + adapter!!.formatCountdown(millisUntilFinished / 1000), true)
        }

        //onFinish() 方法在倒计时结束时被调用，
        override fun onFinish() {
            // The final text is set and the badge then hidden, after which the adapter's animation
            // listener, if any, is told the countdown ended.
            adapter.setTagText(textView!!, "时间到", true)
            //隐藏
            textView?.visibility = View.GONE
            adapter?.listener?.onAnimationEnd()
        }
    }
}

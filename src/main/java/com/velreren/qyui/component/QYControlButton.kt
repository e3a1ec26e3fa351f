package com.velreren.qyui.component

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import attribute.ComponentStyle
import com.airbnb.lottie.LottieAnimationView
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.font.FontSizeHelper
import com.velreren.qyui.component.token.TokenHolder
import com.velreren.qyui.component.token.TokenOverrides
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.widget.QYCCombinedTextView
import org.velreren.basecore.imageloader.ImageLoader
import player.ui.QyIconHolder

/**
 * The design system's button: an optional icon and a text in a row, on a background drawn from
 * the tokens.
 *
 * - type: 0 filled (brand background, inverted text), 1 light (weak fill background), 2 text
 *   only (no background);
 * - variant: the text colour index of the text components (0 primary, 1 secondary, 2 tertiary,
 *   3 brand ...), for types 1 and 2;
 * - sizes: 0 small, 1 medium, 2 large, 3 xlarge, 4 xxlarge, 6 xsmall; each gives the height,
 *   text size, side padding, corner radius, minimum width and icon size ([applyIconSizes]);
 * - mode: 0 light, 1 dark, 2 following the app, 3 static.
 *
 * The icon is a drawable or a url (a name without "http" is a res name); it shows only while the
 * icon is switched on ([setQyIcon]).
 */
open class QYControlButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : QYCCombinedTextView(context, attrs), QyIconHolder {

    protected var mType = 0
    protected var mVariant = 0
    protected var mSizes = 1
    protected var mMode = 2
    protected var mStatic = false
    protected var mQyBtnIconRes: Drawable? = null
    protected var mQyBtnIconUrl: String? = null

    /** Whether the icon is an animation (a Lottie view) rather than a picture. */
    var mIsLottieIcon = false
        set(value) {
            if (field != value) {
                field = value
                replaceIconView()
            }
        }

    protected var mIconSize = 0f
    protected var mIconPadding = 0f
    protected var mIconMargin = 0
    protected var mBtnMinHeight = 0f
    protected var mBtnTextSize = 0f
    protected var mBtnPaddingLR = 0f
    protected var mBtnRadius = 0f
    protected var mBtnMinW = 0f

    private var token: TokenOverrides? = null
    private var iconOn = false
    private var textView: TextView? = null
    private var iconView: ImageView? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // The icon view is made at once (hidden until an icon is set), so asking for it while
        // measuring adds no view; the text view comes with the first text.
        getIconView().visibility = View.GONE
        readAttributes(context, attrs)
        refreshAll()
    }

    /** Reads the button's xml attributes (the icon attributes: variant, sizes, icon, static, mode). */
    protected open fun readAttributes(context: Context, attrs: AttributeSet?) {
        attrs ?: return
        val a = context.obtainStyledAttributes(attrs, ComponentAttrs.QYControlIcon)
        try {
            mVariant = a.getInt(ComponentAttrs.QYControlIcon_variant, mVariant)
            mSizes = a.getInt(ComponentAttrs.QYControlIcon_sizes, mSizes)
            mQyBtnIconRes = a.getDrawable(ComponentAttrs.QYControlIcon_iconRes)
            mQyBtnIconUrl = a.getString(ComponentAttrs.QYControlIcon_iconUrl)
            mStatic = a.getBoolean(ComponentAttrs.QYControlIcon_static, mStatic)
            mMode = a.getInt(ComponentAttrs.QYControlIcon_mode, mMode)
            iconOn = mQyBtnIconRes != null || mQyBtnIconUrl != null
        } finally {
            a.recycle()
        }
    }

    /** The view that carries the button (for touch areas and containers): the button itself. */
    open fun getView(): View = this

    override fun getTextView(): TextView {
        return textView ?: createTextView().also {
            textView = it
            bindTextView(it)
            addView(it, if (iconView != null) 1 else 0, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            refreshAll()
        }
    }

    override fun getIconView(): ImageView {
        return iconView ?: createIconView().also {
            iconView = it
            addView(it, 0, LayoutParams(mIconSize.toInt(), mIconSize.toInt()))
        }
    }

    /** The text view of a new button. */
    protected open fun createTextView(): TextView {
        return AppCompatTextView(context).apply {
            maxLines = 1
            includeFontPadding = false
            gravity = Gravity.CENTER
        }
    }

    /** Called once for the text view when it is made; subclasses keep hold of it. */
    protected open fun bindTextView(textView: TextView) {
    }

    private fun createIconView(): ImageView {
        return if (mIsLottieIcon) LottieAnimationView(context) else AppCompatImageView(context)
    }

    private fun replaceIconView() {
        val old = iconView ?: return
        removeView(old)
        iconView = null
        getIconView().visibility = View.GONE
        refreshAll()
    }

    override fun isTextShown(): Boolean {
        val text = textView ?: return false
        return text.visibility == View.VISIBLE
    }

    fun hideText() {
        textView?.visibility = View.GONE
    }

    fun hideIconView() {
        iconView?.visibility = View.GONE
    }

    fun showIconView() {
        iconView?.visibility = View.VISIBLE
    }

    fun setText(text: CharSequence?) {
        getTextView().apply {
            this.text = text
            visibility = View.VISIBLE
        }
    }

    override fun setQyIcon(on: Boolean) {
        iconOn = on
        if (on) {
            applyIcon()
        } else {
            hideIconView()
        }
    }

    open fun setQyBtnIconRes(drawable: Drawable?) {
        mQyBtnIconRes = drawable
        mQyBtnIconUrl = null
        if (iconOn) applyIcon()
    }

    open fun setQyBtnIconUrl(url: String?) {
        mQyBtnIconUrl = url
        mQyBtnIconRes = null
        if (iconOn) applyIcon()
    }

    fun setQyType(type: Int) {
        if (mType != type) {
            mType = type
            refreshAll()
        }
    }

    fun setQyVariant(variant: Int) {
        if (mVariant != variant) {
            mVariant = variant
            refreshAll()
        }
    }

    fun setQyStatic(isStatic: Boolean) {
        if (mStatic != isStatic) {
            mStatic = isStatic
            refreshAll()
        }
    }

    override fun setQyMode(mode: Int) {
        if (mMode != mode) {
            mMode = mode
            refreshAll()
        }
    }

    override fun setSizes(sizes: Int) {
        if (mSizes != sizes) {
            mSizes = sizes
            refreshAll()
        }
    }

    override fun applyToken(token: TokenOverrides) {
        this.token = token
        refreshAll()
    }

    override fun applyInfo(info: ComponentStyle?) {
        info ?: return
        info.token?.let { token = it }
        mType = when (info.type?.qycAttribute) {
            "primary", "filled" -> 0
            "secondary", "light" -> 1
            "text", "plain" -> 2
            else -> mType
        }
        mVariant = when (info.variant?.qycAttribute ?: info.color?.qycAttribute) {
            "primary" -> 0
            "secondary" -> 1
            "tertiary" -> 2
            "brand", "gradient-brand" -> 3
            else -> mVariant
        }
        mSizes = when (info.sizes?.qycAttribute) {
            "small" -> 0
            "medium" -> 1
            "large" -> 2
            "xlarge" -> 3
            "xxlarge" -> 4
            "xsmall" -> 6
            else -> mSizes
        }
        mStatic = info.staticFlag?.qycAttribute?.toBoolean() ?: mStatic
        mMode = if (mStatic) 3 else when (info.mode?.qycAttribute) {
            "light" -> 0
            "dark" -> 1
            else -> mMode
        }
        refreshAll()
    }

    /**
     * Sets the sizes of the given size index: height, text size, side padding, corner radius,
     * minimum width, icon size and the gap between icon and text. sizeLevel is the app's font size
     * level (the sizes grow with it through FontSizeHelper).
     */
    protected open fun applyIconSizes(size: Int, sizeLevel: Int) {
        // height, text, side padding, minimum width, icon, gap (design px)
        val spec = when (size) {
            0 -> intArrayOf(48, 24, 16, 96, 24, 4)
            2 -> intArrayOf(80, 32, 32, 160, 32, 8)
            3 -> intArrayOf(96, 36, 40, 200, 36, 8)
            4 -> intArrayOf(112, 40, 48, 240, 40, 10)
            6 -> intArrayOf(40, 22, 12, 72, 20, 4)
            else -> intArrayOf(64, 28, 24, 128, 28, 6)
        }
        mBtnMinHeight = FontSizeHelper.scaleFontDefault(px(spec[0]))
        mBtnTextSize = FontSizeHelper.scaleFontDefault(px(spec[1]))
        mBtnPaddingLR = px(spec[2])
        mBtnMinW = px(spec[3])
        mIconSize = FontSizeHelper.scaleFontDefault(px(spec[4]))
        mIconMargin = px(spec[5]).toInt()
        mIconPadding = 0f
        mBtnRadius = mBtnMinHeight / 2f
    }

    private fun px(designPx: Int): Float = Sizing.obtainFromCss("${designPx}px").size

    private fun tokens(): TokenOverrides = token ?: TokenHolder.defaultToken

    private fun textMode(): QYCTextMode = if (mStatic) QYCTextMode.STATIC else QYCTextMode.fromMode(mMode)

    /** Applies sizes, colours and the icon from the current state. */
    protected open fun refreshAll() {
        applyIconSizes(mSizes, QYCContextInit.getInstanceLazy().getFontSizeLevel().ordinal)
        minimumHeight = mBtnMinHeight.toInt()
        minimumWidth = mBtnMinW.toInt()
        setPadding(mBtnPaddingLR.toInt(), paddingTop, mBtnPaddingLR.toInt(), paddingBottom)
        val mode = textMode()
        val t = tokens()
        background = when (mType) {
            0 -> roundRect(t.getAliColorBrand2().getColorForMode(mode))
            1 -> roundRect(t.getAliColorOpaqueFillWeak().getColorForMode(mode))
            else -> null
        }
        textView?.let {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, mBtnTextSize)
            it.setTextColor(textColor(t, mode))
        }
        iconView?.let {
            val lp = it.layoutParams as? LayoutParams
            if (lp != null) {
                lp.width = mIconSize.toInt()
                lp.height = mIconSize.toInt()
                lp.marginEnd = if (textView != null) mIconMargin else 0
                it.layoutParams = lp
            }
            it.setPadding(mIconPadding.toInt(), mIconPadding.toInt(), mIconPadding.toInt(), mIconPadding.toInt())
        }
        if (iconOn) {
            applyIcon()
        }
    }

    private fun textColor(t: TokenOverrides, mode: QYCTextMode): Int {
        if (mType == 0) {
            return t.getAliColorTextWhite01().getColorForMode(mode)
        }
        val color = when (mVariant) {
            1 -> t.getAliColorTextSecondary()
            2 -> t.getAliColorTextTertiary()
            3 -> t.getAliColorBrand2()
            else -> t.getAliColorTextPrimary()
        }
        return color.getColorForMode(mode)
    }

    private fun roundRect(color: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = mBtnRadius
            setColor(color)
        }
    }

    private fun applyIcon() {
        val res = mQyBtnIconRes
        val url = mQyBtnIconUrl
        if (res == null && url.isNullOrEmpty()) {
            hideIconView()
            return
        }
        val icon = getIconView()
        icon.visibility = View.VISIBLE
        if (res != null) {
            icon.setImageDrawable(res)
        } else if (url != null) {
            icon.tag = if (url.startsWith("http")) url else Uri.Builder().scheme("res").path(url).build().toString()
            ImageLoader.loadImage(icon)
        }
    }
}

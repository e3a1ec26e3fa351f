/*
 * A square image view that shows an icon from a drawable or a URL, sized from the token icon sizes
 * with font scaling and tinted with SRC_IN. Settings come from XML attributes at construction or
 * from a ComponentStyle in applyInfo. Both paths end in refresh, which applies size, then color,
 * then icon. In applyIcon, a local drawable takes precedence over a URL. onMeasure reports
 * iconSize on both axes whatever the parent's specs are.
 */
package com.velreren.qyui.component

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import attribute.ComponentStyle
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.font.FontSizeHelper
import com.velreren.qyui.component.token.TokenHolder
import com.velreren.qyui.component.token.TokenOverrides
import com.velreren.qyui.component.token.UIColor
import org.velreren.basecore.imageloader.ImageLoader
import player.ui.OrientationAware

open class QYControlIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : AppCompatImageView(context, attrs), OrientationAware {

    private var size: Int = 1
    /**
     * Color index for updateColorToken: 0 primary, 1 secondary, 2 tertiary, 12 quaternary.
     */
    private var color = 0
    private var drawable: Drawable? = null
    private var url: String? = null
    private var staticMode = false

    // 0 表示使用 token 颜色
    private var iconColor: Int = 0
    /**
     * Evaluated during construction, before any token can be applied, so it holds the default
     * token's medium size until applySize runs.
     */
    private var iconSize = getToken().iconSizeMedium()

    private var mode: Int = 2
    private var iconDrawable: Drawable? = null

    /**
     * Also read from the default token at construction; later replaced by updateColorToken.
     */
    private var colorToken: UIColor = getToken().qy_ali_color_icon_anti()

    init {
        readAttributes(context, attrs)
        refresh()
    }

    /**
     * Re-resolves the token color only; the icon and the size are left as they are.
     */
    override fun setQyIconColor(color: Int) {
        this.color = color
        refreshColor()
    }

    /**
     * A nonzero value becomes the literal tint and overrides the token color; 0 goes back to the
     * token color, as resolveColor shows.
     */
    fun setIconColor(color: Int) {
        this.iconColor = color
        applyColorFilter(if (staticMode) QYCTextMode.STATIC else QYCTextMode.fromMode(mode))
    }

    override fun setQyIconUrl(url: String?) {
        this.url = url
        applyIcon()
    }

    override fun setQyIconRes(iconRes: Int) {
        drawable = ContextCompat.getDrawable(context, iconRes)
        applyIcon()
    }

    override fun setQyIconRes(iconDrawable: Drawable?) {
        drawable = iconDrawable
        applyIcon()
    }

    private lateinit var token: TokenOverrides

    override fun setQyMode(mode: Int) {
        super.setQyMode(mode)
    }

    override fun setQyVersion(version: Int) {
        super.setQyVersion(version)
    }

    override fun applyInfo(info: ComponentStyle?) {
        // A null style changes nothing.
        info ?: return
        // The token is applied first so that the refresh at the end reads from it.
        info.token?.let { applyToken(it) }
        staticMode =
            info.staticFlag?.getQycAttribute()?.toBoolean() ?: false

        // Unknown or missing values keep the current index. "gradient-brand" maps to 3, which
        // updateColorToken has no case for, so the previous color token stays in use.
        color = when (info.color?.getQycAttribute()) {
            "primary" -> 0
            "secondary" -> 1
            "tertiary" -> 2
            "gradient-brand" -> 3
            else -> {
                color
            }
        }

        // Index 5 ("xxxlarge") has no case in updateSize and ends up at the medium size.
        size = when (info.sizes?.getQycAttribute()) {
            "small" -> 0
            "medium" -> 1
            "large" -> 2
            "xlarge" -> 3
            "xxlarge" -> 4
            "xxxlarge" -> 5
            "xsmall" -> 6
            else -> {
                size
            }
        }

        // Static forces mode 3. Otherwise light is 0, dark is 1 and anything else is 2.
        mode = if (staticMode) 3 else {
            when (info.mode?.getQycAttribute()) {
                "light" -> 0
                "dark" -> 1
                else -> 2
            }
        }

        refresh()
    }

    /**
     * Only stores the token; iconSize and colorToken pick it up at the next refresh or size or
     * color setter.
     */
    override fun applyToken(token: TokenOverrides) {
        this.token = token
    }

    private fun getToken(): TokenOverrides {
        if (!this::token.isInitialized) {
            return TokenHolder.defaultToken
        }
        return token
    }

    private fun updateColorToken(color: Int) {
        // Any index not listed returns early and leaves colorToken unchanged.
        colorToken =
            when (color) {
                0 -> getToken().qy_ali_color_icon_primary()
                1 -> getToken().qy_ali_color_icon_secondary()
                2 -> getToken().qy_ali_color_icon_tertiary()
                12 -> getToken().qy_ali_color_icon_quaternary()
                else -> return
            }
    }

    private fun resolveColor(mode: QYCTextMode): Int {
        return if (this.iconColor == 0) {
            colorToken.getColorForMode(mode)
        } else {
            this.iconColor
        }
    }

    private fun refreshColor() {
        // The static flag overrides mode when the text mode is chosen.
        val colorMode: QYCTextMode = if (staticMode) QYCTextMode.STATIC else QYCTextMode.fromMode(mode)
        updateColorToken(color)
        applyColorFilter(colorMode)
    }

    private fun updateSize(aSize: Int) {
        val s = when (aSize) {
            0 -> getToken().iconSizeSmall()
            1 -> getToken().iconSizeMedium()
            2 -> getToken().iconSizeLarge()
            3 -> getToken().iconSizeXLarge()
            4 -> getToken().iconSizeXXLarge()
            6 -> getToken().iconSizeXSmall()
            else -> {
                getToken().iconSizeMedium()
            }
        }
        // iconSize holds the font-scaled value, not the raw token size.
        iconSize = FontSizeHelper.scaleFontDefault(s)
    }

    /**
     * The size is written only into existing layout params, and no layout request is made;
     * onMeasure still uses iconSize even when there are no params.
     */
    override fun applySize(aSize: Int) {
        updateSize(aSize)
        val iconSize = iconSize.toInt()
        layoutParams?.width = iconSize
        layoutParams?.height = iconSize
    }

    private fun applyIcon() {
        if (drawable != null) {
            setIcon(drawable!!)
        } else {
            // 使用 url 加载 icon
            url?.let { loadUrl(it) }
        }
    }

    private fun loadUrl(url: String?) {
        url?.let {
            // 非 http 地址拼接为 res 资源地址
            var tagUrl = url
            // Values not starting with "http" are rebuilt as a "res" scheme URI with the value as
            // its path; http and https addresses are kept as they are.
            if (!it.startsWith("http")) {
                val uri = Uri.Builder()
                    .scheme("res")
                    .path(tagUrl)
                    .build()
                tagUrl = uri.toString()
            }
            // The URL is stored as the view tag just before ImageLoader.loadImage receives the
            // view.
            setTag(tagUrl)
            ImageLoader.loadImage(this)
        }
    }

    private fun refresh() {
        // Size comes before color, and color before icon, so the tint is set when the drawable is
        // shown.
        applySize(size)
        refreshColor()
        applyIcon()
    }

    private fun readAttributes(context: Context, attributeSet: AttributeSet?) {
        attributeSet?.let {
            context.obtainStyledAttributes(it, R.styleable.QYControlIcon).apply {
                try {
                    size = getInt(R.styleable.QYControlIcon_qyIconSize, size)
                    // The color defaults to 0 (primary) instead of its current value, unlike the
                    // other attributes.
                    color = getInt(R.styleable.QYControlIcon_qyIconColor, 0)
                    drawable = getDrawable(R.styleable.QYControlIcon_qyIconRes)
                    url = getString(R.styleable.QYControlIcon_qyIconUrl)
                    staticMode = getBoolean(R.styleable.QYControlIcon_qyStatic, staticMode)
                    mode = getInt(R.styleable.QYControlIcon_qyIconMode, mode)
                } finally {
                    // The finally block recycles the typed array even when a read throws.
                    recycle()
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both axes use iconSize, so the view is always square and the parent's specs are ignored.
        val width = iconSize
        val widthSpec = MeasureSpec.makeMeasureSpec(width.toInt(), MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(width.toInt(), MeasureSpec.EXACTLY)
        setMeasuredDimension(widthSpec, heightSpec)
    }

    private fun applyColorFilter(mode: QYCTextMode) {
        setColorFilter(resolveColor(mode), PorterDuff.Mode.SRC_IN)
    }

    private fun setIcon(drawable: Drawable) {
        iconDrawable = drawable
        setImageDrawable(iconDrawable)
    }

    override fun setSizes(sizes: Int) {
        setIconSizes(sizes)
    }

    override fun setIconSizes(sizes: Int) {
        // size is kept so that a later refresh reapplies the same index.
        size = sizes
        applySize(sizes)
    }
}

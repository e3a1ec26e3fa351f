/*
 * A Fresco drawee avatar that stays square. Its side comes from a size index, optionally scaled by
 * the font size level, or from a custom width that overrides both. The shape sets circle or corner
 * rounding, and border width and color come from TokenRegistry for the current mode. An optional
 * corner tag is drawn as an inset overlay. Settings arrive from XML attributes during init, from
 * setters, or from a ComponentStyle in applyInfo, and each change reapplies only the parts it
 * affects.
 */
package com.velreren.qyui.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.InsetDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import attribute.ComponentStyle
import com.facebook.drawee.generic.RoundingParams
import com.velreren.qyui.component.font.IFontSizeLevelProvider
import com.velreren.qyui.component.token.TokenRegistry
import com.velreren.qyui.component.token.UIColor
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.widget.QYCBaseDraweeView
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import player.ui.ColorTokenReceiver

class QYControlAvatar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : QYCBaseDraweeView(context, attrs, defStyleAttr), ColorTokenReceiver {

    /**
     * Starts at 2. readAttributes or applyInfo can raise it to 3, and setQyMode reacts only when
     * the value changes.
     */
    private var qyMode = 2
    /**
     * Index 0 to 3 selects 36, 48, 72 or 88 css px in computeSize. Any other value falls back to
     * 48.
     */
    private var sizes = 1

    /**
     * 头像 0 圆底 1.圆角矩阵 2.尖角矩形 默认使用圆底模式
     */
    private var shape = 0

    /**
     * 设置时候支持自适应字体大小，但是支持放大到最大比例几倍，默认是不支持自适应比例放大的时候头像大小也会放大
     */
    private var allowScale = false
    private var allowScale3XL = false

    private var customWidth: Float? = null

    init {
        readAttributes(context, attrs)
        initAvatar()
    }

    /**
     * 适用于直接定义View 属性，但是不会触发参数更新扭矩
     */
    fun setShape(shape: Int) {
        this.shape = shape
        // Rounding comes before the border because initRounding installs a new RoundingParams,
        // which would drop border settings made earlier.
        initRounding()
        initBorder()
    }

    /**
     * 适用于直接定义View 属性，但是不会触发参数更新扭矩
     */
    override fun setSizes(sizes: Int) {
        this.sizes = sizes
        updateLayoutSize()
    }

    /**
     * 传统方式
     */
    @Deprecated("o")
    private fun setShape(shape: String?) {
        setShape(
            when (shape) {
                "circle" -> 0
                "round" -> 1
                "square" -> 2
                else -> 0
            }
        )
    }

    /**
     * 传统方式
     */
    @Deprecated("o")
    private fun setSizes(sizes: String?) {
        setSizes(
            when (sizes) {
                "small" -> 0
                "large" -> 2
                "xlarge" -> 3
                else -> 1
            }
        )
    }

    private fun updateLayoutSize() {
        // Existing layout params are changed in place. If there are none yet, the size is applied
        // later through the setLayoutParams override.
        val size = computeSize(sizes).toInt()
        if (this.layoutParams != null) {
            this.layoutParams?.width = size
        }
        if (this.layoutParams != null) {
            this.layoutParams?.height = size
        }
    }

    private fun getTagSizes(): Int {
        return when (sizes) {
            // The tag badge is 32px for the largest size and 26px for every other size.
            3 -> Sizing.obtainFromCss("32px")
                .size
            else -> Sizing.obtainFromCss("26px").size
        }.toInt()
    }

    private fun setTagBitmap(bg: Bitmap) {
        val tagDrawable = BitmapDrawable(resources, bg)
        val inset =
            (computeSize(sizes).toInt() - getTagSizes())
        hierarchy?.setOverlayImage(InsetDrawable(tagDrawable, inset, inset, 0, 0))
    }

    private fun computeSize(sizes: Int): Float {
        // A positive customWidth takes precedence over sizes and font scaling. A null or
        // non-positive value falls through.
        if ((customWidth ?: 0f) > 0f) return customWidth!!
        val size = when (sizes) {
            0 -> Sizing.obtainFromCss("36px").size
            1 -> Sizing.obtainFromCss("48px").size
            2 -> Sizing.obtainFromCss("72px").size
            3 -> Sizing.obtainFromCss("88px")
                .size
            else -> Sizing.obtainFromCss("48px").size
        }
        // Scaling needs both flags; with allowScale alone the base size is returned. With both
        // flags, levels 4 and 3 give 1.3x, level 2 gives 1.2x and level 1 gives 1.1x, so 88px at
        // level 2 becomes 105.6px. Other levels keep the base size.
        if (allowScale) {
            if (QYCContextInit.getInstance().getFontSizeLevel() == IFontSizeLevelProvider.FontSizeLevel.LEVEL_4) {
                return if (allowScale3XL) size * 1.3f else size;
            }
            if (QYCContextInit.getInstance().getFontSizeLevel() == IFontSizeLevelProvider.FontSizeLevel.LEVEL_3) {
                return if (allowScale3XL) size * 1.3f else size
            }
            if (QYCContextInit.getInstance().getFontSizeLevel() == IFontSizeLevelProvider.FontSizeLevel.LEVEL_2) {
                return if (allowScale3XL) size * 1.2f else size
            }
            if (QYCContextInit.getInstance().getFontSizeLevel() == IFontSizeLevelProvider.FontSizeLevel.LEVEL_1) {
                return if (allowScale3XL) size * 1.1f else size
            }
        }
        return size
    }

    private fun clearOverlay() {
        hierarchy?.setOverlayImage(null)
    }

    private fun initView() {
        initPlaceholder()
        initRounding()
        initBorder()
    }

    /**
     * 设置角标图片
     */
    @Deprecated("o")
    private fun loadTagImage(url: String? = null) {
        // Size 0 never shows a tag. initAvatar calls this with no url, which clears any overlay.
        if (url.isNullOrEmpty() || sizes == 0) {
            clearOverlay()
            return
        }
        ImageLoader.loadImage(context,
            url,
            object : AbstractImageLoader.ImageListener {
                override fun onErrorResponse(code: Int) {
                    clearOverlay()
                }

                override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
                    if (bitmap != null) {
                        setTagBitmap(bitmap)
                    } else {
                        clearOverlay()
                    }
                }
            })
    }

    /**
     * 初始化边框类型
     */
    private fun initBorder() {
        // Width and color are written onto the current params object, so this has to run after
        // initRounding has set that object.
        hierarchy?.roundingParams?.setScaleDownInsideBorders(true)
        val width = TokenRegistry.borderWidth()
        hierarchy.roundingParams?.setBorderWidth(width)
        initBorderColor()
    }

    /**
     * 根据当前qyMode 去设置边框颜色
     */
    private fun initBorderColor() {
        val color: UIColor = TokenRegistry.qy_ali_color_border_primary()
        hierarchy?.roundingParams?.setBorderColor(
            resolveColor(
                color, qyMode
            )
        )
        // Setting the same params back makes the hierarchy apply the border changes made on the
        // object it returned.
        hierarchy?.let { it.roundingParams = it.roundingParams }
    }

    /**
     * 初始化默认头像样式
     */
    private fun initPlaceholder() {
        hierarchy?.setPlaceholderImage(R.drawable.qyc_avatar_placeholder)
    }

    /**
     * 根据形状设置圆角
     */
    private fun initRounding() {
        val hierarchy = hierarchy ?: return
        // Only shape 1 gets token corner radii. Shapes 0, 2 and any other value are drawn as a
        // circle.
        val roundingParams = if (shape == 1) {
            RoundingParams.fromCornersRadius(TokenRegistry.cornerRadius())
        } else {
            RoundingParams.asCircle()
        }
        hierarchy.roundingParams = roundingParams
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        val params = params
        // Whatever width and height the caller passes are replaced by the computed square side.
        val size = computeSize(sizes).toInt()
        if (params != null) {
            params.width = size
            params.height = size
        }
        super.setLayoutParams(params)
    }

    fun readAttributes(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            // Without attrs the defaults stay in place: mode 2, size 1, circle, and no scaling.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.QYControlAvatar)
            // Mode 3 goes through setQyMode, so the border color and placeholder are refreshed as
            // well.
            if (typedArray.getBoolean(R.styleable.QYControlAvatar_qyc_mode_3, false)) {
                setQyMode(3)
            }
            sizes = typedArray.getInt(R.styleable.QYControlAvatar_qyc_sizes, 1)
            shape = typedArray.getInt(R.styleable.QYControlAvatar_qyc_shape, 0)
            // The default is read from the field, so an unset attribute keeps false.
            allowScale =
                typedArray.getBoolean(R.styleable.QYControlAvatar_qyc_allowScale, allowScale)
            allowScale3XL =
                typedArray.getBoolean(R.styleable.QYControlAvatar_qyc_allowScale3XL, allowScale3XL)
            typedArray.recycle()
        }
    }

    @Deprecated("old")
    fun setAvatarImage(id: Int) {
        setActualImageResource(id)
    }

    @Deprecated("old")
    override fun setAvatarUrl(url: String?) {
        setImageURI(url)
    }

    fun isQyMode3(): Boolean {
        return qyMode == 3
    }

    fun setCustomWidth(customWidth: Float) {
        this.customWidth = customWidth
        updateLayoutSize()
    }

    fun setQyAllowScale(allowScale: Boolean) {
        this.allowScale = allowScale
    }

    fun setQyAllowScale3XL(allowScale3XL: Boolean) {
        this.allowScale3XL = allowScale3XL
    }

    override fun setQyMode(qyMode: Int) {
        // Passing the current mode does nothing, so repeated calls cause no drawee work.
        if (qyMode != this.qyMode) {
            this.qyMode = qyMode
            initBorderColor()
            initPlaceholder()
        }
    }

    @Deprecated("暂时不处理")
    fun setTagImage(drawableId: Int) {
        // A resource id of 0, size 0, or a resource that fails to decode clears the tag instead.
        if (drawableId == 0 || sizes == 0) {
            clearOverlay()
            return
        }
        val bg = BitmapFactory.decodeResource(resources, drawableId)
        if (bg != null) {
            setTagBitmap(bg)
        } else {
            clearOverlay()
        }
    }

    @Deprecated("暂时不处理")
    override fun setTagUrl(url: String?) {
        loadTagImage(url)
    }

    fun initAvatar() {
        // Size is applied first, then placeholder, rounding and border, and finally the tag is
        // cleared by passing no url.
        updateLayoutSize()
        initView()
        loadTagImage()
    }

    override fun applyInfo(componentStyle: ComponentStyle?) {
        // Applied in this order: token, base size, mode flag, sizes, shape. The flag can only
        // switch the mode to 3, never back.
        componentStyle?.token?.let {
            applyToken(it)
        }
        componentStyle?.baseSize?.let {
            setCustomWidth(it.toFloat())
        }
        componentStyle?.staticFlag?.let { attrs ->
            attrs.qycAttribute?.let {
                // Only a non-empty string that parses to true switches the mode.
                if (it.isNotEmpty() && java.lang.Boolean.parseBoolean(it)) {
                    setQyMode(3)
                }
            }
        }
        componentStyle?.sizes?.let {
            setSizes(it.qycAttribute)
        }
        componentStyle?.shape?.let {
            setShape(it.qycAttribute)
        }
    }
}

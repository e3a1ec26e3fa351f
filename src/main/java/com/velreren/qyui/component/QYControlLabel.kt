/*
 * A text label view that turns a size level, a variant, a color mode, a light or dark mode and a
 * scale into a fixed height, side padding, a rounded or gradient background and text styling, and
 * can also show a loaded bitmap as a side icon or as the whole background. State comes from XML
 * attributes in init or from a ComponentStyle in applyInfo, and then initStyle rebuilds the look:
 * updateSize sets height and padding, and applyVariant picks the background and text style. The
 * computed properties read the shared fields sizeLevel, colorMode, qyMode, scale2 and allowScale2
 * each time they are read. Icon position and the custom background settings are only stored; they
 * take effect when setIconUrlAndLoad receives a bitmap.
 */
package com.velreren.qyui.component

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.RelativeLayout
import androidx.annotation.IntDef
import androidx.core.graphics.drawable.DrawableCompat
import attribute.ComponentStyle
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.font.FontSizeHelper
import com.velreren.qyui.component.token.TokenManager
import com.velreren.qyui.component.token.UIColor
import com.velreren.qyui.component.token.UIGradient
import com.velreren.qyui.screen.ScreenUtils2
import com.velreren.qyui.style.render.RoundedColorDrawable2
import com.velreren.qyui.style.render.RoundedGradientDrawable
import com.velreren.qyui.style.unit.Sizing
import com.velreren.qyui.utils.ParseUtils
import org.velreren.basecore.imageloader.AbstractImageLoader
import org.velreren.basecore.imageloader.ImageLoader
import player.ui.TokenReceiver

/**
 * QYControlLabel 标签控件
 */
class QYControlLabel constructor(
    context: Context, attrs: AttributeSet?
) : QYControlTextView(context, attrs), TokenReceiver {

    private var hasIcon = false
    /** 隶属背景图 */
    private var customBottomBgDrawable: Drawable? = null
    /** 图标着色 */
    private var customBgHitColor: Int = 0

    // 尺寸：0 small, 1 medium, 2 large, 3 xlarge
    private var sizeLevel: Int = 1
    /**
     * Selects which apply*Style branch applyVariant runs, using Variant constants; Variant.MIDDLE
     * is 1, which matches the XML default read in readAttributes2.
     */
    private var variant2 = Variant.MIDDLE
    // 0 light, 1 dark
    private var qyMode = 2
    /** 隶属背景色 */
    private var colorMode = ColorMode.ORANGE
    // 1 左图标, 2 右图标, 3 全图标, 4 多宽全图标
    private var iconPosition = 2
    /**
     * When false, the setQyScale override drops incoming scales entirely; it is also passed to
     * FontSizeHelper for height, font size and icon size, and setTagScale forces it back to true.
     */
    private var allowScale2 = true
    /**
     * Scale index handed to FontSizeHelper and the superclass; applyInfo maps the strings "01" and
     * "02" to 0 and 1.
     */
    private var scale2 = 1

    /** 全图标左右内边距 */
    private var customPaddingLR: Int = ScreenUtils2.dipToPixels(4f)
    /** 全图标上下内边距 */
    private var customPaddingTB: Int = ScreenUtils2.dipToPixels(3.5f)

    /**
     * Attributes are read before initStyle so the first style pass already sees the XML size,
     * variant and color instead of the field defaults.
     */
    init {
        readAttributes2(context, attrs)
        initStyle()
    }

    /**
     * Attributes missing from XML fall back to 1 for size (medium), 1 for variant (MIDDLE), 2 for
     * color (ORANGE) and 0 for icon position.
     */
    private fun readAttributes2(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.QYControlLabel)
            sizeLevel = typedArray.getInt(R.styleable.QYControlLabel_sizes, 1)
            variant2 = typedArray.getInt(R.styleable.QYControlLabel_variant, 1)
            colorMode = typedArray.getInt(R.styleable.QYControlLabel_colorMode, 2)
            iconPosition = typedArray.getInt(R.styleable.QYControlLabel_iconPosition, 0)
            // The TypedArray must be recycled after use; every value needed has already been
            // copied into a field.
            typedArray.recycle()
        }
    }

    /**
     * Height and padding are set first, then the variant; middle and strong styles apply
     * horizontal padding again, which yields the same value.
     */
    private fun initStyle() {
        updateSize()
        applyVariant()
    }

    /**
     * DEFAULT renders like MIDDLE, and any unknown value also falls through to middle; WEAK and
     * COMPACT only change iconPosition and leave the current background and text styling as they
     * were.
     */
    private fun applyVariant() {
        when (variant2) {
            Variant.DEFAULT -> applyDefaultStyle()
            Variant.STRONG -> applyStrongStyle()
            Variant.WEAK -> applyWeakStyle()
            Variant.COMPACT -> applyCompactStyle()
            else -> applyMiddleStyle()
        }
    }

    /**
     * [中]中等强调样式
     */
    private fun applyMiddleStyle() {
        // background: rounded
        val drawable = RoundedColorDrawable2().apply {
            // The corner radius comes from the label token on every rebuild, so token changes show
            // up at the next initStyle.
            radius = borderRadius.toInt()
            setColor(middleBackground)
        }
        // Turns on clipping to the view outline so content is cut to the outline of the rounded
        // background.
        clipToOutline()
        background = drawable
        applyHorizontalPadding()
        // These calls hand the label state to the token-driven text styling of QYControlTextView;
        // setQyScale goes through the override below, so it does nothing while allowScale2 is
        // false.
        setQyEldersMode(false)
        setQyAllowScale(allowScale2)
        setQyScale(scale2)
        setQyMode(qyMode)
        setQyType(middleTextType)
        setQyVariant(middleTextVariant)
        gravity = Gravity.CENTER // 文本居中
    }

    /**
     * [强]较强强调样式
     */
    private fun applyStrongStyle() {
        // background: rounded, gradient
        background = RoundedGradientDrawable().apply {
            setRadius(borderRadius.toInt())
            // qyMode is converted to QYCTextMode so the gradient can differ between light and
            // dark.
            applyGradient(strongBackground, QYCTextMode.fromValue(qyMode))
        }
        applyHorizontalPadding()
        // Unlike the middle style, the text size is set in raw pixels from qyTextSize rather than
        // through the token type and variant.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, qyTextSize)
        setTextColor(strongTextColor)
        clipToOutline()
        gravity = Gravity.CENTER
    }

    /**
     * 图标位置切换为全图标
     */
    private fun applyWeakStyle() {
        // No visual change happens here; the new position only matters when setIconUrlAndLoad next
        // receives a bitmap.
        setIconPositionThree()
    }

    /**
     * 图标位置切换为多宽全图标
     */
    private fun applyCompactStyle() {
        setIconPositionFour()
    }

    /**
     * [默认]样式
     */
    private fun applyDefaultStyle() {
        applyMiddleStyle()
    }

    @SuppressLint("ObsoleteSdkInt")
    private fun clipToOutline() {
        // The clipToOutline view property is assigned directly; the SuppressLint above silences
        // lint's SDK-level check for this call.
        clipToOutline = true
    }

    /**
     * 左右内边距
     */
    private fun applyHorizontalPadding() {
        // Vertical padding is zero because the height is fixed by controlHeight and the text is
        // centered by gravity.
        val padding = controlLRPadding
        setPadding(padding, 0, padding, 0)
    }

    private fun setIconPositionFour() {
        iconPosition = 4
    }

    private fun setIconPositionThree() {
        iconPosition = 3
    }

    /**
     * 更新大小
     */
    private fun updateSize() {
        // size：height
        height = controlHeight

        // horizontal：padding
        applyHorizontalPadding()
    }

    private fun tintIcon(iconDrawable: Drawable) {
        // Replaces any existing tint with a single-color list, so the icon takes the color of
        // colorMode and qyMode whatever colors the bitmap has.
        DrawableCompat.setTintList(iconDrawable, ColorStateList.valueOf(qyColorForLab))
    }

    /**
     * Read on every access; setFullIcon's outline provider also uses it, so the corner radius of a
     * full icon follows the same token.
     */
    private val borderRadius: Float
        get() = TokenManager.labelBorderRadius()

    private val middleBackground: Int
        get() {
            // The four gray variants share the gray background; ORANGE and any unmatched value use
            // orange, and the chosen pair is resolved for the current qyMode.
            val dimension = when (colorMode) {
                ColorMode.GRAY, ColorMode.GRAY_ORANGE, ColorMode.GRAY_RED, ColorMode.GRAY_YELLOW -> TokenManager.grayBackgroundColor()
                ColorMode.RED -> TokenManager.redBackgroundColor()
                ColorMode.GREEN -> TokenManager.greenBackgroundColor()
                ColorMode.GOLDEN -> TokenManager.goldenBackgroundColor()
                else -> TokenManager.orangeBackgroundColor()
            }
            return resolveDimension(dimension, qyMode)
        }

    private val middleTextType: Int
        get() {
            // sizeLevel 2 (large) gives text type 1, 3 (xlarge) gives 3, and small, medium or any
            // other value give 0.
            return when (sizeLevel) {
                2 -> 1
                3 -> 3
                else -> 0
            }
        }

    private val middleTextVariant: Int
        get() = when (colorMode) {
            ColorMode.GRAY -> 0
            ColorMode.RED -> 5
            ColorMode.GOLDEN -> 8
            ColorMode.GREEN -> 4
            ColorMode.GRAY_ORANGE -> 9
            ColorMode.GRAY_RED -> 5
            ColorMode.GRAY_YELLOW -> 10
            else -> 6
        }

    private val weakTextVariant: Int
        get() {
            return 1
        }

    private val qyTextSize: Float
        get() {
            val fontIndex: Int
            // Small and medium share font index 0 and everything larger uses index 1;
            // FontSizeHelper then applies scale2 and allowScale2.
            when (sizeLevel) {
                0, 1 -> fontIndex = 0
                else -> fontIndex = 1
            }
            val font = FontSizeHelper.getFontSize(fontIndex, scale2, allowScale2, true)
            return font
        }

    private val qyColorForLab: Int
        get() {
            // GRAY_RED reuses the red icon color; values that match no case get the default icon
            // color, resolved per qyMode like the background.
            val dimension = when (colorMode) {
                ColorMode.ORANGE -> TokenManager.orangeIconColor()
                ColorMode.RED -> TokenManager.redIconColor()
                ColorMode.GREEN -> TokenManager.greenIconColor()
                ColorMode.GOLDEN -> TokenManager.goldenIconColor()
                ColorMode.GRAY_ORANGE -> TokenManager.grayOrangeIconColor()
                ColorMode.GRAY_RED -> TokenManager.redIconColor()
                ColorMode.GRAY_YELLOW -> TokenManager.grayYellowIconColor()
                ColorMode.GRAY -> TokenManager.grayIconColor()
                else -> TokenManager.defaultIconColor()
            }
            return resolveDimension(dimension, qyMode)
        }

    private val strongBackground: UIGradient
        get() {
            // Every gradient has two stops at 0 and 1 and an angle of 45, except golden at sizes
            // other than large, which uses 225.
            return when (colorMode) {
                ColorMode.RED -> {
                    UIGradient(
                        arrayOf(UIColor(-360546), UIColor(-29527)),
                        floatArrayOf(0f, 1f),
                        45
                    )
                }
                3 -> {
                    UIGradient(
                        arrayOf(UIColor(-8741633), UIColor(-10713601)),
                        floatArrayOf(0f, 1f),
                        45
                    )
                }
                ColorMode.GOLDEN -> {
                    // Golden at large size uses the two-argument UIColor for both stops, so its
                    // colors can vary with mode, unlike the single-value stops elsewhere.
                    if (sizeLevel == 2) {
                        UIGradient(
                            arrayOf(UIColor(-6503, -14343394), UIColor(-13003, -14343394)),
                            floatArrayOf(0f, 1f),
                            45
                        )
                    } else {
                        UIGradient(
                            arrayOf(UIColor(-1657229), UIColor(-864355)),
                            floatArrayOf(0f, 1f),
                            225
                        )
                    }
                }
                5 -> {
                    UIGradient(
                        arrayOf(UIColor(-21673), UIColor(-26317)),
                        floatArrayOf(0f, 1f),
                        45
                    )
                }
                6 -> {
                    UIGradient(
                        arrayOf(UIColor(-7957069), UIColor(-9140826)),
                        floatArrayOf(0f, 1f),
                        45
                    )
                }
                ColorMode.GREEN -> {
                    UIGradient(
                        arrayOf(UIColor(-14037934), UIColor(-15551686)),
                        floatArrayOf(0f, 1f),
                        45
                    )
                }
                else -> {
                    UIGradient(
                        arrayOf(UIColor(-8741633), UIColor(-10713601)),
                        floatArrayOf(0f, 1f),
                        45
                    )
                }
            }
        }

    private val strongTextColor: Int
        get() {
            // Only GOLDEN gets a non-white text color: at large size it depends on whether the
            // text mode is DARK, and at other sizes it uses one fixed value.
            return if (colorMode == ColorMode.GOLDEN) {
                if (sizeLevel == 2) {
                    if (QYCTextMode.fromValue(qyMode) == QYCTextMode.DARK) {
                        -2906832
                    } else {
                        -6662372
                    }
                } else {
                    -10077184
                }
            } else {
                Color.WHITE
            }
        }

    // 多宽全图标：底图上叠加按比例缩放的图标
    private fun setCusMultiFullIcon(bitmap: Bitmap) {
        // A bottom drawable must have been set through setCustomBottomBgDrawable first; otherwise
        // the bitmap is dropped after resetLayout has already cleared the icons.
        if (customBottomBgDrawable == null) {
            return
        }

        // hitScale is height over width; for example a 100x50 bitmap gives 0.5.
        val hitScale = bitmap.height / bitmap.width.toFloat()
        // Width is the inner height divided by the aspect ratio, plus both side insets: with
        // height 36, top/bottom 3 and sides 4, a ratio of 0.5 gives (36 - 6) / 0.5 + 8 = 68.
        this@QYControlLabel.width =
            (((controlHeight - 2 * customPaddingTB) / hitScale) + 2F * customPaddingLR).toInt()
        val hitDrawable = BitmapDrawable(bitmap)
        // 0 means no tint here; setCustomBgHitColor never stores 0, so a color once set stays set.
        if (customBgHitColor != 0) {
            DrawableCompat.setTint(hitDrawable, customBgHitColor)
        }
        // Layer 0 is the bottom drawable and layer 1 the bitmap drawn over it; the inset on layer
        // 1 keeps the bitmap inside the custom padding box.
        val layers = arrayOfNulls<Drawable>(2)
        layers[0] = customBottomBgDrawable!!
        layers[1] = hitDrawable
        val layerDrawable = LayerDrawable(layers)
        layerDrawable.setLayerInset(
            1,
            customPaddingLR,
            customPaddingTB,
            customPaddingLR,
            customPaddingTB
        )
        // Replaces whatever background the variant style installed.
        background = layerDrawable
    }

    private fun setFullIcon(bitmap: Bitmap) {
        // Width keeps the bitmap's aspect ratio at the control height; a 100x50 bitmap at height
        // 36 gives 36 / 0.5 = 72.
        val hitScale = bitmap.height / bitmap.width.toFloat()
        this@QYControlLabel.width = (controlHeight / hitScale).toInt()
        this@QYControlLabel.background = BitmapDrawable(bitmap)
        // Replaces the view's outline provider with a rounded rectangle whose radius is read each
        // time the outline is queried; later style passes do not restore the previous provider.
        this@QYControlLabel.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, borderRadius)
            }
        }
        this@QYControlLabel.clipToOutline = true
    }

    // 清除图标并重置宽度
    fun resetLayout() {
        // TextView.setWidth pins both minimum and maximum width, so the next two lines reopen the
        // range; without them a width fixed by a full icon would stay. The background is left
        // untouched.
        setCompoundDrawables(null, null, null, null)
        width = RelativeLayout.LayoutParams.WRAP_CONTENT
        maxWidth = Int.MAX_VALUE
        minWidth = 0
    }

    /**
     * While allowScale2 is false the scale is neither stored nor forwarded; setTagScale gets
     * around this by calling super directly.
     */
    override fun setQyScale(qyScale: Int) {
        if (this.allowScale2) {
            this.scale2 = qyScale
            super.setQyScale(qyScale)
        }
    }

    /**
     * The value is kept locally because the background, icon color and strong style read qyMode;
     * the background itself is rebuilt only at the next initStyle.
     */
    override fun setQyMode(qyMode: Int) {
        this.qyMode = qyMode
        super<QYControlTextView>.setQyMode(qyMode)
    }

    fun getQyMode(): Int {
        return qyMode
    }

    /**
     * Each attribute replaces the current value only when its string is recognized, so an absent
     * or unknown entry keeps the existing setting; the token is applied before anything else.
     */
    override fun applyInfo(attrs: ComponentStyle?) {
        attrs?.token?.apply {
            applyToken(this)
        }

        // 获取sizes
        val sizes = attrs?.sizes?.qycAttribute
        val size = when (sizes) {
            "medium" -> 1
            "xlarge" -> 3
            "large" -> 2
            "small" -> 0
            else -> sizeLevel
        }

        sizeLevel = size
        // mAllowScale3XL comes from the style's enabled flag, falling back to the current
        // allowScale2 when the style or flag is absent.
        mAllowScale3XL = attrs?.enabled ?: allowScale2
        // 获取variant
        val variant = attrs?.variant?.qycAttribute

        // "weak" maps to DEFAULT, which renders like middle, and "ultrastrong" maps to WEAK, the
        // full-icon position.
        this.variant2 = when (variant) {
            "middle" -> Variant.MIDDLE
            "strong" -> Variant.STRONG
            "weak" -> Variant.DEFAULT
            "ultrastrong" -> Variant.WEAK
            else -> variant2
        }

        val mode = attrs?.mode?.qycAttribute
        // Only "light" (0) and "dark" (1) change the mode.
        if (mode == "light") {
            this.qyMode = 0
        } else if (mode == "dark") {
            this.qyMode = 1
        }

        // 获取color
        val color = attrs?.color?.qycAttribute
        this.colorMode = when (color) {
            "golden" -> ColorMode.GOLDEN
            "orange" -> ColorMode.ORANGE
            "red" -> ColorMode.RED
            "gray" -> ColorMode.GRAY
            "green" -> ColorMode.GREEN
            "gray-red" -> ColorMode.GRAY_RED
            "gray-orange" -> ColorMode.GRAY_ORANGE
            "gray-yellow" -> ColorMode.GRAY_YELLOW
            else -> colorMode
        }

        // 获取allowScale
        val allowScale = attrs?.allowScale?.qycAttribute
        // Kotlin's toBoolean is true only for "true" in any letter case, so any other non-null
        // string turns scaling off.
        allowScale2 = allowScale?.toBoolean() ?: allowScale2

        //获取scale
        val scale = attrs?.scale?.qycAttribute
        scale2 = when (scale) {
            "01" -> 0
            "02" -> 1
            else -> scale2
        }

        // icon position(left,right)
        val iconPos = attrs?.iconPosition?.qycAttribute
        // Only the side positions can be set here; if the variant is WEAK or COMPACT, initStyle
        // below overwrites this with 3 or 4.
        this.iconPosition = when (iconPos) {
            "left" -> 1
            "right" -> 2
            else -> iconPosition
        }
        // Runs after every field is updated so height, padding and variant styling all use the new
        // values together.
        initStyle()
    }

    /**
     * 标签控件高度
     *
     * | 配置项 | 尺寸 | 备注 |
     * | -- | -- | -- |
     * | xlarge | 64px | - |
     * | large | 40px | - |
     * | medium或default | 36px | - |
     * | small | 28px | - |
     *
     * @return 高度
     */
    val controlHeight: Int
        get() {
            // Size 3 and any value outside 0 to 2 get the xlarge height; the CSS size is then
            // scaled with scale2 and allowScale2.
            val css = when (sizeLevel) {
                0 -> "28px"

                1 -> "36px"

                2 -> "40px"

                else -> "64px"
            }
            val sizing = Sizing.obtainFromCss(css)
            val dimension = sizing.size
            val newSize = FontSizeHelper.computeScaledSize(dimension, scale2, 2, allowScale2, true)
            return newSize.toInt()
        }

    /**
     * 控件左右间距
     *
     * @return 间距
     */
    val controlLRPadding: Int
        get() {
            // Sizes outside 0 to 3 fall back to the medium padding token, and the float token is
            // truncated toward zero by toInt.
            val dimension = when (sizeLevel) {
                0 -> {
                    TokenManager.smallPadding()
                }
                1 -> {
                    TokenManager.mediumPadding()
                }
                2 -> {
                    TokenManager.largePadding()
                }
                3 -> {
                    TokenManager.xlargePadding()
                }
                else -> {
                    TokenManager.mediumPadding()
                }
            }
            return dimension.toInt()
        }

    /**
     * 图标和文本之间的间距
     *
     * | 配置项 | 尺寸 | 备注 |
     * | -- | -- | -- |
     * | large | 4px | - |
     * | medium或default | 4px | - |
     * | small | 4px | - |
     *
     * @return 间距
     */
    val iconPadding: Int
        get() {
            when (sizeLevel) {
                0 -> "4px"
                1 -> "4px"
                2 -> "4px"

                3 -> "4px"
                else -> "4px"
            }
            // The result is 4px converted by Sizing whatever the size level, and unlike iconSize
            // it is not scaled.
            return Sizing.obtainFromCss("4px").size.toInt()
        }

    /**
     * 图标大小
     *
     * | 图标位置 | 尺寸 | 备注 |
     * | -- | -- | -- |
     * | 左 | 24px | - |
     * | 其他 | 18px | - |
     *
     * @return 大小
     */
    val iconSize: Int
        get() {
            // Only the left position (1) gets the larger 24px icon, and the size is scaled like
            // text through FontSizeHelper.
            val css = when (iconPosition) {
                1 -> "24px"
                else -> "18px"
            }
            val sizing = Sizing.obtainFromCss(css)
            val dimension = sizing.size
            val newSize = FontSizeHelper.scaleFontWithSize(dimension, scale2, allowScale2, true)
            return newSize.toInt()
        }

    fun getVariant(): Int {
        return variant2
    }

    /**
     * Restyles at once; for WEAK and COMPACT that only means the icon position changes.
     */
    fun setVariant(@Variant variant: Int) {
        variant2 = variant
        initStyle()
    }

    fun setColorMode(mode: Int) {
        // Skips the rebuild when the color is unchanged.
        if (colorMode != mode) {
            colorMode = mode
            initStyle()
        }
    }

    fun setCustomBgHitColor(color: Int) {
        // 0 is ignored because setCusMultiFullIcon treats 0 as no tint.
        if (color != 0) {
            customBgHitColor = color
        }
    }

    fun setCustomBottomBgDrawable(drawable: Drawable) {
        // This and the two padding setters only store values, which take effect at the next
        // setCusMultiFullIcon.
        customBottomBgDrawable = drawable
    }

    fun setCustomPaddingLR(padding: Int) {
        customPaddingLR = padding
    }

    fun setCustomPaddingTB(padding: Int) {
        customPaddingTB = padding
    }

    fun setIcon(hasIcon: Boolean) {
        this.hasIcon = hasIcon
    }

    private fun setSizes(size: String?) {
        setSizes(
            when (size) {
                "small" -> 0
                "large" -> 2
                "xlarge" -> 3
                else -> 1
            }
        )
    }

    override fun setSizes(size: Int) {
        // Only height and padding are refreshed, so the text type, font size and golden gradient
        // that also depend on size wait for the next initStyle.
        if (sizeLevel == size) {
            return
        }
        sizeLevel = size
        updateSize()
    }

    fun setIconUrlAndLoad(iconUrl: String?) {
        // Empty or null URLs are ignored and the current icon is kept; the null check below lets
        // iconUrl pass as non-null.
        if (ParseUtils.isCharSequenceEmpty(iconUrl)) return
        if (iconUrl != null) {
            ImageLoader.loadImage(context, iconUrl, object : AbstractImageLoader.ImageListener {
                override fun onSuccessResponse(bitmap: Bitmap?, url: String?) {
                    bitmap?.let {
                        resetLayout() // 再次设置url时需要清理属性状态
                        // iconPosition is read when the response arrives, not when the request
                        // starts, and any position other than 1 to 4 leaves only the reset layout.
                        when (iconPosition) {
                            1 -> setLeftIcon(BitmapDrawable(it))
                            2 -> setRightIcon(BitmapDrawable(it))
                            3 -> {
                                setFullIcon(it)
                            }
                            4 -> {
                                setCusMultiFullIcon(it)
                            }
                        }
                    }
                }

                // Load failures are ignored and the current look is kept.
                override fun onErrorResponse(errorCode: Int) {}
            })
        }
    }

    fun setLeftIcon(iconDrawable: Drawable?) {
        // setCompoundDrawables uses the drawable's own bounds, so a square of iconSize is set
        // first; a null drawable clears every compound drawable and leaves the padding as it was.
        val iconSize = iconSize
        val padding = iconPadding
        iconDrawable?.apply {
            setBounds(0, 0, iconSize, iconSize)
            compoundDrawablePadding = padding
            tintIcon(this)
        }
        setCompoundDrawables(iconDrawable, null, null, null)
    }

    fun setRightIcon(iconDrawable: Drawable?) {
        val iconSize = iconSize
        val padding = iconPadding
        iconDrawable?.apply {
            setBounds(0, 0, iconSize, iconSize)
            compoundDrawablePadding = padding
            tintIcon(this)
        }
        // Puts the icon in the right slot, which also clears any left icon.
        setCompoundDrawables(null, null, iconDrawable, null)
    }

    fun setTagScale(scale: Int) {
        // Forces scaling on so the scale is stored, calls the superclass directly, then restyles
        // everything with the new scale.
        allowScale2 = true
        this.scale2 = scale
        super.setQyScale(scale)
        initStyle()
    }

    fun setIconPosition(pos: Int) {
        // Stored only; a later initStyle with variant WEAK or COMPACT overwrites it.
        iconPosition = pos
    }

    /**
     * 标签变体
     */
    @IntDef(value = [Variant.DEFAULT, Variant.MIDDLE, Variant.STRONG, Variant.WEAK, Variant.COMPACT])
    @Retention(AnnotationRetention.SOURCE)
    annotation class Variant {
        companion object {
            /**
             * 默认样式，对应 weak
             */
            const val DEFAULT = 0

            /**
             * 全图标样式，对应 ultrastrong
             */
            const val WEAK = 3

            /**
             * [中]中等强调样式
             */
            const val MIDDLE = 1

            /**
             * [强]较强强调样式
             */
            const val STRONG = 2

            /**
             * [紧凑]紧凑样式
             */
            const val COMPACT = 4
        }
    }

    /**
     * 颜色
     */
    @IntDef(value = [ColorMode.RED, ColorMode.GREEN, ColorMode.ORANGE, ColorMode.GRAY, ColorMode.GOLDEN, ColorMode.GRAY_ORANGE, ColorMode.GRAY_RED, ColorMode.GRAY_YELLOW])
    @Retention(AnnotationRetention.SOURCE)
    annotation class ColorMode {
        /**
         * The values are not contiguous; an Int that matches none of them falls to the else branch
         * in each color lookup above.
         */
        companion object {

            /**橙色*/
            const val ORANGE = 2

            /**灰+橙*/
            const val GRAY_ORANGE = 8

            /**灰+红*/
            const val GRAY_RED = 9

            /**灰+黄*/
            const val GRAY_YELLOW = 10

            /**红色*/
            const val RED = 1

            /**绿色*/
            const val GREEN = 7

            /**金色*/
            const val GOLDEN = 4

            /**灰色*/
            const val GRAY = 0
        }
    }
}

/*
 * Turns sizes read from XML attributes into pixel sizes that follow the app's font-size setting
 * and an elder-mode switch. readAttributes must run first to fill the fields from a styled
 * attribute set and keep the context. The width and height getters then pick a source value by
 * priority and pass it through scaleByFontSize, which dispatches to one of the companion Context
 * extensions. Each extension halves its number and converts it from dp to pixels. measureSpecs
 * feeds the results into a view's measure pass as exact specs when isScalingEnabled allows it.
 */
package ui.fontsize

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.View.MeasureSpec
import density.DensityUtils
import app.elder.ElderModeChecker
import kotlin.math.roundToInt
import org.velreren.context.QyContext
import org.velreren.context.font.FontUtils
import styleable.StyleableAttrs

/**
 * 根据当前字体大小模式计算视图的最终宽高
 */
class FontScaleSizer(private val view: View? = null) {

    /**
     * Kept by readAttributes; when null, resolveContext uses the application context instead.
     */
    private var context: Context? = null

    /**
     * The default of 1 keeps scaling off; isScalingEnabled needs 0 here.
     */
    private var layoutMode = 1
    /**
     * Size fields use -1 for not set; the getters only take values above 0.
     */
    private var defaultSize = -1
    private var baseWidth = -1
    private var baseHeight = -1
    private var fallbackHeight = -1
    private var fixedWidth = -1
    private var fixedHeight = -1
    private var widthInSpecialMode = -1
    private var heightInSpecialMode = -1
    private var widthInLargestFont = -1
    private var heightInLargestFont = -1
    /**
     * scaleMode picks the extension for baseWidth, baseHeight and defaultSize, and
     * secondaryScaleMode the one for fixedWidth and fixedHeight; 1 to 4 map to addSmallPadding,
     * scaleMedium, scaleLarge and addLargePadding.
     */
    private var scaleMode = 0
    private var secondaryScaleMode = 0
    /**
     * 获取最终的宽度
     */
    val width: Int
        get() {
            // Sources are tried in order: elder-mode width, super-large-font width, fixedWidth,
            // baseWidth, defaultSize. The first two skip the scale modes and are only halved and
            // converted, so widthInSpecialMode 60 gives dpToPx of 30f.
            if (ElderModeChecker.isElderModeEnabled() && widthInSpecialMode > 0) {
                return DensityUtils.dpToPx(QyContext.getAppContext(), widthInSpecialMode.halve())
            }

            if (FontUtils.getFontSizeType() == FontUtils.FontSizeType.SUPERLARGE &&
                widthInLargestFont > 0
            ) {
                return DensityUtils.dpToPx(QyContext.getAppContext(), widthInLargestFont.halve())
            }

            // fixedWidth is scaled with secondaryScaleMode (layout 1), the others with scaleMode
            // (layout 0); -1 means no source is set.
            if (fixedWidth > 0) {
                return scaleByFontSize(fixedWidth, 1)
            }
            if (baseWidth > 0) {
                return scaleByFontSize(baseWidth, 0)
            }
            if (defaultSize > 0) {
                return scaleByFontSize(defaultSize, 0)
            }
            return -1
        }

    /**
     * 获取最终的高度
     */
    val height: Int
        get() {
            // Same priority as width, using the height fields; defaultSize is the shared last
            // fallback for both sides.
            if (ElderModeChecker.isElderModeEnabled() && heightInSpecialMode > 0) {
                return DensityUtils.dpToPx(QyContext.getAppContext(), heightInSpecialMode.halve())
            }
            if (FontUtils.getFontSizeType() == FontUtils.FontSizeType.SUPERLARGE &&
                heightInLargestFont > 0
            ) {
                return DensityUtils.dpToPx(QyContext.getAppContext(), heightInLargestFont.halve())
            }

            if (fixedHeight > 0) {
                return scaleByFontSize(fixedHeight, 1)
            }
            if (baseHeight > 0) {
                return scaleByFontSize(baseHeight, 0)
            }
            if (defaultSize > 0) {
                return scaleByFontSize(defaultSize, 0)
            }
            return -1
        }

    /**
     * 获取上下文
     */
    private fun resolveContext(): Context {
        return context ?: QyContext.getAppContext()
    }

    /**
     * 根据字体支持模式获取最终的尺寸
     */
    private fun scaleByFontSize(size: Int, layout: Int): Int {
        // A mode outside 1 to 4, or another layout value, returns size as given, with no halving
        // and no dp conversion, so the result stays in attribute units.
        if (layout == 0) {
            if (scaleMode == 1) {
                return resolveContext().addSmallPadding(size)
            } else if (scaleMode == 2) {
                return resolveContext().scaleMedium(size)
            } else if (scaleMode == 3) {
                return resolveContext().scaleLarge(size)
            } else if (scaleMode == 4) {
                return resolveContext().addLargePadding(size)
            }
        } else if (layout == 1) {
            if (secondaryScaleMode == 1) {
                return resolveContext().addSmallPadding(size)
            } else if (secondaryScaleMode == 2) {
                return resolveContext().scaleMedium(size)
            } else if (secondaryScaleMode == 3) {
                return resolveContext().scaleLarge(size)
            } else if (secondaryScaleMode == 4) {
                return resolveContext().addLargePadding(size)
            }
        }
        return size
    }

    /**
     * 根据属性集获取尺寸属性
     */
    fun readAttributes(context: Context?, set: AttributeSet?) {
        if (context != null) {
            // The typed array is recycled after reading; the defaults leave every size at -1,
            // scaleMode at 0 and secondaryScaleMode at 1.
            val array = context.obtainStyledAttributes(set, StyleableAttrs.FontScale)
            if (array != null) {
                with(array) {
                    layoutMode = getInt(
                        StyleableAttrs.FontScale_layoutMode,
                        1
                    )
                    defaultSize = getInt(StyleableAttrs.FontScale_defaultSize, -1)
                    baseWidth = getInt(StyleableAttrs.FontScale_width, -1)
                    baseHeight = getInt(StyleableAttrs.FontScale_height, -1)
                    scaleMode = getInt(
                        StyleableAttrs.FontScale_scaleMode,
                        0
                    )
                    secondaryScaleMode = getInt(
                        StyleableAttrs.FontScale_secondaryScaleMode,
                        1
                    )
                    fixedWidth = getInt(
                        StyleableAttrs.FontScale_fixedWidth,
                        -1
                    )
                    fixedHeight = getInt(StyleableAttrs.FontScale_fixedHeight, -1)
                    widthInSpecialMode = getInt(
                        StyleableAttrs.FontScale_widthInSpecialMode,
                        -1
                    )
                    heightInSpecialMode = getInt(
                        StyleableAttrs.FontScale_heightInSpecialMode,
                        -1
                    )
                    widthInLargestFont = getInt(
                        StyleableAttrs.FontScale_widthInLargestFont,
                        -1
                    )
                    heightInLargestFont = getInt(
                        StyleableAttrs.FontScale_heightInLargestFont,
                        -1
                    )
                    recycle()
                }
            }
        }
        // Stored even when null, replacing any earlier context, so later sizing falls back to the
        // application context.
        this.context = context
    }

    /**
     * 重新构建尺寸信息
     */
    fun measureSpecs(widthMeasureSpec: Int, heightMeasureSpec: Int): IntArray {
        // Holds copies of the incoming width and height specs, returned unchanged when scaling is
        // off or neither side resolves to a positive size.
        val specs = IntArray(2) { intArrayOf(widthMeasureSpec, heightMeasureSpec)[it] }
        if (!isScalingEnabled()) {
            return specs
        }
        val modeW = MeasureSpec.getMode(widthMeasureSpec)
        val modeH = MeasureSpec.getMode(heightMeasureSpec)
        var w = width
        // A positive fallbackHeight is used before the computed height.
        var h = fallbackHeight
        if (h <= 0) {
            h = height
        }
        if (w <= 0 && h <= 0) {
            return specs
        }
        // Each positive side becomes an EXACTLY spec and a side without one keeps its incoming
        // spec, so w 120 with h -1 gives an exact 120 width and the original height spec.
        if (w > 0 && h > 0) {
            specs[0] = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
            specs[1] = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        } else if (w > 0) {
            specs[0] = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
            specs[1] = heightMeasureSpec
        } else if (h > 0) {
            specs[0] = widthMeasureSpec
            specs[1] = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        }
        return specs
    }

    /**
     * 检查可否缩放
     */
    fun isScalingEnabled(): Boolean {
        // fixedWidth or fixedHeight alone does not enable scaling; one of defaultSize, baseWidth
        // or baseHeight must be positive.
        return layoutMode == 0 &&
                (defaultSize > 0 || baseWidth > 0 || baseHeight > 0) &&
                scaleMode != 0
    }

    companion object {

        /**
         * 按字体大小模式增加一定范围的尺寸
         */
        fun Context.addSmallPadding(size: Int): Int {
            // Adds 4, 8 or 12 for LARGE, EXTRALARGE and SUPERLARGE or ELDER, nothing otherwise,
            // then halves: size 40 at LARGE gives 44, then dpToPx of 22f.
            var result = size
            when (FontUtils.getFontSizeType()) {
                FontUtils.FontSizeType.LARGE -> {
                    result += 4
                }
                FontUtils.FontSizeType.EXTRALARGE -> {
                    result += 8
                }
                FontUtils.FontSizeType.SUPERLARGE,
                FontUtils.FontSizeType.ELDER -> {
                    result += 12
                }
                else -> {
                }
            }
            return DensityUtils.dpToPx(this, result.halve())
        }

        /**
         * 按字体大小模式扩大一定比例的尺寸
         */
        fun Context.scaleMedium(size: Int): Int {
            // Other font types, STANDARD included, use 1.0; the product is rounded before halving,
            // so size 40 at LARGE gives 44 and dpToPx of 22f.
            val scale = when (FontUtils.getFontSizeType()) {
                FontUtils.FontSizeType.LARGE -> {
                    1.1f
                }
                FontUtils.FontSizeType.EXTRALARGE -> {
                    1.2f
                }
                FontUtils.FontSizeType.SUPERLARGE,
                FontUtils.FontSizeType.ELDER -> {
                    1.4f
                }
                else -> {
                    1.0f
                }
            }
            return DensityUtils.dpToPx(this, (size * scale).roundToInt().halve())
        }

        /**
         * 按字体大小模式扩大一定比例的尺寸，未知模式按1.3倍处理
         */
        fun Context.scaleLarge(size: Int): Int {
            // Unlike scaleMedium, SUPERLARGE gets 1.3, and any type not listed also gets 1.3
            // rather than 1.0; size 50 at SUPERLARGE gives 65, then dpToPx of 32.5f.
            val scale = when (FontUtils.getFontSizeType()) {
                FontUtils.FontSizeType.LARGE -> {
                    1.1f
                }
                FontUtils.FontSizeType.EXTRALARGE -> {
                    1.2f
                }
                FontUtils.FontSizeType.SUPERLARGE -> {
                    1.3f
                }
                FontUtils.FontSizeType.ELDER -> {
                    1.4f
                }
                FontUtils.FontSizeType.STANDARD -> {
                    1.0f
                }
                else -> {
                    1.3f
                }
            }
            return DensityUtils.dpToPx(this, (size * scale).roundToInt().halve())
        }

        /**
         * 按字体大小模式增加一定范围的尺寸
         */
        fun Context.addLargePadding(size: Int): Int {
            // Same shape as addSmallPadding with steps of 2, 4 and 6; size 40 at EXTRALARGE gives
            // 44, then dpToPx of 22f.
            var result = size
            when (FontUtils.getFontSizeType()) {
                FontUtils.FontSizeType.LARGE -> {
                    result += 2
                }
                FontUtils.FontSizeType.EXTRALARGE -> {
                    result += 4
                }
                FontUtils.FontSizeType.SUPERLARGE,
                FontUtils.FontSizeType.ELDER -> {
                    result += 6
                }
                else -> {
                }
            }
            return DensityUtils.dpToPx(this, result.halve())
        }

        /**
         * Float division keeps odd values exact, so 45 becomes 22.5 rather than 22.
         */
        fun Int.halve(): Float {
            return this / 2f
        }
    }
}

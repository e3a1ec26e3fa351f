/*
 * Turns CSS-like size strings and raw floats into immutable Sizing values that pair a unit with
 * the number as written and a derived size. Strings go through parseCss, which picks the unit from
 * the suffix, strips it, converts the number and memoizes the result in SIZINGPOOL. The pool key
 * is the string, plus "_font" for font sizes. Floats go through obtainPooled and SIZINGPOOLV2.
 * Both pools hand back shared instances for repeated keys, and equality compares unit and
 * originalSize only, never size.
 */
package com.velreren.qyui.style.unit

import com.velreren.qyui.screen.ScreenUtils2
import com.velreren.qyui.utils.Logger2
import com.velreren.qyui.utils.ParseUtils
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 尺寸
 *
 */
class Sizing private constructor(
    val unit: SizeUnit,
    val originalSize: Float,
    val size: Float
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is Sizing) {
            // compareTo makes NaN equal to NaN and 0f unequal to -0f; size is ignored, so the font
            // and non-font parses of one string compare equal.
            return other.originalSize.compareTo(originalSize) == 0 && unit == other.unit
        }
        return false
    }

    override fun hashCode(): Int {
        // Both 0f and -0f hash to 0, and floatToIntBits gives every NaN the same bits, so values
        // that equals accepts always hash alike.
        val result = if (originalSize != 0f) java.lang.Float.floatToIntBits(originalSize) else 0
        return 31 * result + unit.hashCode()
    }

    override fun toString(): String {
        return "Sizing{size=$size, originalSize=$originalSize, unit=$unit}"
    }

    /**
     * 尺寸单位
     */
    enum class SizeUnit {
        /**
         * 自适应 wrap_content match_parent
         */
        AUTO,

        /**
         * 精确值
         */
        EXACT,

        /**
         * %
         */
        PERCENT,

        /**
         * 相对值 vw vh
         */
        RELATIVE,

        /**
         * em 依赖fontSize
         */
        EM,;
    }

    companion object {
        private const val TAG = "Sizing"

        /**
         * 用尺寸缓存池: key=属性值, value=尺寸对象
         *
         */
        private val SIZINGPOOL = ConcurrentHashMap<String, Sizing>()
        private val SIZINGPOOLV2 = ConcurrentHashMap<Float, Sizing>()

        @JvmField
        val UNSUPPORT = Sizing(SizeUnit.EXACT, 0f, 0f)

        /**
         * 属性-自适应
         */
        const val SIZE_UNIT_AUTO = "auto"


        /**
         * 属性-百分比
         */
        const val SIZE_UNIT_PERCENT = "%"
        /**
         * 属性-vw
         */
        const val SIZE_UNIT_VW = "vw"
        /**
         * 属性-vh
         */
        const val SIZE_UNIT_VH = "vh"

        /**
         * 属性-dp
         */
        const val SIZE_UNIT_DP = "px"

        /**
         * 属性-px
         */
        const val SIZE_UNIT_PX = "pt"

        /**
         * 属性-em
         */
        const val SIZE_UNIT_EM = "em"

        @JvmStatic
        fun obtain(f: Float): Sizing {
          return  obtainPooled(f)
        }

        /**
         * 获取尺寸实例-单例
         *
         * @param cssValue 属性值
         * @return 尺寸
         */
        @JvmStatic
        @Synchronized
        fun obtain(cssValue: String): Sizing {
            return obtainFromCss(cssValue)
        }

        /**
         * Same as [obtain]: the pooled size for a css value such as "12px".
         */
        @JvmStatic
        fun parse(cssValue: String): Sizing {
            return obtain(cssValue)
        }

        @JvmStatic
        @Synchronized
        fun obtain(cssValue: String, isFontSize: Boolean): Sizing {
            return parseCss(cssValue, isFontSize)
        }

        /**
         * 去除属性值单位
         *
         * @param cssValue 属性值
         * @param unit 单位
         * @return 属性值
         */
        private fun stripUnit(cssValue: String, unit: SizeUnit): String {
            var clipLength = 0
            // Units with two-letter suffixes lose two characters; percent loses one only when the
            // value really ends in %, and AUTO or anything else comes back whole.
            if (unit == SizeUnit.RELATIVE || unit == SizeUnit.EXACT || unit == SizeUnit.EM) {
                clipLength = 2
            } else if (unit == SizeUnit.PERCENT && cssValue.endsWith(SIZE_UNIT_PERCENT)) {
                clipLength = 1
            } else {
                return cssValue
            }
            return cssValue.substring(
                0,
                cssValue.length - clipLength
            )
        }

        /**
         * 解析属性值
         *
         * @param cssValue 属性值
         * @return 属性值
         */
        private fun parseValue(cssValue: String, unit: SizeUnit): Float {
            if (ParseUtils.isCharSequenceEmpty(cssValue)) {
                return 0f
            }
            //自适应固定返回-2f
            return if (unit == SizeUnit.AUTO) -2f else try {
                val strippedCSSValue = stripUnit(cssValue, unit)
                ParseUtils.parseFloatOrDefault(strippedCSSValue, 0f)
            } catch (e: Exception) {
                Logger2.errorIfEnabled(TAG, e)
                0f
            }
        }

        /**
         * 解析dp/px 例如80pt
         */
        private fun parseFixedValue(cssValue: String): Float {
            if (ParseUtils.isCharSequenceEmpty(cssValue)) {
                return 0f
            }
            // Drops the last two characters, e.g. "80pt" becomes "80".
            return  ParseUtils.parseFloatOrDefault(cssValue.substring(0, cssValue.length - 2), 0f)
        }

        /**
         * 认领尺寸实例-可缓存
         *
         * @param cssValue 属性值
         * @return 尺寸
         */
        @Synchronized
        fun obtainFromCss(cssValue: String): Sizing {
            // The flag is passed as isFontSize, so the value is parsed and pooled as a non-font
            // size under its plain key.
            val shouldCache = false
            return parseCss(cssValue, shouldCache)
        }

        fun obtainPooled(f: Float):Sizing {
           // Looks up by the raw float; on a miss it builds an EXACT value whose size is the dip
           // conversion of f and stores it.
           var pooled = SIZINGPOOLV2[f]
            if(null != pooled) return pooled
            pooled = Sizing(SizeUnit.EXACT,f,ScreenUtils2.dipToPixelsFloat(f))
            SIZINGPOOLV2[f] = pooled
            return pooled
        }

        @Synchronized
        fun parseCss(cssValue: String, isFontSize: Boolean): Sizing {
            // Font and non-font parses of one string are cached apart, because the px branch
            // converts them differently.
            val key = if (isFontSize) cssValue + "_font" else cssValue
            var result: Sizing? = SIZINGPOOL[key]
            if (null != result) {
                return result
            }

            var unit: SizeUnit
            val originalSize: Float
            val size: Float
            val isDpNeedClip = cssValue.endsWith(SIZE_UNIT_DP)
            val isPxNeedClip = cssValue.endsWith(SIZE_UNIT_PX)
            // The suffix checks run in this order, so only strings that match none of percent,
            // auto, vh/vw or em reach the exact branch.
            when {
                cssValue.endsWith(SIZE_UNIT_PERCENT) -> {
                    unit = SizeUnit.PERCENT
                    originalSize = parseValue(cssValue, unit)
                    // Percent sizes become fractions, e.g. "50%" gives originalSize 50 and size
                    // 0.5.
                    size = originalSize / 100
                }
                cssValue.startsWith(SIZE_UNIT_AUTO) -> {
                    unit = SizeUnit.AUTO
                    originalSize = parseValue(cssValue, unit)
                    size = originalSize
                }
                cssValue.endsWith(SIZE_UNIT_VH) || cssValue.endsWith(SIZE_UNIT_VW) -> {
                    unit = SizeUnit.RELATIVE
                    originalSize = parseValue(cssValue, unit)
                    size = originalSize
                }
                cssValue.endsWith(SIZE_UNIT_EM) -> {
                    unit = SizeUnit.EM
                    originalSize = parseValue(cssValue, unit)
                    size = originalSize
                }
                else -> {
                    //匹配dp
                    unit = SizeUnit.EXACT
                    // e.g. "12px" gives originalSize 12, with size from fontToPixels when
                    // isFontSize and from pxToPixelsFloat otherwise; "10pt" and a bare "10" keep
                    // size equal to 10.
                    if (isDpNeedClip) {
                        originalSize = parseFixedValue(cssValue)
                        size = if (isFontSize) {
                            ScreenUtils2.fontToPixels(originalSize)
                        } else {
                            ScreenUtils2.pxToPixelsFloat(originalSize)
                        }
                    } else {
                        originalSize = if (isPxNeedClip) {
                            parseFixedValue(cssValue)
                        } else {
                            ParseUtils.parseFloatOrZero(cssValue)
                        }
                        size = originalSize
                    }
                }
            }
            // Entries are never removed here, so each distinct key stays cached for as long as the
            // companion lives.
            result = Sizing(unit, originalSize, size)
            SIZINGPOOL[key] = result
            return result
        }

    }
}

package app.gradient

/**
 * 渐变颜色
 *
 * @property angle 角度
 * @property startColor 起始颜色
 * @property centerColor 中间颜色
 * @property endColor 结束颜色
 */
data class Gradient(
    val angle: Int?,
    val startColor: Int,
    val centerColor: Int? = null,
    val endColor: Int,
) {

    // 有中间颜色时返回三个颜色，否则只返回起始和结束颜色
    fun toColorArray(): IntArray {
        // angle is never included in the array; only centerColor decides between three and two
        // entries.
        return if (centerColor != null) intArrayOf(startColor, centerColor, endColor) else intArrayOf(
            startColor,
            endColor
        )
    }
}

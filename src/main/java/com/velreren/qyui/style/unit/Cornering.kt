/*
 * Holds the four corner radii of a rounded shape as Sizing values and derives from them a radii
 * array and an optional single radius. The radii array has eight slots, an x and y entry per
 * corner in top-left, top-right, bottom-right, bottom-left order, and each pair holds that
 * corner's pixel size. radius is set only when all four corners share one size, and
 * isCornersIdentical reports just that. Equality and hashing compare the four corner Sizing
 * values.
 */
package com.velreren.qyui.style.unit

import java.io.Serializable

class Cornering : Serializable {

    private var mTopLeft: Sizing = Sizing.UNSUPPORT
    private var mTopRight: Sizing = Sizing.UNSUPPORT
    private var mBottomRight: Sizing = Sizing.UNSUPPORT
    private var mBottomLeft: Sizing = Sizing.UNSUPPORT
    private var mCorner: Sizing = Sizing.UNSUPPORT

    val radius: Float?
    val radii : FloatArray?

    /***
     * 设置四角圆角
     * @param radius 圆角
     */
    constructor(radius: Sizing) {
        // mCorner is set only here; the four-corner constructor leaves it at UNSUPPORT.
        mCorner = radius
        this.radius = radius.size
        // All eight x/y slots get the same pixel size, e.g. a Sizing of size 8 gives eight 8s.
        radii = FloatArray(8) { radius.size }
        mTopLeft = radius
        mTopRight = radius
        mBottomRight = radius
        mBottomLeft = radius
    }

    /***
     * 设置四角圆角
     * @param topLeft 左上
     * @param topRight 右上
     * @param bottomRight 右下
     * @param bottomLeft 左下
     */
    constructor(
            topLeft: Sizing,
            topRight: Sizing,
            bottomRight: Sizing,
            bottomLeft: Sizing
    ) {
        mTopLeft = topLeft
        mTopRight = topRight
        mBottomRight = bottomRight
        mBottomLeft = bottomLeft
        val radii = FloatArray(8)
        this.radii =  radii
        // Each corner's size goes to its y slot and is then copied to its x slot.
        radii[TL_Y] = topLeft.size
        radii[TL_X] = radii[TL_Y]

        radii[TR_Y] = topRight.size
        radii[TR_X] = radii[TR_Y]

        radii[BR_Y] = bottomRight.size
        radii[BR_X] = radii[BR_Y]

        radii[BL_Y] = bottomLeft.size
        radii[BL_X] = radii[BL_Y]
        // A single radius exists only when the four x slots are equal by float ==, e.g. 8,8,8,8
        // gives 8 while 8,4,8,8 gives null.
        radius = if (radii[TL_X] == radii[TR_X]
                && radii[BR_X] == radii[TL_X]
                && radii[BL_X] == radii[TL_X]) {
            radii[TL_X]
        } else {
            null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Sizing equality goes by unit and originalSize, so corners of equal pixel size but
        // different units differ; radius, radii and mCorner are not compared.
        if (other is Cornering) {
            if (mTopLeft != other.mTopLeft) return false
            if (mTopRight != other.mTopRight) return false
            if (mBottomRight != other.mBottomRight) return false
            return mBottomLeft == other.mBottomLeft
        }
        return false
    }

    /**
     * Each getter truncates the pixel size toward zero, e.g. 7.9 becomes 7.
     */
    fun getBottomLeft() = mBottomLeft.size.toInt()

    fun getBottomRight() = mBottomRight.size.toInt()

    fun getTopLeft() = mTopLeft.size.toInt()

    fun getTopRight() = mTopRight.size.toInt()

    override fun hashCode(): Int {
        var result = mTopLeft.hashCode()
        result = 31 * result + mTopRight.hashCode()
        result = 31 * result + mBottomRight.hashCode()
        result = 31 * result + mBottomLeft.hashCode()
        return result
    }

	/**
	 * 四角是否相等
	 *
	 * @return 四角是否相等
	 */
	val isCornersIdentical: kotlin.Boolean
		get() {
			return radius != null
		}


    val isValid: kotlin.Boolean get() {
		// Both constructors fill radii, so this is true for every instance.
		return radii != null || radius != null
	}

    companion object {
        private const val TL_X = 0
        private const val TL_Y = 1
        private const val TR_X = 2
        private const val TR_Y = 3
        private const val BR_X = 4
        private const val BR_Y = 5
        private const val BL_X = 6
        private const val BL_Y = 7

        private const val serialVersionUID = 1L
    }
}

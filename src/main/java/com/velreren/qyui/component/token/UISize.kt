/*
 * Holds one size string per font-size level and turns the current level, or a given one, into a
 * float. getCurrentSize asks the QYCContextInit instance for the level, getSizeForLevel picks the
 * matching string, and parseSize converts it through Sizing. Subclasses can override parseSize to
 * change that conversion. getStringForLevel returns the raw string without parsing it.
 */
package com.velreren.qyui.component.token

import com.velreren.qyui.component.QYCContextInit
import com.velreren.qyui.component.font.IFontSizeLevelProvider
import com.velreren.qyui.style.unit.Sizing

open class UISize(
    private val sizeM: String?,
    private val sizeL: String?,
    private val sizeXL: String?,
    private val sizeXXL: String? = null,
    private val sizeXXXL: String? = null
) {
    fun getCurrentSize(): Float {
        return getSizeForLevel(QYCContextInit.getInstanceLazy().getFontSizeLevel())
    }

    fun getSizeForLevel(level: IFontSizeLevelProvider.FontSizeLevel): Float {
        // The when has no else, so it has to cover every level. A size that is missing, such as
        // XXL when only three sizes are given, yields 0f instead of another level's value.
        return when (level) {
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_0 -> getSizeM()
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_1 -> getSizeL()
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_2 -> getSizeXL()
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_3 -> getSizeXXL()
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_4 -> getSizeXXXL()
        }
    }

    fun getStringForLevel(level: IFontSizeLevelProvider.FontSizeLevel): String? {
        return when (level) {
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_0 -> sizeM
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_1 -> sizeL
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_2 -> sizeXL
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_3 -> sizeXXL
            IFontSizeLevelProvider.FontSizeLevel.LEVEL_4 -> sizeXXXL
        }
    }

    fun getSizeM(): Float {
        return parseSize(sizeM)
    }

    fun getSizeL(): Float {
        return parseSize(sizeL)
    }

    fun getSizeXL(): Float {
        return parseSize(sizeXL)
    }

    fun getSizeXXL(): Float {
        return parseSize(sizeXXL)
    }

    fun getSizeXXXL(): Float {
        return parseSize(sizeXXXL)
    }

    override fun toString(): String {
        val size1 = sizeM
        val size2 = sizeL
        val size3 = sizeXL
        val size4 = sizeXXL
        val size5 = sizeXXXL
        return "UISize{ m:$size1, l:$size2, xl:$size3, xxl:$size4, xxxl:$size5 }"
    }

    /**
     * A null string gives 0f. Any other string goes to Sizing.obtain with true, and the result's
     * size is returned.
     */
    protected open fun parseSize(sizeStr: String?): Float {
        return if (sizeStr != null) {
            Sizing.obtain(sizeStr, true).size
        } else {
            0f
        }
    }
}

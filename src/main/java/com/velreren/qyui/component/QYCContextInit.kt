package com.velreren.qyui.component

import android.content.Context
import android.util.Size
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.font.IControlFontFamilyProvider
import com.velreren.qyui.component.font.IFontSizeLevelProvider
import mark.style.MarkStyleProvider
import qyui.theme.ThemeProvider

class QYCContextInit {

    private val settings = Settings2()

    /** The UI initializer a host platform injected, or null when none was. */
    private var uiInitializer: Any? = null

    /**
     * The UI initializer a host platform injected; marks load through ImageLoadHelper when one is
     * there, else through the plain ImageLoader.
     */
    fun getUIInitializer(): Any? = uiInitializer

    fun setUIInitializer(initializer: Any?) {
        uiInitializer = initializer
    }

    fun resolveColors(context: Context, first: Int, second: Int): IntArray? {
        return settings.textConfig.computeOffsets(context, first, second)
    }

    /**
     * The mark size in px for a source of the given size, as the mark style provider computes it
     * (same as resolveColors).
     */
    fun getMarkSize(context: Context, srcWidth: Int, srcHeight: Int): IntArray? {
        return resolveColors(context, srcWidth, srcHeight)
    }

    /**
     * 获取控制字体是否加粗
     */
    fun getBoldWeight2(): Int {
        return settings.fontConfig.getBoldWeight()
    }

    /**
     * 获取字号等级
     */
    fun getFontSizeLevel(): IFontSizeLevelProvider.FontSizeLevel {
        return settings.fontSizeProvider.getFontSizeLevel()
    }

    fun getScreenSize(): Size? {
        return settings.textConfig.getSize()
    }

    /**
     * 获取文字颜色模式
     */
    fun getTextMode(): QYCTextMode {
        return settings.shapeConfig.getTextMode()
    }

    /**
     * 获取模式版本位置
     */
    fun getModeVersion(): Int {
        // Version 2 is passed through; any other version reports 0.
        if (settings.shapeConfig.getVersion() == 2) return 2
        return 0
    }

    /** The design version components start with: the mode version in force (2 or 0). */
    val defThemeVersion: Int
        get() = getModeVersion()

    fun isTextModeEnabled(): Boolean {
        return settings.shapeConfig.isDarkMode()
    }

    /**
     * Each provider instance is fetched once, when the singleton is constructed.
     */
    class Settings2 {
        val fontConfig = IControlFontFamilyProvider.getProvider()
        val fontSizeProvider = IFontSizeLevelProvider.getProvider()
        val shapeConfig = ThemeProvider.getInstance()
        val textConfig = MarkStyleProvider.getProvider()
    }

    companion object {
        /**
         * Creates one process-wide instance under a lock on the first getInstance call.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { QYCContextInit() }

        fun getInstance(): QYCContextInit {
            return instanceLazy.value
        }

        /**
         * The same instance as getInstance; the name tells that it is made on first use.
         */
        fun getInstanceLazy(): QYCContextInit {
            return instanceLazy.value
        }
    }
}

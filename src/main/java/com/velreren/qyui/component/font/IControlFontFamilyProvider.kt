/*
 * Defines how component typefaces are created, and keeps process-wide state for them in the
 * companion: a default bold typeface built on first use and a provider created on first use.
 * FontSizeHelper.loadTypeface calls getDefaultTypeface for style 1 and
 * getProvider().createTypeface for the named fonts.
 */
package com.velreren.qyui.component.font

import android.content.Context
import android.graphics.Typeface
import com.velreren.qyui.component.QYCContextInit
import app.font.FontLoader

/**
 * 字体族自定义提供者。
 */
interface IControlFontFamilyProvider {

    /**
     * 创建字体
     *
     * @param context 上下文
     * @param fontFileName 字体名
     * @return Typeface 实例
     */
    fun createTypeface(context: Context, fontFileName: String?): Typeface?

    /**
     * 获取 Bold weight 值
     */
    fun getBoldWeight(): Int

    /**
     * 单例持有者。
     */
    companion object FontFamilyHolder {

        /**
         * Set only once a typeface has been built. While the weight is not positive it is read
         * again on every call; once set, later weight changes are ignored.
         */
        private var cachedTypeface: Typeface? = null
        private var provider: IControlFontFamilyProvider? = null

        /**
         * 获取默认 Typeface（懒加载，从 [QYCContextInit] 读取 weight，weight 不大于 0 时返回 null）
         */
        fun getDefaultTypeface(): Typeface? {
            cachedTypeface?.let { return it }
            val weight = QYCContextInit.getInstance().getBoldWeight2()
            if (weight <= 0) return null
            // Uses the Typeface.create overload that takes a weight and an italic flag, available
            // from API 28, with the weight from QYCContextInit and italic off.
            cachedTypeface = Typeface.create(Typeface.DEFAULT, weight, false)
            return cachedTypeface
        }

        /**
         * 获取当前 provider 实例
         */
        fun getProvider(): IControlFontFamilyProvider {
            // Created on the first call and reused afterwards.
            return provider ?: DefaultFontFamilyProvider().also { provider = it }
        }

        /**
         * 默认 provider，委托 [FontLoader] 加载字体
         */
        private class DefaultFontFamilyProvider : IControlFontFamilyProvider {

            override fun createTypeface(context: Context, fontFileName: String?): Typeface? {
                // A null name is passed to FontLoader as an empty string.
                return FontLoader.loadTypeface(context, fontFileName ?: "")
            }

            /**
             * Returns 0. getDefaultTypeface takes its weight from QYCContextInit, not from this
             * value.
             */
            override fun getBoldWeight(): Int = 0
        }
    }
}

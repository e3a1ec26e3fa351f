/*
 * Default base for style providers: it returns no style values, treats every key as cacheable, and
 * keeps one settable ThemeTokenProvider that subclasses inherit through the getter.
 */
package com.velreren.qyui.style.provider

import androidx.annotation.Nullable
import app.style.api.StyleProvider2 as ThemeTokenProvider

abstract class BaseStyleProvider : StyleProvider2 {

    override fun getStyleValue(styleKey: String): String? {
        return null
    }

    @Nullable
    private var themeTokenProvider: ThemeTokenProvider? = null

    @Nullable
    override fun getThemeTokenProvider(): ThemeTokenProvider? {
        return themeTokenProvider
    }

    /**
     * Returns true for every key; CompositeStyleProvider overrides this to ask each child instead.
     */
    override fun isCanCache(styleKey: String): Boolean {
        return true
    }

    override fun setThemeTokenProvide(themeTokenProvider: ThemeTokenProvider?) {
        this.themeTokenProvider = themeTokenProvider
    }
}

/*
 * Holds one named theme's parsed styles in a concurrent pool. Loading, value lookup and bulk
 * preload go to an attached StyleProviderContext, and a parent provider is asked when nothing is
 * found. Without a context, lookups only read the pool.
 */
package com.velreren.qyui.style.provider

import androidx.annotation.Keep
import androidx.annotation.Nullable
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.utils.Logger2
import java.util.concurrent.ConcurrentHashMap

@Keep
open class StyleProvider(private val providerName: String) : BaseStyleProvider() {

    /**
     * The theme this provider holds, e.g. the default or the dark one.
     */
    override fun getName(): String = providerName

    companion object {
        const val TAG = "StyleProvider"
    }

    var parentStyleProvider: StyleProvider2? = null

    internal var styleProviderContext: StyleProviderContext? = null

    /**
     * 样式池
     */
    private val mStylePool = ConcurrentHashMap<String, AbsStyle<*>>()

    @Nullable
    override fun getStyle(styleKey: String): AbsStyle<*>? {
        return getStyle(styleKey, true) ?: parentStyleProvider?.getStyle(styleKey)
    }

    /**
     * A pool hit is returned either way; a miss is loaded through the context only when allowLoad
     * is true. The context passes false when it falls back, so reading the pool cannot re-enter
     * loading.
     */
    fun getStyle(styleKey: String, allowLoad: Boolean): AbsStyle<*>? {
        var style = mStylePool[styleKey]
        if (style != null && styleProviderContext?.hasVisitAll == true) {
            return style
        }
        if (style == null && allowLoad) {
            style = styleProviderContext?.loadStyle(styleKey)
        }
        return style
    }

    /**
     * Parses every map entry once through the context, then logs the pool size.
     */
    fun checkInit() {
        styleProviderContext?.preloadAll()
        Logger2.debug(TAG, providerName, "  ", mStylePool.size)
    }

    override fun getStyleValue(styleKey: String): String? {
        return styleProviderContext?.resolveValue(styleKey)
    }

    open fun putStyle(styleKey: String, style: AbsStyle<*>) {
        mStylePool[styleKey] = style
    }

    override fun toString(): String {
        return "StyleProvider(name='$providerName', size=${mStylePool.size},context=$styleProviderContext)"
    }
}

/*
 * Puts several StyleProvider2 children behind one name. A lookup checks its own pool first, then
 * asks each child in the order it was added and returns the first non-null style. Caching is
 * allowed only if no child refuses it.
 */
package com.velreren.qyui.style.provider

import androidx.annotation.Nullable
import com.velreren.qyui.style.AbsStyle
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class CompositeStyleProvider(private val providerName: String) : BaseStyleProvider() {

    override fun getName(): String = providerName

    /**
     * 样式池
     */
    private val stylePool = ConcurrentHashMap<String, AbsStyle<*>>()

    //多个子provider
    private var providers: MutableList<StyleProvider2> = ArrayList()

    /**
     * A null provider is ignored, but duplicates are kept, so the same provider can be asked
     * twice.
     */
    fun addProvider(provider: StyleProvider2?) {
        if (provider != null) {
            providers.add(provider)
        }
    }

    @Nullable
    override fun getStyle(styleKey: String): AbsStyle<*>? {
        //优先从本容器的stylePool中
        var style = stylePool[styleKey]
        if (style != null) {
            return style
        }
        providers.forEach { p ->
            style = p.getStyle(styleKey);
            if (style != null) {
                return style
            }
        }
        return null
    }

    /**
     * With no children this returns true.
     */
    override fun isCanCache(styleKey: String): Boolean {
        providers.forEach { p ->
            if (!p.isCanCache(styleKey)) {
                return false
            }
        }
        return true
    }


}

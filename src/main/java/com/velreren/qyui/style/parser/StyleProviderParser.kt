package com.velreren.qyui.style.parser

import com.velreren.qyui.style.provider.StyleProvider
import com.velreren.qyui.style.provider.StyleProviderContext

/**
 * Builds a named style provider (a theme's global css: "light", "dark", ...) from its raw
 * key/value map. Nothing is parsed here: the provider's context parses each entry on first lookup,
 * or all of them on StyleProvider.checkInit.
 */
class StyleProviderParser {

    private val cssParser = CssStyleParser()

    private var createTime = System.currentTimeMillis()

    /** The time stamp the built providers' contexts carry; ThemeParser passes its own. */
    fun setCreateTime(createTime: Long) {
        this.createTime = createTime
    }

    /**
     * A provider named [name] over [styleMap]; null when the name is empty or the map is null.
     */
    fun parse(name: String?, styleMap: Map<String, String>?): StyleProvider? {
        if (name.isNullOrEmpty() || styleMap == null) {
            return null
        }
        val provider = StyleProvider(name)
        provider.styleProviderContext = StyleProviderContext(provider, cssParser, styleMap, createTime)
        return provider
    }
}

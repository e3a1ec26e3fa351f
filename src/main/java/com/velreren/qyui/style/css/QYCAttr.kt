/*
 * Carries a raw QYC attribute string: parse keeps the css text unchanged, and getQycAttribute
 * hands that value to QycAttributeProvider callers. Its resolver enables caching and, instead of
 * setting a single StyleSet field, collects every bound attribute into a QycStyle that it creates
 * on first use.
 */
package com.velreren.qyui.style.css

import attribute.QycAttributeProvider
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.QycStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class QYCAttr(name: String, cssValueText: String, provider: StyleProvider2?)
    : AbsStyle<String>(name, cssValueText, provider), QycAttributeProvider<String> {

    override fun getQycAttribute(): String {
        return attribute
    }

    override fun parse(cssValueText: String): String? {
        return cssValueText
    }

    private class QYCAttrParser : StyleResolver<QYCAttr>() {

        override fun getStyleMap(): Map<String, QYCAttr> {
            return POOL
        }

        /**
         * The only resolver among these classes that overrides this, and it returns true.
         */
        override fun isCacheEnabled(): Boolean {
            return true
        }

        /**
         * Several QYCAttr values bound to the same StyleSet pile up in one QycStyle, named after
         * the set's themeName, rather than replacing each other.
         */
        override fun bindStyle(styleSet: StyleSet, attribute: QYCAttr) {
            // Lazily create the QYC style set before adding the attribute to it
            if (styleSet.mQYCStyleSet == null) {
                styleSet.mQYCStyleSet = QycStyle(styleSet.themeName)
            }
            // Read into a local because a mutable property can't be smart-cast, hence the safe
            // call.
            val qycStyleSet: QycStyle? = styleSet.mQYCStyleSet
            qycStyleSet?.addAttribute(attribute)
        }

        override fun createStyle(name: String, content: String, provider: StyleProvider2?): QYCAttr {
            return QYCAttr(name, content, provider)
        }

        companion object {

            private var instance: QYCAttrParser = QYCAttrParser()
            val parserInstance: QYCAttrParser
                get() = instance
        }
    }

    companion object {

        private const val serialVersionUID: Long = 1

        private val POOL = ConcurrentHashMap<String, QYCAttr>(32)

        @JvmStatic
        fun obtainParser(): StyleResolver<*> {
            return QYCAttrParser.parserInstance
        }
    }

}

package com.velreren.qyui.style

import android.text.TextUtils
import attribute.ComponentStyle
import com.velreren.qyui.component.QYCContextInit
import com.velreren.qyui.style.css.QYCAttr
import theme.StyleResolver

/**
 * QYC样式解析类
 *
 */
class QycStyle(content: String?) : ComponentStyle() {

    init {
        if (!TextUtils.isEmpty(content)) {
            // mode is set only for non-empty content. With no provider, a "$" value here resolves
            // to null.
            mode = QYCAttr("mode", content!!, null)
        }
    }

    companion object {

        private val PREFIX: String = "QYC"

        fun getPrefix(): String {
            return PREFIX
        }

        /**
         * The part of the component styles' state that is not in their css: the text mode in
         * force ("light", "dark", ...). Caches of parsed styles key on it, so a style parsed in
         * one mode is not reused in the other.
         */
        @JvmStatic
        fun getTempCss(): String {
            return QYCContextInit.getInstanceLazy().getTextMode().token
        }

        /**
         * 根据css属性名找到对应的解析器。
         *
         * @param propertyName 属性名
         * @param cssValueText 属性值
         * @return
         */
        fun findParser(propertyName: String, cssValueText: String): StyleResolver<*>? {
            // Returns the shared QYCAttr parser only for pairs the ComponentStyle validator
            // accepts. Null means this property is not handled.
            return if (ComponentStyle.isValidValue(propertyName, cssValueText)) {
                QYCAttr.obtainParser()
            } else {
                null
            }
        }

    }

    fun addAttribute(attribute: QYCAttr) {
        applyAttribute(attribute.getCssName(), attribute)
    }

}

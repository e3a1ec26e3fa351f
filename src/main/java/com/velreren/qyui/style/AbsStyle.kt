/*
 * Base for typed css style values: each instance keeps a property name and its raw value text, and
 * the constructor parses that text at once through initStyle into a value of type T. Plain text
 * goes to the subclass parse, while text starting with "$" is a reference. A reference is resolved
 * first through the provider's theme token provider, and otherwise by taking the attribute of
 * another style looked up by name. When a new StyleProvider2 arrives through onChange, reference
 * values are resolved again against it.
 */
package com.velreren.qyui.style

import android.text.TextUtils
import androidx.annotation.Keep
import app.common.ChangeListener
import app.style.api.CssTokenManager.TokenInfo
import com.velreren.qyui.style.provider.StyleProvider2
import java.io.Serializable

/**
 * 样式/资源属性Bean类。
 * 每种类型的样式/资源，都需要继承实现该类
 */
abstract class AbsStyle<T> : Serializable, ChangeListener<StyleProvider2> {


    private var mStyleProvider: StyleProvider2? = null

    /**
     * Null until parsing succeeds; the attribute getter asserts non-null, so reading attribute on
     * a style whose text was empty or unparsable throws, and valid() is the check to use first.
     */
    private var attributeInternal: T? = null

    var attribute: T
        private set(value) {
            attributeInternal = value
        }
        get() {
            return attributeInternal!!
        }
    var tag: Any? = null

    private val fontSize = "font-size"

    /**
     * css属性名
     */
    var mCssPropertyName: String

    /**
     * 属性值对应CSS中的Value 字符串
     */
    private var mCssPropertyValueText: String

    /***
     * 以css属性名和css值的文本创建一个Style实体类，构造的同时默认对css值的文本进行实际解析，调用子类实现的parse方法
     * @param mCssPropertyName
     * @param mCssPropertyValueText
     * @param mStyleProvider
     */
    constructor(mCssPropertyName: String, mCssPropertyValueText: String, mStyleProvider: StyleProvider2?) {
        this.mCssPropertyName = mCssPropertyName
        this.mCssPropertyValueText = mCssPropertyValueText
        this.mStyleProvider = mStyleProvider
        // initStyle runs inside the base constructor, so a subclass parse executes before that
        // subclass's own property initializers.
        this.initStyle()
    }

    override fun onChange(t: StyleProvider2) {
        mStyleProvider = t
        // Only values that begin with "$" are resolved again; a value with "$" elsewhere keeps its
        // earlier result.
        if(startsWithRef(mCssPropertyValueText)){
            attributeInternal = parseRef(mCssPropertyValueText,t)
        }
    }

    open fun parseRef(valueName:String):T?{
        return parseRef(valueName,mStyleProvider)
    }

    open fun parseRef(valueName:String,styleProvider:StyleProvider2?):T?{
        val themeTokenProvider = styleProvider?.themeTokenProvider
        // The full value text, including its "$", is passed as the token name, and the provider
        // name comes from the stored provider.
        val query = themeTokenProvider?.toCssString(TokenInfo(null, valueName, null, mStyleProvider?.name))
        var attribute:T ?= null
        // A token hit is parsed as ordinary css text; otherwise the attribute is borrowed from the
        // referenced style, and null is returned when neither resolves.
        if (!query.isNullOrEmpty()) {
            attribute = parse(query) as T
        } else {
            val absStyle = getAbsStyleByRef(valueName)
            if (absStyle != null) {
                attribute = absStyle.attribute as T
            }
        }
        return attribute
    }

    private fun getExceptionLabel(): String {
        return "name:" + mCssPropertyName + " cannot get value:" + mCssPropertyValueText + " from provider:" + mStyleProvider
    }

    open fun getCssName(): String {
        return mCssPropertyName
    }

    /** [getCssName] as a property, for Kotlin callers. */
    val cssName: String
        @JvmName("cssNameValue") get() = getCssName()

    /**
     * 解析css属性值的文本成为类型为T的样式实体
     *
     * @param cssValueText
     * @return
     */
    protected abstract fun parse(cssValueText: String): T?

    /**
     * 只有mCssPropertyName 和mStyle均相同时，才算相同的实例
     *
     * @param o
     * @return
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || this.javaClass != o.javaClass) return false
        val absStyle = o as AbsStyle<*>
        if (mCssPropertyName != absStyle.mCssPropertyName) return false
        return attribute == absStyle.attribute
    }

    /**
     * 外部依赖StyleProvider实现多层级取值。
     *
     * @param refAttribute
     * @return
     */
    open fun getAbsStyleByRef(refAttribute: String): AbsStyle<*>? {
        return mStyleProvider?.getStyle(refAttribute.trim())
    }

    override fun hashCode(): Int {
        var result = mCssPropertyName.hashCode()
        // Combines name, attribute and raw text with the usual 31 multiplier; throws when
        // attribute was never parsed.
        result = 31 * result + attribute!!.hashCode()
        result = 31 * result + mCssPropertyValueText.hashCode()
        return result
    }

    open fun initStyle() {
        if (!TextUtils.isEmpty(mCssPropertyValueText)) {
            // References are resolved untrimmed, plain values are trimmed before parse, and empty
            // text leaves the attribute null.
            if (isRefCss) {
                attributeInternal = parseRef(mCssPropertyValueText)
            } else {
                attributeInternal = parse(mCssPropertyValueText.trim())
            }
        }
    }

    open fun valid(): Boolean {
        return attributeInternal != null
    }

    @Keep
    class StyleParserException(msg: String?) : IllegalArgumentException(msg)

    /**
     * An empty value is never a reference.
     */
    val isRefCss: Boolean
        get() {
            return if (TextUtils.isEmpty(mCssPropertyValueText)) false else startsWithRef(mCssPropertyValueText)
        }

    override fun toString(): String {
        return "AbsStyle{" +
                "name='" + mCssPropertyName + '\'' +
                ", mAttribute=" + attributeInternal +
                ", mCssValueText='" + mCssPropertyValueText + '\'' +
                '}'
    }


    companion object{
        private const val TAG: String = "AbsStyle"
        private const val REF_PREFIX = "$"

        /**
         * Wider than startsWithRef: "color($main, 0.5)" counts as a reference here because "$"
         * appears anywhere, though it does not start with one.
         */
        fun isReference(cssValueText:String):Boolean{
            if(startsWithRef(cssValueText)){
                return true
            }
            if(cssValueText.contains(REF_PREFIX)){
                return true
            }
            return false
        }

        fun startsWithRef(cssValueText:String):Boolean{
            return cssValueText.startsWith(REF_PREFIX)
        }

        /**
         * True when the value is a reference ("$name") to another style or token; same test as
         * [startsWithRef].
         */
        @JvmStatic
        fun isRef(cssValueText: String): Boolean {
            return startsWithRef(cssValueText)
        }

        /**
         * True when the css value uses a token ("$" anywhere). Such styles depend on the theme's
         * token provider, so StyleResolver builds them with the provider and registers them for
         * token changes.
         */
        @JvmStatic
        fun isCssPropertyWithTokenEnabled(cssValueText: String): Boolean {
            return isReference(cssValueText)
        }
    }
}

/*
 * Holds a component's style attributes as nullable providers and checks incoming attribute names
 * and values. applyAttribute takes one parsed attribute at a time and routes it by its name string
 * to the matching property. A later call for the same name overwrites the earlier provider, except
 * in the mode rule. The companion's isValidValue needs no instance and only reads two fixed
 * tables.
 */
package attribute

import android.text.TextUtils
import com.velreren.qyui.component.token.TokenOverrides

/**
 * Provides attributes supports for components.
 */
abstract class ComponentStyle {
    //region attributes list
    /**
     * 组件类型
     */
    open var type: QycAttributeProvider<String>? = null
    /**
     * 外形样式
     */
    open var variant: QycAttributeProvider<String>? = null
    /**
     * 渐变样式
     */
    open var mode: QycAttributeProvider<String>? = null
    /**
     * 是否允许随系统全局字号调整进行缩放
     */
    open var allowScale: QycAttributeProvider<String>? = null
    /**
     * 字体缩放
     */
    open var scale: QycAttributeProvider<String>? = null
    /**
     * 自定义字体
     */
    open var font: QycAttributeProvider<String>? = null
    /**
     * 文本对齐方式
     */
    open var textAlign: QycAttributeProvider<String>? = null
    /**
     * 行间距
     */
    open var lineSpacing: QycAttributeProvider<String>? = null
    /**
     * 限制显示的行数
     */
    open var numberOfLines: QycAttributeProvider<String>? = null
    /**
     * 尺寸
     */
    open var sizes: QycAttributeProvider<String>? = null
    /**
     * 图标
     */
    open var icon: QycAttributeProvider<String>? = null
    /**
     * 图标方向
     */
    open var iconPosition: QycAttributeProvider<String>? = null
    /**
     * 是否允许根据content宽度自适应render view的宽度
     */
    open var autoWidth: QycAttributeProvider<String>? = null
    /**
     * 固定宽度
     */
    open var fixedWidth: QycAttributeProvider<String>? = null
    /**
     * 换行/截断方式
     */
    open var lineBreakMode: QycAttributeProvider<String>? = null
    /**
     * 阴影参数
     */
    open var shadow: QycAttributeProvider<String>? = null
    /**
     * 阴影是否需要按比例缩放
     */
    open var shadowScale: QycAttributeProvider<String>? = null
    /**
     * 禁用组件
     */
    open var disabled: QycAttributeProvider<String>? = null
    /**
     * 纵横比
     */
    open var ratio: QycAttributeProvider<String>? = null
    /**
     * 按钮形状参数
     */
    open var shape: QycAttributeProvider<String>? = null
    /**
     * 基准尺寸
     */
    open var baseSize: Float? = null
    /**
     * 统一颜色
     */
    open var color: QycAttributeProvider<String>? = null
    /**
     * 当前view的token override
     */
    open var token: TokenOverrides? = null
    /**
     * 是否允许点击等交互
     */
    open var enabled: Boolean = true
    /**
     * 是否静止
     */
    open var staticFlag : QycAttributeProvider<String>? = null
    /**
     * 最大显示行数
     */
    open var maxLines: QycAttributeProvider<String>? = null
    /**
     * 内间距
     */
    open var padding: QycAttributeProvider<String>? = null
    /**
     * 完成状态
     */
    open var completed: QycAttributeProvider<String>? = null
    /**
     * 长辈模式
     */
    open var eldersMode: QycAttributeProvider<String>? = null
    //endregion

    fun applyAttribute(
        name: String,
        attribute: QycAttributeProvider<String>
    ) {
        // Names not matched here leave every property unchanged, including padding and maxLines.
        // The attribute name "static" maps to staticFlag.
        when (name) {
            "allowScale" -> allowScale = attribute
            "scale" -> scale = attribute
            "font" -> font = attribute
            "disabled" -> disabled = attribute
            "type" -> type = attribute
            "variant" -> variant = attribute
            "mode" -> {
                // Once a mode is set, a later provider whose value is "both" is ignored and the
                // earlier mode stays. TextUtils.equals treats a null value as unequal, so a
                // provider with a null value still replaces the mode.
                if (mode != null && TextUtils.equals(attribute.getQycAttribute(), "both")) {
                    // do nothing
                } else {
                    // Reached when no mode exists yet, or when the new value is anything other
                    // than "both".
                    mode = attribute
                }
            }
            "textAlign" -> textAlign = attribute
            "lineSpacing" -> lineSpacing = attribute
            "numberOfLines" -> numberOfLines = attribute
            "sizes" -> sizes = attribute
            "icon" -> icon = attribute
            "iconPosition" -> iconPosition = attribute
            "autoWidth" -> autoWidth = attribute
            "fixedWidth" -> fixedWidth = attribute
            "lineBreakMode" -> lineBreakMode = attribute
            "shadow" -> shadow = attribute
            "shadowScale" -> shadowScale = attribute
            "ratio" -> ratio = attribute
            "shape" -> shape = attribute
            "color" -> color = attribute
            "static" -> staticFlag = attribute
            "completed" -> completed = attribute
            "eldersMode" -> eldersMode = attribute
        }
    }

    /**
     * Validation state is static and read-only, shared by all instances.
     */
    companion object {
        /**
         * Names listed here have their values accepted without checking. Only the keys are
         * consulted, and the "1" values are never read. color and shadow are absent, so they go
         * through allowedValues instead.
         */
        private val knownAttributes = mapOf(
            "type" to "1",
            "variant" to "1",
            "mode" to "1",
            "allowScale" to "1",
            "font" to "1",
            "textAlign" to "1",
            "lineSpacing" to "1",
            "numberOfLines" to "1",
            "sizes" to "1",
            "icon" to "1",
            "iconPosition" to "1",
            "autoWidth" to "1",
            "fixedWidth" to "1",
            "disabled" to "1",
            "ratio" to "1",
            "scale" to "1",
            "shape" to "1",
            "static" to "1",
            "completed" to "1",
            "eldersMode" to "1",
            "lineBreakMode" to "1",
            "shadowScale" to "1"
        )

        /**
         * Per-name whitelist of exact, case-sensitive values. It is consulted only for names
         * missing from knownAttributes.
         */
        private val allowedValues = mapOf(
            "color" to listOf(
                "green",
                "red",
                "orange",
                "gray",
                "primary",
                "secondary",
                "tertiary",
                "gradient-brand",
                "golden",
                "gray-orange",
                "gray-red",
                "gray-yellow",
                "image"
            ),
            "shadow" to listOf("true", "false")
        )

        /**
         * 属性名已知，或属性值在该属性允许的取值列表中时返回true
         */
        fun isValidValue(
            propertyName: String,
            cssValueText: String
        ): Boolean {
            // A known name short-circuits: ("type", "anything") returns true without looking at
            // the value.
            var validateResult = knownAttributes[propertyName] != null
            if (!validateResult) {
                // A name absent from both tables keeps false: ("padding", "4") returns false.
                allowedValues[propertyName]?.let {
                    // An exact list match is required: ("shadow", "true") returns true, while
                    // ("color", "blue") returns false.
                    validateResult = it.contains(cssValueText)
                }
            }
            // The result is false only when the name is unknown and its value is not in the
            // whitelist.
            return validateResult
        }
    }

}

package com.velreren.qyui.style.parser

import android.text.TextUtils
import app.theme.Theme2
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.QycStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.css.*
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver

/**
 * Turns one css declaration (property name and value text) into its style: the property name picks
 * the StyleResolver of the matching css class, which parses the value (pooled) and binds it to the
 * StyleSet. Names no css class handles go to the QYC component attributes when the component
 * validator accepts them; anything else is ignored.
 */
class CssStyleParser {

    /**
     * Parses one declaration of a css class into [styleSet], resolving tokens through the theme's
     * style provider registry.
     *
     * @throws CssParserException when the value cannot be parsed; it carries the property and theme.
     */
    fun parseStyle(theme: Theme2?, styleSet: StyleSet, key: String, value: String, css: Map<String, *>?): AbsStyle<*>? {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return null
        }
        val resolver = findParser(key, value) ?: return null
        try {
            return resolver.resolveStyle(styleSet, theme?.styleProvider, key, value)
        } catch (e: RuntimeException) {
            throw CssParserException(CssParserInfo(key, value, theme?.name, theme?.version), e)
        }
    }

    /**
     * Parses a single "name" / "value" pair with no style set and no provider, as a style provider
     * does for its own entries. Null when the property is unknown or the value does not parse.
     */
    fun parse(name: String, value: String): AbsStyle<*>? {
        return parse(name, value, null)
    }

    fun parse(name: String, value: String, provider: StyleProvider2?): AbsStyle<*>? {
        val resolver = findParser(name.trim(), value.trim()) ?: return null
        val style = resolver.loadStyle(provider, name.trim(), value.trim())
        return if (style != null && style.valid()) style else null
    }

    /** The resolver for a css property name, or null when no css class handles it. */
    fun findParser(name: String, value: String): StyleResolver<*>? {
        return PARSERS[name] ?: QycStyle.findParser(name, value)
    }

    /** What was being parsed when a css declaration failed. */
    class CssParserInfo(val key: String?, val value: String?, val themeName: String?, val themeVersion: String?) {
        override fun toString(): String {
            return "CssParserInfo{key=$key, value=$value, theme=$themeName, version=$themeVersion}"
        }
    }

    /** A css declaration that failed to parse; ExceptionHandler reports its [cssParserInfo]. */
    class CssParserException(val cssParserInfo: CssParserInfo?, cause: Throwable?) :
        RuntimeException(cssParserInfo?.toString(), cause)

    companion object {

        /**
         * Property name to resolver. The names are the ones the local css layout table and the
         * theme files use.
         */
        private val PARSERS: Map<String, StyleResolver<*>> by lazy {
            hashMapOf(
                "width" to Width.obtainParser(),
                "height" to Height.obtainParser(),
                "min-width" to MinWidth.obtainParser(),
                "max-width" to MaxWidth.obtainParser(),
                "min-height" to FlexMinHeight.obtainParser(),
                "max-height" to FlexMaxHeight.obtainParser(),
                "margin" to Margin.obtainParser(),
                "padding" to Padding.obtainParser(),
                "touch-padding" to TouchPadding.obtainParser(),
                "shadow-padding" to ShadowPadding.obtainParser(),
                "align" to Align.obtainParser(),
                "inner-align" to InnerAlign.obtainParser(),
                "text-align" to TextAlign.obtainParser(),
                "text-lines" to TextLines.obtainParser(),
                "text-max-lines" to TextMaxLines.obtainParser(),
                "line-space" to TextLineSpace.obtainParser(),
                "line-break" to LineBreak.obtainParser(),
                "text-decoration" to TextDecoration.obtainParser(),
                "text-gradient" to TextGradient.obtainParser(),
                "text-shadow" to TextShadow.obtainParser(),
                "baseline-shift" to BaselineShift.obtainParser(),
                "include-font-padding" to IncludeFontPadding.obtainParser(),
                "font-size" to FontSize.obtainParser(),
                "font-family" to FontFamily.obtainParser(),
                "font-style" to FontStyle.obtainParser(),
                "font-weight" to FontWeight.obtainParser(),
                "font-color" to FontColor.obtainParser(),
                "color" to Color.obtainParser(),
                "text-color" to Color.obtainParser(),
                "selected-color" to SelectedColor.obtainParser(),
                "press-color" to PressedColor.obtainParser(),
                "press-alpha" to PressAlpha.obtainParser(),
                "press-border-color" to PressBorderColor.obtainParser(),
                "press-border-radius" to PressBorderRadius.obtainParser(),
                "press-border-width" to PressBorderWidth.obtainParser(),
                "background-color" to BackgroundColor.obtainParser(),
                "background-gradient-color" to BackgroundGradientColor.obtainParser(),
                "background-press-color" to BackgroundPressedColor.obtainParser(),
                "background-press-ripple-color" to BackgroundPressedRippleColor.obtainParser(),
                "background-selected-color" to BackgroundSelectedColor.obtainParser(),
                "shadow" to BackgroundShadow.obtainParser(),
                "start-color" to StartColor.obtainParser(),
                "end-color" to EndColor.obtainParser(),
                "gradient-angle" to GradientAngle.obtainParser(),
                "gradient-center-x" to GradientCenterX.obtainParser(),
                "gradient-center-y" to GradientCenterY.obtainParser(),
                "border-radius" to BorderRadius.obtainParser(),
                "border-width" to BorderWidth.obtainParser(),
                "border-color" to BorderColor.obtainParser(),
                "border-start-color" to BorderStartColor.obtainParser(),
                "border-end-color" to BorderEndColor.obtainParser(),
                "border-gradient-angle" to BorderGradientAngle.obtainParser(),
                "border-style" to LineStyle.obtainParser(),
                "imgmode" to ImageScaleType.obtainParser(),
                "scale-type" to ScaleType.obtainParser(),
                "scale-level" to ScaleLevel.obtainParser(),
                "video-scale-type" to VideoScaleType.obtainParser(),
                "display" to FlexDisplayStyle.obtainParser(),
                "flex-direction" to FlexDirectionStyle.obtainParser(),
                "flex-wrap" to FlexWrapStyle.obtainParser(),
                "flex-grow" to FlexGrowStyle.obtainParser(),
                "flex-shrink" to FlexShrinkStyle.obtainParser(),
                "flex-basis" to FlexBasisStyle.obtainParser(),
                "order" to FlexOrderStyle.obtainParser(),
                "aspect-ratio" to FlexAspectRatioStyle.obtainParser(),
                "justify-content" to FlexJustifyContentStyle.obtainParser(),
                "align-items" to FlexAlignItemStyle.obtainParser(),
                "align-content" to FlexAlignContentStyle.obtainParser(),
                "align-self" to FlexAlignSelfStyle.obtainParser(),
                "overflow" to FlexOverFlowStyle.obtainParser(),
                "position" to FlexPositionTypeStyle.obtainParser(),
                "top" to FlexPositionTop.obtainParser(),
                "left" to FlexPositionLeft.obtainParser(),
                "right" to FlexPositionRight.obtainParser(),
                "bottom" to FlexPositionBottom.obtainParser()
            )
        }
    }
}

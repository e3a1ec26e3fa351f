/*
 * Maps keyword text onto YogaAlign and binds the result as a StyleSet's flexAlignSelf. parse
 * accepts exactly six keywords, case-sensitive and untrimmed, and returns null otherwise. The
 * private resolver singleton from obtainParser uses ALIGNPOOL as its style map and creates
 * instances with createStyle.
 */
package com.velreren.qyui.style.css

import com.facebook.yoga.YogaAlign
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

open class FlexAlignSelfStyle(name: String, cssValueText: String, provider: StyleProvider2?) :
  AbsStyle<YogaAlign>(name, cssValueText, provider) {

  companion object {
    private const val serialVersionUID: Long = 1L
    private val ALIGNPOOL = ConcurrentHashMap<String, FlexAlignSelfStyle>(32)

    @JvmStatic
    fun obtainParser(): StyleResolver<*> = FlexAlignSelfStyleParser.instance
  }

  /**
   * Underscored spellings are required, so "flex_end" gives FLEX_END, while "flex-end" or "center
   * " with a trailing space fall through to null.
   */
  protected override fun parse(cssValueText: String): YogaAlign? {
    return when {
      "auto" == cssValueText -> YogaAlign.AUTO
      "flex_start" == cssValueText -> YogaAlign.FLEX_START
      "center" == cssValueText -> YogaAlign.CENTER
      "flex_end" == cssValueText -> YogaAlign.FLEX_END
      "stretch" == cssValueText -> YogaAlign.STRETCH
      "baseline" == cssValueText -> YogaAlign.BASELINE
      else -> null
    }
  }

  private class FlexAlignSelfStyleParser : StyleResolver<FlexAlignSelfStyle>() {
    override fun getStyleMap(): Map<String, FlexAlignSelfStyle> {
      return ALIGNPOOL
    }

    override fun bindStyle(styleSet: StyleSet, attribute: FlexAlignSelfStyle) {
      styleSet.flexAlignSelf = attribute
    }

    protected override fun createStyle(name: String, content: String, styleProvider: StyleProvider2?): FlexAlignSelfStyle {
      return FlexAlignSelfStyle(name, content, styleProvider)
    }

    companion object {
      @JvmStatic
      val instance = FlexAlignSelfStyleParser()
    }
  }
}

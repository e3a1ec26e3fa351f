/*
 * Turns color text into an int through ColorUtils.parseColorOrBlack and binds the result with
 * StyleSet.setColor. The private ColorParser singleton, exposed through obtainParser, serves POOL
 * as its style map and builds new Color instances. Subclasses such as EndColor reuse this parsing
 * but keep their own pools and binding.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.utils.ColorUtils
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

open class Color(name: String, cssValueText: String, styleProvider: StyleProvider2?) :
  AbsStyle<Int>(name, cssValueText, styleProvider) {

  companion object {
    private const val serialVersionUID = 1L
    private val POOL = ConcurrentHashMap<String, Color>(32)

    @JvmStatic
    fun obtainParser(): StyleResolver<*> = ColorParser.instance
  }

  /**
   * The return type is a non-null Int, so every input yields some color. Text that ColorUtils
   * cannot read never surfaces as null here.
   */
  protected override fun parse(cssValueText: String): Int {
    return ColorUtils.parseColorOrBlack(cssValueText)
  }

  private class ColorParser : StyleResolver<Color>() {
    override fun getStyleMap(): Map<String, Color> {
      return POOL
    }

    override fun bindStyle(styleSet: StyleSet, attribute: Color) {
      styleSet.setColor(attribute)
    }

    protected override fun createStyle(name: String, content: String, styleProvider: StyleProvider2?): Color {
      return Color(name, content, styleProvider)
    }

    companion object {
      @JvmStatic
      val instance = ColorParser()
    }
  }
}

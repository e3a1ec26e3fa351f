/*
 * Color style bound to a StyleSet's endColor. It inherits Color's parsing and adds a validity
 * rule. Instances live in COLORPOOL, which the private EndColorParser singleton from obtainParser
 * serves as its style map.
 */
package com.velreren.qyui.style.css

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.provider.StyleProvider2
import theme.StyleResolver
import java.util.concurrent.ConcurrentHashMap

class EndColor(name: String, cssValueText: String, provider: StyleProvider2?) :
  Color(name, cssValueText, provider) {

  companion object {
    private const val serialVersionUID: Long = 1L

    private val COLORPOOL = ConcurrentHashMap<String, EndColor>(32)

    @JvmStatic
    fun obtainParser(): StyleResolver<*> = EndColorParser.instance
  }

  /**
   * Only a parsed value of exactly 0 makes the style invalid; any other int, negative ones
   * included, counts as valid.
   */
  override fun valid(): Boolean {
    return attribute != 0
  }

  private class EndColorParser : StyleResolver<EndColor>() {
    override fun getStyleMap(): Map<String, EndColor> {
      return COLORPOOL
    }

    override fun bindStyle(styleSet: StyleSet, attribute: EndColor) {
      styleSet.endColor = attribute
    }

    override fun createStyle(name: String, content: String, styleProvider: StyleProvider2?) : EndColor{
      return EndColor(name, content, styleProvider)
    }

    companion object {
      @JvmStatic
      val instance = EndColorParser()
    }
  }
}

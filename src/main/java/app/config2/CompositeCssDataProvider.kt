/*
 * Merges several ConfigReader providers. fetchMap overlays each non-empty result in registration
 * order, so later providers win on shared keys, and validate succeeds at the first provider that
 * accepts the token.
 */
package app.config2

import app.theme.StyleParseInfo

class CompositeCssDataProvider : ConfigReader {

  private val providers = mutableListOf<ConfigReader>()

  override fun fetchMap(cssClassName: String, styleParseInfo: StyleParseInfo): Map<String, Any?> {
    val composite = mutableMapOf<String, Any?>()
    providers.forEach {
      val next = it.fetchMap(cssClassName, styleParseInfo)
      if (!next.isNullOrEmpty()) {
        composite.putAll(next)
      }
    }
    return composite
  }

  override fun validate(token: String?): Boolean {
    providers.forEach {
      if (it.validate(token)) {
        return true
      }
    }
    return false
  }

  /**
   * There is no duplicate check, so a provider added twice is queried twice.
   */
  fun addProvider(cssDataProvider: ConfigReader) {
    this.providers.add(cssDataProvider)
  }
}

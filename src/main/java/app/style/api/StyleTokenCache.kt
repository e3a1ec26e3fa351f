package app.style.api

import com.velreren.qyui.component.token.TokenOverrides
import java.util.concurrent.ConcurrentHashMap

/**
 * Token 缓存 缓存核心数据
 */
class StyleTokenCache {

  var token: TokenOverrides? = null
    private set

  /**
   * Key -> Value, [getValue]
   */
  private var values: ConcurrentHashMap<String, String>? = null

  fun getValue(key: String): String? {
    return if (values != null) values!![key] else null
  }

  /**
   * A null value removes the key, since ConcurrentHashMap cannot hold null values. The map is
   * created on first put.
   */
  fun putValue(key: String, value: String?) {
    if (values == null) {
      values = ConcurrentHashMap()
    }
    if (value != null) {
      values!![key] = value
    } else {
      values!!.remove(key)
    }
  }

  fun updateToken(token: TokenOverrides) {
    this.token = token
  }

}

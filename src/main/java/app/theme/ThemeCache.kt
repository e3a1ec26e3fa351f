/*
 * Process-wide theme store that keeps themes in its own concurrent map, but routes every get and
 * put to a delegate store whenever one is set.
 */
package app.theme

import app.common.KeyValueStore
import java.util.concurrent.ConcurrentHashMap

object ThemeCache : KeyValueStore<String, Theme2> {

    private val cache = ConcurrentHashMap<String, Theme2>(1)
    private var delegate: KeyValueStore<String, Theme2>? = null

    @Synchronized
    override fun get(key: String): Theme2? {
        return if (delegate != null) {
            delegate!!.get(key)
        } else {
            cache[key]
        }
    }

    override fun put(key: String, theme: Theme2): Theme2? {
        return if (delegate != null) {
            delegate!!.put(key, theme)
        } else {
            cache.put(key, theme)
        }
    }
}

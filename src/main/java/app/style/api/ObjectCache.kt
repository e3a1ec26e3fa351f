package app.style.api

import java.util.concurrent.ConcurrentHashMap

/**
 * 对象缓存
 */
class ObjectCache {

    private var store: ConcurrentHashMap<String, Any>? = null

    fun <T> get(key: String): T? {
        return (if (store != null) store!![key] else null) as T?
    }

    /**
     * A null value removes the key, since ConcurrentHashMap cannot hold null values. The map is
     * created on first put.
     */
    fun put(key: String, value: Any?) {
        if (store == null) {
            store = ConcurrentHashMap()
        }
        if (value != null) {
            store!![key] = value
        } else {
            store!!.remove(key)
        }
    }

}

/*
 * Routes get and request to the single HttpEngine held in engine, where get is request with GET
 * and null headers, and the base HttpEngine.execute always throws UnsupportedOperationException.
 */
package app.check

import java.util.LinkedHashMap

object HttpRequester {
    // 默认引擎未实现请求，需子类覆写 execute
    private var engine: HttpEngine = HttpEngine()

    open class HttpEngine {
        open fun execute(method: String, url: String, headers: LinkedHashMap<String, String>?): ByteArray {
            throw UnsupportedOperationException("you should override.")
        }
    }

    fun get(url: String): ByteArray = request("GET", url, null)

    fun request(method: String = "GET", url: String, headers: LinkedHashMap<String, String>? = null): ByteArray {
        return engine.execute(method, url, headers)
    }
}

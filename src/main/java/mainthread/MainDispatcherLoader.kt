/*
 * Creates the main-thread dispatcher once, from an asynchronous Handler on the main Looper, and
 * any failure during creation leaves mainDispatcher null instead of throwing.
 */
package mainthread

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * Provider of platform's main dispatcher
 */
internal object MainDispatcherLoader {

    @Volatile
    private var choreographer: Choreographer? = null

    val mainDispatcher: HandlerDispatcher? = runCatching {
        val dispatcher = HandlerContext(createHandler(Looper.getMainLooper(), true))
        dispatcher
    }.getOrNull()

    @Suppress("DEPRECATION")
    fun createHandler(looper: Looper, async: Boolean) =
        if (async) {
            // createAsync is static, hence the null receiver; reflection failures surface in the
            // runCatching above.
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else {
            Handler(looper)
        }
}

/*
 * Keeps a pool of up to maxSize objects that a factory builds ahead of time against the container
 * view, so pop can hand one out without creating it. preload runs a pass that tops up pooled plus
 * pending objects to maxSize. Each object is appended and enabled listeners get the new pool size.
 * A main-looper handler runs the same pass or appends an object on message codes 100 and 200, and
 * destroy stops further work, drops references and discards queued messages.
 */
package com.galrivan.iv.search.contracts.paging.hotword2

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.ViewGroup
import java.util.LinkedList
import java.util.concurrent.atomic.AtomicInteger

class SimpleViewPreLoader<T> : ViewPool<T> {
    companion object {
        private const val TAG = "ViewPreLoader"
    }

    var container: ViewGroup? = null

    var maxSize: Int = 4

    var factory: ViewPool.ViewFactory<T>? = null
    private var hitCount = 0
    private var missCount = 0

    @Volatile
    private var destroyed = false
    private val listeners = mutableListOf<ViewPool.PoolItem>()
    private val pool = LinkedList<T?>()
    /**
     * Counts creations started but not yet appended; checkAndPreload raises it and appendObj
     * lowers it.
     */
    private val pendingCount = AtomicInteger()
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            onMessage(msg)
        }
    }

    private fun checkAndPreload() {
        val count = pendingCount.get() + pool.size
        if (count < maxSize) {
            // With maxSize 4, one pooled and none pending, this runs three creations.
            val range = count until maxSize
            for (i in range) {
                pendingCount.incrementAndGet()
                if (destroyed) {
                    pendingCount.decrementAndGet()
                    return
                }

                val con = container ?: run {
                    pendingCount.decrementAndGet()
                    return
                }
                // A failing create is logged and yields null, which is still appended to the pool.
                val obj =
                    factory?.let { runCatching { it.create(con) } }
                        ?.apply {
                            exceptionOrNull()?.let {
                                Log.e(
                                    TAG,
                                    "checkAndPreload: ", it
                                )
                            }
                        }
                        ?.getOrNull()
                // Rechecks because destroy may run during create; the pending slot is then
                // released instead of appended.
                if (!destroyed) {
                    appendObj(obj)
                    continue
                }
                pendingCount.decrementAndGet()
                return
            }
        }
    }


    private fun onMessage(it: Message) {
        if (destroyed) {
            return
        } else when (it.what) {
            100 -> checkAndPreload()
            200 -> appendObj(it.obj as T)
        }
    }


    protected fun appendObj(obj: T?) {
        pool.offer(obj)
        pendingCount.decrementAndGet()
        for (it in listeners) {
            if (it.isEnabled()) {
                it.onPositionChanged(pool.size)
            }
        }
        // Removing after the loop avoids changing the list while iterating it.
        listeners.removeAll { !it.isEnabled() }
    }


    override fun destroy() {
        destroyed = true
        container = null
        factory = null
        pool.clear()
        handler.removeCallbacksAndMessages(null)
    }

    override fun pop(): T {
        // An empty pool gives null, counted as a miss; the counters only feed the log.
        val obj: T? = if (pool.isNotEmpty()) pool.pop() else null

        if (obj == null) {
            missCount += 1
        } else {
            hitCount += 1
        }

        Log.i(TAG, "pop: ret=${obj} missCount=${missCount},hitCount=${hitCount}")
        return obj as T
    }

    override fun preload() {
        if (destroyed) {
            return
        }
        checkAndPreload()
    }


}

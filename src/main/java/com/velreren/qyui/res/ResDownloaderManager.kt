/*
 * Coordinates loading per resource id with three concurrent maps: the cached Res, the one
 * downloader in flight, and the callbacks waiting for a result. load answers at once from the
 * cache, or otherwise queues the caller's callback. It then starts a download when nothing is
 * cached or the cached version is older than the one requested. An in-flight download is replaced
 * only by a strictly newer version. When a downloader finishes, the manager posts listener
 * notification to the main thread and drops the downloader from the map. The manager also passes
 * itself to each downloader as the third argument.
 */
package com.velreren.qyui.res

import android.os.Handler
import android.os.Looper
import com.velreren.qyui.utils.Logger2
import app.common.ResultCallback
import dispatch.DispatcherHolder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ResDownloaderManager<V> : ResCache<V> {

    companion object {
        var mainHandler = Handler(Looper.getMainLooper())
            private set
        var logger = DispatcherHolder.createDispatcher("ResDownloaderManager")
            private set

        /** The worker the downloads run on (the same dispatcher as logger). */
        val taskPoster: Handler?
            get() = logger
    }


    var currentRes: Res<V>? = null
        private set
    val downloaders = ConcurrentHashMap<String, ResDownloader<V>>()
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<ResultCallback<V>>>()
    private val cache = ConcurrentHashMap<String, Res<V>>()

    private fun createDownloader(res: Res<V>): ResDownloader<V> {
        // Runs on success and on error alike, so the downloader entry for the id is removed in
        // both cases.
        return ResDownloader<V>(res, object : ResultCallback<V> {
            override fun onResult(e: Exception?, `v`: V?) {
                mainHandler.post { notifyListeners(e, `v`, res) }
                downloaders.remove(res.id)
            }
        }, this)
    }

    /**
     * The value is written into res.result even when the cache is left unchanged. The method
     * returns the value only when res becomes the cache entry: either the first entry for its id,
     * or a strictly newer version. For example, with version 1 cached, a put of version 1 returns
     * null. A null value always returns null.
     */
    @Synchronized
    override fun put(res: Res<V>, value: V?): V? {
        if (value != null) {
            res.result = value
            val new = cache[res.id] ?: run {
                cache[res.id] = res
                return value
            }
            if (new.resVersion < res.resVersion) {
                cache[res.id] = res
                return value
            }
        }
        return null
    }

    @Synchronized
    override fun get(res: Res<V>): Res<V>? {
        return cache[res.id]
    }

    fun getCached(id: String): Res<V>? {
        return cache[id]
    }

    fun notifyListeners(e: Exception?, value: V?, res: Res<V>) {
        // The whole list is removed before it is iterated, so each waiting callback is told only
        // once. Later loads then start a new list.
        listeners.remove(res.id)?.forEach {
            it.onResult(e, value)
        }

    }

    fun updateCurrentRes(res: Res<V>) {
        currentRes = res
    }

    /**
     * On a cache hit, the callback is answered synchronously on the calling thread, even if the
     * cached version is older. Pending listeners for the id are flushed too, and a download may
     * still start below.
     */
    @Synchronized
    fun load(res: Res<V>, callback: ResultCallback<V>?) {
        val cached = cache[res.id]
        callback?.apply {
            if (cached != null) {
                Logger2.logError(
                    "ResDownloaderManager", "hit cache is ${if (cached.resVersion < res.resVersion) {
                        "needUpdate"
                    } else "newest"} ", cached
                )
                this.onResult(null, cached.result)
                notifyListeners(null, cached.result, res)
            } else {
                // The list for an id is created by the first waiter, and later waiters join it.
                listeners[res.id] ?: run {
                    listeners[res.id] = CopyOnWriteArrayList()
                }
                listeners[res.id]?.add(this)
            }
        }
        //找不到则开始下载
        if (cached == null || cached.resVersion < res.resVersion) {
            (downloaders[res.id]?.run {
                // An in-flight download at the same or a newer version is kept, and nothing new
                // starts. For example, with version 2 in flight, a request for 2 returns here.
                if (res.resVersion <= this.res.resVersion) {
                    Logger2.logError("ResDownloaderManager", "not start download version is newest: ", res.resVersion, " <= ", this.res.resVersion)
                    return
                }
                // An older in-flight download is cancelled before its replacement takes its slot.
                cancel()
                createDownloader(res).also { downloaders[res.id] = it }
            } ?: run {
                // No download is running for this id, so a new one is started.
                createDownloader(res).also { downloaders[res.id] = it }
            }).start()
        }

    }


}

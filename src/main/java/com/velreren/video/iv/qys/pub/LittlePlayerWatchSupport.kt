/*
 * Relays responses from a remote service to local Callback2 listeners and caches the latest one,
 * using the same deferred-registration scheme as the app watcher but with the player observer
 * request. Registration with the service waits until a listener exists. A newly added listener
 * gets the cached response replayed, or nothing at all if none has arrived yet. Listeners that
 * throw during a broadcast are removed.
 */
package com.velreren.video.iv.qys.pub

import android.util.Log
import com.velreren.video.qys.IQYSRequest
import com.velreren.video.qys.IQYSResponse
import ipc.Callback2
import ipc.IQYSService
import java.util.concurrent.CopyOnWriteArrayList

object LittlePlayerWatchSupport : Callback2.AbstractResponseListener() {

    private val callbacks = CopyOnWriteArrayList<Callback2>()

    @Volatile
    private var lastResponse: IQYSResponse? = null

    // Observer registration kept back until the first callback is added
    private var pendingRegister: Runnable? = null

    override fun onResponse(response: IQYSResponse?) {
        lastResponse = response
        // Snapshot iteration lets a throwing listener be removed mid-loop.
        callbacks.toTypedArray().forEach {
            try {
                it.onResponse(response)
            } catch (ex: Throwable) {
                callbacks.remove(it)
                Log.e("LittlePlayerWatchSupp", "onResponse: ", ex)
            }
        }
    }

    fun requestRegister(service: IQYSService?) {
        var runnable: Runnable? = Runnable {
            try {
                service?.registerCallback(
                    IQYSRequest("iqiyi://com.velreren.video.iv/player?command=REGISTER_OBSERVER&param=__PLAYER_LITTLE__"),
                    this
                )
            } catch (ex: Exception) {
                Log.e("LittlePlayerWatchSupp", "invoke: ", ex)
            }
        }
        // Registration runs immediately only when someone is listening; otherwise it waits in
        // pendingRegister.
        if (callbacks.isNotEmpty()) {
            runnable?.run()
            runnable = null
        }
        pendingRegister = runnable
    }

    fun registerCallback(callback: Callback2) {
        callbacks.add(callback)
        // Unlike the app watcher, there is no synthetic default, and exceptions from the replay
        // are swallowed silently.
        lastResponse?.let {
            try {
                callback.onResponse(it)
            } catch (ex: Throwable) {
            }
        }
        // Fires the parked registration after the first listener is added, then clears it.
        pendingRegister?.run()
        pendingRegister = null
    }

    fun unregisterCallback(callback: Callback2) {
        callbacks.remove(callback)
    }

}

/*
 * Fans out responses from a remote service to local Callback2 listeners and caches the latest one,
 * so late subscribers get the current state at once. requestRegister builds the remote observer
 * registration. It runs that registration now only if a listener already exists; otherwise it
 * parks it in pendingRegister for the next registerCallback. onResponse stores each response and
 * forwards it to all listeners. registerCallback replays the cached response, or a synthetic one
 * if nothing has arrived yet.
 */
package com.velreren.video.iv.qys.pub

import android.util.Log
import com.velreren.video.qys.IQYSRequest
import com.velreren.video.qys.IQYSResponse
import com.velreren.video.qys.IQYSString
import ipc.Callback2
import ipc.IQYSService
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

object LittleAppWatchSupport : Callback2.AbstractResponseListener() {

    /**
     * Copy-on-write, so onResponse can iterate while other threads add or remove listeners.
     */
    private val callbacks = CopyOnWriteArrayList<Callback2>()

    /**
     * Volatile so a response stored by onResponse is visible to registerCallback on another
     * thread.
     */
    @Volatile
    private var lastResponse: IQYSResponse? = null

    // Observer registration kept back until the first callback is added
    private var pendingRegister: Runnable? = null

    override fun onResponse(response: IQYSResponse?) {
        lastResponse = response
        // Iterates a snapshot array, so removing a failing listener inside the loop leaves the
        // iteration intact.
        callbacks.toTypedArray().forEach {
            try {
                it.onResponse(response)
            } catch (ex: Throwable) {
                // A listener that throws is dropped for good, so it cannot fail every later
                // delivery.
                callbacks.remove(it)
                Log.e("LittleAppWatchSupport", "onResponse: ", ex)
            }
        }
    }

    fun requestRegister(service: IQYSService?) {
        var runnable: Runnable? = Runnable {
            try {
                // A null service makes the registration a no-op, and remote failures are only
                // logged.
                service?.registerCallback(
                    IQYSRequest("iqiyi://com.velreren.video.iv/app?command=REGISTER_OBSERVER&param=__APP_LITTLE__"),
                    this
                )
            } catch (ex: Exception) {
                Log.e("LittleAppWatchSupport", "invoke: ", ex)
            }
        }
        // With listeners present, register now and null the runnable, so nothing stays pending.
        if (callbacks.isNotEmpty()) {
            runnable?.run()
            runnable = null
        }
        pendingRegister = runnable
    }

    fun registerCallback(callback: Callback2) {
        callbacks.add(callback)
        // Without a cached response, the caller gets status 201 with a JSON displayId: not
        // playing, playStatus -1, app not shown, stamped with the current time.
        val response = lastResponse ?: IQYSResponse().also {
            it.status = 201
            it.displayId = IQYSString(JSONObject().apply {
                put("isPlaying", false)
                put("playStatus", -1)
                put("isAppShown", false)
                put("eventTime", System.currentTimeMillis())
            }.toString())
        }
        try {
            callback.onResponse(response)
        } catch (ex: Throwable) {
            Log.e("LittleAppWatchSupport", "register: ", ex)
        }
        // Runs a parked registration once the first listener exists, then clears it so it cannot
        // repeat.
        pendingRegister?.run()
        pendingRegister = null
    }

    fun unregisterCallback(callback: Callback2) {
        callbacks.remove(callback)
    }

}

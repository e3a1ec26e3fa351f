/*
 * Exchanges binder registries with a peer router over Binder. transmitTo packs this object's own
 * binder and a snapshot of binderMap into a Bundle. receiveEntries unpacks a peer's Bundle,
 * replaces transmittedBinders with the peer's entries and keeps the peer's callback as
 * remoteRouter. transmitFromAndCallback answers by calling the peer's transmit, while transmit,
 * when the peer calls it, hands our entries back as its return value. Each map is locked on
 * itself.
 */
package router

import android.os.Bundle
import android.os.IBinder
import android.util.Log
import ipc.IQYSCallback
import app.logging.Logger2
object RouterBridge : IQYSCallback.IQYSCallbackStub() {
    private const val ROUTER_KEY = "ROUTER_ROUTER"
    private const val ENTRIES_KEY = "ROUTER_ENTRIES"

    private var remoteRouter: IQYSCallback? = null
    private val binderMap = hashMapOf<String, IBinder>()
    private val transmittedBinders = hashMapOf<String, IBinder>()

    // Stores the binders sent by the other router and, if asked, sends ours back.
    private fun receiveEntries(bundle: Bundle?, shouldTransmitBack: Boolean) {
        bundle?.getParcelable<Bundle>(ENTRIES_KEY)?.also {
            val map = it.keySet().associateWith { key -> it.getBinder(key) }
            // Clearing and refilling under one lock makes the peer's set replace the old one whole
            // instead of merging with it.
            synchronized(transmittedBinders) {
                transmittedBinders.clear()
                transmittedBinders.putAll(map)
            }
            Logger2.log("IQYSRouter", "transmitFrom otherRouterMap = ${map.keys.joinToString(",")}")
        }
        bundle?.getBinder(ROUTER_KEY)?.run {
            // A dead binder is dropped, so remoteRouter keeps its previous value.
            takeIf { it.isBinderAlive }
        }?.also {
            val router = asInterface(it)
            remoteRouter = router
            if (shouldTransmitBack) {
                router?.also { iLaydown ->
                    val backBundle = Bundle()
                    transmitTo(backBundle)
                    iLaydown.transmit(backBundle)
                }
                Log.i("IQYSRouter", "transmitFrom: transmitBack")
            }
        }
    }

    fun transmitFromAndCallback(bundle: Bundle?) {
        Logger2.log("IQYSRouter", "transmitFromAndCallback")
        receiveEntries(bundle, true)
    }

    fun transmitTo(bundle: Bundle) {
        // The map is copied under the lock, so the Bundle is built without holding it.
        val map = synchronized(binderMap) {
            binderMap.toMap()
        }

        val entries = Bundle()
        map.forEach {
            it.value?.also { v ->
                entries.putBinder(it.key, v)
            }
        }
        Logger2.log("IQYSRouter", "transmitTo: ${map.keys.joinToString()}")

        bundle.putBinder(ROUTER_KEY, asBinder())
        bundle.putParcelable(ENTRIES_KEY, entries)
    }

    override fun transmit(bundle: Bundle?): Bundle {
        Logger2.log("IQYSRouter", "transmit")
        // This passes false because the caller gets our entries as the return value rather than
        // through a second call.
        receiveEntries(bundle, false)
        val bundle1 = Bundle()
        transmitTo(bundle1)
        return bundle1
    }
}

/*
 * Exchanges IQYSService binders between a main side and a little side of this app, using
 * package-scoped broadcasts and, as a fallback, a content provider. Each side registers a receiver
 * for the other's launch action and then broadcasts its own launch, carrying its router binder and
 * a callback stub. Whichever side hears the broadcast stores the incoming service and calls the
 * stub back with its own binder, so both sides meet whichever starts first. Services live in
 * volatile fields guarded by lock, and notifyAll on lock wakes a waiting getMainIqysService.
 * Setting the main service also requests observer registration in both watch support objects.
 */
package com.velreren.video.qsrreceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.util.Log
import androidx.core.content.ContextCompat
import com.velreren.video.iv.qys.pub.LittleAppWatchSupport
import com.velreren.video.iv.qys.pub.LittlePlayerWatchSupport
import ipc.IQYSCallback
import ipc.IQYSService
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.context.QyContext
import router.RouterBridge
import receiver.ReceiverRegistrar
import router.ServiceRouter

object IQYSTransmitManager {

    /**
     * Monitor for both service fields: the setters call notifyAll on it, and the non-strict path
     * of getMainIqysService waits on it.
     */
    private val lock = Object()

    @Volatile
    private var mainService: IQYSService? = null

    @Volatile
    private var littleService: IQYSService? = null

    /**
     * Handed to the main side by sendMainLaunched. When the main side calls transmit with its
     * binder, that binder becomes littleService, and an empty Bundle is returned either way.
     */
    private val littleTransmitReceiver = object : IQYSCallback.IQYSCallbackStub() {
        override fun transmit(bundle: Bundle?): Bundle? {
            resolveService(bundle?.getBinder("iqys"))?.let {
                setLittleService(it)
                Log.i("IQYSTransmitManager", "setLittleTransmit transmit: littleIQYSService set")
            }
            return Bundle()
        }
    }

    /**
     * Handed out by sendLittleLaunched, so the main side's reply binder becomes mainService.
     */
    private val mainTransmitReceiver = object : IQYSCallback.IQYSCallbackStub() {
        override fun transmit(bundle: Bundle?): Bundle? {
            resolveService(bundle?.getBinder("iqys"))?.let {
                setMainService(it)
                Log.i("IQYSTransmitManager", "setMainTransmit transmit: mainIQYSService set")
            }
            return Bundle()
        }
    }

    /**
     * Yields null for a null or dead binder, or if asInterface throws.
     */
    private fun resolveService(binder: IBinder?): IQYSService? = runCatching {
        binder?.takeIf { it.isBinderAlive }?.let { IQYSService.Stub2.asInterface(it) }
    }.getOrNull()

    /**
     * Alive means the binder is alive and the remote isReady() returns true; any remote exception
     * counts as not alive.
     */
    private fun isAlive(service: IQYSService?): Boolean = service?.runCatching { asBinder().isBinderAlive && isReady() }?.getOrNull() ?: false

    private fun setLittleService(service: IQYSService?) = synchronized(lock) {
        littleService = service
        lock.notifyAll()
    }

    /**
     * The registrations run outside the lock, and each watch support either runs them now or parks
     * them until it has a listener.
     */
    private fun setMainService(service: IQYSService?) {
        synchronized(lock) {
            mainService = service
            lock.notifyAll()
        }
        LittleAppWatchSupport.requestRegister(service)
        LittlePlayerWatchSupport.requestRegister(service)
    }

    /**
     * Announces the main side with the router binder and littleTransmitReceiver, so the little
     * side can reply with its service. The bundle goes through RouterBridge.transmitTo before
     * being copied into the extras, and setPackage limits delivery to this app.
     */
    private fun sendMainLaunched() = Intent("com.velreren.video.iv.ACTION.ON_MAIN.LAUNCHED").apply {
        val bundle = Bundle().also {
            it.putBinder("iqys", ServiceRouter.getInstance().asBinder())
            it.putBinder("receiver", littleTransmitReceiver.asBinder())
        }
        RouterBridge.transmitTo(bundle)
        putExtras(bundle)
        setPackage(QyContext.getAppContext().packageName)
        QyContext.getAppContext().sendBroadcast(this)
    }

    /**
     * Mirror of sendMainLaunched for the little side, offering mainTransmitReceiver for the main
     * side's reply.
     */
    private fun sendLittleLaunched() = Intent("com.velreren.video.iv.ACTION.ON_LITTLE.LAUNCHED").apply {
        val bundle = Bundle().also {
            it.putBinder("iqys", ServiceRouter.getInstance().asBinder())
            it.putBinder("receiver", mainTransmitReceiver.asBinder())
        }
        RouterBridge.transmitTo(bundle)
        putExtras(bundle)
        setPackage(QyContext.getAppContext().packageName)
        QyContext.getAppContext().sendBroadcast(this)
    }

    /**
     * Little side: listens for later main launches, then announces itself so an already running
     * main side can answer through mainTransmitReceiver.
     */
    fun listenForMainLaunch() {
        ReceiverRegistrar.register(QyContext.getAppContext(), LittleBroadcastReceiver(), IntentFilter().also {
            it.addAction("com.velreren.video.iv.ACTION.ON_MAIN.LAUNCHED")
        })
        sendLittleLaunched()
    }

    /**
     * Main side: listens for later little launches, then announces itself so a running little side
     * can reply through littleTransmitReceiver.
     */
    fun listenForLittleLaunch() {
        ReceiverRegistrar.register(QyContext.getAppContext(), HostBroadcastReceiver(), IntentFilter().also {
            it.addAction("com.velreren.video.iv.ACTION.ON_LITTLE.LAUNCHED")
        })
        sendMainLaunched()
    }

    /**
     * Returns the cached main service if it is alive. On the main thread it never blocks: it logs
     * a stack trace and returns the cached service only if it is alive. Off the main thread,
     * strict mode asks the main provider synchronously, while non-strict mode rebroadcasts the
     * little launch and waits for the reply.
     */
    fun getMainIqysService(strict: Boolean): IQYSService? = when {
        isAlive(mainService) -> mainService
        strict -> when {
            Looper.getMainLooper() == Looper.myLooper() -> Exception().let {
                Log.e("IQYSTransmitManager", "getMainIqysService: called in main thread", it)
                mainService?.takeIf { service -> isAlive(service) }
            }
            else -> {
                Log.i("IQYSTransmitManager", "getMainIqysService: from provider")
                runCatching {
                    // The provider's METHOD_GET_IQYS branch returns the binder under
                    // PARAMETER_IQYS.
                    QyContext.getAppContext().contentResolver.call(Uri.parse("content://com.velreren.video.qsrreceiver.main.provider"), "METHOD_GET_IQYS", null, null)
                }.onFailure {
                    Log.e("IQYSTransmitManager", "getMainIqysService: ", it)
                }.getOrNull()?.let {
                    val service: IQYSService? = resolveService(it.getBinder("PARAMETER_IQYS"))
                    service?.let {
                        // Routed through setMainService so waiters wake and watch registrations
                        // are requested.
                        setMainService(it)
                    }
                }

                Log.i("IQYSTransmitManager", "getMainIqysService: from provider alive=${isAlive(mainService)}")

                mainService?.takeIf {
                    isAlive(it)
                }
            }
        }
        else -> when {
            Looper.getMainLooper() == Looper.myLooper() -> Exception().let {
                Log.e("IQYSTransmitManager", "getMainIqysService: called in main thread", it)
                mainService?.takeIf { service -> isAlive(service) }
            }
            else -> {
                // The lock is held across the broadcast, so a reply arriving on another thread
                // blocks in setMainService until wait releases the lock, and its notifyAll cannot
                // be lost.
                synchronized(lock) {
                    try {
                        sendLittleLaunched()
                        Log.i("IQYSTransmitManager", "getMainIqysService: wait main set start")
                        // Wait up to 20 x 50 ms for the main process to hand over its service
                        for (attempt in 1..20) {
                            // Any wake re-checks isAlive, and the loop ends early once the
                            // handed-over service is ready.
                            lock.wait(50)
                            if (isAlive(mainService)) {
                                break
                            }
                        }
                        Log.i("IQYSTransmitManager", "getMainIqysService: wait main set end, alive=${isAlive(mainService)}")
                    } catch (ex: Exception) {
                        Log.e("IQYSTransmitManager", "getMainIqysService: ", ex)
                    }
                }
                // Null if the wait ran out without an alive service.
                mainService?.takeIf { isAlive(it) }
            }
        }
    }

    /**
     * Registered on the main side, where it reacts to the little side's launch broadcast.
     */
    class HostBroadcastReceiver : BroadcastReceiver() {

        /**
         * Runs three independent steps, each wrapped in runCatching so one failure does not skip
         * the others. It stores the little service, replies to the little side's stub with this
         * side's router binder, then hands the extras to RouterBridge.
         */
        private fun handleLaunched(intent: Intent) {
            runCatching {
                resolveService(intent.extras?.getBinder("iqys"))?.let {
                    setLittleService(it)
                }
            }

            runCatching {
                Log.i("IQYSTransmitManager", "HostBroadcastReceiver onReceive: callback iqys 0")
                val newBundle: Bundle? = intent.extras?.getBinder("receiver")?.takeIf {
                    it.isBinderAlive
                }?.let {
                    IQYSCallback.IQYSCallbackStub.asInterface(it)
                }?.let {
                    Log.i("IQYSTransmitManager", "HostBroadcastReceiver onReceive: callback iqys 1")

                    // On the little side this stub is mainTransmitReceiver, which stores the
                    // binder as mainService.
                    it.transmit(Bundle().also {
                        it.putBinder("iqys", ServiceRouter.getInstance().asBinder())
                    })
                }
            }

            runCatching {
                RouterBridge.transmitFromAndCallback(intent.extras)
            }
        }

        override fun onReceive(context: Context, intent: Intent?) {
            Log.i("IQYSTransmitManager", "HostBroadcastReceiver onReceive: ${intent?.action}")
            // Only the little-launch action is handled, and the work is posted through
            // JobManagerUtils.postPriority instead of running inline in onReceive.
            intent?.takeIf { "com.velreren.video.iv.ACTION.ON_LITTLE.LAUNCHED" == it.action }?.let {
                JobManagerUtils.postPriority({
                    handleLaunched(intent)
                }, 10000, "HostBroadcastReceiver")

            }
        }
    }

    /**
     * Little-side counterpart: it stores the announced service as mainService and replies through
     * the main side's littleTransmitReceiver.
     */
    class LittleBroadcastReceiver : BroadcastReceiver() {

        private fun handleLaunched(intent: Intent) {
            runCatching {
                resolveService(intent.extras?.getBinder("iqys"))?.let {
                    setMainService(it)
                }
            }

            runCatching {
                Log.i("IQYSTransmitManager", "LittleBroadcastReceiver onReceive: callback iqys 0")
                val newBundle: Bundle? = intent.extras?.getBinder("receiver")?.takeIf {
                    it.isBinderAlive
                }?.let {
                    IQYSCallback.IQYSCallbackStub.asInterface(it)
                }?.let {
                    Log.i("IQYSTransmitManager", "onReceive: callback iqys 1")

                    it.transmit(Bundle().also {
                        it.putBinder("iqys", ServiceRouter.getInstance().asBinder())
                    })
                }
            }

            runCatching {
                RouterBridge.transmitFromAndCallback(intent.extras)
            }
        }

        override fun onReceive(context: Context, intent: Intent?) {
            Log.i("IQYSTransmitManager", "LittleBroadcastReceiver onReceive: ${intent?.action}")
            intent?.takeIf { "com.velreren.video.iv.ACTION.ON_MAIN.LAUNCHED" == it.action }?.let {
                JobManagerUtils.postPriority({
                    handleLaunched(intent)
                }, 10000, "LittleBroadcastReceiver")

            }
        }
    }

}

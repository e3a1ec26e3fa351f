/*
 * Hands out the render manager for a view's context. A LifecycleOwner context gets its own
 * LifecycleViewRenderManager; any other context gets a single application manager built lazily.
 * Lifecycle managers are kept newest first in a list of owner/manager pairs, with each owner held
 * weakly, and this retriever registers itself as an observer on each owner. When an owner reports
 * ON_DESTROY, its manager is released and its pair dropped. The factory passed in, or a default
 * that builds LifecycleViewRenderManager, creates each lifecycle manager.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.config5.AppEnv
import java.lang.ref.WeakReference
import java.util.LinkedList
import style.StyleManager

class ViewRenderManagerRetriever(private val qyUi: StyleManager, factory:RenderManagerFactory?):GenericLifecycleObserver {

    /**
     * Newest pair first; owners are held weakly so the list does not keep an owner alive.
     */
    private val lifecycleObservers = LinkedList<Pair<WeakReference<LifecycleOwner>, LifecycleViewRenderManager>>()

    /**
     * This is lazy so AppEnv.getAppContext() is read only after get() has had a chance to initialise
     * AppEnv.
     */
    private val appManager by lazy { ApplicationViewRenderManager(qyUi, AppEnv.getAppContext()) }
    private val handler = Handler(Looper.getMainLooper())
    private val factory = factory ?: defaultFactory

    fun getView(view: View):BaseViewRenderManager{
        val context = view.context
        return get(context)
    }

    fun get(context: Context):BaseViewRenderManager{
        // Checked before the AppEnv setup, so a lifecycle context never initialises AppEnv here.
        if (context is LifecycleOwner) {
            return getForLifecycle(context as LifecycleOwner, context)
        }
        // Initialises AppEnv from this context only while it is unset, before appManager's lazy
        // initialiser reads it.
        if (AppEnv.getAppContext() == null) {
            AppEnv.init(context.applicationContext)
        }
        return appManager
    }

    fun getForLifecycle(lifecycleOwner: LifecycleOwner, context: Context):BaseViewRenderManager{
        // Fast path: the most recently added owner is checked first, then the whole list,
        // including that pair again.
        if (lifecycleObservers.size > 0) {
            val item = lifecycleObservers.first
            val previoust  = item.first.get()
            if (lifecycleOwner == previoust) {
                return item.second
            }
            for (o in lifecycleObservers) {
                val observer = o.first.get()
                val observerOwner  = observer
                if (lifecycleOwner == observerOwner) {
                    return o.second
                }
            }
        }

        // No manager exists yet for this owner, so one is created and put at the front, where the
        // next lookup for the same owner hits the fast path.
        val viewRenderManager = this.factory.create(qyUi, lifecycleOwner, context)
        val pair = Pair<WeakReference<LifecycleOwner>, LifecycleViewRenderManager>(WeakReference(lifecycleOwner), viewRenderManager)
        this.lifecycleObservers.addFirst(pair)
        try {
            // Observer registration is posted to the main thread; removing before adding keeps
            // this retriever from being registered twice on the same owner.
            handler.post { reattachObserver(lifecycleOwner, this) }
        } catch (e: Exception) {
            if (AppEnv.isDebugSwitchOn()) {
                throw e
            }
        }

        return viewRenderManager
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (Lifecycle.Event.ON_DESTROY == event) {
            try {
                // Iterates over a copy because matching pairs are removed from the live list
                // inside the loop.
                for (o in LinkedList(this.lifecycleObservers)) {
                    // Pairs whose owner has been collected are skipped.
                    val reference = o.first.get() ?: continue
                    val currentOwner  = reference
                    if (currentOwner == source) {
                        o.second.release()
                        this.lifecycleObservers.remove(o)
                    }
                }
            } catch (e: Exception) {
                if (AppEnv.isDebugSwitchOn()) throw e
            }

        }
    }

    companion object{
        private val defaultFactory = object : RenderManagerFactory {
            override fun create(qyUi: StyleManager, lifecycleOwner: LifecycleOwner?,
                                context: Context?): LifecycleViewRenderManager {
                // A null context falls back to the application context from AppEnv.
                return LifecycleViewRenderManager(qyUi, context ?: AppEnv.getAppContext())
            }
        }

        /**
         * Exceptions from lifecycle registration are swallowed unless the debug switch is on.
         */
        private fun reattachObserver(lifecycleOwner: LifecycleOwner, observer: LifecycleObserver) {
            try {
                lifecycleOwner.lifecycle.removeObserver(observer)
                lifecycleOwner.lifecycle.addObserver(observer)
            } catch (e: Exception) {
                if (AppEnv.isDebugSwitchOn()) {
                    throw e
                }
            }
        }
    }
}

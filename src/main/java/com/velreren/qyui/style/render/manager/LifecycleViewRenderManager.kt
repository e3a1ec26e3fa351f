/*
 * Render manager tied to one lifecycle owner. It keeps weak references to every render it creates,
 * and on each style provider change it posts a main-thread pass that refreshes the renders still
 * alive. release stops this for good by clearing the list and unregistering from the provider;
 * after that, onChange and any pass already posted return at once.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import com.velreren.qyui.style.provider.StyleProvider2
import style.StyleManager
import java.lang.ref.WeakReference
import java.util.LinkedList

class LifecycleViewRenderManager : BaseViewRenderManager {
    private var released = false
    /**
     * Weak, so a render and its view can be collected while still listed; cleared entries are
     * skipped, not removed.
     */
    private val renders = LinkedList<WeakReference<ViewRender<*>>>()

    internal constructor(qyUi: StyleManager, context: Context) : super(qyUi, context)

    override fun onChange(provider: StyleProvider2) {
        if (this.released) {
            return
        }
        // Posted so that refresh, marked @UiThread, runs on the main looper whichever thread
        // reports the change.
        handler.post {notifyRenders(this)}
    }

    fun release(){
        if (this.released) {
            return
        }
        // Set first, so a notifyRenders pass already queued on the handler sees it and returns.
        this.released = true
        this.renders.clear()
        theme?.styleProvider?.removeListener(this)
    }

    override fun <V> attachRender(view: V, viewRender: ViewRender<*>) {
        this.renders.add(WeakReference(viewRender))
    }

    companion object{
        /**
         * Takes the manager explicitly and re-checks released, because release may run between the
         * post and its execution.
         */
        private fun notifyRenders(manager:LifecycleViewRenderManager) {
            if (manager.released) {
                return
            }
            val iterator = manager.renders.iterator()
            while (iterator.hasNext()) {
                val reference = iterator.next()
                val render = reference.get()
                if (render != null) {
                    render!!.refresh()
                }
            }
        }
    }


}

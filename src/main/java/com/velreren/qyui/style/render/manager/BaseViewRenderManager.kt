/*
 * Creates and caches one ViewRender per view, pairs it with a shared StyleRenderer chosen by view
 * type, and listens for changes on the theme's style provider. Each getter first looks up the
 * view's StyleRenderRecord. If that record already holds a renderer, the getter returns it
 * untouched. Otherwise createRender builds a ViewRender bound to the record, theme and view, and
 * passes it to the subclass's attachRender hook. The typed getters pick the registry renderer by
 * the caller's static type, while getRenderFor looks it up by the view's exact runtime class. One
 * companion registry serves every manager.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.UiThread
import app.common.ChangeListener
import app.theme.Theme2
import app.theme.ThemeLoader
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.style.provider.StyleProvider2
import com.velreren.qyui.style.render.StyleRenderRecord
import com.velreren.qyui.style.render.StyleRenderer
import com.velreren.qyui.style.render.ViewStyleRecords
import com.velreren.qyui.view.CombinedTextView
import style.StyleManager

abstract class BaseViewRenderManager(qyUi: StyleManager, context: Context) : ChangeListener<StyleProvider2>{
    /**
     * Null when the StyleManager has no style provider; renders then resolve a theme from cssClass
     * instead.
     */
    internal val theme : Theme2? = qyUi.styleProvider
    private val cssClass:String = qyUi.themeName
    /**
     * Main-looper handler that subclasses use to post work, such as refreshes, onto the UI thread.
     */
    internal val handler = Handler(Looper.getMainLooper())

    init {
        // The manager stays registered with the provider unless a subclass removes itself, as
        // LifecycleViewRenderManager.release does.
        theme?.styleProvider?.addListener(this)
    }

    private val registry : ViewRenderRegistry = getRegistry()

    /**
     * Hook called once for each newly created render, after its theme and view are set; a subclass
     * may keep the render to refresh it later, or ignore it.
     */
    protected abstract fun <V> attachRender(view: V, viewRender: ViewRender<*>)

    private fun <V : View> createRender(view: V, recorder: StyleRenderRecord):ViewRender<V>{
        val render = ViewRender<V>(recorder)
        recorder.renderer = render
        render.theme = theme
        // Fallback when the provider gives no theme: resolve one by the StyleManager's theme name.
        if (render.theme == null) {
            render.theme = ThemeLoader.instance.resolveTheme(this.cssClass, false)
        }
        render.view = view
        attachRender(view, render)
        return render
    }

    private fun createCombinedRender(view: CombinedTextView, recorder: StyleRenderRecord): CombineViewRender<CombinedTextView> {
        val render = CombineViewRender<CombinedTextView>(recorder)
        render.theme = this.theme
        if (render.theme == null) {
            render.theme = ThemeLoader.instance.resolveTheme(this.cssClass, false)
        }
        recorder.renderer = render
        render.view = view
        attachRender(view, render)
        return render
    }

    /**
     * Returns the record already attached to the view, or a new empty one. A new record is not
     * attached here; ViewRender.doRender attaches it after the first render, so calls made before
     * then get a fresh record and a fresh render.
     */
    private fun <V : View> recorderOf(v: V): StyleRenderRecord {
        val recorder = ViewStyleRecords.getRecord(v) ?:StyleRenderRecord()
        return recorder
    }

    @UiThread
    fun <V:View> getRender(v: V):StyleManagerCallback<*>{
        return getRenderFor(v, null)
    }

    /**
     * A non-null c overrides the registry choice, but a view that already has a render keeps its
     * existing renderer and c is ignored.
     */
    fun <V:View> getRenderFor(v: V, c: StyleRenderer<V>?):StyleManagerCallback<*>{
        val recorder = recorderOf(v)
        val render = recorder.renderer
        if (render != null) return render!!

        val result = createRender(v, recorder)

        if (c == null) {

            // Exact-class lookup: a TextView subclass with no registry entry gets the plain View
            // renderer here, whereas getTextRender would give it the text renderer.
            val render = registry.getRenderFor(v)
            result.styleRender = render
        } else {
            result.styleRender = c
        }
        recorder.renderer = result
        return result

    }

    /**
     * Same path as getRenderFor, except the renderer comes from the static bound, so any ImageView
     * subclass gets the image renderer.
     */
    fun <V:ImageView> getImageRender(v: V):StyleManagerCallback<*>{
        val recorder = recorderOf(v)
        val render = recorder.renderer
        if (render != null) return render
        val result = createRender(v, recorder)
        result.styleRender = registry.getImageRender(v)
        return result
    }

    fun <V:LinearLayout> getLinearRender(v: V):StyleManagerCallback<*>{
        val recorder = recorderOf(v)
        val render = recorder.renderer
        if (render != null) return render
        val result = createRender(v, recorder)
        result.styleRender = registry.getLinearRender(v)
        return result
    }

    fun <V:TextView> getTextRender(v: V):StyleManagerCallback<*>{
        val recorder = recorderOf(v)
        val render = recorder.renderer
        if (render != null) return render
        val result = createRender(v, recorder)
        result.styleRender = registry.getTextRender(v)
        return result
    }

    fun <V:AbsYogaLayout> getYogaRender(v: V):StyleManagerCallback<*>{
        val recorder = recorderOf(v)
        val render = recorder.renderer
        if (render != null) return render
        val result = createRender(v, recorder)
        result.styleRender = registry.getYogaRender(v)
        return result
    }

    /**
     * Builds a CombineViewRender instead of a plain ViewRender, so the text and icon parts keep
     * caches of their own.
     */
    fun <V:CombinedTextView> getCombinedRender(v: V):StyleManagerCallback<*>{
        val recorder = recorderOf(v)
        val render = recorder.renderer
        if (render != null) return render
        val result = createCombinedRender(v, recorder)
        result.styleRender = registry.getCombinedRender(v)
        return result
    }

    protected fun getRegistry(): ViewRenderRegistry {
        return defaultRegistry
    }

    /**
     * One registry shared by every manager instance, so all views of a given type share the same
     * renderer objects.
     */
    companion object{
        private val defaultRegistry = ViewRenderRegistry()
    }
}

/*
 * Per-view render state that connects style callbacks to the shared StyleRenderer. A style change
 * resolves a StyleSet by theme and class name and wraps it with sizes in RenderParams. doRender
 * then skips the work if the view's record still caches that set; otherwise it applies the set,
 * updates the record and attaches the record to the view. The last applied params are kept so
 * refresh can replay them.
 */
package com.velreren.qyui.style.render.manager

import android.view.View
import androidx.annotation.RestrictTo
import androidx.annotation.UiThread
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.RenderParams
import com.velreren.qyui.style.render.RenderPolicy
import com.velreren.qyui.style.render.StyleRenderRecord
import com.velreren.qyui.style.render.StyleRenderer
import com.velreren.qyui.style.render.ViewStyleRecords
import com.velreren.qyui.utils.Logger2
import app.theme.Theme2

open class ViewRender<V:View>(val recorder:StyleRenderRecord): StyleManagerCallback<V> {
    /**
     * Shared renderer chosen by the manager; it must be set before any render, because applyStyle
     * dereferences it.
     */
    internal var styleRender : StyleRenderer<in V>? = null
    internal var theme : Theme2? = null
    /**
     * Set only when doRender actually applies a style, so it stays null until the first real
     * render and refresh does nothing before then.
     */
    var renderParams:RenderParams? = null
        private set
    internal var view : V? = null

    override fun onStyleChanged(themeName: String?, className: String) {
        // No size is known for a class-name change, so both sizes are passed as
        // VIEW_PARAMS_UNDEFINED.
        this.renderStyleSet(themeName, className, VIEW_PARAMS_UNDEFINED, VIEW_PARAMS_UNDEFINED)
    }

    override fun onStyleRemoved(className: String) {
        // Removal re-resolves the class with a null theme name rather than clearing the view's
        // styles.
        this.onStyleChanged(null, className)
    }

    override fun onStyleSetApplied(styleSet: StyleSet, width: Int, height: Int) {
        val params = RenderParams(styleSet, RenderPolicy.DEFAULT, width, height)
        this.doRender(params)
    }

    @RestrictTo(RestrictTo.Scope.SUBCLASSES, RestrictTo.Scope.LIBRARY_GROUP)
    protected open fun isUnchanged(view:V, recorder: StyleRenderRecord, styleSet: StyleSet):Boolean= recorder.isCacheValid(styleSet)

    @RestrictTo(RestrictTo.Scope.SUBCLASSES, RestrictTo.Scope.LIBRARY_GROUP)
    open fun applyStyle(v:V, params:RenderParams) {
        styleRender!!.render(v, params)
    }

    @UiThread
    open fun doRender(params:RenderParams){
        val v= view!!
        val styleSet = params.styleSet
        // A skipped render does not store its params either, so renderParams keeps the last params
        // that were actually applied.
        if(isUnchanged(v, recorder, styleSet)){
            return
        }
        this.renderParams = params

        applyStyle(v, params)
        // The cache is updated after applying, so the next identical set is skipped.
        recorder.updateStyleSet(styleSet)
        // Attaching the record lets BaseViewRenderManager find this render again for the same
        // view.
        ViewStyleRecords.setRecord(v, recorder)
    }

    @RestrictTo(RestrictTo.Scope.SUBCLASSES, RestrictTo.Scope.LIBRARY_GROUP)
    open fun renderStyleSet(themeName:String?, className: String, width: Int, height: Int){
        // A null theme and a failed lookup both end here, with an error log and no render.
        val styleSet = this.theme?.resolveStyleWithKey(themeName, className)
        if (styleSet == null) {
            Logger2.logError("ViewRender", className, "'s StyleSet is null. and theme is ", this.theme)
            return
        }
        this.onStyleSetApplied(styleSet, width, height)
    }

    @UiThread
    fun refresh() {
        if (renderParams == null) {
            return
        }
        doRender(renderParams!!)
    }

    class ViewRenderException(msg:String) : RuntimeException(msg)

    companion object {
        private const val VIEW_PARAMS_UNDEFINED = -2
    }
}

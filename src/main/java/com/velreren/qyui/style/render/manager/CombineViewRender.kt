/*
 * Extends ViewRender for CombinedTextView so the view's text part and icon part each keep their
 * own style cache beside the main one. These sub-records are stored as tags on the view's
 * StyleRenderRecord under fixed keys. applyStyle writes the text sub-record after the shared
 * renderer reports a text change, and renderIcon writes the icon sub-record after an icon change.
 * isUnchanged skips a render only when the main record and the text sub-record both still match.
 */
package com.velreren.qyui.style.render.manager

import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.CombineTextViewStyleSetRender
import com.velreren.qyui.style.render.RenderParams
import com.velreren.qyui.style.render.StyleRenderRecord
import com.velreren.qyui.style.render.ViewStyleRecords
import com.velreren.qyui.view.CombinedTextView

class CombineViewRender<V: CombinedTextView> : ViewRender<V> {
    private var iconEnabled: Boolean = false
    internal constructor(recorder: StyleRenderRecord) : super(recorder)

    companion object{

        // Tag key for the sub-record that caches the last applied text style.
        private val RECORD_TAG_TEXT = "T"

        // Tag key for the sub-record that caches the last applied icon style.
        private val RECORD_TAG_ICON = "I"

    }

    /**
     * Drops the icon sub-record, so the next renderIcon call applies the icon style even if it
     * matches the old one.
     */
    fun invalidateIcon(){
        recorder.removeTag(RECORD_TAG_ICON)
    }

    //TODO: Need re-record?
    override fun isUnchanged(view: V, recorder: StyleRenderRecord, styleSet: StyleSet): Boolean {
        val unchanged = super.isUnchanged(view, recorder, styleSet)
        // unchanged only when the visible text part still matches the cached style too
        var flag = false
        // While the text part is hidden, flag stays false, so such a view is never treated as
        // unchanged and re-renders on every pass.
        if (unchanged && view.isTextVisible) {
            val textRecord = recorder.getTag(RECORD_TAG_TEXT) as StyleRenderRecord?
            if (textRecord!=null && textRecord.isCacheValid(styleSet)) {
                flag = true
            }
        }
        return flag
    }

    override fun applyStyle(v: V, params:RenderParams) {
        super.applyStyle(v, params)
        val render = styleRender
        // Text styling runs only when the assigned renderer is a CombineTextViewStyleSetRender;
        // the cast lets it accept V.
        if (render is CombineTextViewStyleSetRender<*>) run {
            var innerRender = render as CombineTextViewStyleSetRender<in V>
            val changed = innerRender.applyTextStyle(v, params)
            if (changed) {
                // The text sub-record is replaced only when applyTextStyle reports a change;
                // otherwise the earlier one stays.
                recorder.putTag(RECORD_TAG_TEXT, StyleRenderRecord().updateStyleSet(params.styleSet))
            }
        }
        if (iconEnabled) {
            val iconStyle = theme!!.resolveStyle(params.styleSet.name + "_icon")
            if (iconStyle != null) {
                renderIcon(iconStyle, params.width, params.height)
            }
        }
    }

    /**
     * Applies iconParams to the icon part when there is no icon sub-record, when the cached one no
     * longer matches, or when the view reports that its icon view type changed.
     */
    fun renderIcon(iconParams: StyleSet, width: Int, height: Int) {
        //TODO: old record不应该取/或者先判断icon view type即使record取到？
        var oldRecord = recorder.getTag(RECORD_TAG_ICON) as StyleRenderRecord?
        val changed:Boolean = view?.let { it.isIconViewTypeChanged }?:false
        if (oldRecord == null || !oldRecord.isCacheValid(iconParams) || changed) {
            //reset
            view?.isIconViewTypeChanged = false

            val render = this.styleRender
            if (render is CombineTextViewStyleSetRender<*>) {
                val params = RenderParams(iconParams, width = width, height = height)
                var innerRender = render as CombineTextViewStyleSetRender<in V>
                val iconChanged = innerRender.applyIconStyle(view!!, params)
                if (iconChanged) {
                    // The record is attached to the view here as well, since this path can run
                    // outside doRender.
                    ViewStyleRecords.setRecord(view!!, recorder)
                    recorder.putTag(RECORD_TAG_ICON, StyleRenderRecord().updateStyleSet(iconParams))
                }
            }
        }
    }
}

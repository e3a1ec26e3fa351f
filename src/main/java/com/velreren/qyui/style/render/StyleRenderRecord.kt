/*
 * Holds per-view render state: the last style set applied, the change id and screen value captured
 * with it, optional string-keyed tags, and debug style descriptions. updateStyleSet must run after
 * rendering so that a later isCacheValid call with the same set can report that rendering again is
 * unnecessary. A different set, a new changeId or a new screen value makes the check false.
 */
package com.velreren.qyui.style.render

import android.view.View
import app.config5.AppEnv
import com.velreren.qyui.style.AbsStyle
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.render.manager.ViewRender
import java.util.concurrent.ConcurrentHashMap

class StyleRenderRecord {

    //全局缓存开关
    companion object {
        /**
         * When true, isCacheValid always returns false.
         */
        @Volatile
        private var disableCache = false
    }

    private var tagMap: ConcurrentHashMap<String, Any>? = null

    private var styleSet: StyleSet? = null

    private var previousStyleSet: StyleSet? = null

    var renderer: ViewRender<*>? = null

    private var debugStyles: ConcurrentHashMap<String, String>? = null


    private var globalVersion: Long = 0
    private var styleChangeId: Long = 0

    fun <T> getTag(tagKey: String): T? {
        return tagMap?.get(tagKey) as? T
    }

    fun isCacheValid(styleSet: StyleSet): Boolean {

        if (AppEnv.isDebugBuild()) {//测试环境直接关闭样式缓存
            return false
        }

        if (AppEnv.isCompatMode()) {
            return false
        }

        if (disableCache) {//禁用样式缓存
            return false
        }

        if (this.styleSet == null) {//没有缓存的样式了
            return false
        }

        // The set is compared with equals, and the changeId and screen value are compared with the
        // snapshots taken in updateStyleSet.
        if (this.styleSet == styleSet && this.styleChangeId == styleSet.changeId && globalVersion == AppEnv.getScreenValue()) {
            return true
        }

        return false
    }

    fun putDebugStyle(className: String, style: AbsStyle<*>?): StyleRenderRecord {
        if (style != null) {
            if (debugStyles == null) {
                debugStyles = ConcurrentHashMap()
            }
            // Entries are keyed by CSS name, so a later style with the same name replaces the
            // earlier description.
            debugStyles!![style.cssName] = "$className : $style"
        }
        return this
    }

    fun attachTo(view: View) {
        if (AppEnv.isDebugSwitchOn()) {
            // The plain view tag is claimed only when it is empty or already holds a record, so
            // other tag values are kept.
            if (view.tag == null || view.tag is StyleRenderRecord) {
                view.tag = this
            }
        }
    }

    fun updateStyleSet(styleSet: StyleSet): StyleRenderRecord {
        this.previousStyleSet = this.styleSet
        this.styleSet = styleSet
        this.styleChangeId = styleSet.changeId
        this.globalVersion = AppEnv.getScreenValue()
        return this
    }

    /**
     * The map is created on first use; the call returns the value previously stored under the key,
     * or null.
     */
    fun putTag(tagKey: String, tag: Any): Any? {
        if (tagMap == null) {
            tagMap = ConcurrentHashMap(8)
        }
        return tagMap!!.put(tagKey, tag)
    }

    fun removeTag(tagKey: String) {
        if (tagMap?.get(tagKey) != null) {
            tagMap?.remove(tagKey)
        }
    }


    override fun toString(): String {
        return "StyleRenderRecord{" +
                ", mStyleSet='" + styleSet + '\''.toString() +
                ", debugStyles=" + debugStyles +
                '}'.toString()
    }


}

/*
 * Application-scoped render manager whose onChange and attachRender do nothing, so it keeps no
 * renders and refreshes none when the style provider changes.
 */
package com.velreren.qyui.style.render.manager

import android.content.Context
import com.velreren.qyui.style.provider.StyleProvider2
import style.StyleManager

class ApplicationViewRenderManager(qyUi: StyleManager, context: Context):BaseViewRenderManager(qyUi, context) {

    override fun onChange(provider: StyleProvider2) {
    }

    override fun <V> attachRender(view: V, viewRender: ViewRender<*>) {
    }
}

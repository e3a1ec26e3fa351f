/*
 * Applies a CSS style string to a view by picking the render that matches the view's type and
 * calling setStyle on it. Styling goes through StyleManager: when themeName is set, it uses that
 * theme's render manager; otherwise it uses the default one. Either way the manager is fetched
 * with the application context, not the view's own context. A non-null tagId selects the
 * two-argument setStyle; a null tagId styles the view with the CSS string alone.
 */
package style

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.velreren.qyui.flexbox.yoga.AbsYogaLayout
import com.velreren.qyui.view.CombinedTextView
import player.ui.BasicTokenReceiver
import player.ui.ExtendedTokenReceiver
import player.ui.QyIconHolder

/**
 * A null themeName sends every call to the default StyleManager.
 */
class ViewStyler(private val themeName: String? = null) {
    /**
     * Same as applyStyle with no tag id, so the single-argument setStyle is used.
     */
    fun apply(view: View, cssStyle: String) {
        return applyStyle(view, null, cssStyle)
    }

    fun applyStyle(view: View, tagId: String?, cssStyle: String) {

        // Views implementing any of these three interfaces always get the generic render, even
        // when they are also a TextView or ImageView.
        if (view is QyIconHolder || view is BasicTokenReceiver ||
            view is ExtendedTokenReceiver) {
            return applyToGeneric(view, tagId, cssStyle)
        }
        // The first matching branch wins. A view matching several types, such as a TextView
        // subclass, takes the earliest one, so reordering these branches changes which render is
        // used.
        return  when  {
            view is TextView -> applyToTextView(view, tagId, cssStyle)
            view is ImageView -> applyToImage(view, tagId, cssStyle)
            view is CombinedTextView -> applyToCombinedTextView(view, tagId, cssStyle)
            view is LinearLayout  -> applyToLinearLayout(view, tagId, cssStyle)
            view is AbsYogaLayout -> applyToYogaLayout(view, tagId, cssStyle)
            else ->  applyToGeneric(view, tagId, cssStyle)
        }
    }

    /**
     * Generic fallback: getRender gives a plain view render for any View that no earlier branch
     * matched.
     */
    private fun  applyToGeneric(view: View, tagId: String?, cssStyle: String) {
        if (themeName != null) {
            // Because an application context is passed here, getRenderManagerForTheme looks the
            // manager up through retriever.get with that context, never a lifecycle-scoped one.
            val manager = StyleManager.getRenderManagerForTheme(view.context.applicationContext,themeName)
            val render = manager.getRender(view)
            if (tagId != null) {
              render.setStyle(tagId, cssStyle)
            } else {
                render.setStyle(cssStyle)
            }
        } else {
            val render = StyleManager.getRenderManager(view.context.applicationContext).getRender(view)
            if (tagId != null) {
                render.setStyle(tagId, cssStyle)
            } else {
                render.setStyle(cssStyle)
            }
        }
    }

    /**
     * ImageView branch: styles through getImageRender, with the same theme and tag-id rules as the
     * other helpers.
     */
    private fun applyToImage(view: ImageView, tagId: String?, cssStyle: String) {
        if (themeName != null) {
            val manager = StyleManager.getRenderManagerForTheme(view.context.applicationContext,themeName)
            val render = manager.getImageRender(view)
            if (tagId != null) {
                render.setStyle(tagId, cssStyle)
            } else {
                render.setStyle(cssStyle)
            }
        } else {
            val render = StyleManager.getRenderManager(view.context.applicationContext).getImageRender(view)
            if (tagId != null) {
                render.setStyle(tagId, cssStyle)
            } else {
                render.setStyle(cssStyle)
            }
        }
    }

    /**
     * LinearLayout branch: styles through getLinearRender. It is reached only when no earlier
     * branch matched.
     */
    private fun applyToLinearLayout(view: LinearLayout, tagId: String?, cssStyle: String) {
        if (themeName != null) {
            val manager = StyleManager.getRenderManagerForTheme(view.context.applicationContext,themeName)
            val render = manager.getLinearRender(view)
            if (tagId != null) {
                render.setStyle(tagId, cssStyle)
            } else {
                 render.setStyle(cssStyle)
            }
        } else {
            val render = StyleManager.getRenderManager(view.context.applicationContext).getLinearRender(view)
            if (tagId != null) {
                render.setStyle(tagId, cssStyle)
            } else {
                 render.setStyle(cssStyle)
            }
        }
    }

    /**
     * TextView branch: styles through getTextRender. Because it is checked first among the view
     * types, TextView subclasses end up here.
     */
    private fun applyToTextView(view: TextView, tagId: String?, cssStyle: String) {
        if (themeName != null) {
            val manager = StyleManager.getRenderManagerForTheme(view.context.applicationContext,themeName)
            val render = manager.getTextRender(view)
            if (tagId != null) {
                render.setStyle(tagId, cssStyle)
            } else {
                render.setStyle(cssStyle)
            }
        } else {
            val render = StyleManager.getRenderManager(view.context.applicationContext).getTextRender(view)
            if (tagId != null) {
                render.setStyle(tagId, cssStyle)
            } else {
                render.setStyle(cssStyle)
            }
        }
    }

    /**
     * AbsYogaLayout branch: styles through getYogaRender. It is checked after LinearLayout, so a
     * view of both types uses the linear render.
     */
    private fun applyToYogaLayout(view: AbsYogaLayout, tagId: String?, cssStyle: String) {
        if (themeName != null) {
            val manager = StyleManager.getRenderManagerForTheme(view.context.applicationContext,themeName)
            val render = manager.getYogaRender(view)
            if (tagId != null) {
                render.setStyle(tagId, cssStyle)
            } else {
                render.setStyle(cssStyle)
            }
        } else {
            val render = StyleManager.getRenderManager(view.context.applicationContext).getYogaRender(view)
            if (tagId != null) {
                render.setStyle(tagId, cssStyle)
            } else {
                render.setStyle(cssStyle)
            }
        }
    }

    /**
     * CombinedTextView branch: styles through getCombinedRender. A CombinedTextView that is also a
     * TextView or ImageView never reaches this helper.
     */
    private fun applyToCombinedTextView(
        view: CombinedTextView, tagId: String?,
        cssStyle: String
    ) {
        if (themeName != null) {
            val manager = StyleManager.getRenderManagerForTheme(view.context.applicationContext,themeName)
            val render = manager.getCombinedRender(view)
            if (tagId != null) {
                render.setStyle(tagId, cssStyle)
            } else {
                 render.setStyle(cssStyle)
            }
        } else {
            val render = StyleManager.getRenderManager(view.context.applicationContext).getCombinedRender(view)
            if (tagId != null) {
                render.setStyle(tagId, cssStyle)
            } else {
                render.setStyle(cssStyle)
            }
        }
    }
}

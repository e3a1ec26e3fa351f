/*
 * Builds one LoginTab per LoginTabModel for an IvTabLayout. As each tab is constructed, it
 * inflates a compact or full layout, shows the model's label or name and reports a tracking event
 * chosen by type. bindTab copies the title into the parent view's content description. The
 * selected look appears only when there are several tabs.
 */
package app.login3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.res5.LayoutIds
import app.res5.ViewIds
import app.tracking.TrackConstants
import app.tracking.TrackParams
import com.velreren.video.iv.baseui.tablayout.Tab2
import com.velreren.video.iv.baseui.tablayout.IvTabLayout
import com.velreren.video.iv.baseui.tablayout.TabAdapter

class LoginTabsAdapter(loginTabsModels: List<LoginTabModel>, val compact: Boolean) : TabAdapter<LoginTabsAdapter.LoginTab>() {
    val models: List<LoginTabModel>

    init {
        // The passed list itself is kept, not copied, and getCount and newTab both index into it.
        this.models = loginTabsModels
    }

    override fun getCount(): Int {
        return models.size
    }

    override fun newTab(ivTabLayout: IvTabLayout, position: Int, type: Int): LoginTab {
        // The type argument is ignored, and position must be below models.size or the lookup
        // throws.
        return LoginTab(ivTabLayout, position, models[position])
    }

    override fun bindTab(tab: LoginTab, position: Int) {
        // getParent can be null or a parent that is not a View, so the description is set only
        // when it is a View.
        if (tab.rootView.getParent() is View) {
            val parent = tab.rootView.getParent() as View
            parent.setContentDescription(tab.titleView.getText())
        }
    }

    inner class LoginTab(layout: IvTabLayout, position: Int, model: LoginTabModel) : Tab2(layout, position) {
        private val container: ViewGroup
        val rootView: View
        private val layoutRes: Int
        val titleView: TextView
        private val indicator: View

        init {
            container = layout
            // Both layouts must contain viewRefT and viewRefS, because the lookups below throw
            // through !! if either is missing.
            layoutRes = if (compact) LayoutIds.layoutL else LayoutIds.layoutK
            rootView = LayoutInflater.from(layout.getContext()).inflate(layoutRes, layout, false)
            titleView = rootView.findViewById<TextView>(ViewIds.viewRefT)!!
            indicator = rootView.findViewById<View>(ViewIds.viewRefS)!!
            if (model.label != null) {
                titleView.setText(model.label)
                // The label text replaces name on the shared model, so trackTab reports the label
                // as the page.
                model.name = model.label.toString()
            } else {
                titleView.setText(model.name)
            }
            trackTab(model)
        }

        private fun trackTab(model: LoginTabModel) {
            var params: TrackParams? = null
            // Types 1, 2, 5 and 6 report their TrackConstants entry, with the page set on copy()'s
            // result. Types 3 and 4 only mute the title's click sound, and any other type reports
            // nothing.
            if (model.type == 1) {
                params = TrackConstants.loginQr
            } else if (model.type == 2) {
                params = TrackConstants.loginTel
            } else if (model.type == 5) {
                params = TrackConstants.loginWechat
            } else if (model.type == 6) {
                params = TrackConstants.loginQuick
            } else if (model.type == 4 || model.type == 3) {
                titleView.setSoundEffectsEnabled(false)
                return
            } else {
                return
            }
            params.copy().setPage(model.name).report(titleView)
        }

        override fun createView(): View {
            return rootView
        }

        override fun onSelected() {
            // With a single tab, the tab never looks selected, the indicator stays hidden and the
            // parent's click sound is muted.
            if (models.size > 1) {
                rootView.setSelected(true)
                indicator.setVisibility(View.VISIBLE)
            } else {
                rootView.setSelected(false)
                indicator.setVisibility(View.INVISIBLE)
                ((getView() as LinearLayout).getParent() as View).setSoundEffectsEnabled(false)
            }
        }

        override fun onUnselected() {
            rootView.setSelected(false)
            indicator.setVisibility(View.INVISIBLE)
        }
    }
}

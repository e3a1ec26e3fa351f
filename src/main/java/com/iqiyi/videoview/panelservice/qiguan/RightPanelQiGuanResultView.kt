/*
 * Builds the QiGuan result list into the anchor view from the results QiGuanAIUtil holds, and
 * rebuilds it from scratch on every updateView. A tapped row records its result in QiGuanAIUtil
 * and then asks the presenter to open the person or music panel. The presenter must be set before
 * rows are tapped; without one, a tap records the result but opens nothing. hideView takes out
 * only the list this view added, and onActivityFinish drops the activity, after which initView
 * builds nothing.
 */
package com.iqiyi.videoview.panelservice.qiguan

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.iqiyi.videoview.panelservice.PanelManager
import com.iqiyi.videoview.panelservice.qiguan.data.ResultInfo
import com.iqiyi.videoview.panelservice.qiguan.request.QiGuanAIUtil
import java.lang.ref.WeakReference

/**
 * The entrance of the QiGuan results (panel 19): one row per recognised person or piece of music,
 * in the order QiGuanAIUtil holds them. Tapping a row makes it the current result and opens the
 * person panel (20) or the music panel (21) in its place.
 */
class RightPanelQiGuanResultView(
    activity: Activity,
    anchorView: ViewGroup,
    private val rightPanelManager: PanelManager
) : RightPanelQiGuanContract.IView {

    private var mPresenter: RightPanelQiGuanContract.IPresenter? = null
    /**
     * Cleared and nulled in onActivityFinish, so a later initView returns at once.
     */
    private var mActivityRef: WeakReference<Activity>? = WeakReference(activity)
    private val mAnchorView: ViewGroup = anchorView
    /**
     * The scroll view this view last added to the anchor, or null once hidden.
     */
    private var mViewContainer: View? = null

    override fun setPresenter(presenter: RightPanelQiGuanContract.IPresenter?) {
        mPresenter = presenter
    }

    /** Builds the list from the stored results; with none, nothing is shown. */
    override fun initView() {
        val activity = mActivityRef?.get() ?: return
        val results = QiGuanAIUtil.resultInfos
        // Returns before removeAllViews, so whatever the anchor already holds stays on screen and
        // mViewContainer is left unchanged.
        if (results.isNullOrEmpty()) {
            return
        }
        val list = LinearLayout(activity)
        list.orientation = LinearLayout.VERTICAL
        val padding = dp(activity, 16)
        list.setPadding(padding, padding, padding, padding)
        for (info in results) {
            list.addView(createRow(activity, info))
        }
        val scroll = ScrollView(activity)
        scroll.setBackgroundColor(Color.parseColor("#E6181818"))
        scroll.addView(list)
        // Clears the list from an earlier initView too, so repeated updateView calls never stack
        // lists.
        mAnchorView.removeAllViews()
        mAnchorView.addView(scroll, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        mViewContainer = scroll
    }

    private fun createRow(activity: Activity, info: ResultInfo): View {
        val row = TextView(activity)
        row.setTextColor(Color.WHITE)
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        row.gravity = Gravity.CENTER_VERTICAL
        val vertical = dp(activity, 12)
        row.setPadding(0, vertical, 0, vertical)
        // Music rows name the singer after the song.
        row.text = if (info.type == TYPE_MUSIC && !info.playerName.isNullOrEmpty()) {
            info.name + " - " + info.playerName
        } else {
            info.name
        }
        row.setOnClickListener {
            // Set before the panel opens, so the new panel's getCurrentResultInfo returns this
            // row's result.
            QiGuanAIUtil.setCurrentResultInfo(info)
            // Any type other than 1 opens the person panel.
            mPresenter?.showRightPanel(if (info.type == TYPE_MUSIC) PANEL_MUSIC else PANEL_PERSON)
        }
        return row
    }

    override fun updateView() {
        initView()
    }

    override fun hideView() {
        mViewContainer?.let {
            // The anchor may already have been cleared by another panel, so the list is removed
            // only while it is still a child there.
            if (it.parent === mAnchorView) {
                mAnchorView.removeView(it)
            }
        }
        mViewContainer = null
    }

    override fun onActivityResume() {}

    override fun onActivityFinish() {
        hideView()
        mActivityRef?.clear()
        mActivityRef = null
    }

    private fun dp(activity: Activity, value: Int): Int {
        // The dp result is truncated to whole pixels, e.g. 16 dp at density 1.5 gives 24 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(),
            activity.resources.displayMetrics).toInt()
    }

    private companion object {
        /** ResultInfo type of music; people are 0. */
        const val TYPE_MUSIC = 1
        const val PANEL_PERSON = 20
        const val PANEL_MUSIC = 21
    }
}

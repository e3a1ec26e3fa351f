/*
 * Picks which QiGuan side-panel view to build from a numeric type and serves as that view's
 * presenter. The view calls back into it to close itself, and these requests are passed on to the
 * PanelManager.
 */
package com.iqiyi.videoview.panelservice.qiguan

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.iqiyi.videoview.panelservice.BasePanel
import com.iqiyi.videoview.panelservice.PanelManager
import com.iqiyi.videoview.panelservice.qiguan.request.QiGuanAIUtil
import com.iqiyi.videoview.player.IVideoPlayerModel

class RightPanelQiGuanPresenter(activity: Activity,
                                videoViewModel: IVideoPlayerModel,
                                anchorView: ViewGroup,
                                rightPanelManager: PanelManager,
                                type: Int) : BasePanel<RightPanelQiGuanContract.IPresenter>(),
    RightPanelQiGuanContract.IPresenter {

    private val mVideoViewModel: IVideoPlayerModel
    private val mRightPanelManager: PanelManager
    private val type: Int


    /**
     * Type 19 builds the result-entrance view, 20 the person view and 21 the music view. Any other
     * value assigns no view here, so setPresenter is skipped through the safe call.
     */
    init {
        this.type = type
        when (type) {
            // result entrance
            19 -> run {
                mView = RightPanelQiGuanResultView(activity, anchorView, rightPanelManager)
            }
            // person result
            20 -> run {
                mView = RightPanelQiGuanPersonView(activity, anchorView)
            }
            // music result
            21 -> run {
                mView = RightPanelQiGuanMusicView(activity, anchorView)
            }
        }
        mView?.setPresenter(this)
        mVideoViewModel = videoViewModel
        mRightPanelManager = rightPanelManager
    }

    override fun getView(): RightPanelQiGuanContract.IView? {
        return mView as RightPanelQiGuanContract.IView
    }

    override fun hidePanelWithAnim() {
        mRightPanelManager?.hidePanel(true)
    }

    override fun removePanelViewWithAnim(viewContainer: View) {
        if (mView != null) {
            // Passes type along so the manager can tell which panel's view is being removed.
            mRightPanelManager.removePanelView(viewContainer, true, type)
        }
    }

    /**
     * After the base handling, also clears the shared result that the views read in initView.
     */
    override fun onActivityFinish() {
        super.onActivityFinish()
        QiGuanAIUtil.clear()
    }

    override fun showRightPanel(panelId: Int) {
        mRightPanelManager.showPanel(panelId, false)
    }

}

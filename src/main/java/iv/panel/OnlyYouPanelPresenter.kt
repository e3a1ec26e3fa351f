/*
 * Routes clicks from a side panel of player actions: the constructor builds the view and binds
 * itself as its presenter, and the view calls onItemClick back. Image-recognition and auto-seek
 * clicks start a view intent with a command URI in a new task, and the only-you click makes the
 * right panel manager hide its current panel and show panel 14.
 */
package iv.panel

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import com.iqiyi.videoview.ViewIds
import com.iqiyi.videoview.panelservice.BasePanel
import com.iqiyi.videoview.panelservice.PanelManager
import com.iqiyi.videoview.player.IVideoPlayerModel

class OnlyYouPanelPresenter(mActivity_: Activity?, videoPlayerModel: IVideoPlayerModel?, container: ViewGroup?, rightPanelManager: PanelManager) : BasePanel<ItemClickPanel>(), ItemClickPanel {
    private var mActivity: Activity?
    private var videoPlayerModel: IVideoPlayerModel? = null
    private fun initView(container: ViewGroup?) {
        mView = OnlyYouPanelView(mActivity, container)
        // The view's initView calls isShowing on its presenter, so the presenter has to be bound
        // here first.
        mView!!.setPresenter(this@OnlyYouPanelPresenter)
    }

    override fun isShowing(): Boolean {
        return !videoPlayerModel!!.getOnlyYouRepository().getStarViewPointMap().isEmpty()
    }

    override fun initPanel() {
        super.initPanel()
    }

    override fun onActivityResume() {
        super.onActivityResume()
        if (mView != null) {
            mView!!.onActivityResume()
        }
    }

    private val rightPanelManager: PanelManager

    override fun onItemClick(view: View) {
        // Runs before dispatch, so any click closes the panel, even one whose id matches no branch
        // below.
        hidePanel()
        val viewId = view.id
        if (viewId == ViewIds.imageRecog) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("iqiyi://com.velreren.video.speaker/player?command=image_recog"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (mActivity == null) {
                return
            }
            mActivity!!.startActivity(intent)
        } else if (viewId == ViewIds.autoSeek) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("iqiyi://com.velreren.video.speaker/player?command=auto_seek"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (mActivity == null) {
                return
            }
            mActivity!!.startActivity(intent)
        } else if (viewId == ViewIds.onlyYou) {
            rightPanelManager.hideCurrentPanel(true)
            rightPanelManager.showPanel(14, true)
        }
    }

    override fun updatePanel() {
        super.updatePanel()
        if (mView != null) {
            mView!!.updateView()
        }
    }

    /**
     * Runs after the property initializers above, so the null default of videoPlayerModel does not
     * overwrite this assignment; mActivity is set before initView builds the view from it.
     */
    init {
        mActivity = mActivity_
        this.videoPlayerModel = videoPlayerModel
        this.rightPanelManager = rightPanelManager
        initView(container)
    }
}

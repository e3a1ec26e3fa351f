/*
 * Presenter for the album detail panel: it builds the RightPanelAlbumDetailView on the given
 * anchor and panel manager, then registers itself as that view's presenter.
 */
package com.iqiyi.videoview.panelservice.albumdetail;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.videoview.panelservice.BasePanel;
import com.iqiyi.videoview.panelservice.PanelManager;
import com.iqiyi.videoview.player.IVideoPlayerModel;

public class RightPanelAlbumDetailPresenter extends BasePanel<RightPanelAlbumDetailContract.IPresenter> implements RightPanelAlbumDetailContract.IPresenter  {
    public RightPanelAlbumDetailPresenter(Activity activity, IVideoPlayerModel mPlayModel,
                                          ViewGroup mAnchorView, PanelManager mRightPanelManager) {
        mView = new RightPanelAlbumDetailView(activity, mAnchorView, mRightPanelManager);
        mView.setPresenter(this);
    }

    @Override
    public void hidePanelWithAnim() {
        // 右侧面板隐藏时，带滑动动画
        if(null != mManager) {
            // Closes the panel only when the BasePanel manager is set; true requests the animated
            // hide.
            mManager.hidePanel(true);
        }
    }
}

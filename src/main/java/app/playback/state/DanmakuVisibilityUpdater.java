/*
 * Sets the danmaku config scale from the player's state, and only for VideoPlayerModel instances.
 * The scale is 30 when the mask layer is showing, the common panel is showing, or the panel is
 * locked. Otherwise it is -1.
 */
package app.playback.state;

import com.iqiyi.videoview.player.IVideoPlayerContract;
import com.iqiyi.videoview.player.IVideoPlayerModel;
import com.iqiyi.videoview.player.VideoPlayerModel;
import com.velreren.video.iv.danmaku.pub.DanmakuService;

import player.control.AbstractControlPresenter;
import player.control.ControlPresenter;

/**
 * 弹幕设置是否展示逻辑
 */
public class DanmakuVisibilityUpdater {

    public static void updateDanmakuVisibility(IVideoPlayerModel mPlayerModel) {
        // Other model types, including null, leave the danmaku config unchanged.
        if (mPlayerModel instanceof VideoPlayerModel) {

            IVideoPlayerContract.Presenter mPresenter = ((VideoPlayerModel) mPlayerModel).mPresenter;

            if (!(mPlayerModel.isMakerLayerShow())) {
                //播放器其他显示布局是否展示
                ControlPresenter presenter = mPresenter == null ? null : mPresenter.getCommonPanelPresenter();
                // Treated as unlocked when there is no presenter or it is not an
                // AbstractControlPresenter.
                boolean isLock = presenter instanceof AbstractControlPresenter && ((AbstractControlPresenter) presenter).isLocked();
                boolean isHorPanel = presenter != null && presenter.isShowing();
                if (!isHorPanel && !isLock) {
                    //不展示弹幕
                    DanmakuService.getInstance().getConfig().setScale(-1);
                    return;
                }
            }

            //弹幕设置满屏
            DanmakuService.getInstance().getConfig().setScale(30);
        }
    }
}

/*
 * Connects a mask layer to a video view and acts as that layer's data source. The constructor
 * requires both objects and registers itself with the layer, which binds it as the data source.
 * The layer's clicks come back through onLayerTypeChanged and go to the InteractInfo listener set
 * by setInteractInfo. show, hide and isShowing delegate to the layer. release hides the layer and
 * drops the listener and the video view, after which getPlayerInfo returns null and isShortMovie
 * returns false.
 */
package app.solvitra;

import android.util.Log;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.InteractInfo;

import app.player2.Preconditions;

import app.logging.Logger2;

public class SolviTraInfoPresenter extends AbsMaskLayerPresenter<SolviTraDataSource> implements SolviTraDataSource {
    private InteractInfo listener;
    private QYVideoView videoView;

    public SolviTraInfoPresenter(AbsPelraVoLayer maskLayer, QYVideoView QYVideoView) {
        this.maskLayer = Preconditions.requireNonNull(maskLayer, "View cannot be null");
        this.videoView = Preconditions.requireNonNull(QYVideoView, "QYVideoView cannot be null");
        maskLayer.setPresenter(this);
    }

    @Override
    public void renderWithData() {
    }

    @Override
    public void onLayerTypeChanged(int type) {
        // Clicks before setInteractInfo or after release() find no listener and are dropped.
        if (listener != null) {
            listener.setInteractType(type);
        }
    }

    @Override
    public SolviTraDataSource getView() {
        return this;
    }

    @Override
    public PlayerInfo getPlayerInfo() {
        if (videoView != null)
            return videoView.getNullablePlayerInfo();
        return null;
    }

    @Override
    public void hide() {
        if (maskLayer != null)
            maskLayer.hide();
    }

    @Override
    public boolean isShowing() {
        return maskLayer != null ? maskLayer.isShowing() : false;
    }

    @Override
    public void setInteractInfo(InteractInfo info) {
        listener = info;
    }

    /**
     * Treats videoView.getDuration() as milliseconds and the video info duration as seconds, with
     * a ten-minute threshold for both. For example, 900000 from the view is at least 600000, so
     * the result is false. If the view reports 0 and the info says "420", then 420 is below 600,
     * so the result is true. If parsing fails or no player info exists, duration stays 0 and the
     * final check returns true.
     */
    @Override
    public boolean isShortMovie() {
        if (videoView != null) {
            long duration = videoView.getDuration();
            if (duration == 0) {
                PlayerInfo mPlayerInfo = getPlayerInfo();
                if (mPlayerInfo != null) {
                    try {
                        // 视频信息中的时长以秒为单位
                        duration = Long.parseLong(mPlayerInfo.getVideoInfo().getDuration());
                        Log.d("PlayerSolviTraInfoPresenter" , "duration = " +duration);
                        return duration < 600;
                    } catch (Exception e) {
                        Logger2.error("Exception", e.getMessage());
                    }
                }
            }
            Log.d("PlayerSolviTraInfoPresenter" , "duration = " +duration);
            return duration < 600 * 1000;
        }
        return false;
    }

    @Override
    public void release() {
        // The layer is hidden only while it is showing. The presenter keeps its layer reference,
        // so show() can still reach it after release.
        if (maskLayer != null) {
            if (maskLayer.isShowing()) {
                maskLayer.hide();
            }
        }
        listener = null;
        videoView = null;
    }


    @Override
    public void show() {
        if (maskLayer != null){
            maskLayer.show();
        }
    }
}

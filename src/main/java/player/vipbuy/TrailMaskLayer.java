/*
 * Presenter for the trail mask. It reads its layer priority from a video view statistic and
 * auto-hides only in the trail watching end state. It forwards custom views to the attached view
 * and toggles the Dlan icon when the mask layer is a VipBuyLayer.
 */
package player.vipbuy;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

import app.audio2.BaseVipPresenter;

import org.velreren.basecard.common.utils.StringUtils2;

public class TrailMaskLayer extends BaseVipPresenter {

    public TrailMaskLayer(AbsPelraVoLayer pelraVoLayer, QYVideoView qyVideoView) {
        super(pelraVoLayer, qyVideoView);
    }

    @Override
    public int getLayerPriority() {
        QYVideoView videoView = this.videoView;
        if (videoView != null) {
            // The statistic string is converted with 0 as the fallback, and a missing video view
            // also gives priority 0.
            return StringUtils2.toInt(videoView.retrieveStatistics(43), 0);
        }
        return 0;
    }

    @Override
    public boolean isAutoHide() {
        return videoView != null && videoView.isOnTrailWatchingEndState();
    }

    public void setTrailVisible(boolean isShow) {
        if (maskLayer != null && maskLayer instanceof VipBuyLayer) {
            ((VipBuyLayer) maskLayer).updateDlanIcon(isShow);
        }
    }

    @Override
    public void addView(View view, RelativeLayout.LayoutParams layoutParams) {
        // With no attached view, the custom view is silently dropped.
        if (iView != null) {
            iView.addCustomView(view, layoutParams);
        }
    }

    @Override
    public void onRightPanelShowOrHide(boolean show, int v) {

    }

}

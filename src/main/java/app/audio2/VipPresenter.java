/*
 * Presenter that needs both a layer and a video view, adding control of the cast toggle and
 * custom-view insertion, each passed to the layer or its view.
 */
package app.audio2;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

public class VipPresenter extends BaseVipPresenter {
    public VipPresenter(AbsPelraVoLayer maskLayer, QYVideoView videoView) {
        super(maskLayer, videoView);
    }

    public void setCastVisible(boolean visible) {
        if (maskLayer == null) {
            return;
        }
        // Only a CommonVipLayer reacts; any other layer type ignores the call.
        if (maskLayer instanceof CommonVipLayer) {
            ((CommonVipLayer) maskLayer).updateCastVisibility(visible);
        }
    }

    @Override
    public void addCustomView(View button, RelativeLayout.LayoutParams params) {
        // Nothing is added when the layer's view is not a MaskLayerView, since iView is then null.
        if (iView != null) {
            iView.addCustomView3(button, params);
        }
    }
}

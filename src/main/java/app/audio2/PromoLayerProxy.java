/*
 * Presenter that forwards addCustomView to the attached layer view when one exists and ignores the
 * call otherwise.
 */
package app.audio2;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

public class PromoLayerProxy extends BaseVipPresenter {
    public PromoLayerProxy(AbsPelraVoLayer layerView, QYVideoView videoView) {
        super(layerView, videoView);
    }
    @Override
    public void addCustomView(View customView, RelativeLayout.LayoutParams params) {
        if (iView != null) {
            iView.addCustomView(customView, params);
        }
    }
}

/*
 * Presenter that passes addCustomView through to its layer view and silently drops the call when
 * no view is attached; all other behavior comes from BaseVipPresenter.
 */
package app.audio2;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

/***
 * 代理类
 */
public class LayerViewProxy extends BaseVipPresenter {
    public LayerViewProxy(AbsPelraVoLayer layerView, QYVideoView videoView) {
        super(layerView, videoView);
    }

    @Override
    public void addCustomView(View view, RelativeLayout.LayoutParams params) {
        if (iView != null) {
            iView.addCustomView(view, params);
        }
    }

}

/*
 * Presenter that forwards addCustomView to its layer view and also lets callers toggle the cast
 * icon, which only VipBuyInfoLayer supports.
 */
package app.audio2;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

/**
 * 代理类
 */

public class VipLayerProxy extends BaseVipPresenter {
    public VipLayerProxy(AbsPelraVoLayer layerView, QYVideoView videoView) {
        super(layerView, videoView);
    }
    @Override
    public void addCustomView(View customView, RelativeLayout.LayoutParams layoutParams) {
        if (this.iView != null) {
            this.iView.addCustomView(customView, layoutParams);
        }
    }

    /**
     * 设置cast按钮是否显示
     */
    public void setCastIconVisible(boolean hasCastMenu) {
        // Ignored when the current mask layer is any other type, so callers can invoke it
        // whichever layer is showing.
        if (maskLayer != null && maskLayer instanceof VipBuyInfoLayer) {
            ((VipBuyInfoLayer) maskLayer).setCastVisible(hasCastMenu);
        }
    }

}

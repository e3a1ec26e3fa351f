/*
 * A VIP-style mask presenter that makes itself the layer's presenter, reports priority 0 and
 * auto-hide, and passes layout to its view.
 */
package player.maskcontrol;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

import app.audio2.BaseVipPresenter;
import app.audio2.IVipView;

public class OnlyYouMaskPresenter extends BaseVipPresenter {

    public OnlyYouMaskPresenter(AbsPelraVoLayer<IVipView> maskLayer, QYVideoView videoView) {
        super(maskLayer);
        // Registers after super so the layer gets this subclass as its presenter.
        this.maskLayer.setPresenter(this);
    }

    @Override
    public int getLayerPriority() {
        return 0;
    }

    @Override
    public boolean isAutoHide() {
        return true;
    }

    @Override
    public void layoutView(View maskWrapper, RelativeLayout.LayoutParams maskWrapperParams) {

        // With no view bound yet, layout is skipped.
        if(iView != null){
            iView.layoutView(maskWrapper, maskWrapperParams);
        }
    }
}

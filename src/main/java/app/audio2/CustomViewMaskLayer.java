/*
 * Forwards addCustomView, with the view and its layout params, to the attached MaskLayerView's
 * addCustomView4, and does nothing while iView is null.
 */
package app.audio2;

import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

public class CustomViewMaskLayer extends BaseVipPresenter
{
  public CustomViewMaskLayer(AbsPelraVoLayer layer, QYVideoView qyVideoView)
  {
    super(layer, qyVideoView);
  }

  @Override
  public void addCustomView(View paramView, RelativeLayout.LayoutParams paramLayoutParams)
  {
    MaskLayerView iView = this.iView;
    if (iView != null)
      iView.addCustomView4(paramView, paramLayoutParams);
  }
}

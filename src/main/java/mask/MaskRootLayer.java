package mask;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

/**
 * A bare mask over the player, for layer types the host fills with its own views
 * (MaskLayerManager2.createLayer): an empty full-size container that keeps touches from the
 * player, while the host's root view takes the custom views.
 */
public class MaskRootLayer extends AbsPelraVoLayer<MaskRootLayer> {

    private AbsMaskLayerPresenter presenter;

    public MaskRootLayer(QYPelraVoLayerConfig config, ViewGroup parentView, RelativeLayout rootView) {
        super(parentView, config);
        if (rootView != null) {
            mCustomViewLayout = rootView;
        }
    }

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
    }

    public AbsMaskLayerPresenter getPresenter() {
        return presenter;
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        mViewContainer = new RelativeLayout(mContext);
        // Consume touches so they do not reach the player below.
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public MaskRootLayer getIView() {
        return this;
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // Hiding first keeps a second show() from adding the container twice.
        hide();
        super.show();
        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }

    @Override
    public void hide() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }
}

/*
 * Shows a mask layer by attaching a caller-supplied RelativeLayout container to a parent ViewGroup
 * at full size and removing it again, with the inherited mIsShowing tracking whether it is
 * attached. updateParentView detaches the container from the old parent before the new parent is
 * used.
 */
package app.mask;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

public class MaskLayerView extends AbsPelraVoLayer {
    private AbsMaskLayerPresenter presenter;

    /**
     * The container given here replaces the inherited mViewContainer after the base constructor
     * runs.
     */
    public MaskLayerView(QYPelraVoLayerConfig config, ViewGroup parentView, RelativeLayout viewContainer) {
        super(parentView, config);
        mViewContainer = viewContainer;
    }

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void initView() {

    }

    @Override
    public Object getIView() {
        return this;
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // Removing first keeps show repeatable: Android throws IllegalStateException when a view
        // that already has a parent is added again.
        hide();
        super.show();

        if (mParentView != null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }

    @Override
    public void hide() {
        // Removes only when marked showing, so repeated hide calls do nothing.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void updateParentView(ViewGroup parentView, RelativeLayout viewContainer) {
        // A null parent leaves everything unchanged, and a null viewContainer keeps the current
        // container.
        if (null == parentView){
            return;
        }
        if (null != mParentView) {
            mParentView.removeView(mViewContainer);
            if (mPipViewContainer != null) {
                mParentView.removeView(mPipViewContainer);
            }
        }
        if(null != viewContainer){
            mViewContainer = viewContainer;
        }
        mParentView = parentView;
    }
}

/*
 * Provides a full-screen mask layer with back, settings and aspect-ratio buttons that report
 * clicks to an AbsMaskLayerPresenter as numeric layer types. initView inflates the layout and
 * wires the buttons. show attaches the container to the parent view and hide detaches it, with
 * mIsShowing recording which happened last. The container swallows all touches while it is
 * attached.
 */
package app.overlay;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import passport.PlayerUtils;

public class BackMaskLayer extends AbsPelraVoLayer<BackMaskView> implements BackMaskView {

    /**
     * Set by the presenter when it registers. Clicks that arrive before that are ignored.
     */
    private AbsMaskLayerPresenter presenter;

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
    }

    public BackMaskLayer(ViewGroup parent) {
        super(parent, null);
    }

    @Override
    public void hide() {
        // Removes the container only while it is attached, so extra hide calls do nothing.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public void initView() {
        // Without a context nothing is inflated, and show returns early while the container is
        // null.
        if (mContext == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mViewContainer = (RelativeLayout) inflater.inflate(LayoutIds.back_mask_layer, null);
        mBackImg = (ImageView) mViewContainer.findViewById(ViewIds.back_img);

        RelativeLayout settingsBut = (RelativeLayout) mViewContainer.findViewById(ViewIds.settings_button);
        RelativeLayout aspectRationSetButton = (RelativeLayout) mViewContainer.findViewById(ViewIds.aspect_ratio_button);
        // Only the visibility changes; the click listener is still set below.
        if (PlayerUtils.shouldHideAspectRatio()) {
            aspectRationSetButton.setVisibility(View.GONE);
        }
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onLayerTypeChanged(1);
                }
            }
        });
        settingsBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter != null) {
                    presenter.onLayerTypeChanged(30);
                }
            }
        });

        aspectRationSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != presenter)presenter.onLayerTypeChanged(19);
            }
        });

        // Consume touches so they do not reach the player below
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();
        if (mPipViewContextTxt != null) {
            // Runs after the base class's picture-in-picture handling and swaps the tip text when
            // that view exists.
            mPipViewContextTxt.setText(StringIds.pip_mask_tip);
        }
    }

    @Override
    public BackMaskView getIView() {
        return this;
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // Detaches first so the container is never added twice, since addView throws when the view
        // already has a parent.
        hide();
        super.show();
        if (mParentView != null) {
            mParentView.addView(mViewContainer,
                    new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }
}

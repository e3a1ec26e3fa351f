/*
 * Inflates a tip layout with a text view and a back image, and attaches and detaches it under the
 * parent view. mIsShowing tracks whether the container is currently added, so hide only removes it
 * once. Clicking the back image calls the presenter with layer type 1. The container consumes
 * every touch.
 */
package app.tip2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * 基础提示框的view
 *
 */
public class SimpleTipView extends AbsPelraVoLayer<ISimpleTipView> implements ISimpleTipView {

    private TextView tipText;
    /**
     * Set by SimpleTipPresenter's constructor. It must be set before the back image is clicked,
     * because the click handler calls it without a check.
     */
    private AbsMaskLayerPresenter presenter;

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public ISimpleTipView getIView() {
        return this;
    }

    public SimpleTipView(ViewGroup parentView) {
        super(parentView, null);
    }

    @Override
    public void show() {
        // If initView returned early because there was no context, no container exists and showing
        // does nothing.
        if (mViewContainer == null) {
            return;
        }

        // Removes the container first, because Android's addView throws when the child already has
        // a parent. Calling show twice therefore still adds it only once.
        hide();
        super.show();
        if (mParentView != null) {
            mParentView.addView(mViewContainer);
        }
        // This is set to true even when there is no parent to add to.
        this.mIsShowing = true;
    }

    @Override
    public void hide() {
        // The mIsShowing check makes repeated hide calls harmless.
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }
        // The layout is inflated with no parent, and show() attaches it later.
        this.mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(LayoutIds.simple_tip_layout, null);

        this.tipText = (TextView) mViewContainer.findViewById(ViewIds.tip_text);
        this.mBackImg = (ImageView) mViewContainer.findViewById(ViewIds.back_img);

        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 makes the presenter hide this layer and stop playback.
                presenter.onLayerTypeChanged(1);
            }
        });

        // swallow all touches so they do not reach the views below
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


}

/*
 * Replay mask layered over the player. initView inflates the layout, stops touches from reaching
 * the player, and maps the back and replay controls to layer type codes 1 and 31 on the presenter.
 * setPresenter also keeps the presenter's view as a PlayerInfoProvider when it is one, and
 * subclasses read it to fill in content. show and hide attach and detach the container on the
 * parent and track mIsShowing.
 */
package pelravo.overlay;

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
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;

import device.grading.GradingCenter;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

import app.util2.ColorUtils;

public class BaseMaskView extends AbsPelraVoLayer<OfflineReplayView> implements OfflineReplayView  {

    protected AbsMaskLayerPresenter presenter;

    /**
     * Set only when the presenter's getView returns a PlayerInfoProvider. Otherwise it keeps its
     * previous value, which is null unless an earlier presenter supplied one.
     */
    protected PlayerInfoProvider playerInfoProvider;

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.presenter = presenter;
        if (presenter != null && presenter.getView() instanceof PlayerInfoProvider) {
            this.playerInfoProvider = (PlayerInfoProvider) this.presenter.getView();
        }
    }

    public BaseMaskView(ViewGroup parentView, VideoViewStatus2 mVideoViewStatus) {
        // No layer config is passed to the superclass.
        super(parentView, null, mVideoViewStatus);

    }

    /**
     * Font size type 3 selects the large layout; anything else, including a missing status,
     * selects the standard one. The method is private, so a subclass method with the same name
     * does not replace it.
     */
    private int getLayoutId() {
        int mode = 0;
        if (mVideoViewStatus != null) {
            mode = mVideoViewStatus.getFontSizeType();
        }
        if (mode == 3) {
            return LayoutIds.replayMaskLarge;
        }
        return LayoutIds.replayMask;
    }

    @Override
    public void hide() {
        if (mParentView != null && mIsShowing) {
            mParentView.removeView(mViewContainer);
            mIsShowing = false;
        }
    }

    @Override
    public void initView() {
        Context context = mContext;
        if (context == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        mViewContainer = (RelativeLayout) inflater.inflate(getLayoutId(), null);
        // Low-grade devices get a flat color instead of the background drawable.
        if (GradingCenter.getDefaultConfig().valueBool("low-device")) {
            mViewContainer.setBackgroundColor(ColorUtils.parseColor("#01050D"));
        } else {
            mViewContainer.setBackgroundResource(DrawableIds.replayBackground);
        }
        mBackImg = (ImageView) mViewContainer.findViewById(ViewIds.replayBack);

        TextView replay = (TextView) mViewContainer.findViewById(ViewIds.replayText);
        // Consume all touches so they don't reach the player underneath
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // These click handlers rely on setPresenter having run before the user can tap.
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLayerTypeChanged(1);
            }
        });
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onLayerTypeChanged(31);
            }
        });
    }

    @Override
    public OfflineReplayView getIView() {
        return this;
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();
        // The picture-in-picture tip text view may be absent, so it is checked before the replay
        // tip is set.
        if (mPipViewContextTxt != null) {
            mPipViewContextTxt.setText(StringIds.pipReplayTip);
        }
    }

    @Override
    protected void resetViewPadding() {
        resetViewMargin();
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // hide first detaches the container from mParentView if it is shown there, so the parent
        // check below can pass.
        hide();
        super.show();
        // If the container still belongs to some other parent, it is not added and mIsShowing
        // stays false.
        if (mParentView != null && mViewContainer.getParent() == null) {
            mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mIsShowing = true;
        }
    }
}

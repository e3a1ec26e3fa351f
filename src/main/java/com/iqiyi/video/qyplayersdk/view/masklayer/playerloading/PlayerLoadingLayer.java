/*
 * Builds and shows the full-screen loading mask: a scaled background, a looping light animation, a
 * text line for speed and a back button. initView() inflates the layout, using a big-font variant
 * when the font size type is 3, and it must run before show(); otherwise show() returns without
 * doing anything. show() first hides any current copy, resets the text and attaches the container
 * so it fills the parent. hide() detaches the container and stops the animation, and the
 * mIsShowing flag records which of the two states holds. The presenter passed to setPresenter is
 * told about back taps and supplies speed text through setLoadingSpeed.
 */
package com.iqiyi.video.qyplayersdk.view.masklayer.playerloading;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.video.qyplayersdk.model.QYPelraVoLayerConfig;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsMaskLayerPresenter;
import com.iqiyi.video.qyplayersdk.view.masklayer.AbsPelraVoLayer;
import com.iqiyi.video.qyplayersdk.view.masklayer.DimenUtil;
import com.iqiyi.video.qyplayersdk.view.masklayer.LoadingImageHelper;
import com.iqiyi.video.qyplayersdk.view.masklayer.VideoViewStatus2;

import app.startup.DeviceFeatures;

import playerres.DrawableIds;
import playerres.LayoutIds;
import playerres.StringIds;
import playerres.ViewIds;

import navbar.NavigationBarSizes;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;
import org.teldetix.video.tools.PlayerTools;
import org.velreren.basecore.widget.SpinLoadingView;

import app.logging.Logger2;

public class PlayerLoadingLayer extends AbsPelraVoLayer<LoadingView> implements LoadingView {

    private static final String TAG = "PlayerLoadingLayer";
    /**
     * Upper width, in pixels, that setLoadingType passes to DimenUtil.setScaledBackground.
     */
    private static final int BG_MAX_WIDTH_PX = 720;

    public PlayerDraweViewNew mBgImageView;

    private View mBackground;
    private TextView mLoadingText;

    private SpinLoadingView mMovingLight;

    /**
     * Receives back-button taps as onLayerTypeChanged(1) and may be null until setPresenter is
     * called.
     */
    private AbsMaskLayerPresenter mPresenter;

    @Override
    public LoadingView getIView() {
        return this;
    }

    @Override
    public void setPresenter(AbsMaskLayerPresenter presenter) {
        this.mPresenter = presenter;
    }

    public PlayerLoadingLayer(ViewGroup parentView,
                              QYPelraVoLayerConfig qyPelraVoLayerConfig,
                              VideoViewStatus2 videoViewStatus) {
        super(parentView, qyPelraVoLayerConfig, videoViewStatus);

        // Big-font mode, font size type 3, widens the default left insets to 16dp in both
        // orientations.
        if (mVideoViewStatus != null && mVideoViewStatus.getFontSizeType() == 3) {
            mLandLeftDefault = PlayerTools.dpToPx(16);
            mPortraitLeftDefault = PlayerTools.dpToPx(16);
            mPortraitTopDefault = PlayerTools.dpToPx(4);
        }

        //遮罩层顶部距离非正数的时候，容错处理
        if (NavigationBarSizes.portraitTopOffset > 0) {
            mPortraitTopDefault = NavigationBarSizes.portraitTopOffset;
        } else {
            mPortraitTopDefault = PlayerTools.dpToPx(40);
        }
    }

    /**
     * Picks the big-font layout only for font size type 3; when no view status exists, type 1 is
     * assumed and the normal layout is used.
     */
    private int getLayoutId() {
        int layoutId = LayoutIds.player_loading_layer;
        int fontSizeType = 1;
        if (mVideoViewStatus != null) {
            fontSizeType = mVideoViewStatus.getFontSizeType();
        }
        if (fontSizeType == 3) {
            layoutId = LayoutIds.player_loading_layer_big_font;
        }
        return layoutId;
    }

    private boolean ignoreSpeed() {
        return DeviceFeatures.isLoadingSpeedHidden();
    }

    /**
     * Recycles the background bitmap only when the background is a BitmapDrawable whose bitmap is
     * not yet recycled.
     */
    private void releaseBitmapResources() {
        if (mBackground != null) {
            Drawable background = mBackground.getBackground();
            if (background instanceof BitmapDrawable) {
                BitmapDrawable bmpDrawable = (BitmapDrawable) background;
                Bitmap bitmap = bmpDrawable.getBitmap();
                if(bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                // Detaches the drawable so the view no longer refers to the recycled bitmap; the
                // image view's background is only cleared and never recycled.
                mBackground.setBackground(null);
            }
        }
        if (mBgImageView != null) {
            mBgImageView.setBackground(null);
        }
    }

    /**
     * Type 1 sets the VIP background and its animation, while 0 and any other value set only the
     * plain background and keep the animation the layout already defines.
     */
    private void setLoadingType(int type) {

        switch (type) {
            case 1:
                //VIP会员加载态背景
                DimenUtil.setScaledBackground(mBackground,
                            DrawableIds.player_loading_bg_vip,
                            BG_MAX_WIDTH_PX, 0);
                // Sets the image folder before loading the animation file, so the animation's
                // images are looked up under the VIP folder.
                mMovingLight.setImageAssetsFolder("images/" + "moving_light_vip/");
                mMovingLight.setAnimation("moving_light_vip.json");
                break;
            case 0:
            default:
                //普通播放器加载态背景
                DimenUtil.setScaledBackground(mBackground,
                            DrawableIds.player_loading_bg,
                            BG_MAX_WIDTH_PX, 0);

        }
    }

    @Override
    public void hide() {
        // Repeated calls and calls before the layer is attached do nothing, because the flag is
        // already false.
        if (mParentView == null || !mIsShowing) {
            return;
        }
        mParentView.removeView(mViewContainer);
        mMovingLight.cancelAnimation();
        mMovingLight.clearAnimation();
        mIsShowing = false;
    }

    @Override
    public void initView() {
        if (mContext == null) {
            return;
        }

        // Inflates without a parent, since show() attaches the container later with match-parent
        // size.
        mViewContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        mBackground = mViewContainer.findViewById(ViewIds.loading_background);
        mBackImg = mViewContainer.findViewById(ViewIds.back_img);
        // The back button is hidden only when a config exists and it explicitly disables the
        // button; with no config the button stays visible.
        if(mQYPelraVoLayerConfig!=null && !mQYPelraVoLayerConfig.isShowBack()){
            Logger2.logWithValue(TAG, "initView(): isShowBack", mQYPelraVoLayerConfig.isShowBack());
            mBackImg.setVisibility(View.GONE);
        }

        mMovingLight = mViewContainer.findViewById(ViewIds.moving_light);
        mLoadingText = mViewContainer.findViewById(ViewIds.loading_text);
        mBgImageView = mViewContainer.findViewById(ViewIds.bg_image_view);

        //消费所有触摸事件
        mViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Must run after mBackImg is looked up, because the listener is attached to it.
        initClickEvents();

        //刘海屏机型，返回键避让刘海屏高度
        if (DeviceFeatures.hasNotch()) {
            mBackImg.setPadding(0, NavigationBarSizes.notchHeight, 0, 0);
        }
        // Only the plain type is applied here, and the image view then receives the helper's
        // loading background.
        setLoadingType(0); //0普通
        LoadingImageHelper.setLoadingBackground(mContext, mBgImageView);
    }

    private void initClickEvents() {
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.log(TAG, " initView click is called!");
                if (mPresenter != null) {
                    // Type 1 reaches LoadingPresenterImpl.onLayerTypeChanged, which forwards it to
                    // the listener's setInteractType.
                    mPresenter.onLayerTypeChanged(1);
                }
            }
        });
        // Sets the text that screen readers announce for the icon-only back button.
        mBackImg.setContentDescription("返回");
    }

    @Override
    public boolean isShowing() {
        return mIsShowing;
    }

    @Override
    public void onInPipShow() {
        super.onInPipShow();
        // The picture-in-picture text view may not exist, so it is set only when present.
        if (mPipViewContextTxt != null) {
            mPipViewContextTxt.setText(StringIds.pip_loading_text);
        }
    }

    @Override
    public void release() {
        super.release();
        // Runs after the base release, then frees the background bitmap.
        releaseBitmapResources();
    }

    @Override
    protected void resetViewPadding() {
        // Clears the portrait left inset before the margins are recomputed from the defaults.
        mPortraitLeftDefault = 0;
        resetViewMargin();
    }

    public void setLoadingSpeed(String speed) {
        // Ignores empty text, and also returns when there is no context, because the format
        // strings come from resources.
        if (TextUtils.isEmpty(speed) || mContext == null) {
            return;
        }
        String speedStr1 = String.format(mContext.getResources().getString(StringIds.loading_speed_format), speed);
        String speedStr2 =  mContext.getResources().getString(StringIds.loading_speed_ignored);
        // When the device hides loading speed, a fixed text replaces the formatted speed, but
        // updates still arrive every second.
        mLoadingText.setText(ignoreSpeed() ? speedStr2 : speedStr1);
    }

    @Override
    public void show() {
        if (mViewContainer == null) {
            return;
        }
        // Detaches any copy that is already showing, so the container is never added twice and the
        // flag starts out false.
        hide();
        super.show();

        // Resets the text so a speed from an earlier showing is not displayed.
        mLoadingText.setText(StringIds.loading_default_text);
        // If the container is still attached to another parent, show() stops here and leaves
        // mIsShowing false.
        if (mParentView == null || mViewContainer.getParent() != null) {
            return;
        }
        mParentView.addView(mViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMovingLight.playAnimation();
        // Set only after a successful add, so hide() detaches only a container that this method
        // attached.
        mIsShowing = true;
    }
}

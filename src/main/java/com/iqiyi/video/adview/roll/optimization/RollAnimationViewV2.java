/*
 * Shows an overlay image on top of a roll ad. Its size and position come from the ad's creative
 * data, scaled to the current player size. updateAdModel loads the image and, if the parent view
 * allows it, calls setLayoutSize. setLayoutSize sizes the image and its container, stores that
 * size in mContainerWidth and mContainerHeight, and then calls showAnimation, which picks one of
 * three animations by the creative's action type. The scale and unfold animators are kept in
 * fields so that a later layout pass or onRollAdEnd can cancel them. A click on the container is
 * passed to the parent view.
 */
package com.iqiyi.video.adview.roll.optimization;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.iqiyi.video.adview.R;
import com.iqiyi.video.adview.util.AdUiUtils;
import com.iqiyi.video.adview.view.img.AdDraweView;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PreAD;
import com.iqiyi.video.qyplayersdk.player.PlayerControl;

import app.log4.PlayerLog;

public class RollAnimationViewV2 {

    private static final String TAG = "{RollAnimationView}";

    private Context mContext;
    private View mViewContainer;
    private AdDraweView mAnimationDraweView;
    private CupidAD<PreAD> mCupidAd;
    private AbsRollView mParentPreAdView;
    private PlayerControl mAdInvoker;
    /**
     * Laid-out container size from the last successful setLayoutSize. The scale and unfold
     * animations use it as their full size.
     */
    private int mContainerWidth;
    private int mContainerHeight;

    private ValueAnimator mScaleAnimator;
    private ValueAnimator mUnfoldAnimator;

    /**
     * The container must hold a view with id animation_view that is an AdDraweView, or the cast
     * fails.
     */
    RollAnimationViewV2(Context context, View viewContainer, AbsRollView parent, PlayerControl adInvoker) {
        mContext = context;
        mViewContainer = viewContainer;
        mParentPreAdView = parent;
        mAdInvoker = adInvoker;
        mAnimationDraweView = (AdDraweView) mViewContainer.findViewById(R.id.animation_view);
        mViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mParentPreAdView != null) {
                    mParentPreAdView.handleClickDetails("play_overlay", 12);
                }
            }
        });
    }

    /**
     * Puts the image back at full container size once scaling stops, because the last frame can
     * leave it anywhere between 0.8 and 1 times that size. The image's parent must be a
     * RelativeLayout for the cast to work.
     */
    private void onScaleAnimationFinished() {
        if (mAnimationDraweView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAnimationDraweView.getLayoutParams();
            layoutParams.width = mContainerWidth;
            layoutParams.height = mContainerHeight;
            mAnimationDraweView.setLayoutParams(layoutParams);
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onScaleAnimationFinished set imageview width:", mContainerWidth, ", height:", mContainerHeight);
        }
    }

    /**
     * Returns without changing layout or animation if any input is missing or either player
     * dimension is zero, so the container keeps whatever visibility it had.
     */
    private void setLayoutSize() {
        if (mCupidAd == null || mCupidAd.getCreativeObject() == null || mParentPreAdView == null || mViewContainer == null) {
            return;
        }
        int screenWidth = mParentPreAdView.getPlayerWidth();
        int screenHeight = mParentPreAdView.getPlayerHeight();
        if (screenWidth != 0 && screenHeight != 0) {
            // The allowed box is the player size times the creative's scales. For example, a
            // 1920x1080 player with scales 0.3 and 0.4 gives a box of 576x432.
            int maxWidth = (int) (screenWidth * mCupidAd.getCreativeObject().getMaxWidthScale());
            int maxHeight = (int) (screenHeight * mCupidAd.getCreativeObject().getMaxHeightScale());
            int width = mCupidAd.getCreativeObject().getWidth();
            int height = mCupidAd.getCreativeObject().getHeight();
            double imageRatio = AdUiUtils.calculateImageRatio(width, height, maxWidth, maxHeight);
            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " setLayoutSize. screenWidth:", screenWidth, ", screenHeight:", screenHeight, ", maxWidth:", maxWidth, ", maxHeight:", maxHeight, ", width:", width, ", height:", height, ", imageRatio:", imageRatio);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAnimationDraweView.getLayoutParams();
            // Width and height are multiplied by the same ratio, so the aspect ratio holds. For
            // example, a 400x300 creative with ratio 0.5 becomes 200x150.
            layoutParams.width = (int) (width * imageRatio);
            layoutParams.height = (int) (height * imageRatio);
            mAnimationDraweView.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) mViewContainer.getLayoutParams();
            containerParams.width = layoutParams.width;
            containerParams.height = layoutParams.height;
            // Centres the container on the point at xScale and yScale of the player. For example,
            // a width of 1920, xScale 0.5 and a container width of 200 give 960 - 100 = 860.
            containerParams.leftMargin = (int) (screenWidth * mCupidAd.getCreativeObject().getxScale() - containerParams.width / 2.0);
            containerParams.topMargin = (int) (screenHeight * mCupidAd.getCreativeObject().getyScale() - containerParams.height / 2.0);
            mViewContainer.setLayoutParams(containerParams);
            mContainerWidth = containerParams.width;
            mContainerHeight = containerParams.height;
            // Every layout pass, including each resize, restarts the animation.
            showAnimation();
        }
    }

    /**
     * Cancelling the animators first runs their listeners: the scale listener restores full size
     * and the unfold listener resets translation. The container is then hidden. Swing shows it at
     * once, while scale and unfold show it in onAnimationStart. Any action type other than 1, 2 or
     * 3 leaves it hidden.
     */
    private void showAnimation() {
        int actionType = mCupidAd.getCreativeObject().getActionType();
        if (mScaleAnimator != null) {
            mScaleAnimator.cancel();
        }
        if (mUnfoldAnimator != null) {
            mUnfoldAnimator.cancel();
        }
        mViewContainer.clearAnimation();
        mViewContainer.setVisibility(View.GONE);
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " showAnimation. actionType: ", actionType, "");
        if (actionType == 1) {
            startSwingAnimation();
        } else if (actionType == 2) {
            startViewScaleAnimation();
        } else if (actionType == 3) {
            startViewUnfoldAnimation();
        }
    }

    private void startSwingAnimation() {
        // Rocks the container between -10 and 10 degrees around its centre, taking 500 ms each way
        // and repeating forever. This is a view Animation, so clearAnimation stops it, not an
        // animator cancel.
        Animation animation = new RotateAnimation(-10, 10, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(500);
        mViewContainer.setVisibility(View.VISIBLE);
        mViewContainer.startAnimation(animation);
    }

    private void startViewScaleAnimation() {
        if (mScaleAnimator == null) {
            mScaleAnimator = new ValueAnimator();
        }
        // Pulses between 0.8 and 1 times full size. With infinite repeat it ends only through
        // cancel(), which calls both onAnimationCancel and onAnimationEnd, so full size is
        // restored in either case.
        mScaleAnimator.setFloatValues(0.8f, 1f);
        mScaleAnimator.setDuration(500);
        mScaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mScaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mAnimationDraweView != null) {
                    float scale = (Float) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAnimationDraweView.getLayoutParams();
                    // Only the image is resized and the container keeps its size. For example, a
                    // 200x150 container at scale 0.8 gives a 160x120 image.
                    layoutParams.width = (int) (mContainerWidth * scale);
                    layoutParams.height = (int) (mContainerHeight * scale);
                    mAnimationDraweView.setLayoutParams(layoutParams);
                }
            }
        });
        mScaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mViewContainer != null) {
                    mViewContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onScaleAnimationFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onScaleAnimationFinished();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mScaleAnimator.start();
    }

    private void startViewUnfoldAnimation() {
        if (mUnfoldAnimator == null) {
            mUnfoldAnimator = new ValueAnimator();
        }
        // Slides the image in from the left by one full container width, once, over 1 s. For a
        // width of 200, translationX runs from -200 to 0.
        mUnfoldAnimator.setFloatValues(-mContainerWidth, 0f);
        mUnfoldAnimator.setDuration(1000);
        mUnfoldAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (Float) animation.getAnimatedValue();
                if (mAnimationDraweView != null) {
                    mAnimationDraweView.setTranslationX(x);
                }
            }
        });
        mUnfoldAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mViewContainer != null) {
                    mViewContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimationDraweView != null) {
                    // Clears the offset so a stopped slide never leaves the image shifted.
                    mAnimationDraweView.setTranslationX(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (mAnimationDraweView != null) {
                    mAnimationDraweView.setTranslationX(0);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mUnfoldAnimator.start();
    }

    /**
     * Recomputes size and position against the current player size, which also restarts the
     * animation.
     */
    void changeVideoSize(boolean isFullScreen) {
        setLayoutSize();
    }

    void onActivityPause() {

    }

    void onActivityResume() {

    }

    /**
     * Stops both animators and the swing animation but leaves the container's visibility as it is.
     */
    void onRollAdEnd() {
        if (mScaleAnimator != null) {
            mScaleAnimator.cancel();
        }
        if (mUnfoldAnimator != null) {
            mUnfoldAnimator.cancel();
        }
        if (mViewContainer != null) {
            mViewContainer.clearAnimation();
        }
    }

    void setAdInvoker(PlayerControl adInvoker) {
        mAdInvoker = adInvoker;
    }

    /**
     * The model must be non-null and carry a creative object, since it is read without a check
     * here. The image URI is set before layout so the resized view shows the new image.
     */
    void updateAdModel(CupidAD<PreAD> cupidAD) {
        mCupidAd = cupidAD;
        if (mParentPreAdView.supportAnimationView()) {
            mAnimationDraweView.setImageURI(mCupidAd.getCreativeObject().getActionImageUrl());
            setLayoutSize();
        } else {
            // Parent views that do not support the overlay hide the container, and no layout is
            // done.
            mViewContainer.setVisibility(View.GONE);
        }
    }
}

/*
 * Sizes, places and animates an overlay image in a pre-roll ad container. updateAdModel stores the
 * ad, loads the action image and calls setLayoutSize. setLayoutSize fits the creative's size
 * inside limits set as fractions of the player size, centres the container on a point given as a
 * fraction of the player, records the container size and calls showAnimation. showAnimation stops
 * any running animation and starts one of three by the creative's action type. The scale and
 * unfold animators are kept and reused across calls, and they read the recorded container size;
 * changeVideoSize reruns the layout and onRollAdEnd stops all motion.
 */
package com.iqiyi.video.adview.roll;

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

/**
 * 贴片广告动画
 *
 */
public class RollAnimationView {

    private static final String TAG = "{RollAnimationView}";
    private Context mContext;
    private View mViewContainer;
    private CupidAD<PreAD> mCupidAd;
    private GPhoneRollAdView mParentPreAdView;//用来获取屏幕宽高
    private PlayerControl mAdInvoker;
    private AdDraweView mAnimationDraweView;
    private ValueAnimator mScaleAnimator;
    private ValueAnimator mUnfoldAnimator;
    /**
     * Container size from the last successful setLayoutSize; both stay 0 until a layout succeeds.
     * The scale animation uses them as its base size and the unfold animation as its start offset.
     */
    private int mContainerWidth;
    private int mContainerHeight;

    /**
     * Expects the container to hold a view with id animation_view. A click anywhere on the
     * container is passed to the parent view's handleClickDetails with fixed arguments.
     */
    RollAnimationView(Context context, View container, GPhoneRollAdView parentAdView, PlayerControl adInvoker) {
        mContext = context;
        mViewContainer = container;
        mParentPreAdView = parentAdView;
        mAdInvoker = adInvoker;

        mAnimationDraweView = container.findViewById(R.id.animation_view);

        mViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mParentPreAdView) {
                    mParentPreAdView.handleClickDetails("play_overlay", 12);
                }
            }
        });
    }

    /**
     * Runs on both end and cancel, so a stopped pulse does not leave the image at an in-between
     * size such as 0.8 of the container.
     */
    private void onScaleAnimationFinished() {
        // 动画结束时，重新设置大小，回到原始大小
        if (null != mAnimationDraweView) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mAnimationDraweView.getLayoutParams();
            params.width = mContainerWidth;
            params.height = mContainerHeight;
            mAnimationDraweView.setLayoutParams(params);

            PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " onScaleAnimationFinished set imageview width:", params.width,", height:",params.height);
        }
    }

    private void setLayoutSize() {
        // 根据底层传来的宽高等比缩放
        if (null == mCupidAd || null == mCupidAd.getCreativeObject() || null == mParentPreAdView
                || null == mViewContainer) {
            return;
        }
        int screenWidth = mParentPreAdView.getPlayerWidth();
        int screenHeight = mParentPreAdView.getPlayerHeight();
        // A zero player size, for example before the player has been measured, would give zero
        // bounds, so layout is skipped.
        if (screenWidth == 0 || screenHeight == 0) {
            return;
        }

        // Bounds are fractions of the player, e.g. 1920x1080 with scales 0.3 and 0.2 gives
        // 576x216. The creative size is multiplied by the ratio from AdUiUtils.calculateImageRatio
        // and truncated, so a ratio of 0.5 turns 800x400 into 400x200.
        int maxWidth = (int) (screenWidth * mCupidAd.getCreativeObject().getMaxWidthScale());
        int maxHeight = (int) (screenHeight * mCupidAd.getCreativeObject().getMaxHeightScale());
        int width = mCupidAd.getCreativeObject().getWidth();
        int height = mCupidAd.getCreativeObject().getHeight();
        double imageRatio = AdUiUtils.calculateImageRatio(width, height, maxWidth, maxHeight);
        PlayerLog.infoArgs("PLAY_SDK_AD_ROLL", TAG, " setLayoutSize. screenWidth:", screenWidth, ", screenHeight:", screenHeight,
                ", maxWidth:", maxWidth, ", maxHeight:", maxHeight, ", width:", width, ", height:", height,", imageRatio:",imageRatio);

        width = (int) (width * imageRatio);
        height = (int) (height * imageRatio);

        // 设置图片尺寸
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mAnimationDraweView.getLayoutParams();
        imageParams.width = width;
        imageParams.height = height;
        mAnimationDraweView.setLayoutParams(imageParams);

        // 广告容器根据外部大小设置
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mViewContainer.getLayoutParams();
        params.width = imageParams.width;
        params.height = imageParams.height;
        // The margins centre the container on the point (xScale*screenWidth, yScale*screenHeight).
        // For example, 1920 * 0.5 - 400 / 2 gives leftMargin 760. The margins go negative when
        // that point is nearer an edge than half the size.
        params.leftMargin = (int) (
                screenWidth * mCupidAd.getCreativeObject().getxScale() - params.width / 2.0);
        params.topMargin = (int) (
                screenHeight * mCupidAd.getCreativeObject().getyScale() - params.height / 2.0);
        mViewContainer.setLayoutParams(params);

        // Stored here so the animation listeners can reset or scale against this size later.
        mContainerWidth = params.width;
        mContainerHeight = params.height;

        // Each successful layout restarts the animation, so a player resize also restarts it.
        showAnimation();
    }

    // actionType 字段，1=摇晃（左右各旋转正负10°）、 2= layout的缩放（0.8~1缩放）、 3= layout的左右移动
    private void showAnimation() {
        int actionType = mCupidAd.getCreativeObject().getActionType();
        // Both animators and any view animation are stopped first so that only one effect runs.
        // The container stays GONE until the chosen animation shows it; an action type other than
        // 1 to 3 leaves it hidden.
        if (null != mScaleAnimator) {
            mScaleAnimator.cancel();
        }
        if (null != mUnfoldAnimator) {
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
        // Rotates the whole container from -10 to 10 degrees about its centre, 500 ms per sweep,
        // reversing forever. A full back-and-forth therefore takes 1 second.
        Animation rotation = new RotateAnimation(-10, 10,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setRepeatMode(Animation.REVERSE);
        rotation.setDuration(500);
        // A view Animation has no start listener here, so the container is shown directly before
        // starting.
        mViewContainer.setVisibility(View.VISIBLE);
        mViewContainer.startAnimation(rotation);
    }

    private void startViewScaleAnimation() {
        if (null == mScaleAnimator) {
            mScaleAnimator = new ValueAnimator();
        }
        // Pulses between 0.8 and 1.0, 500 ms each way, forever. Only the image's layout params
        // change, not the container's, so 400x200 shrinks to 320x160 at the low point.
        mScaleAnimator.setFloatValues(0.8f, 1.0f);
        mScaleAnimator.setDuration(500);
        mScaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mScaleAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (null != mAnimationDraweView) {
                    float scale = (float) valueAnimator.getAnimatedValue();
                    RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) mAnimationDraweView.getLayoutParams();
                    params.width = (int) (mContainerWidth * scale);
                    params.height = (int) (mContainerHeight * scale);
                    mAnimationDraweView.setLayoutParams(params);
                }
            }
        });
        mScaleAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (null != mViewContainer) {
                    // Visibility is restored on start because showAnimation hid the container.
                    mViewContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                onScaleAnimationFinished();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                onScaleAnimationFinished();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        mScaleAnimator.start();
    }

    private void startViewUnfoldAnimation() {
        if (null == mUnfoldAnimator) {
            mUnfoldAnimator = new ValueAnimator();
        }
        // Slides the image in once from the left over 1000 ms. For a width of 400, translationX
        // runs from -400 to 0.
        mUnfoldAnimator.setFloatValues(-mContainerWidth, 0);
        mUnfoldAnimator.setDuration(1000);
        mUnfoldAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float translateX = (float) valueAnimator.getAnimatedValue();
                if (null != mAnimationDraweView) {
                    mAnimationDraweView.setTranslationX(translateX);
                }
            }
        });
        mUnfoldAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (null != mViewContainer) {
                    mViewContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Translation is reset on both end and cancel so the image always rests at its
                // laid-out position.
                if (null != mAnimationDraweView) {
                    mAnimationDraweView.setTranslationX(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (null != mAnimationDraweView) {
                    mAnimationDraweView.setTranslationX(0);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        mUnfoldAnimator.start();
    }

    /**
     * Stops both animators and the swing rotation but leaves the container's visibility as it is.
     */
    void onRollAdEnd() {
        if (null != mScaleAnimator) {
            mScaleAnimator.cancel();
        }
        if (null != mUnfoldAnimator) {
            mUnfoldAnimator.cancel();
        }
        if (null != mViewContainer) {
            mViewContainer.clearAnimation();
        }
    }

    /**
     * Recomputes size and position from the current player size and then restarts the animation.
     */
    void changeVideoSize(boolean isFullScreen) {
        setLayoutSize();
    }

    void onActivityResume() {

    }

    void onActivityPause() {

    }

    /**
     * Reads the creative immediately, so the ad and its creative must be non-null here. When the
     * parent reports no support, the container is only hidden and no animation starts.
     */
    void updateAdModel(CupidAD<PreAD> mAd) {
        this.mCupidAd = mAd;
        if (mParentPreAdView.supportAnimationView()) {
            mAnimationDraweView.setImageURI(mCupidAd.getCreativeObject().getActionImageUrl());
            setLayoutSize();
        } else {
            mViewContainer.setVisibility(View.GONE);
        }
    }

    void setAdInvoker(PlayerControl mAdInvoker) {
        this.mAdInvoker = mAdInvoker;
    }
}

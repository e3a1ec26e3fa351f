/*
 * Plays a one-shot Lottie animation centered over an anchor view by adding a temporary
 * LottieAnimationView to a frame or relative parent. The view is stored on the anchor under
 * ViewIds.lottieViewTag so a later call can cancel and remove it. Its end callback removes it and
 * clears the tag. Placement is computed in a runnable posted to the anchor, after layout has given
 * the anchor offsets and a measured size.
 */
package org.velreren.basecard.v3.utils;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;

import density.DensityUtils;

import org.velreren.basecard.common.exception.CardRuntimeException;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardViewUtils;

import ids.ViewIds;

/**
 * lottieView 工具类
 */
public class CardLottieViewHelper {

    /**
     * 开启动画
     *
     * @param parentView       root Container 必须是  relativeLayout或者frameLayout
     * @param anchorView       锚点view，动画居中显示在其上
     * @param jsonAnimationFile json动画文件名称
     * @param imageFolder       暂未使用
     * @param animatorListener 动画播放监听
     */
    public static void startLottieAnimation(final ViewGroup parentView, final View anchorView,
                                     final String jsonAnimationFile,
                                     final String imageFolder,
                                     final Animator.AnimatorListener animatorListener) {
        // Other parent types throw CardRuntimeException in debug builds and simply return
        // otherwise.
        if (!(parentView instanceof FrameLayout) && !(parentView instanceof RelativeLayout)) {
            if (CardContext.isDebug()) {
                throw new CardRuntimeException(parentView + " not adapter  lottieView yet");
            }
            return;
        }
        //移除上一次的动画view
        Object viewpValue = anchorView.getTag(ViewIds.lottieViewTag);
        // A previous animation on the same anchor is cancelled and detached, so two never overlap.
        if (viewpValue instanceof LottieAnimationView) {
            ((LottieAnimationView) viewpValue).cancelAnimation();
            CardViewUtils.removeFromParent((LottieAnimationView) viewpValue);
        }
        //等布局完成后再计算位置
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                // The animation view is a square, 27 dp on each side.
                int dm200 = DensityUtils.dipToPx(27);
                int lottieWidth = DensityUtils.dipToPx(27);
                int left = CardViewUtils.getLeftOffset(parentView, anchorView);
                int top = CardViewUtils.getTopOffset(parentView, anchorView);

                int w1 = anchorView.getMeasuredWidth();
                int h1 = anchorView.getMeasuredHeight();

                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) CardViewUtils.createLayoutParams(parentView, lottieWidth, dm200);
                // Offsets relative to the parent, minus its padding, are shifted by half the size
                // difference to center the view. Example: anchor left offset 100 px, width 20 px,
                // no padding, view 54 px: 100 - (54 - 20) / 2 = 83, so the view spans 83 to 137
                // with center 110, matching the anchor's.
                mp.leftMargin = left - parentView.getPaddingLeft() - (lottieWidth - w1) / 2;
                mp.topMargin = top - parentView.getPaddingTop() - (dm200 - h1) / 2;

                final LottieAnimationView lottieAnimationView = new LottieAnimationView(anchorView.getContext());
                lottieAnimationView.setCacheComposition(false);
                lottieAnimationView.setAnimation(jsonAnimationFile);

                lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (animatorListener != null) {
                            animatorListener.onAnimationStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only the end callback removes the view and clears the tag; a cancel just
                        // forwards, and the next call's cleanup removes a cancelled view.
                        CardViewUtils.removeFromParent(lottieAnimationView);
                        anchorView.setTag(ViewIds.lottieViewTag, null);
                        if (animatorListener != null) {
                            animatorListener.onAnimationEnd(animation);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        if (animatorListener != null) {
                            animatorListener.onAnimationCancel(animation);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        if (animatorListener != null) {
                            animatorListener.onAnimationRepeat(animation);
                        }
                    }
                });

                // The view is added and tagged before playAnimation, so a call made during
                // playback finds it on the anchor.
                parentView.addView(lottieAnimationView, mp);
                anchorView.setTag(ViewIds.lottieViewTag, lottieAnimationView);
                lottieAnimationView.playAnimation();
            }
        });
    }
}

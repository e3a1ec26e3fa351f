/*
 * Slides a content view sideways while a side panel scales and fades in or out beside it, over 300
 * ms on a decelerating curve. Both animations move the content by half the panel's width and
 * derive a progress value from that offset. The panel's scale follows progress, and its alpha
 * changes only in the half nearer to fully shown. Collapse ends by recentring the content through
 * its RelativeLayout rule, and expand starts by removing that rule, so both share the content
 * view's layout params.
 */
package app.ui.slide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import app.screen.ScreenUtils2;

/**
 * @name SlidePanelAnimator
 * @description: 侧边栏动画
 */
public class SlidePanelAnimator {
    private View contentView;

    private View footerView;

    private View panelView;

    /**
     * Despite its name this holds the content view's layout params, read once; the cast needs the
     * content view to sit in a RelativeLayout.
     */
    private RelativeLayout.LayoutParams panelLayoutParams;

    public SlidePanelAnimator(View contentView, View footerView, View panelView) {
        this.contentView = contentView;
        this.footerView = footerView;
        this.panelView = panelView;
        this.panelLayoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
    }

    /**
     * 侧边栏收回动画
     */
    public void collapse() {
        if (panelView.getVisibility() == View.GONE) {
            return;
        }

        // The footer is hidden at the start, so it is already gone while the panel shrinks.
        footerView.setVisibility(View.GONE);

        final int halfWidth = ScreenUtils2.getViewWidth(panelView) / 2;
        ValueAnimator animator = ValueAnimator.ofFloat(0, halfWidth);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float transX = (float) animation.getAnimatedValue();
                // Progress falls from 1 to 0 as the content moves: halfWidth 200 and transX 50
                // give 0.75, so the panel is scaled to 0.75.
                float transPro = (halfWidth - transX) / halfWidth;

                // 分两段，前部分动对应缩放的前50%，后半段设置透明度
                contentView.setTranslationX(transX);
                panelView.setScaleX(transPro);
                panelView.setScaleY(transPro);
                // Maps progress 1..0.5 to alpha 1..0, so 0.75 gives 0.5. Below 0.5 the alpha is
                // left as last set while the panel keeps shrinking.
                if (transPro > 0.5f) {
                    float alpha = (transPro - 0.5f) * 2;
                    panelView.setAlpha(alpha);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                panelView.setVisibility(View.GONE);
                // Recentring plus the translation reset hands the final position from the
                // animation back to layout.
                panelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                contentView.requestLayout();
                contentView.setTranslationX(0);
                super.onAnimationEnd(animation);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 侧边栏展开动画
     */
    public void expand() {
        // Returns only for VISIBLE, so an INVISIBLE panel is also expanded.
        if (panelView.getVisibility() == View.VISIBLE) {
            return;
        }

        final int halfWidth = ScreenUtils2.getViewWidth(panelView) / 2;

        // Passing 0 removes the CENTER_HORIZONTAL rule before the slide starts.
        panelLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        contentView.requestLayout();
        contentView.setTranslationX(0);

        ValueAnimator animator = ValueAnimator.ofFloat(halfWidth, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float transX = (float) animation.getAnimatedValue();
                contentView.setTranslationX(transX);
                float transPro = (halfWidth - transX) / halfWidth;
                // 分两段，前部分动对应缩放的前50%，后半段设置透明度
                if (transPro > 0.5f) {
                    panelView.setVisibility(View.VISIBLE);
                    float scalePro = (transPro - 0.5f) * 2;
                    panelView.setScaleX(scalePro);
                    panelView.setScaleY(scalePro);
                    panelView.setAlpha(scalePro);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The footer reappears only after the panel has fully expanded.
                footerView.setVisibility(View.VISIBLE);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }

}

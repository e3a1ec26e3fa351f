/*
 * A pull-to-refresh header that shows a Lottie loading animation, scaled and moved with the pull
 * distance. onPrepare makes the animation visible and looks for a ParallaxScrollLayout in the
 * first or second child of a RecyclerView content view. If that layout has its scroll effect on,
 * headerHeight is shortened by 15 dp, and the new value goes to both the indicator and the
 * parallax layout. A later pull without the effect restores the normal height. getParallaxOffset
 * adds the parallax layout's offset to the animation's translation. setAnimColor tints all layers
 * through one reused Lottie color-filter callback.
 */
package org.velreren.basecore.widget.ptr.header;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.velreren.qyui.screen.ScreenUtils2;

import density.DensityUtils;

import java.lang.ref.WeakReference;

import org.velreren.basecore.widget.ptr.extend.ParallaxScrollLayout;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;

public class HeaderNewView extends HeaderView {

    /**
     * Gap in pixels kept between the animation's bottom and the pulled distance.
     */
    protected int                 bottomOffset = DensityUtils.dipToPxDefault(17.5f);
    protected LottieAnimationView animationView;
    protected ParallaxScrollLayout parallaxLayout;
    private ColorFilterCallback colorCallback;
    /**
     * Last color given to the filter; an equal color skips building a new filter.
     */
    private int currentColor = 0;
    /**
     * True while headerHeight holds the shortened parallax value, so a later pull without parallax
     * knows to restore it.
     */
    private boolean parallaxActive = false;

    /**
     * Static and public, so a change affects every header computed afterwards; e.g. 0.08 × 2000 px
     * = 160 px.
     */
    public static float headerHeightRatio = 0.08f;
    public static float refreshRatio = 0.18f;

    public HeaderNewView(final Context context) {
        this(context, null);
    }

    public HeaderNewView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        headerHeight = computeHeaderHeight(context);
        loadingWidth = DensityUtils.dipToPx(context, 40f);
        loadingHeight = DensityUtils.dipToPx(context, 40f);
    }

    @Override
    public void onPositionChanged(final boolean isInTouching, final PtrAbstractLayout.PtrStatus status) {
        final int yoffset = indicator.getCurrentPos();
        // For example, at half of headerHeight the scale is about 0.167, and it stays at 0.333
        // from headerHeight on.
        float scalenum = Math.min(yoffset * 0.333f / headerHeight, 0.333f);
        // the served Lottie has no setScale; the view is scaled instead
        animationView.setScaleX(scalenum);
        animationView.setScaleY(scalenum);
        // Keeps the animation's bottom bottomOffset above the pulled distance, shifted by the full
        // parallax offset.
        animationView.setTranslationY(yoffset - animationView.getHeight() - bottomOffset + getParallaxOffset());
        invalidate();
    }

    @Override
    public void onRefreshing() {
        super.onRefreshing();
        animationView.playAnimation();
        animationView.setRepeatCount(-1);
    }

    @Override
    public void onLayoutChanged(final PtrAbstractLayout depends, final PtrIndicator indicator) {
        super.onLayoutChanged(depends, indicator);
    }

    @Override
    public void onReset() {
        animationView.setVisibility(View.INVISIBLE);
        animationView.cancelAnimation();
        animationView.setMinAndMaxProgress(0f, 1f);
    }

    public float getParallaxOffset() {
        if (parallaxLayout != null) {
            return parallaxLayout.getOffset();
        }
        // Without a parallax layout the offset is 0, so translations are unchanged.
        return 0;
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    public static int computeHeaderHeight(Context context) {
        // Takes the larger of 75 dp and 8% of the screen height, e.g. 225 px against 80 px on a
        // 1000 px screen gives 225.
        return Math.max(ScreenUtils2.dipToPixels(75f), (int) (ScreenUtils2.getScreenHeightFor(context) * headerHeightRatio));
    }

    @Override
    protected void initLoadingView(Context context) {
        animationView = new LottieAnimationView(getContext());
        RelativeLayout.LayoutParams animationLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // the served Lottie has no setScale; the view is scaled instead
        animationView.setScaleX(0.333f);
        animationView.setScaleY(0.333f);
        animationLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(animationView, animationLp);
        // Stops the animation on any frame where it is no longer visible.
        animationView.addAnimatorUpdateListener(new LottieVisibilityListener(animationView));
        animationView.setAnimation("header_loading.json");
        animationView.setVisibility(View.INVISIBLE);
    }

    /**
     * Subclasses return false to skip parallax detection in onPrepare.
     */
    protected boolean canParallax() {
        return true;
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        animationView.setVisibility(View.VISIBLE);
        animationView.setProgress(0f);

        View content = depends.getContentView();
        if (canParallax() && content instanceof RecyclerView) {
            RecyclerView mRecyclerView = (RecyclerView) content;
            View firstChild = mRecyclerView.getChildAt(0);
            // Checks the first child, and the second child if the first is not a
            // ParallaxScrollLayout.
            View parallaxChild = firstChild instanceof ParallaxScrollLayout ? firstChild : mRecyclerView.getChildAt(1);
            // whether the parallax pull height was applied in this pass
            boolean parallaxApplied = false;
            if (parallaxChild instanceof ParallaxScrollLayout) {
                parallaxLayout = (ParallaxScrollLayout) parallaxChild;
                if (parallaxLayout.getScrollEffect()) {
                    parallaxActive = true;
                    parallaxApplied = true;
                    // For example, a 225 px header minus 15 dp (45 px at 3x) gives 180 px, used as
                    // both refresh offset and max pull height.
                    headerHeight = computeHeaderHeight(getContext())
                            - DensityUtils.dipToPx(content.getContext(), 15);
                    indicator.setOffsetToRefresh(headerHeight);
                    parallaxLayout.setMaxPullHeight(headerHeight);
                }
            } else {
                // Cleared only when no parallax child is found; a parallax layout with the effect
                // off is kept for getParallaxOffset but leaves the height alone.
                parallaxLayout = null;
            }

            // Restores the normal height and refresh offset when an earlier pull shortened them
            // and this one did not.
            if (parallaxActive && !parallaxApplied) {
                parallaxActive = false;
                headerHeight = computeHeaderHeight(getContext());
                indicator.setOffsetToRefresh(headerHeight);
            }
        }
    }

    @Override
    public void setAnimColor(int color) {
        // That single color becomes 0, a fully transparent filter color, which under SRC_ATOP
        // leaves the layers' own colors.
        if (color == 0xff0bbe06) color = 0;
        // The first call registers the callback on every key path ("**"); later calls only swap
        // the filter it returns, without adding another callback.
        if (colorCallback == null) {
            colorCallback = new ColorFilterCallback();
            currentColor = color;
            colorCallback.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            animationView.addValueCallback(
                    new KeyPath("**"),
                    LottieProperty.COLOR_FILTER,
                    colorCallback);
        } else if (currentColor != color) {
            currentColor = color;
            colorCallback.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        }
    }

    private static class LottieVisibilityListener implements ValueAnimator.AnimatorUpdateListener {

        private WeakReference<LottieAnimationView> viewRef;

        public LottieVisibilityListener(LottieAnimationView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            LottieAnimationView view = viewRef.get();
            if (view == null) {
                return;
            }
            if (view.getVisibility() != VISIBLE && view.isAnimating()) {
                view.cancelAnimation();
            }
        }
    }

    static class ColorFilterCallback implements SimpleLottieValueCallback<ColorFilter> {

        /**
         * Starts transparent, which leaves the animation's colors unchanged.
         */
        private PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(0, PorterDuff.Mode.SRC_ATOP);

        @Override
        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
            // Returns the same filter for every frame until setColorFilter replaces it.
            return colorFilter;
        }

        public void setColorFilter(PorterDuffColorFilter colorFilter) {
            this.colorFilter = colorFilter;
        }
    }
}

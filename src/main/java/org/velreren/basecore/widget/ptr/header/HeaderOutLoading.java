/*
 * A pull-to-refresh header that can paint a solid background over the pulled-open area and drive a
 * Lottie animation through the layout callbacks. onLayoutChanged gives the indicator this view's
 * refresh offset (60 dp by default) and any preset maximum pull offset, then reads the maximum
 * back. The animation is scaled with pull distance and looped over part of its timeline while
 * refreshing. It is hidden on reset, failure or message. animationView may be null, and each use
 * checks for that.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecore.widget.ptr.internal.PtrUIHandler;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;

import density.DensityUtils;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

public class HeaderOutLoading extends SimplePtrUICallbackView {

    /**
     * In pixels; used as the indicator's refresh offset and as the pull distance at which the
     * animation's scale reaches its cap.
     */
    protected int offsetToRefresh;
    /**
     * 0 means not preset; after onLayoutChanged it holds the indicator's current maximum.
     */
    protected float maxPullOffset;
    protected LottieAnimationView animationView;

    /**
     * White counts as no background; drawBackground paints nothing for it.
     */
    protected int                 localBackgroundColor = 0xffffffff;
    private int topMargin = 0;

    public HeaderOutLoading(final Context context) {
        this(context, null);
    }

    public HeaderOutLoading(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderOutLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        offsetToRefresh = DensityUtils.dipToPx(context, 60);
        initView(context);
    }

    private void drawBackground(Canvas canvas, int offset) {
        // Any other color fills from the top down to the pulled distance.
        if (localBackgroundColor != 0xffffffff) {
            ColorDrawable bg = new ColorDrawable(localBackgroundColor);
            bg.setBounds(0, 0, canvas.getWidth(), offset);
            bg.draw(canvas);
        }
    }

    private void hideAnimation() {
        if (animationView == null) {
            return;
        }
        animationView.setVisibility(View.INVISIBLE);
        animationView.cancelAnimation();
    }

    @Override
    public void onFailure(final String status, final int state) {
        super.onFailure(status, state);
        hideAnimation();
    }

    @Override
    public void onPositionChanged(final boolean isInTouching, final PtrAbstractLayout.PtrStatus status) {
        // For example, a 30 dp pull against the default 60 dp gives a scale of about 0.167.
        float scalenum = Math.min(this.indicator.getCurrentPos() * 0.333f / offsetToRefresh, 0.333f);
        if (animationView != null) {
            // the served Lottie has no setScale; the view is scaled instead
            animationView.setScaleX(scalenum);
            animationView.setScaleY(scalenum);
        }
        invalidate();
    }

    @Override
    public void onRefreshing() {
        super.onRefreshing();
        if (animationView == null) {
            return;
        }
        animationView.playAnimation();
        animationView.setRepeatCount(-1);
        // While refreshing, the loop covers only the 0.274–0.5144 part of the timeline; onReset
        // restores the full range.
        animationView.setMinAndMaxProgress(0.274f, 0.5144f);
    }

    @Override
    public void onLayoutChanged(final PtrAbstractLayout depends, final PtrIndicator indicator) {
        super.onLayoutChanged(depends, indicator);
        // Applied on every layout change, replacing the refresh offset the layout had set.
        this.indicator.setOffsetToRefresh(offsetToRefresh);
        if (maxPullOffset > 0) {
            this.indicator.setMaxPullOffset(maxPullOffset);
        }
        // Reading the value back keeps the field in step, so the next layout change reapplies it.
        maxPullOffset = this.indicator.getMaxPullOffset();
    }

    @Override
    public void onReset() {
        super.onReset();
        hideAnimation();
        if (animationView == null) {
            return;
        }
        // Needs its own null check after hideAnimation, which returns silently on null.
        animationView.setMinAndMaxProgress(0f, 1f);
    }

    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
        hideAnimation();
    }

    protected void initView(final Context context) {
        // ViewGroups skip onDraw by default; clearing this flag lets onDraw paint the background.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final PtrIndicator indicator = this.indicator;
        if (indicator != null && indicator.getCurrentPos() > 0) {
            canvas.save();
            int offset = indicator.getCurrentPos();
            if (offset < 0) {
                offset = 0;
            }
            //只画出偏移区域
            canvas.clipRect(0, 0, canvas.getWidth(), offset);
            drawBackground(canvas, offset);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hideAnimation();
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        if (animationView == null) {
            return;
        }
        animationView.setVisibility(View.VISIBLE);
        // Raised above its siblings so it draws over other children.
        animationView.bringToFront();
        animationView.setProgress(0f);
    }

    public void setAnimColor(final int color) {
        if (animationView == null) {
            return;
        }
        // Tints every layer (key path "**") with the given color under SRC_ATOP, building a new
        // filter object each time a frame asks for one.
        animationView.addValueCallback(
                new KeyPath("**"),
                LottieProperty.COLOR_FILTER,
                new SimpleLottieValueCallback<ColorFilter>() {
                    @Override
                    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                    }
                });

    }

    public void setLocalBackgroundColor(final int color) {
        this.localBackgroundColor = color;
    }

    public void setMaxPullOffset(final int maxOffset) {
        // Takes effect at the next onLayoutChanged, and only if the value is greater than 0.
        maxPullOffset = maxOffset;
    }

    public void setOffsetToRefresh(final int offset) {
        // The indicator gets this at the next onLayoutChanged; the animation scale uses it from
        // the next position change.
        this.offsetToRefresh = offset;
    }

    public void setPullCallback(PtrUIHandler callback) {}

    public void setTopMargin(int top) {
        topMargin = top;
    }
}

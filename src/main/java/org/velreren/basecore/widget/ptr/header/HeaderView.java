/*
 * Pull-to-refresh header that shows a CircleLoadingView centred horizontally, with 15dp of
 * vertical padding around a 22dp spinner. As the pull offset grows, the loading view reveals that
 * many pixels. Once the offset exceeds the view's height, it is shifted down to stay at the bottom
 * of the exposed area. onUIRefreshPrepare sets the refresh offset to the 52dp header height, and
 * onUIReset hides and resets the animation. Subclasses extend it by overriding initLoadingView and
 * getMoreTranslation.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import density.DensityUtils;

import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

/**
 * 下拉过程中的 loading 动画头部
 */
public class HeaderView extends SimplePtrUICallbackView {

    protected CircleLoadingView loadingView;

    protected final int verticalPadding;
    protected int headerHeight;
    protected int loadingHeight;
    protected int loadingWidth;

    protected float translationOffset = 0;
    /**
     * Extra downward shift added once the pull exceeds the loading view's height. Subclasses
     * override this hook.
     */
    protected float getMoreTranslation() {
        return translationOffset + offsetMore;
    }
    protected static final float offsetMore = 0;

    public HeaderView(final Context context) {
        this(context, null);
    }

    public HeaderView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        headerHeight = DensityUtils.dip2px(context, 52f);
        loadingWidth = DensityUtils.dip2px(context, 22f);
        verticalPadding = DensityUtils.dip2px(context, 15f);
        // 15 + 22 + 15 gives 52 in dp terms, the same figure used for headerHeight.
        loadingHeight = verticalPadding * 2 + loadingWidth;
        // Runs inside this constructor after the sizes are set, so any subclass override of
        // initLoadingView also runs here, before the subclass constructor body.
        initLoadingView(context);
    }

    @Override
    public void onPositionChanged(final boolean isUnderTouch, final PtrAbstractLayout.PtrStatus status) {
        int currentPos = indicator.getCurrentPosY();
        if (indicator.justReachedRefreshLine()) {
            loadingView.startLoading();
        }
        // Reveals as many pixels of the spinner as the header has been pulled.
        loadingView.setVisibleHeight(currentPos);
        // Example: with a 52 px tall loading view and an offset of 80, translationY becomes 28
        // plus getMoreTranslation().
        if (currentPos > loadingView.getHeight()) {
            loadingView.setTranslationY(currentPos - loadingView.getHeight()+getMoreTranslation());
        }else{
            loadingView.setTranslationY(translationOffset);
        }
        invalidate();
    }

    @Override
    public void onUIRefreshPrepare(final PtrAbstractLayout frame, final PtrIndicator indicator) {
        super.onUIRefreshPrepare(frame, indicator);
        // A refresh triggers when the pull reaches headerHeight.
        indicator.setOffsetToRefresh(headerHeight);
    }

    @Override
    public void onUIReset() {
        loadingView.setVisibleHeight(0);
        loadingView.resetLoading();
    }

    protected void initLoadingView(final Context context) {

        loadingView = new CircleLoadingView(context);
        loadingView.setPaddingVertical(verticalPadding);
        loadingView.setHeaderThresh(loadingHeight);

        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(loadingWidth, loadingHeight);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(loadingView, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (loadingView != null) {
            loadingView.setVisibleHeight(0);
        }
    }

    public void setAnimColor(int color) {
        loadingView.setLoadingColor(color);
    }
}

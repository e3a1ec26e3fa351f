/*
 * Pull-to-refresh header that shows a white CircleLoadingView centred horizontally. It has no
 * vertical padding, so its height equals its 22dp width. As the pull offset grows, the loading
 * view reveals that many pixels. Once the offset exceeds the view's height, the view is shifted
 * down so it stays at the bottom edge of the exposed area. onUIRefreshPrepare sets the refresh
 * offset to the header height, and onUIReset hides and resets the animation.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import density.DensityUtils;

import org.velreren.basecore.widget.CircleLoadingView;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.PtrIndicator;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallbackView;

/**
 * 下拉刷新头部，使用白色 loading 动画
 */
public class HeaderRankTopicNormal extends SimplePtrUICallbackView {

    protected CircleLoadingView loadingView;

    /**
     * Zero padding makes loadingHeight and headerHeight both equal loadingWidth.
     */
    protected final int verticalPadding = 0;
    protected final int headerHeight;
    protected final int loadingHeight;
    protected final int loadingWidth;

    protected float translationOffset = 0;

    /**
     * Extra downward shift added once the pull exceeds the loading view's height. Subclasses may
     * override it.
     */
    protected float getMoreTranslation() {
        return translationOffset + offsetMore;
    }

    protected static final float offsetMore = 0;

    public HeaderRankTopicNormal(final Context context) {
        this(context, null);
    }

    public HeaderRankTopicNormal(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderRankTopicNormal(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        loadingWidth = DensityUtils.dip2px(context, 22f);

        // Sizes are assigned before initLoadingView because it reads them for padding, threshold
        // and layout params.
        loadingHeight = verticalPadding * 2 + loadingWidth;
        headerHeight = loadingHeight;
        initLoadingView(context);
    }

    @Override
    public void onPositionChanged(final boolean isUnderTouch, final PtrAbstractLayout.PtrStatus status) {
        int currentPos = indicator.getCurrentPosY();
        if (indicator.justReachedRefreshLine()) {
            loadingView.startLoading();
        }
        loadingView.setVisibleHeight(currentPos);
        // Example: with a 44 px tall loading view and an offset of 60, translationY becomes 16
        // plus getMoreTranslation(), which keeps the spinner at the bottom edge.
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
        // A refresh triggers once the pull reaches the loading view's own height.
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
        // Default colour. setAnimColor can replace it later.
        loadingView.setLoadingColor(Color.WHITE);

        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(loadingWidth, loadingHeight);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(loadingView, lp);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Starts fully hidden until the first position change.
        loadingView.setVisibleHeight(0);
    }

    public void setAnimColor(int color) {
        loadingView.setLoadingColor(color);
    }
}

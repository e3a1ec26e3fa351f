package org.velreren.basecore.widget.ptr.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base view of the pull-to-refresh headers and footers. Set on a PtrAbstractLayout as its refresh
 * or load view, it is handed the layout and its PtrIndicator (onUIRefreshPrepare), gets
 * onLayoutChanged after each of its own layouts (so it can set its refresh or load line from its
 * size) and turns the pull steps into the callbacks its subclasses override: onPrepare,
 * onPositionChanged, onRefreshing (refresh or load began), showMessage (it ended, with the
 * layout's message), onReset and onUIReset (back at rest). Every callback does nothing here.
 */
public class SimplePtrUICallbackView extends RelativeLayout implements PtrUIHandler {

    /** The layout's pull position; null until the view is set on a layout. */
    protected PtrIndicator indicator;
    /** The layout the view is set on. */
    protected PtrAbstractLayout<?> depends;

    public SimplePtrUICallbackView(Context context) {
        super(context);
    }

    public SimplePtrUICallbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePtrUICallbackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view was set on a layout; subclasses set their refresh line here.
     */
    public void onUIRefreshPrepare(PtrAbstractLayout frame, PtrIndicator indicator) {
        this.depends = frame;
        this.indicator = indicator;
    }

    /**
     * The view was laid out on its layout; subclasses set their load line from their size here.
     */
    public void onLayoutChanged(PtrAbstractLayout depends, PtrIndicator indicator) {
        this.depends = depends;
        this.indicator = indicator;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (indicator != null) {
            onLayoutChanged(depends, indicator);
        }
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
        onPositionChanged(isUnderTouch, status);
    }

    /** The content moved. */
    public void onPositionChanged(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
    }

    @Override
    public void onPrepareRefresh() {
    }

    @Override
    public void onBegin() {
        onRefreshing();
    }

    /** Refreshing or loading began. */
    public void onRefreshing() {
    }

    @Override
    public void onComplete(String message, int durationMs) {
        showMessage(message);
    }

    /** Refreshing or loading ended with this message (empty for none). */
    public void showMessage(String msg) {
    }

    /** Refreshing or loading failed (status text and code). */
    public void onFailure(String status, int state) {
    }

    @Override
    public void onReset() {
        onUIReset();
    }

    /** Back at rest: the view puts itself back as before the pull. */
    public void onUIReset() {
    }
}

package com.norlelor.video.component.widget.provider;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;

/**
 * What a BlockLayout sees of its BlocksView: the attached positions, the views and their edges.
 * Edges are named along the scroll axis: Min/Max lie on the main axis (top/bottom when vertical,
 * left/right when horizontal), Start/End on the cross axis. All values are in the BlocksView's
 * content coordinates, the ones its children are laid out in.
 */
public abstract class LayoutProvider {

    public abstract BlocksView getBlocksView();

    public abstract LayoutManager.Orientation getOrientation();

    public abstract int getCount();

    public abstract int getFirstAttachedPosition();

    public abstract int getLastAttachedPosition();

    /**
     * The view made for a position, also one that createItem made but that is not placed yet.
     */
    public abstract View getViewByPosition(int position);

    /**
     * Makes (or takes from the recycler) the view of a position, binds and measures it and hands
     * it back in out[0]. The view is not placed yet.
     *
     * @return the view's measured size along the main axis
     */
    public abstract int createItem(int position, boolean append, Object[] out);

    /**
     * Places a view made by createItem: start is its cross-axis start, edge its main-axis start.
     * The attached range grows to take in the position.
     */
    public abstract void addItem(Object v, int position, int start, int edge, boolean append);

    private boolean isVertical() {
        return getOrientation() == LayoutManager.Orientation.VERTICAL;
    }

    public int getWidth() {
        return getBlocksView().getWidth();
    }

    public int getHeight() {
        return getBlocksView().getHeight();
    }

    /**
     * The BlocksView's padding at the cross-axis start.
     */
    public int getPaddingStart() {
        return isVertical() ? getBlocksView().getPaddingLeft() : getBlocksView().getPaddingTop();
    }

    public int getPaddingEnd() {
        return isVertical() ? getBlocksView().getPaddingRight() : getBlocksView().getPaddingBottom();
    }

    public int getViewMin(View v) {
        return v == null ? 0 : (isVertical() ? v.getTop() : v.getLeft());
    }

    public int getViewMax(View v) {
        return v == null ? 0 : (isVertical() ? v.getBottom() : v.getRight());
    }

    public int getViewStart(View v) {
        return v == null ? 0 : (isVertical() ? v.getLeft() : v.getTop());
    }

    public int getViewEnd(View v) {
        return v == null ? 0 : (isVertical() ? v.getRight() : v.getBottom());
    }

    private static ViewGroup.MarginLayoutParams margins(View v) {
        if (v != null && v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            return (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        }
        return null;
    }

    public int getMarginMin(View v) {
        ViewGroup.MarginLayoutParams lp = margins(v);
        return lp == null ? 0 : (isVertical() ? lp.topMargin : lp.leftMargin);
    }

    public int getMarginMax(View v) {
        ViewGroup.MarginLayoutParams lp = margins(v);
        return lp == null ? 0 : (isVertical() ? lp.bottomMargin : lp.rightMargin);
    }

    public int getMarginStart(View v) {
        ViewGroup.MarginLayoutParams lp = margins(v);
        return lp == null ? 0 : (isVertical() ? lp.leftMargin : lp.topMargin);
    }

    public int getMarginEnd(View v) {
        ViewGroup.MarginLayoutParams lp = margins(v);
        return lp == null ? 0 : (isVertical() ? lp.rightMargin : lp.bottomMargin);
    }

    public int getViewMin(int position) {
        return getViewMin(getViewByPosition(position));
    }

    public int getViewMax(int position) {
        return getViewMax(getViewByPosition(position));
    }

    public int getViewStart(int position) {
        return getViewStart(getViewByPosition(position));
    }

    public int getViewEnd(int position) {
        return getViewEnd(getViewByPosition(position));
    }

    public int getMarginMin(int position) {
        return getMarginMin(getViewByPosition(position));
    }

    public int getMarginMax(int position) {
        return getMarginMax(getViewByPosition(position));
    }

    public int getMarginStart(int position) {
        return getMarginStart(getViewByPosition(position));
    }

    public int getMarginEnd(int position) {
        return getMarginEnd(getViewByPosition(position));
    }

    /**
     * The extra space after a position that the BlocksView's item decoration asks for, 0 without
     * one.
     */
    public int getMargin(int position) {
        return getBlocksView().getItemOffsets(position);
    }
}

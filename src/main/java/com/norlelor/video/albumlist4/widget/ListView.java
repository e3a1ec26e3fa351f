/*
 * Shows items as a single-column vertical list and paints an optional divider drawable in the gap
 * below each attached item. The overridden row-count and orientation setters pin the layout, so
 * callers cannot turn it into a grid or a horizontal list. Each divider comes from a shared
 * drawable or, when set, from a per-position provider. Most setters only store state that onDraw
 * reads on the next pass.
 */
package com.norlelor.video.albumlist4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.widget.LayoutManager;

public class ListView extends VerticalGridView {
	private Drawable mDivider;
	private int mDividerWidth;
	private int mBackgroundWidth;
	private ItemDividerProvider mItemDivider;

	/**
	 * Supplies a divider for each adapter position; returning null skips the divider for that
	 * position.
	 */
	public static abstract class ItemDividerProvider {
		public abstract Drawable getItemDivider(int index, RecyclerView rv);
	}

	public ListView(Context context) {
		super(context);
		initView();
	}

	public ListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@Override
	protected RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void initView() {
		setNumRows(1);
		// A view that will not draw never gets onDraw, so the dividers would stay unpainted.
		setWillNotDraw(false);
	}

	@Override
	public View focusSearch(View focused, int direction) {
		if (isVerticalScrollBarEnabled()) {
			awakenScrollBars();
		}
		return super.focusSearch(focused, direction);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new RecyclerView.LayoutParams(getContext(), attrs);
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
		// A background width of zero makes the dividers span the full view width.
		int right = mBackgroundWidth == 0 ? getWidth() : mBackgroundWidth;

		for (int i = getFirstAttachedPosition(); i < getLastAttachedPosition(); i++) {
			Drawable itemDivider = mDivider;
			// When a provider is set it overrides the shared divider for every position.
			if (mItemDivider != null) {
				itemDivider = mItemDivider.getItemDivider(i, this);
			}
			if (itemDivider == null) {
				continue;
			}

			View item = getViewByPosition(i);
			int verticalMargin = getVerticalMargin();
			int dividerHeight = itemDivider.getIntrinsicHeight();
			// An item decoration's offset for this position replaces the list's vertical margin as
			// the gap size.
			if (mItemDecoration != null) {
				verticalMargin = mItemDecoration.getItemOffsets(i, this);
			}
			// center the divider vertically within the gap below the item
			int marginTop = (verticalMargin > dividerHeight) ? (verticalMargin - dividerHeight) / 2 : 0;

			int left = 0;
			// A positive width centers a narrower divider: with right at 600 and width 400, left
			// is 100 and the bounds run from 100 to 500.
			if (mDividerWidth > 0) {
				left = (right - mDividerWidth) / 2;
			}
			// With a 20 px gap and a 4 px drawable, the divider starts 8 px below the item's
			// bottom edge.
			int top = item.getBottom() + marginTop;
			int bottom = top + dividerHeight;

			itemDivider.setBounds(left, top, right - left, bottom);
			itemDivider.draw(c);
		}
	}

	public void setBackgroundWidth(int bgWidth) {
		mBackgroundWidth = bgWidth;
	}

	public void setDivider(int resId) {
		mDivider = getContext().getResources().getDrawable(resId);
		// Invalidating repaints with the new drawable, while the other divider setters wait for
		// the next draw.
		setWillNotDraw(false);
		invalidate();
	}

	/**
	 * Sets the spacing between items, which is the gap the divider is centered in, not the
	 * drawable's height.
	 */
	public void setDividerHeight(int marginHeight) {
		setVerticalMargin(marginHeight);
	}

	public void setDividerWidth(int width) {
		mDividerWidth = width;
	}

	public void setItemDivider(ItemDividerProvider p) {
		mItemDivider = p;
	}

	/**
	 * ListView only supports 1 row
	 */
	@Override
	public void setNumRows(int numRows) {
		// Any requested value is replaced with one.
		super.setNumRows(1);
	}

	@Override
	public void setOrientation(LayoutManager.Orientation orientation) {
		super.setOrientation(LayoutManager.Orientation.VERTICAL);
	}
}

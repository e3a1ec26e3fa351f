/*
 * Places each tile of a group the way a frame layout would, from its FrameLayoutParams alignment
 * flags and margins. measure gives the group the sizes carried by the incoming specs and measures
 * each visible, valid tile against them. layout then positions those same tiles and records the
 * union of their rectangles in mContentBounds. Horizontal and vertical placement are chosen
 * independently from the low five bits and from bits 8 to 12 of alignContainer. A static helper
 * re-measures a single tile, but only when the group is using this layout.
 */
package com.norlelor.tileui.group;

import android.graphics.Rect;
import android.view.View;

import com.norlelor.tileui.tile.Tile;
import com.norlelor.tileui.utils.DebugUtils;

/**
 * 帧布局
 *
 */
public class FrameTileLayout extends BaseTileLayout {
	public static final String TAG = "FrameTileLayout";
	public static final String NAME = "frame";

	/**
	 * alignContainer holds both gravities in one int, and layoutChildren casts every laid-out
	 * tile's params to this type.
	 */
	public static class FrameLayoutParams extends TileGroup.LayoutParams {
		public int alignContainer;

		/**
		 * 复制信息
		 */
        @Override
		public void clone(TileGroup.LayoutParams src) {
			super.clone(src);

			// When src is a plain TileGroup.LayoutParams, alignContainer keeps its current value
			// and only the size and margins are copied.
			if (src instanceof FrameLayoutParams) {
				alignContainer = ((FrameLayoutParams)src).alignContainer;
			}
		}

		public FrameLayoutParams(int w, int h) {
			super(w, h);
			// With -1 every bit is set, so the horizontal part is 0x1f and the vertical part is
			// 0x1f00; neither matches a case, so the tile lands top-left at padding plus margins.
			alignContainer = -1;
		}

		/**
		 * 构造参数
		 * @param w 表示宽度
		 * @param h 表示高度
		 * @param alignContainerGravity 表示相对于容器的绝对Gravity
		 */
		public FrameLayoutParams(int w, int h, int alignContainerGravity) {
			super(w, h);

			this.alignContainer = alignContainerGravity;
		}
	}

	/**
	 * The mode is ignored, so an AT_MOST or UNSPECIFIED spec is treated like an exact size.
	 */
	private int getExactlySize(int spec) {
		return View.MeasureSpec.getSize(spec);
	}

	private void layoutChildren(int left, int top, int right, int bottom) {
		IGroup group = mGroup;

		final int paddingLeft = group.getPaddingLeft();
		// This is the right edge of the content area in local coordinates, not a width. For
		// example, a width of 200 with padding 10 on each side gives 190, so the content spans 10
		// to 190.
		final int containerWidth = (right - left) - group.getPaddingRight();
		final int paddingTop = group.getPaddingTop();
		final int containerHeight = (bottom - top) - group.getPaddingBottom();

		mContentBounds.setEmpty();

		int count = group.getTileCount();
		for (int i = 0; i < count; ++i) {
			Tile child = group.getTileAt(i);
			if (child.getVisibility() == Tile.GONE || !child.isValid()) {
				continue;
			}

			FrameLayoutParams tempParams = (FrameLayoutParams) child.getLayoutParams();

			final int childWidth = child.getMeasuredWidth();
			final int childHeight = child.getMeasuredHeight();
			int childLeft = paddingLeft;
			int childTop = paddingTop;
			// For example, an alignContainer of 0x501 gives 1 here (centered horizontally) and
			// 0x500, which is 1280, in the vertical mask (bottom).
			int tempGravity = tempParams.alignContainer & 0x1f;
			switch(tempGravity) {
			case 1: // 水平居中
				// Centers within paddingLeft..containerWidth, then shifts by leftMargin minus
				// rightMargin. For example, padding 10 and 10, width 200 and a child of 50 give 10
				// + (190 - 10 - 50) / 2 = 75, so the child spans 75 to 125.
				childLeft = paddingLeft + (containerWidth - paddingLeft - childWidth)/2;
				childLeft += tempParams.leftMargin;
				childLeft -= tempParams.rightMargin;
				break;

			case 5: // 靠右
				// Puts the child flush against the inner right edge; only rightMargin moves it
				// inward.
				childLeft = containerWidth - childWidth;
				childLeft -= tempParams.rightMargin;
				break;

			case 9: // 紧贴左边缘外侧
				// The whole child sits outside, to the left of the left padding edge, so its right
				// side touches that edge.
				childLeft = paddingLeft - childWidth;
				childLeft += tempParams.leftMargin;
				childLeft -= tempParams.rightMargin;
				break;

			case 17: // 紧贴右边缘外侧
				// The child starts exactly at the inner right edge, so it sits outside the content
				// area.
				childLeft = containerWidth;
				childLeft += tempParams.leftMargin;
				childLeft -= tempParams.rightMargin;
				break;

			default:
				// This covers 0 and every unlisted combination; only leftMargin applies here, and
				// rightMargin is ignored.
				childLeft = tempParams.leftMargin + paddingLeft;
				break;
			}
			
			tempGravity = tempParams.alignContainer & 0x1f00;
			switch(tempGravity) {
			case 256: // 垂直居中
				// This is the vertical counterpart of horizontal centering, with topMargin minus
				// bottomMargin as the offset.
				childTop = paddingTop + (containerHeight - paddingTop - childHeight)/2;
				childTop += tempParams.topMargin;
				childTop -= tempParams.bottomMargin;
				break;

			case 1280: // 靠底
				// Flush with the inner bottom edge, pulled up by bottomMargin.
				childTop = containerHeight - childHeight;
				childTop = childTop - tempParams.bottomMargin;
				break;

			case 2304: // 紧贴上边缘外侧
				// The child sits entirely above the top padding edge.
				childTop = paddingTop - childHeight;
				childTop += tempParams.topMargin;
				childTop -= tempParams.bottomMargin;
				break;

			case 4352: // 紧贴下边缘外侧
				childTop = containerHeight;
				childTop += tempParams.topMargin;
				childTop -= tempParams.bottomMargin;
				break;

			default:
				childTop = tempParams.topMargin + paddingTop;
				break;
			}
			
			int childRight = childLeft + childWidth;
			int childBottom = childTop + childHeight;
			child.layout(childLeft, childTop, childRight, childBottom);

			// A child with zero width or height gives an empty Rect, so the next child starts the
			// union afresh instead of being merged.
			if(mContentBounds.isEmpty()) {
				mContentBounds.set(childLeft, childTop, childRight, childBottom);
			} else {
				mContentBounds.left = Math.min(mContentBounds.left, childLeft);
				mContentBounds.top = Math.min(mContentBounds.top, childTop);
				mContentBounds.right = Math.max(mContentBounds.right, childRight);
				mContentBounds.bottom = Math.max(mContentBounds.bottom, childBottom);
			}
		}
	}

	/**
	 * measure the child, it only work for {@link FrameTileLayout}, when you want re-measure, you should use it.
	 * if the target is not {@link FrameTileLayout}, it'll throw an exception!
	 * @param group 持有该Tile的容器
	 * @param child 要测量的Tile
	 */
	public static void measureChild(TileGroup group, Tile child) {
		// The check uses the group's current layout, so a group built from a style using another
		// layout is refused.
		TileGroupHost layout = group.getLayout();
		if (!(layout instanceof FrameTileLayout)) {
			DebugUtils.throwException(new UnsupportedOperationException("only frame layout support measure child operation !"));
			return;
		}

		// A tile that does not report needing measurement is left with its previous size.
		if (child.isNeedMeasure()) {
			if (child.getVisibility() == Tile.GONE || !child.isValid()) {
				return;
			}

			// The group's measured pixel sizes are passed where specs are named, and
			// getChildMeasureSpec treats them as the parent size.
			TileGroup.measureChildWithMargins(child, group,
					group.getMeasuredWidth(), 0, group.getMeasuredHeight(), 0);
		}
	}

	@Override
	public FrameLayoutParams generateDefaultLayoutParams() {
		// alignContainer defaults to -1 here, which places the tile top-left.
		return new FrameLayoutParams(FrameLayoutParams.AUTO, FrameLayoutParams.AUTO);
	}

	/**
	 * Constructor of frame layout.
	 *
	 * @param group 表示容器
	 */
	public FrameTileLayout(IGroup group) {
		super(group);
	}

    @Override
	public String getName() {
		return NAME;
	}

    @Override
	public void layout(int left, int top, int right, int bottom) {
		layoutChildren(left, top, right, bottom);
	}

    @Override
	public void measure(int widthMeasureSpec, int heightMeasureSpec) {
		IGroup group = mGroup;

		int targetWidth = getExactlySize(widthMeasureSpec);
		int targetHeight = getExactlySize(heightMeasureSpec);
		// The group must be sized before its children, because measureChildWithMargins reads its
		// padding against these sizes.
		group.setMeasuredSize(targetWidth, targetHeight);

		int count = group.getTileCount();
		for (int i = 0; i < count; ++i) {
			Tile child = group.getTileAt(i);
			if (child.getVisibility() == Tile.GONE || !child.isValid()) {
				continue;
			}

			// The raw target sizes are passed with zero used space. For example, a width of 300
			// with padding 10 and 10, no margins and an AUTO width gives AT_MOST 280.
			TileGroup.measureChildWithMargins(child, group,
                    targetWidth, 0, targetHeight, 0);

        }

	}

}

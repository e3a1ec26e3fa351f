/*
 * Packs boxes into one area, tracked as a list of free rectangles. initRect sets the area and
 * margins and seeds the list with one rectangle. findMostSuitableRect takes the first free rect in
 * list order that fits the box plus margins, splits it, and then re-sorts and merges the list.
 */
package com.norlelor.video.component.utils;

import java.util.ArrayList;

public class RectPacker {
	private int mHorizontalMargin;

	private BlockRect mRect;

	private ArrayList<BlockRect> mRects = new ArrayList<BlockRect>();

	private int mVerticalMargin;

	public RectPacker() {
		this.mRect = new BlockRect(0, 0, 0, 0);
	}

	/**
	 * The first leftover replaces fit at its index and a second leftover is inserted right after
	 * it. findRect has already checked that the size fits.
	 */
	private void doInsert(BlockRect fit, int w, int h) {
		int index = this.mRects.indexOf(fit);
		BlockRect[] subRects = fit.insert(w, h);
		for (int i = 0; i < subRects.length; i++) {
			int insertIndex = index++;

			if (i == 0)
				this.mRects.set(insertIndex, subRects[0]);
			else
				this.mRects.add(insertIndex, subRects[i]);
		}
	}

	private BlockRect findRect(int w, int h) {
		int ms = 0;
		int mm = 0;

		BlockRect rect = null;
		for (BlockRect r : this.mRects) {
			// margins are added to the requested size per candidate, not accumulated
			int fitW = w;
			int fitH = h;
			// Margin is added only on sides away from the area's left or top edge, so boxes at an
			// edge touch it. For example, with a horizontal margin of 10, a 100-wide box in a free
			// rect starting at x=200 claims 110 with ms=10.
			if (r.left > this.mRect.left) {
				ms = this.mHorizontalMargin;
				fitW = w + this.mHorizontalMargin;
			} else {
				ms = 0;
			}
			if (r.top > this.mRect.top) {
				mm = this.mVerticalMargin;
				fitH = h + this.mVerticalMargin;
			} else {
				mm = 0;
			}

			if ((r.width() < fitW) || (r.height() < fitH))
				continue;
			// The returned rect includes the margin, and ms and mm record how much of it is
			// margin.
			rect = new BlockRect(r.left, r.top, r.left + fitW, r.top + fitH, ms, mm);

			doInsert(r, fitW, fitH);
			break;
		}

		return rect;
	}

	/**
	 * Bubble-sorts free rects by top, then left. A rect is merged with its next neighbour when
	 * they share top and bottom and touch edge to edge, for example (0,0,50,10)+(50,0,80,10)
	 * becomes (0,0,80,10). A merge removes one entry and restarts the scan, and the loop stops
	 * after a pass with no swap or merge.
	 */
	private void sort() {
		for (int i = 0; i < this.mRects.size(); i++) {
			boolean more = false;
			int j = 0;
			while (j < this.mRects.size() - i - 1) {
				BlockRect r = this.mRects.get(j);
				BlockRect next = this.mRects.get(j + 1);

				if ((r.top > next.top)
						|| ((r.top == next.top) && (r.left > next.left))) {
					this.mRects.set(j, next);
					this.mRects.set(j + 1, r);
					BlockRect tmp = next;
					next = r;
					r = tmp;
					more = true;
				}

				if ((r.top == next.top) && (r.bottom == next.bottom)
						&& (r.right == next.left)) {
					r.set(r.left, r.top, next.right, r.bottom);
					this.mRects.remove(next);
					i--;
					more = true;

					break;
				}
				j++;
			}

			if (!more)
				break;
		}
	}

	public BlockRect findMostSuitableRect(int w, int h) {
		if (this.mRects.size() == 0)
			return null;
		BlockRect f = findRect(w, h);
		if (f != null)
			sort();
		return f;
	}

	public BlockRect getLastRect() {
		int size = this.mRects.size();
		if (size == 0) {
			return null;
		}
		return this.mRects.get(size - 1);
	}

	/**
	 * Returns the top of the last free rect, the lowest-starting one after sort, or -1 when none
	 * remain.
	 */
	public int getRectBottom() {
		BlockRect rect = getLastRect();
		if (rect != null) {
			return rect.top;
		}
		return -1;
	}

	public int getRectLeft() {
		return this.mRect.left;
	}

	public int getRectRight() {
		return this.mRect.right;
	}

	public int getRectTop() {
		if (this.mRects.size() == 0) {
			return 0;
		}
		return this.mRects.get(0).top;
	}

	/**
	 * The given rect object itself goes into the free list and may later be replaced or mutated by
	 * merges, while mRect keeps a copy of its edges.
	 */
	public void initRect(BlockRect rect, int margin, int minMargin) {
		this.mRect.set(rect.left, rect.top, rect.right, rect.bottom);
		this.mHorizontalMargin = margin;
		this.mVerticalMargin = minMargin;
		this.mRects.clear();
		this.mRects.add(rect);
	}
}

/*
 * Holds an integer rectangle plus two margin amounts, used as free space that boxes are carved out
 * of. insert places a box at the top-left corner and returns the leftover pieces in place of this
 * one.
 */
package com.norlelor.video.component.utils;

public class BlockRect {
	public int bottom;
	public int left;
	public int marginMin;
	public int marginStart;
	public int right;
	public int top;

	public BlockRect(int l, int t, int r, int b) {
		this.left = l;
		this.top = t;
		this.right = r;
		this.bottom = b;
	}

	public BlockRect(int l, int t, int r, int b, int ms, int mm) {
		this.left = l;
		this.top = t;
		this.right = r;
		this.bottom = b;
		// Margins of zero or less are stored as 0.
		this.marginStart = (ms <= 0 ? 0 : ms);
		this.marginMin = (mm <= 0 ? 0 : mm);
	}

	public void addHeight(int h) {
		this.bottom += h;
	}

	public final int height() {
		return this.bottom - this.top;
	}

	/**
	 * Returns null when w or h is zero or larger than this rect. Otherwise the bottom piece lies
	 * under the placed box and is only w wide, while the right piece is the full-height strip
	 * beside it. For example, with (0,0,100,50) and insert(30,20), the result is right
	 * (30,0,100,50) then bottom (0,20,30,50). When w equals the width, only the bottom piece is
	 * returned. When h equals the height, only the right piece is returned. When both match, the
	 * width test wins and the single bottom piece has zero height.
	 */
	public BlockRect[] insert(int w, int h) {
		int len = 0;
		if ((w == 0) || (h == 0) || (h > height()) || (w > width())) {
			return null;
		}
		BlockRect bottomPart = new BlockRect(this.left, this.top + h,
				this.left + w, this.bottom);
		BlockRect rightPart = new BlockRect(this.left + w, this.top, this.right,
				this.bottom);
		if (width() == w) {
			len = 1;
		} else if (height() == h) {
			len = 1;
		} else {
			len = 2;
		}
		BlockRect[] results = new BlockRect[len];
		if (width() == w) {
			results[0] = bottomPart;
		} else if (height() == h) {
			results[0] = rightPart;
		} else {
			results[0] = rightPart;
			results[1] = bottomPart;
		}
		return results;
	}

	public void set(int l, int t, int r, int b) {
		this.left = l;
		this.top = t;
		this.right = r;
		this.bottom = b;

		// Resetting the edges also clears both margins.
		this.marginStart = 0;
		this.marginMin = 0;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder(64);
		builder.append("Rect(").append(this.left).append(", ").append(this.top)
				.append(" - ").append(this.right).append(", ")
				.append(this.bottom).append(", ").append(this.marginStart)
				.append(", ").append(this.marginMin).append(")");
		return builder.toString();
	}

	public final int width() {
		return this.right - this.left;
	}
}

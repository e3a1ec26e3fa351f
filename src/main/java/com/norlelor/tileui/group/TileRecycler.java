package com.norlelor.tileui.group;

import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.tileui.tile.TextTile;
import com.norlelor.tileui.tile.Tile;

import java.util.LinkedList;

/**
 * 仅支持TextTile&ImageTile， 实现Tile的复用
 */
public class TileRecycler {
	/**
	 * Only TextTile and ImageTile are pooled. Tiles of any other type are never reused.
	 */
	private final String TAG = "TileRecycler";

	/**
	 * These are blank templates shared by all recyclers. recycle() copies one into a tile to reset
	 * it before the tile goes back to the pool.
	 */
	private static final TextTile TEXT_EMPTY = new TextTile();
	private static final ImageTile IMAGE_EMPTY = new ImageTile();

	private final LinkedList<TextTile> mTextPool = new LinkedList<>();
	private final LinkedList<ImageTile> mImagePool = new LinkedList<>();

	/**
	 * copy a new Tile
	 *
	 * @return a new Tile with the same data as the src Tile
	 */
	private Tile clone(Tile src) {
		Tile tile;
		if (src instanceof TextTile) {
			if (mTextPool.isEmpty()) {
				tile = new TextTile();
			} else {
				// The pool is last-in, first-out, so the most recently recycled tile is reused
				// first.
				tile = mTextPool.removeLast();
			}
		} else if (src instanceof ImageTile) {
			if (mImagePool.isEmpty()) {
				tile = new ImageTile();
			} else {
				tile = mImagePool.removeLast();
			}
		} else {
			// Other tile types yield null, so the array clone holds null at that index.
			tile = null;
		}

		if (tile == null) {
			return null;
		}

		tile.clone(src);

		return tile;
	}

	/**
	 * recycle tile, reset its data and put it to the pool
	 */
	public void recycle(Tile tile) {
		if (tile == null) {
			return;
		}

		if (tile instanceof TextTile) {
			tile.clone(TEXT_EMPTY);
			mTextPool.addLast((TextTile) tile);
		} else if (tile instanceof ImageTile) {
			// Tiles of other types are dropped here, not pooled.
			tile.clone(IMAGE_EMPTY);
			mImagePool.addLast((ImageTile) tile);
		}
	}

	/**
	 * Clone all Tiles in a array
	 */
	public Tile[] clone(Tile[] src) {
		if (src == null) {
			return null;
		}

		Tile[] out = new Tile[src.length];
		for (int i = 0; i < src.length; i++) {
			out[i] = clone(src[i]);
		}
		return out;
	}

	/**
	 * Null entries in the array are skipped by recycle(Tile).
	 */
	public void recycle(Tile[] src) {
		if (src == null) {
			return;
		}

		for (int i = 0; i < src.length; i++) {
			recycle(src[i]);
		}
	}
}

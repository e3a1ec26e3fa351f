/*
 * A GIF-playing image view whose only added behavior is on window detach. After the superclass
 * handles detach, it drops its cachedBitmap reference if clearWhenDetached is set, which holds
 * unless setClearWhenDetached(false) was called.
 */
package com.norlelor.imageprovider.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.norlelor.imageprovider.util.ImageLog;

import pl.droidsonroids.gif.GifImageView;

public class GalaGifImageView extends GifImageView {

	private static final String tag = "ImageProvider/GalaGifImageView";
	private Bitmap cachedBitmap;
	private boolean clearWhenDetached = true;

	public GalaGifImageView(Context context) {
		super(context);
	}

	public GalaGifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalaGifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (ImageLog.DEBUG) {
			ImageLog.debug(tag, "onDetachedFromWindow: cleanWhenDetached=" + clearWhenDetached);
		}

		if (clearWhenDetached && cachedBitmap != null) {
			cachedBitmap = null;
		}
	}

	/**
	 * Pass false to keep cachedBitmap across detach and reattach; the flag is read only when the
	 * view leaves the window.
	 */
	public void setClearWhenDetached(boolean clearWhenDetached) {
		this.clearWhenDetached = clearWhenDetached;
	}

}

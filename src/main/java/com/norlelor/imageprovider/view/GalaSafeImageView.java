/*
 * Wraps ImageView drawing so that any RuntimeException thrown by the superclass onDraw is logged
 * with the view's id before being rethrown unchanged. The id is printed in hex, or as -1 when the
 * view has none. Drawing, and the exception seen by callers, are the same as ImageView's.
 */
package com.norlelor.imageprovider.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.norlelor.imageprovider.util.ImageLog;

/**
 * Suppresses the lint API check for the four-argument constructor, which calls an ImageView
 * constructor that exists only from API 21, so callers must guard its use.
 */
@SuppressLint("NewApi")
public class GalaSafeImageView extends ImageView {

	private static final String tag = "ImageProvider/GSIView";

	public GalaSafeImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	public GalaSafeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GalaSafeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalaSafeImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		} catch (IllegalArgumentException e) {
			int id = getId();
			if (id != View.NO_ID) {
				ImageLog.debug(tag, "onDraw error: id=0x" + Integer.toHexString(id));
			} else {
				ImageLog.debug(tag, "onDraw error: id=-1");
			}
			throw e;
		} catch (RuntimeException e) {
			int id = getId();
			if (id != View.NO_ID) {
				ImageLog.debug(tag, "onDraw error: id=0x" + Integer.toHexString(id));
			} else {
				ImageLog.debug(tag, "onDraw error: id=-1");
			}
			throw e;
		}
	}

}

/*
 * Bitmap-holding result whose base fields are all null or false.
 */
package app.model4;

import android.graphics.Bitmap;

public final class BitmapResult extends AbstractResult {

	private Bitmap bitmap;

	protected BitmapResult() {
		super(null, null, false, null);
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

}

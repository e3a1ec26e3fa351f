/*
 * Declares one method that supplies a Bitmap to its caller.
 */
package player.codes;

import android.graphics.Bitmap;

public interface BitmapProvider {

    Bitmap getBitmap();
}

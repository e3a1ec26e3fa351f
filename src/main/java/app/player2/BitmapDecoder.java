/*
 * Turns raw pixel bytes into a Bitmap of the given size and config; null or empty input returns
 * null.
 */
package app.player2;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class BitmapDecoder {
    public static Bitmap createBitmap(byte[] buffer, int width, int height, Bitmap.Config config) {
        if (EmptyCheck.isEmpty(buffer)) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        // copyPixelsFromBuffer throws if the buffer is too short for the bitmap, e.g. 2x2
        // ARGB_8888 needs 16 bytes.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(buffer));
        return bitmap;
    }
}

package render.texture;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

/**
 * A BitmapTexture of a bitmap the caller owns: the texture neither copies nor recycles it, and
 * holds it weakly, so a cache keyed by the bitmap can let both go. Without a border.
 */
public class SimpleBitmapTexture extends BitmapTexture {

    private final WeakReference<Bitmap> source;

    public SimpleBitmapTexture(Bitmap bitmap) {
        super(false);
        source = new WeakReference<>(bitmap);
        if (bitmap != null) {
            setSize(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /** The bitmap, or null once it is gone; uploading then fails. */
    @Override
    protected Bitmap createBitmap() {
        Bitmap bitmap = source.get();
        return bitmap == null || bitmap.isRecycled() ? null : bitmap;
    }

    @Override
    protected void recycleBitmap(Bitmap bitmap) {
        // the caller owns the bitmap
    }
}

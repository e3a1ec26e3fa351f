package app.gl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/**
 * The bitmaps a GL view decodes from its image resources, kept by resource id so that the same
 * resource set again is not decoded again.
 */
public final class ResourceCache {

    private final Resources resources;
    private final SparseArray<Bitmap> bitmaps = new SparseArray<>();

    public ResourceCache(Resources resources) {
        this.resources = resources;
    }

    /**
     * The bitmap of the given drawable resource, decoded on the first call; null when the id is
     * not a bitmap resource (or cannot be decoded).
     */
    public synchronized Bitmap getBitmap(int resId) {
        Bitmap bitmap = bitmaps.get(resId);
        if (bitmap != null && !bitmap.isRecycled()) {
            return bitmap;
        }
        try {
            bitmap = BitmapFactory.decodeResource(resources, resId);
        } catch (Resources.NotFoundException e) {
            bitmap = null;
        }
        if (bitmap != null) {
            bitmaps.put(resId, bitmap);
        } else {
            bitmaps.remove(resId);
        }
        return bitmap;
    }
}

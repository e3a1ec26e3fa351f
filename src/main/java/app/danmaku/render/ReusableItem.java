/*
 * Pooled holder for one BitmapCache. The pool chains items through next and marks membership with
 * setInPool, while users count holders with addReference and releaseReference. loadPayload sizes
 * the bitmap and records its byte count, which size reports. destroy recycles the bitmap and
 * zeroes both counters.
 */
package app.danmaku.render;

import com.velreren.danmaku.danmaku.model.Reusable;
import pool.Poolable;

public class ReusableItem implements Reusable<BitmapCache>, Poolable<ReusableItem> {

    private ReusableItem next;
    private final BitmapCache payload;
    /**
     * Byte count of the payload bitmap as of the last loadPayload; 0 after destroy.
     */
    private int itemCount = 0;
    private boolean visible;
    private int refCount = 0;

    public ReusableItem() {
        payload = new BitmapCache();
    }


    @Override
    public BitmapCache get() {
        // Null while the cache has no bitmap, so an unloaded item reads as empty.
        return payload.bitmap == null ? null : payload;
    }

    public synchronized void addReference() {
        refCount++;
    }

    @Override
    public void destroy() {
        if (payload != null) {
            payload.recycle();
        }

        itemCount = 0;
        // Drops any outstanding references along with the bitmap.
        refCount = 0;
    }

    @Override
    public synchronized boolean hasReferences() {
        return refCount > 0;
    }

    @Override
    public ReusableItem getNext() {
        return next;
    }

    @Override
    public int getHeight() {
        return payload.height;
    }

    @Override
    public boolean isInPool() {
        return visible;
    }

    public void loadPayload(int width, int height, int density, boolean clean) {
        payload.resize(width, height, density, clean);
        itemCount = payload.getByteCount();
    }

    @Override
    public synchronized void releaseReference() {
        refCount--;
    }

    @Override
    public void setInPool(boolean visible) {
        this.visible = visible;
    }

    @Override
    public void setNext(ReusableItem next) {
        this.next = next;
    }

    @Override
    public int size() {
        return itemCount;
    }

    @Override
    public int getWidth() {
        return payload.width;
    }
}

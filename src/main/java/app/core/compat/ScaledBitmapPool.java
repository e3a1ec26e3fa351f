package app.core.compat;

import android.graphics.Bitmap;

import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.imagepipeline.memory.BucketsBitmapPool;
import com.facebook.imagepipeline.memory.PoolParams;
import com.facebook.imagepipeline.memory.PoolStatsTracker;

import app.context.AppContext;

/**
 * Bitmap pool that allocates 1-pixel-wide RGB_565 bitmaps; at two bytes per
 * pixel, a bitmap of size/2 pixels holds the requested byte size.
 */
public class ScaledBitmapPool extends BucketsBitmapPool {

    /**
     * Size is in bytes. For example, 1001 bytes gives a 1x501 bitmap, which holds 1002 bytes.
     */
    @Override
    protected Bitmap alloc(int size) {
        return Bitmap.createBitmap(
                AppContext.getInstance().getResources().getDisplayMetrics(),
                1,
                (int) Math.ceil(size / 2.0),
                Bitmap.Config.RGB_565);
    }

    public ScaledBitmapPool(MemoryTrimmableRegistry memoryTrimmableRegistry,
                            PoolParams params,
                            PoolStatsTracker tracker) {
        super(memoryTrimmableRegistry, params, tracker, true);
    }
}

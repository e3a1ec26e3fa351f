/*
 * Swaps the image pipeline's bitmap pool for ScaledBitmapPool, built from this PoolConfig's
 * registry, params and stats tracker.
 */
package app.core.compat;

import com.facebook.imagepipeline.memory.BitmapPool;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;

/**
 * Factory that creates a {@link ScaledBitmapPool} instead of the default.
 */
public class BitmapPoolFactory extends PoolFactory {

    private final PoolConfig config;

    public BitmapPoolFactory(PoolConfig config) {
        super(config);
        this.config = config;
    }

    @Override
    public BitmapPool getBitmapPool() {
        // A new pool is built on every call rather than cached, so each caller gets its own
        // instance.
        return new ScaledBitmapPool(
                this.config.getMemoryTrimmableRegistry(),
                this.config.getBitmapPoolParams(),
                this.config.getBitmapPoolStatsTracker());
    }
}

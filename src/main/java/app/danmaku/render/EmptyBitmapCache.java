/*
 * A pool allocator whose create returns null and whose initialize and destroy do nothing.
 */
package app.danmaku.render;

import pool.PoolAllocator;

public class EmptyBitmapCache implements PoolAllocator<ReusableItem> {

    @Override
    public ReusableItem create() {
        return null;
    }

    @Override
    public void initialize(ReusableItem data) {

    }

    @Override
    public void destroy(ReusableItem data) {

    }

}

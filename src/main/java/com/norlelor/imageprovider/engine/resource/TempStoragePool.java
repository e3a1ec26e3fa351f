/*
 * Recycles 16 KiB byte arrays used as BitmapFactory scratch storage, through an ObjectPool created
 * with size seven.
 */
package com.norlelor.imageprovider.engine.resource;

import com.velreren.qyui.utils.ObjectPool;

public class TempStoragePool {
    public static final int TEMP_STORAGE_SIZE = 16 * 1024;
    public static final int POOL_SIZE = 7;
    private final ObjectPool<byte[]> pool = new ObjectPool<>(POOL_SIZE);

    /**
     * Null is ignored, so callers can release unconditionally in finally blocks.
     */
    public boolean release(byte[] ref) {
        if (ref == null) {
            return false;
        }
        return pool.release(ref);
    }

    /**
     * Falls back to a new 16 KiB array when the pool returns null.
     */
    public byte[] acquire() {
        byte[] pooled = pool.acquire();
        if (pooled != null) {
            return pooled;
        }
        return new byte[TEMP_STORAGE_SIZE];
    }
}

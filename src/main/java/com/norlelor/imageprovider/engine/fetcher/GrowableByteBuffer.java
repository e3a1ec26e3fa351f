/*
 * Hands out fixed-size byte arrays for downloads, reusing arrays of at most MAX_POOLED_SIZE bytes
 * through a shared ObjectPool. obtain takes a pooled buffer when one is large enough and otherwise
 * allocates. recycle clears the range and returns eligible buffers to the pool. Buffers made by
 * wrap around a caller's array are never pooled. A buffer starts with an empty range, and whoever
 * fills the array sets the range afterwards with setRange.
 */
package com.norlelor.imageprovider.engine.fetcher;

import com.norlelor.imageprovider.util.AppUtils;
import com.norlelor.imageprovider.util.ImageLog;
import com.velreren.qyui.utils.ObjectPool;

import java.util.concurrent.atomic.AtomicInteger;

public class GrowableByteBuffer implements ByteBufferView {

    private static final String TAG = "ImageProvider/GrowableByteBuffer";
    private static final AtomicInteger ID_COUNTER = new AtomicInteger(0);

    private final byte buffer[];
    private volatile int offset;
    private volatile int limit;
    private final int id;
    private final boolean recyclable;

    public static final byte ZERO_BYTE = (byte) 0;
    public static final int MAX_POOLED_SIZE = 131072;
    public static final int POOL_CAPACITY = 7;

    /**
     * Static, so every fetcher that pools draws from and releases into the same pool.
     */
    private static final ObjectPool<GrowableByteBuffer> POOL = new ObjectPool<GrowableByteBuffer>(POOL_CAPACITY);

    public static GrowableByteBuffer obtain(int size) {
        GrowableByteBuffer growableByteBuffer;
        // Requests above 131072 bytes bypass the pool entirely, so such buffers are also refused
        // by recycle.
        if (size > MAX_POOLED_SIZE) {
            growableByteBuffer = new GrowableByteBuffer(size);
            ImageLog.debug(TAG, "obtain: id = " + growableByteBuffer.id + ", request size = " + AppUtils.toKb(size) + "KB, larger than " + AppUtils.toKb(MAX_POOLED_SIZE) + "KB , so create one");
        } else {
            GrowableByteBuffer recycledBuf = POOL.acquire();
            if (recycledBuf != null) {
                // The arrays never grow, so a pooled array smaller than the request cannot be
                // used. A buffer taken from the pool can also be larger than requested: asking for
                // 50000 bytes may return a 100000-byte array, so callers must not treat capacity
                // as the requested size.
                if (size > recycledBuf.buffer.length) {
                    if (ImageLog.isDebugEnabled()) {
                        ImageLog.debug(TAG, "obtain: id = " + recycledBuf.id + ", the size of recycled buf is too small, buf size = " + AppUtils.toKb(recycledBuf.buffer.length) + "KB , request size = " + AppUtils.toKb(size) + "KB , so create one");
                    }
                    growableByteBuffer = new GrowableByteBuffer(size);
                } else {
                    growableByteBuffer = recycledBuf;
                    // A recycled buffer keeps its old bytes; only offset and limit are reset.
                    growableByteBuffer.clear();
                    if (ImageLog.isDebugEnabled()) {
                        ImageLog.verbose(TAG, "obtain: id = " + growableByteBuffer.id + ", clear recycled buf, buf size = " + AppUtils.toKb(recycledBuf.buffer.length) + "KB , request size = " + AppUtils.toKb(size) + "KB");
                    }
                }
            } else {
                growableByteBuffer = new GrowableByteBuffer(size);
                if (ImageLog.isDebugEnabled()) {
                    ImageLog.debug(TAG, "obtain: id = " + growableByteBuffer.id + ", there is no recycled buf, so create one");
                }
            }
        }
        return growableByteBuffer;
    }

    private GrowableByteBuffer(int size) {
        buffer = new byte[size];
        offset = 0;
        limit = 0;
        id = ID_COUNTER.incrementAndGet();
        recyclable = true;
    }

    /**
     * Null input yields null rather than an empty buffer. The whole array counts as filled, and
     * the result is never pooled.
     */
    public static GrowableByteBuffer wrap(byte[] array) {
        if (array == null) {
            return null;
        }
        return new GrowableByteBuffer(array);
    }

    private GrowableByteBuffer(byte[] array) {
        buffer = array;
        offset = 0;
        limit = array.length;
        id = ID_COUNTER.incrementAndGet();
        recyclable = false;
    }

    public void clear() {
        offset = 0;
        limit = 0;
    }

    /**
     * Compares the array by identity, so only this buffer's own array is accepted; for any other
     * array the range is left untouched and false is returned.
     */
    public boolean setRange(byte[] array, int offset, int limit) {
        if (array != buffer) {
            return false;
        }
        this.offset = offset;
        this.limit = limit;
        return true;
    }

    public int capacity() {
        return buffer.length;
    }

    public boolean isValid() {
        // A limit of zero counts as invalid, so a freshly obtained or cleared buffer fails this
        // check.
        return offset >= 0 && limit > 0 && limit <= buffer.length && offset + limit <= buffer.length;
    }

    public void recycle() {
        // Oversized and wrapped buffers are left to the garbage collector instead of being pooled.
        if (capacity() > MAX_POOLED_SIZE || !recyclable) {
            return;
        }

        clear();
        if (ImageLog.isDebugEnabled()) {
            ImageLog.verbose(TAG, "recycle: id = " + id + ", recycled buf size = " + AppUtils.toKb(buffer.length) + "KB");
        }
        POOL.release(this);
    }

    @Override
    public byte[] getBuffer() {
        return buffer;
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public int getOffset() {
        return offset;
    }
}

package com.iqiyi.fastdns.common;

/**
 * Base of the Java objects that own an object of the native lookup library: obj is the native
 * handle, INVALID_OBJECT (0) while there is none.
 */
public abstract class NativeHandle {

    public static final long INVALID_OBJECT = 0L;

    protected long obj = INVALID_OBJECT;

    /** True while a native object is held. */
    public boolean isValid() {
        return obj != INVALID_OBJECT;
    }
}

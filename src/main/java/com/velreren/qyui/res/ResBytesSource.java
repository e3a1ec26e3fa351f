package com.velreren.qyui.res;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Reads a resource's bytes kept on the device (a disk cache or a file made from the last
 * download).
 */
public interface ResBytesSource<T> {

    /**
     * The bytes kept for the resource name at the given version (null for any), null when none
     * are kept.
     */
    T load(@NonNull String name, @Nullable String version, @NonNull Res res);
}

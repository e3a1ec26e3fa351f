package com.velreren.qyui.res;

import androidx.annotation.NonNull;

/**
 * The built-in copy of a resource, used while no downloaded copy can be had.
 */
public interface ResFallback {

    /** The resource the copy is of. */
    @NonNull
    String getName();

    /** The bytes of the copy, null when they cannot be read. */
    byte[] fallback();

    /** The version of the copy; the zero version unless the copy names its own. */
    @NonNull
    default ResVersion getVersion() {
        return ResVersion.Companion.getZero();
    }
}

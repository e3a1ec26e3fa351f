package com.velreren.qyui.res;

import androidx.annotation.NonNull;

/**
 * Fetches a resource's bytes from the server and keeps what it fetched.
 */
public interface ResRequest<V> {

    /** The bytes of the resource, null when they could not be fetched. */
    byte[] request(@NonNull Res<V> res);

    /** Stops a fetch under way. */
    void cancel();

    /** Keeps the fetched bytes so a later start can read them without the server. */
    void saveResult(@NonNull Res<V> res, @NonNull byte[] result);
}

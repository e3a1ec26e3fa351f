package org.velreren.basecard.v3.preload.model;

/**
 * What a video preload policy decides for one video: preload it (PASS), do not (FAILED), or the
 * policy has no data to judge by (UNKNOWN).
 */
public enum PolicyResult {
    PASS,
    FAILED,
    UNKNOWN
}

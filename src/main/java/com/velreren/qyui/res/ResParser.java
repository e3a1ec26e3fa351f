package com.velreren.qyui.res;

/**
 * Turns the text of a downloaded or built-in resource (a theme's CSS JSON) into its value.
 */
public interface ResParser<V> {

    /**
     * The value of the resource id parsed from result, null when the text gives none.
     * invalidateCaches is true when the text is new from the server, so caches built from an
     * older version are dropped.
     */
    V parse(String id, String result, boolean invalidateCaches);
}

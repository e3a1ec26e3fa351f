package com.norlelor.tileui.tile.common;

/**
 * A tile part that takes over the values of another of its kind, so that pooled tiles, styles
 * and layout params can be reused instead of built again.
 */
public interface Copyable<T> {

    /**
     * Copies the values of src into this object.
     */
    void clone(T src);
}

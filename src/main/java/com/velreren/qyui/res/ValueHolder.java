package com.velreren.qyui.res;

/**
 * A mutable holder for one value, used as an out parameter (an error reason, a version). It
 * starts as null; setValue stores whatever it is given, null included.
 */
public final class ValueHolder<T> {
    private T value = null;

    public final T getValue() {
        return this.value;
    }

    public final void setValue(T value) {
        this.value = value;
    }
}

package com.velreren.qyui.res;

/**
 * A mutable string holder that starts as an empty string rather than null. setValue stores
 * whatever it is given, null included.
 */
public final class ValueHolder {
    private String value = "";

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}

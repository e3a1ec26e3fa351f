/*
 * Defines a mutable holder for a single long value.
 */
package com.galrivan.iv.ivbase.util;

public interface LongHolder {
    long getValue();

    void setValue(long value);
}

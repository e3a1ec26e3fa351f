package com.velreren.baselib.utils;

/**
 * A StringBuilder kept for reuse, one per thread through a ThreadLocal: obtain empties it and
 * hands it out. Its name says who uses it, for logs. Builders that have grown far beyond their
 * first capacity are replaced, so a rare long string does not keep its memory.
 */
public class ReusableStringBuilder {
    private final int capacity;
    private final String name;
    private StringBuilder builder;

    public ReusableStringBuilder(int capacity, String name) {
        this.capacity = capacity;
        this.name = name;
        this.builder = new StringBuilder(capacity);
    }

    /**
     * The builder, emptied.
     */
    public StringBuilder obtain() {
        if (builder.capacity() > capacity * 8) {
            builder = new StringBuilder(capacity);
        } else {
            builder.setLength(0);
        }
        return builder;
    }

    public String getName() {
        return name;
    }
}

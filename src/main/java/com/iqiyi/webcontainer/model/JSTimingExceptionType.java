package com.iqiyi.webcontainer.model;

/**
 * Kinds of page exceptions the timing collector reports; the type is the value of the page
 * record's exceptionType.
 */
public enum JSTimingExceptionType {
    /** A script error in the page. */
    JS_ERROR("1"),
    /** A resource that took longer than the slow-resource threshold. */
    SLOW_RESOURCE("2");

    public final String type;

    JSTimingExceptionType(String type) {
        this.type = type;
    }
}

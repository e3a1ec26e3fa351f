/*
 * Holds one mutable Long time, starting at 0, through LongHolder.
 */
package com.galrivan.iv.ivbase.util

open class DefaultTimeRecord(private var time: Long = 0) : LongHolder {
    override fun getValue(): Long = time

    override fun setValue(value: Long) {
        time = value
    }
}

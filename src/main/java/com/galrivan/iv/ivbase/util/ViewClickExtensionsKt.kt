/*
 * Throttled click-listener extensions for View, each of which replaces the view's current click
 * listener with a ThrottledClickListener.
 */
@file:JvmName("ViewClickExtensionsKt")

package com.galrivan.iv.ivbase.util

import android.view.View

// 通用防抖扩展：intervalMillis 间隔（ms）
fun View.setClickListenerWithInterval(intervalMillis: Int, listener: View.OnClickListener) {
    // Gives each call a fresh record starting at 0, so views never share a window and the first
    // click passes.
    this.setClickListenerWithTimeRecord(intervalMillis, listener, DefaultTimeRecord())
}

fun View.setClickListenerWithTimeRecord(
    intervalMillis: Int,
    listener: View.OnClickListener,
    timeRecord: LongHolder
) {
    // Passing the same LongHolder to several views makes them share one throttle window.
    this.setOnClickListener(ThrottledClickListener(intervalMillis, listener, timeRecord))
}

fun View.setDefaultClickListener(listener: View.OnClickListener) {
    // 默认间隔 1000 ms
    this.setClickListenerWithInterval(1000, listener)
}

/*
 * Exposes one raw integer id through a public static field that any code may reassign.
 */
package com.iqiyi.videoview;

public final class AppLogger {

    public static int resId = 2130969205;
}

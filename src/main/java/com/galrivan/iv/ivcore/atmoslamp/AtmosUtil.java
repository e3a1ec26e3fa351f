/*
 * Static helper whose reset method has an empty body, so calling it changes nothing.
 */
package com.galrivan.iv.ivcore.atmoslamp;

public final class AtmosUtil {
    public static void reset() {
    }
}

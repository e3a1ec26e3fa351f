package com.velreren.qyui.utils

import android.graphics.Bitmap

/**
 * How a loaded image is prepared before it is shown (ImageLoadHelper.displayImage): process may
 * return a changed bitmap (rounded, masked, scaled) or null to show the source as loaded. It runs
 * off the main thread.
 */
interface DisplayOptions {
    fun process(source: Bitmap): Bitmap?
}

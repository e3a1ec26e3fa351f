/*
 * Styles the window's system bars through its insets controller.
 */
@file:JvmName("WindowInsetsUtils")

package com.galrivan.iv.ivbase

import android.graphics.Color
import android.view.Window
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Hides only the status bars; behaviour sets how hidden bars can come back.
 */
fun Window.hideStatusBars(behaviour: Int) {
    val controller = WindowCompat.getInsetsController(this, decorView)
    controller?.hide(WindowInsetsCompat.Type.statusBars())
    controller?.setSystemBarsBehavior(behaviour)
}

fun Window.setSystemBarsStyle(
    isLightStatusBar: Boolean,
    isLightNavigation: Boolean,
    isTransparentStatusBar: Boolean,
    isTransparentNavigation: Boolean
) {
    val controller = WindowCompat.getInsetsController(this, decorView)

    // The decor fits system windows only when neither bar is transparent, so asking for either one
    // draws content behind the bars.
    WindowCompat.setDecorFitsSystemWindows(this, !isTransparentStatusBar && !isTransparentNavigation)
    // Bar colors change only when transparency is requested. Passing false never restores an
    // earlier color, and contrast enforcement is turned off together with the color.
    if (isTransparentStatusBar && statusBarColor != Color.TRANSPARENT) {
        statusBarColor = Color.TRANSPARENT
        isStatusBarContrastEnforced = false
    }
    controller?.isAppearanceLightStatusBars = isLightStatusBar
    if (isTransparentNavigation && navigationBarColor != Color.TRANSPARENT) {
        navigationBarColor = Color.TRANSPARENT
        navigationBarDividerColor = Color.TRANSPARENT
        isNavigationBarContrastEnforced = false
    }
    controller?.isAppearanceLightNavigationBars = isLightNavigation
}

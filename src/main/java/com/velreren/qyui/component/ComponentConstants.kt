package com.velreren.qyui.component

import androidx.annotation.DrawableRes

/**
 * Constants the design system's components share.
 */
object ComponentConstants {

    /**
     * The icon a picture's icon mark shows under its tag image (MarkManager builds a "res" uri
     * from it). The app ships no icon of its own for it, so it is the platform's default app
     * icon.
     */
    @DrawableRes
    @JvmField
    val defaultIconResId: Int = android.R.drawable.sym_def_app_icon
}

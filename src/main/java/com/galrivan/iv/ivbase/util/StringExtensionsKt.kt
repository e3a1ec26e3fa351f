/*
 * Shows the string as a toast on the top activity, or on the application context when no activity
 * is available.
 */
package com.galrivan.iv.ivbase.util

import android.content.ContextWrapper
import app.context.AppContext
import app.startup.ActivityStackManager

fun String.showMessage() {
    val activity: ContextWrapper? = ActivityStackManager.getInstance().topActivity
    if (activity != null) {
        ToastUtils2.showToastText(activity, this)
    } else {
        ToastUtils2.showToastText(AppContext.getInstance(), this)
    }
}

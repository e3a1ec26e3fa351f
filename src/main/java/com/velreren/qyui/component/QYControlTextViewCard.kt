/*
 * Same text control as QYControlTextView, adding no members or behaviour of its own.
 */
package com.velreren.qyui.component

import android.content.Context
import android.util.AttributeSet

class QYControlTextViewCard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : QYControlTextView(context,attrs)

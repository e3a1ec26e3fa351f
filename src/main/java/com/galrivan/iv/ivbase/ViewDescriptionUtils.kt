/*
 * Sets view content descriptions, logging each with the view's id name, and keeps a view's
 * description in step with a TextView's text.
 */
@file:JvmName("ViewDescriptionUtils")

package com.galrivan.iv.ivbase

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView

private const val TAG = "setAutoCD"

/**
 * 自动设置 ContentDescription
 */
fun View.setAutoContentDescription(contentDescription: CharSequence?) {
    this.contentDescription = contentDescription
    Log.i(
        TAG, "[id = " + try {
            if (this.id == View.NO_ID) {
                "NO_ID"
            } else {
                // getResourceEntryName throws for ids that have no resource entry, such as
                // generated ids, and those are logged as INVALID_ID.
                resources.getResourceEntryName(this.id)
            }
        } catch (e: Exception) {
            "INVALID_ID"
        } + "] contentDescription = " + contentDescription
    )
}

/**
 * 绑定一个TextView的文本到当前View的ContentDescription
 */
fun View.bindAutoContentDescription(textView: TextView, defaultContent: CharSequence?) {
    if (defaultContent != null) {
        setAutoContentDescription(defaultContent)
    }
    val view = this
    textView.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Each edit copies the whole new text into this view's description. Every call to this
            // function registers one more watcher.
            view.setAutoContentDescription(s)
        }
    })
    // The watcher fires only on later edits, so the text already present is copied here.
    setAutoContentDescription(textView.text)
}

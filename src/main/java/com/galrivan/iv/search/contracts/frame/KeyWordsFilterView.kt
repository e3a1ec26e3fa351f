/*
 * Relative layout that inflates LayoutRes.keyWordsFilter into itself from each of its three
 * constructors, so it gets the same children whichever constructor creates it.
 */
package com.galrivan.iv.search.contracts.frame

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import resources.LayoutRes

class KeyWordsFilterView : RelativeLayout {
    constructor(context: Context) : super(context) { inflateLayout() }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) { inflateLayout() }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { inflateLayout() }

    fun inflateLayout() {
        // Passing this as the root attaches the inflated views directly as children of this
        // layout.
        LayoutInflater.from(context).inflate(LayoutRes.keyWordsFilter, this)
    }
}

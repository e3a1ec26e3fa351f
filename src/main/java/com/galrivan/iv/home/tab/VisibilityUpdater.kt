/*
 * Runnable that hides an item's tag2View when the fragment reports its text as ellipsized, and
 * shows it otherwise. The holder must be an ItemViewHolder, or the cast throws.
 */
package com.galrivan.iv.home.tab

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VisibilityUpdater(
    private val view: View,
    private val holder: RecyclerView.ViewHolder,
    private val fragment: AiAudioModeDetailTabFragment
) : Runnable {
    override fun run() {
        val itemHolder = holder as AiAudioModeDetailTabFragment.ItemViewHolder
        val tagView = itemHolder.tag2View
        // 判断文本是否被省略
        // 如果文本被省略，我们将tagView的visibility设为GONE，否则设为VISIBLE
        tagView.visibility = if (fragment.isTextEllipsized(tagView)) View.GONE else View.VISIBLE
    }
}

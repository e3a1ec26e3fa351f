/*
 * Holds one settings row. The id, title, tracking params and the visible and selectable flags are
 * fixed, while subtitle and badgeCount can be changed after construction. By default the subtitle
 * is empty, the badge is -1 and the row is visible and selectable.
 */
package com.galrivan.iv.personal.contracts.paging.setting

import app.tracking.TrackParams

class SettingItem(
        private val id: Int,
        private val title: String,
        private var subtitle: String? = "",
        private val isVisible: Boolean = true,
        private val isSelectable: Boolean = true,
        private val action: TrackParams? = null,
        private var badgeCount: Int? = -1
) {

    fun getId(): Int = id

    fun getTitle(): String = title

    fun getSubtitle(): String? = subtitle

    fun setSubtitle(value: String?) {
        subtitle = value
    }

    fun getAction(): TrackParams? = action

    fun getBadgeCount(): Int? = badgeCount

    fun setBadgeCount(value: Int?) {
        this.badgeCount = value
    }

    fun isVisible(): Boolean = isVisible

    fun isSelectable(): Boolean = isSelectable

    companion object
}

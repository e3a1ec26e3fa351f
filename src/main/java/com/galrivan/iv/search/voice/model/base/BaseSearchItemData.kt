/*
 * Base for search items: holds the source JSON object, a fixed item type, and mutable display
 * fields filled in after construction.
 */
package com.galrivan.iv.search.voice.model.base

import com.google.gson.JsonObject

abstract class BaseSearchItemData(
    open val jsonObject: JsonObject,
    override val itemType: SearchItemData.ItemType,
) : SearchItemData {
    var title: String? = null
    var subtitle: String? = null
    var desc: String? = null
    var playCount: Long = 0
    var duration: Long = 0
    var updateTime: Long = 0
    var episodeCount: Int = 0
    var score: String? = null
    var rank: Int = 0
    var iconId: Int = 0
    var extra: String? = ""
    var timestamp: Long = 0
    /**
     * Equality is by identity only, so items with identical fields never compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other === this
    }
}

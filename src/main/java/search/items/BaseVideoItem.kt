package search.items

import com.google.gson.JsonObject
import com.galrivan.iv.search.voice.model.base.BaseSearchItemData
import com.galrivan.iv.search.voice.model.base.SearchItemData.ItemType

/**
 * itemType defaults to VIDEO. Subclasses pass their own type, so all of them share one set of
 * video fields.
 */
open class BaseVideoItem(jsonObject: JsonObject, itemType: ItemType = ItemType.VIDEO)
    : BaseSearchItemData(jsonObject, itemType) {

    var video_type: String? = null
    var title2: String? = null
    var attributes: String? = null
    var year: String? = null
    var desc2: String? = null
    var cover: String? = null
    var director: String? = null
    var actors: String? = null
    var area: String? = null
    var title4: String? = null
    var category: String? = null

    /** The raw result entry, for the fields that have no property (len, count, total, ...). */
    val extras: JsonObject
        get() = jsonObject

    /** qipuId; SearchResultFactory keeps it in playCount. */
    val videoId: Long
        get() = playCount

    /** albumId; SearchResultFactory keeps it in duration. */
    val albumId: Long
        get() = duration

    /** contentType (kept in episodeCount), the sequence the result cards read, as SearchResultParser does. */
    val sequence: Int
        get() = episodeCount

    /** iconId, the charge type the result cards read, as SearchResultParser does. */
    val chargeType: Int
        get() = iconId

    /** The entry's focus text; SearchResultFactory keeps it in desc. */
    val focus: String?
        get() = desc

    /** The entry's "description", or null when it has none. */
    val description: String?
        get() = extras.get("description")?.takeIf { it.isJsonPrimitive }?.asString

    /**
     * The episode number from "channel" ("name,number"), as SearchResultParser reads it; 0 when
     * there is none.
     */
    val index: Int
        get() {
            val channel = extras.get("channel")?.takeIf { it.isJsonPrimitive }?.asString ?: return 0
            val parts = channel.split(",")
            return if (parts.size > 1 && parts[1].isNotEmpty() && parts[1].all { it.isDigit() }) {
                parts[1].toIntOrNull() ?: 0
            } else {
                0
            }
        }
}

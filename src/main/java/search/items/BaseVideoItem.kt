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
}

/*
 * Search result for a person, always typed ACTOR. Its nullable display fields start empty and are
 * set from outside, and the JsonObject is held privately but not read here.
 */
package search.items

import com.google.gson.JsonObject
import com.galrivan.iv.search.voice.model.base.SearchItemData

/**
 * 人物搜索结果类型
 */
class ActorItem(private val jsonObject: JsonObject) : SearchItemData {

    override val itemType = SearchItemData.ItemType.ACTOR
    var name: String? = null
    var imageUrl: String? = null
    var subtitle: String? = null
    var score: String? = null
    var link: String? = null
    var extra: String? = null
    var tag: String?= null
}

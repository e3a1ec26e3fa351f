/*
 * Marker search item typed END that carries no data.
 */
package search.items

import com.google.gson.JsonObject
import com.galrivan.iv.search.voice.model.base.SearchItemData

class EndItem(private val jsonObject: JsonObject) : SearchItemData {
    override val itemType = SearchItemData.ItemType.END
}

/*
 * Video result typed ALBUM_SHOW that adds a nullable showName.
 */
package search.items

import com.google.gson.JsonObject
import com.galrivan.iv.search.voice.model.base.SearchItemData.ItemType

class AlbumShowItem(jsonObject: JsonObject): BaseVideoItem (jsonObject, ItemType.ALBUM_SHOW) {

    var showName: String? = null
}

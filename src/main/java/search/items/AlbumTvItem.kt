/*
 * Video result that only fixes its type to ALBUM_TV.
 */
package search.items

import com.google.gson.JsonObject
import com.galrivan.iv.search.voice.model.base.SearchItemData.ItemType

class AlbumTvItem(jsonObject: JsonObject) : BaseVideoItem(jsonObject, ItemType.ALBUM_TV) {

}

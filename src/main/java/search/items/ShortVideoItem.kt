package search.items

import com.google.gson.JsonObject
import com.galrivan.iv.search.voice.model.base.SearchItemData.ItemType

/**
 * 短视频
 */
class ShortVideoItem(jsonObject: JsonObject) : BaseVideoItem(jsonObject, ItemType.SHORT_VIDEO) {

}

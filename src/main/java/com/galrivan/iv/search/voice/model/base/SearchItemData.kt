package com.galrivan.iv.search.voice.model.base

/**
 * One entry of a voice search result; its type decides how the result list shows it.
 */
interface SearchItemData {
    val itemType: ItemType

    enum class ItemType {
        VIDEO,
        SHORT_VIDEO,
        ALBUM_SHOW,
        ALBUM_TV,
        ACTOR,
        END
    }
}

/*
 * Pairs a search item with a view type that carries an order and a childSize.
 */
package com.galrivan.iv.search.voice.model.base

class SearchViewData(val viewType: ViewType, val item: SearchItemData) {
    enum class ViewType(val order: Int, val childSize: Int) {
        CARD_ACTORS(0, 1),
        CARD_SINGLE_TV(1, 1),
        CARD_VIDEOS(2, 1),
        CARD_SINGLE_SHOWS(3, 1),
        CARD_SHORT_VIDEOS(4, 2),
        CARD_INTENT(5, 1),
        CARD_END(Int.MAX_VALUE, 1);


        /**
         * sumChildSizes multiplies every childSize: 1*1*1*1*2*1*1 = 2, so comCount is 2 for size-1
         * types and 1 for CARD_SHORT_VIDEOS.
         */
        val comCount: Int get() = sumChildSizes() / childSize

        companion object {
            fun sumChildSizes(): Int {
                return values().fold(1) { acc, viewType -> acc * viewType.childSize }
            }
        }
    }
}

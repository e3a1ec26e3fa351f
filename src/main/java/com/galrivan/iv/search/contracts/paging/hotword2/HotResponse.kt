/*
 * Describes a Gson-mapped hot-search response whose data is a list of channels, each holding hot
 * query items that carry optional labels. A channel's block key is looked up from its
 * hot_query_type code first and from its display name second. That key then yields the channel's
 * cid and its pingback strings. cloneNewFromSelectedCid builds a new response with the same code
 * and message, reordering the channel list so the channel matching the selected cid sits second.
 */
package com.galrivan.iv.search.contracts.paging.hotword2

import androidx.annotation.Keep
import app.api.ApiResponse
import com.google.gson.annotations.SerializedName

@Keep
class HotResponse : ApiResponse<List<HotResponse.HotChannelData>>() {
    // Moves the channel matching the selected cid to the second position
    private fun cloneNewListFromSelectedCid(
        list: List<HotChannelData>,
        integer: Int?
    ): List<HotChannelData> {
        // True only for a non-null selection other than -1; null or -1 returns a plain copy, so a
        // cid of -1 never triggers a move.
        val i =
            integer?.let { it != -1 } ?: false

        return if (!i) {
            list.toList()
        } else {
            // Only the first matching channel is moved; if none matches, the order is kept.
            val ofNotNull = list.firstOrNull { integer == it.cid }
            if (ofNotNull == null) {
                list.toList()
            } else {
                list.toMutableList().apply {
                    val removed = removeAt(list.indexOf(ofNotNull))
                    // minOf keeps the index in range after removal: for [A, B, C] with C selected,
                    // C goes back at 1, giving [A, C, B]; a one-element list shrinks to 0, so the
                    // item returns at 0.
                    add(minOf(1, size), removed)
                }
            }
        }
    }

    /**
     * Neither this response nor its list is changed; the new list holds the same channel objects.
     */
    fun cloneNewFromSelectedCid(
        integer: Int?,
    ): HotResponse = HotResponse().apply {
        code = this@HotResponse.code
        msg = this@HotResponse.msg
        data = cloneNewListFromSelectedCid(this@HotResponse.data, integer)
    }

    @Keep
    class HotChannelData {
        @SerializedName("hot_query_type")
        var hotQueryType: Int? = null

        @SerializedName("pbBlock")
        var pbBlock: String? = null

        @SerializedName("name")
        var name: String? = null

        @SerializedName("hot_query_info")
        var itemList: ArrayList<HotChannelItem>? = null
        /**
         * For example, hot_query_type 3 gives block drama and cid 2; an unknown type and name give
         * null.
         */
        val cid: Int?
            get() {
                val type = PB_TYPE_MAP[this.hotQueryType?.toString()]
                    ?: PB_NAME_MAP[name]
                return type?.let { BLOCK_CID_MAP[it] }
            }
        /**
         * Falls back to the raw name, so the result is null only when neither map matches and name
         * is null.
         */
        val pingbackBlock: String?
            get() {
                val type = PB_TYPE_MAP[this.hotQueryType?.toString()]
                    ?: PB_NAME_MAP[name]
                return type?.let {
                    "${it}_rec"
                } ?: name
            }

        /**
         * Gives type_searchKey, or name_searchKey when no type is found.
         */
        fun getPingbackRSeat(searchKey: String): String {
            val type = PB_TYPE_MAP[this.hotQueryType?.toString()]
                ?: PB_NAME_MAP[name]
            return "${type ?: pingbackBlock}_${searchKey}"
        }

        companion object {
            private val PB_TYPE_MAP = mapOf(
                "1" to "hot",
                "3" to "drama",
                "6" to "movie",
                "11" to "child",
                "302" to "microdrama",
                "5" to "animation",
                "4" to "variety",
                "10" to "documentary"
            )
            private val PB_NAME_MAP = mapOf(
                "热搜" to "hot",
                "电视剧" to "drama",
                "电影" to "movie",
                "少儿" to "child",
                "儿童" to "child",
                "短剧" to "microdrama",
                "动漫" to "animation",
                "综艺" to "variety",
                "纪录片" to "documentary"
            )
            /**
             * Keys match the values of both maps above; hot maps to -1, the value the reorder
             * treats as no selection.
             */
            private val BLOCK_CID_MAP = mapOf(
                "hot" to -1,
                "drama" to 2,
                "movie" to 1,
                "child" to 15,
                "microdrama" to 35,
                "animation" to 4,
                "variety" to 6,
                "documentary" to 3
            )
        }
    }

    @Keep
    class HotChannelItem {
        @SerializedName("query")
        var query: String? = null

        @SerializedName("tag_content")
        var tagContent: String? = null

        @SerializedName("show_image_url")
        var imageUrl: String? = null

        @SerializedName("icon_n")
        var iconN: String? = null

        @SerializedName("show_icon_type")
        var showIconType: Int? = null

        @SerializedName("qipu_id")
        var qipuId: Long? = null

        @SerializedName("query_label")
        var queryLabel: HotQueryLabel? = null

        @SerializedName("query_label_list")
        var queryLabelList: java.util.ArrayList<HotQueryLabel>? = null

        @SerializedName("str_suggest_info")
        var strSuggestInfo: String? = null

    }

    @Keep
    class HotQueryLabel {
        @SerializedName("label_text")
        var labelText: String? = null

        @SerializedName("label_link")
        var labelLink: String? = null

        @SerializedName("light_label_image")
        var lightImage: String? = null

        @SerializedName("dark_label_image")
        var darkImage: String? = null

    }

}

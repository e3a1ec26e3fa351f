/*
 * Holds one record parsed by Gson, where each property is filled from the JSON key named in its
 * @SerializedName. Nested objects and the tags list are built by Gson the same way, and the class
 * does no computing or checking of values.
 */
package com.galrivan.iv.home.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class EpgInfo(
    @SerializedName("chnId") val chnId: Int = 0,
    @SerializedName("chnName") val chnName: String? = null,
    @SerializedName("qipuId") val qipuId: Long = 0L,
    @SerializedName("defaultEpi") val defaultEpi: DefaultEpi? = null,
    @SerializedName("albumId") val albumId: Long = 0L,
    @SerializedName("albumName") val albumName: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("focus") val focus: String? = null,
    @SerializedName("pic") val pic: String? = null,
    @SerializedName("albumPic") val albumPic: String? = null,
    @SerializedName("albumCover") val albumCover: String? = null,
    @SerializedName("posterPic") val posterPic: String? = null,
    @SerializedName("score") val score: String? = null,
    @SerializedName("shortName") val shortName: String? = null,
    @SerializedName("cast") val cast: Cast? = null,
    @SerializedName("sourceCode") val sourceCode: Long = 0L,
    @SerializedName("publishTime") val publishTime: String? = null,
    @SerializedName("contentType") val contentType: Int = 0,
    @SerializedName("areaType") val areaType: Int = 0,
    @SerializedName("strategy") val strategy: String? = null,
    @SerializedName("total") val total: Int = 0,
    @SerializedName("count") val count: Int = 0,
    @SerializedName("vipInfo") val vipInfo: VipInfo? = null,
    @SerializedName("vipType") val vipType: String? = null,
    @SerializedName("initIssueTime") val initIssueTime: String? = null,
    @SerializedName("desc") val desc: String? = null,
    @SerializedName("tagType") val tagType: String? = null,
    @SerializedName("iconId") val iconId: String? = null,
    @SerializedName("festName") val festName: String? = null,
    @SerializedName("episodeTypeV2") val episodeTypeV2: String? = null,
    @SerializedName("tags") val tags: List<Tag>? = null,
    @SerializedName("cid") val cid: Int = 0
)

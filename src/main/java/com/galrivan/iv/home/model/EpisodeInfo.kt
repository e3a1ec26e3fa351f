/*
 * Holds one episode record as read from JSON by Gson, each property bound to its JSON key through
 * @SerializedName. Every constructor parameter has a default, so Kotlin also generates a
 * no-argument constructor, which Gson uses. Keys absent from the JSON therefore leave numbers at 0
 * and strings, maps and cast at null. The untyped vipInfo map gets whatever Gson builds for
 * arbitrary JSON, so numbers inside it arrive as Double.
 */
package com.galrivan.iv.home.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Stops code shrinking from removing or renaming the class and its members, since Gson finds them
 * only by reflection at runtime.
 */
@Keep
data class EpisodeInfo(
    @SerializedName("chnId") val chnId: Int = 0,
    @SerializedName("chnName") val chnName: String? = null,
    @SerializedName("qipuId") val qipuId: Long = 0,
    @SerializedName("albumId") val albumId: Long = 0,
    @SerializedName("albumName") val albumName: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("subTitle") val subTitle: String? = null,
    @SerializedName("focus") val focus: String? = null,
    @SerializedName("pic") val pic: String? = null,
    @SerializedName("posterPic") val posterPic: String? = null,
    @SerializedName("fstFrmCov") val fstFrmCov: String? = null,
    @SerializedName("score") val score: String? = null,
    @SerializedName("drm") val drm: String? = null,
    @SerializedName("shortName") val shortName: String? = null,
    @SerializedName("is1080") val is1080: Int = 0,
    @SerializedName("sourceCode") val sourceCode: Long = 0,
    @SerializedName("order") val order: Int = 0,
    @SerializedName("vipInfo") val vipInfo: Map<String, Any>? = null,
    @SerializedName("vipType") val vipType: String? = null,
    @SerializedName("initIssueTime") val initIssueTime: String? = null,
    @SerializedName("len") val len: Int = 0,
    @SerializedName("contentType") val contentType: Int = 0,
    @SerializedName("desc") val desc: String? = null,
    @SerializedName("tagType") val tagType: String? = null,
    @SerializedName("cast") val cast: EpisodeCast? = null,
    @SerializedName("type4k") val type4k: String? = null,
    @SerializedName("iconId") val iconId: String? = null,
    @SerializedName("hot") val hot: Int = 0,
    @SerializedName("downloadType") val downloadType: Int = 0,
    @SerializedName("episodeTypeV2") val episodeTypeV2: String? = null,
    @SerializedName("screenSize") val screenSize: String? = null
)

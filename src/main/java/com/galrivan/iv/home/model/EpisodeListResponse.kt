package com.galrivan.iv.home.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 剧集列表 API 返回数据类
 */
@Keep
data class EpisodeListResponse(
    @SerializedName("total")
    val total: Int = 0,

    @SerializedName("mixedCount")
    val mixedCount: Int = 0,

    @SerializedName("publishYear")
    val publishYear: String? = null,

    @SerializedName("pos")
    val pos: Int = 0,

    @SerializedName("hasMore")
    val hasMore: Boolean = false,

    @SerializedName("chnId")
    val chnId: Int = 0,

    @SerializedName("sourceCode")
    val sourceCode: Long = 0,

    @SerializedName("albumId")
    val albumId: Long = 0,

    @SerializedName("albumName")
    val albumName: String? = null,

    @SerializedName("epg")
    val epg: List<EpisodeInfo>? = null
)

/*
 * Gson model for a list of VideoItem entries plus offset, session and hasNext; keys missing from
 * the JSON keep their defaults.
 */
package com.galrivan.iv.home.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class VideoData(
    @SerializedName("list")
    val list: List<VideoItem>? = null,

    @SerializedName("offset")
    val offset: Int = 0,

    @SerializedName("session")
    val session: String? = null,

    @SerializedName("has_next")
    val hasNext: Boolean = false
)

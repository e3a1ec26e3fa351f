/*
 * Gson model for one entry of VideoData.list; type, luMarkPic and epg are nullable and default to
 * null.
 */
package com.galrivan.iv.home.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class VideoItem(
    @SerializedName("type")
    val type: String? = null,

    @SerializedName("luMarkPic")
    val luMarkPic: String? = null,

    @SerializedName("epg")
    val epg: EpgInfo? = null
)

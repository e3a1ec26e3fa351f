/*
 * Top-level Gson envelope holding a string code, msg and the VideoData payload, each null when
 * absent.
 */
package com.galrivan.iv.home.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class VideoResponse(
    @SerializedName("code")
    val code: String? = null,

    @SerializedName("msg")
    val msg: String? = null,

    @SerializedName("data")
    val data: VideoData? = null
)

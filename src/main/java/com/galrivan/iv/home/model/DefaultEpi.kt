/*
 * Gson model of one episode record, kept intact by @Keep.
 */
package com.galrivan.iv.home.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, so a no-arg constructor exists; missing numbers stay 0 and strings
 * null.
 */
@Keep
data class DefaultEpi(

    @SerializedName("qipuId")
    val qipuId: Long = 0L,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("is3D")
    val is3D: Int = 0,

    @SerializedName("contentType")
    val contentType: Int = 0,

    @SerializedName("publishTime")
    val publishTime: String? = null,

    @SerializedName("len")
    val len: Int = 0,

    @SerializedName("episodeTypeV2")
    val episodeTypeV2: String? = null
)

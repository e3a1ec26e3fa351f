/*
 * Gson model grouping credit lists by role, each property mapped by @SerializedName to the
 * matching JSON key.
 */
package com.galrivan.iv.home.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Cast(

    @SerializedName("actor")
    val actor: List<Any>? = null,

    @SerializedName("director")
    val director: List<Any>? = null,

    @SerializedName("mainActor")
    val mainActor: List<Any>? = null,

    @SerializedName("writer")
    val writer: List<Any>? = null,

    @SerializedName("host")
    val host: List<Any>? = null,

    @SerializedName("producer")
    val producer: List<Any>? = null,

    @SerializedName("maker")
    val maker: List<Any>? = null,

    @SerializedName("guest")
    val guest: List<Any>? = null,

    @SerializedName("dubber")
    val dubber: List<Any>? = null,

    @SerializedName("songWriter")
    val songWriter: List<Any>? = null,

    @SerializedName("composer")
    val composer: List<Any>? = null,

    @SerializedName("star")
    val star: List<Any>? = null
)

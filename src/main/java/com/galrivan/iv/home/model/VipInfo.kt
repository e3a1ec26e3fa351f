/*
 * Holds pay and membership fields that Gson parses from JSON. Keys missing from the JSON leave the
 * strings null and the integers 0.
 */
package com.galrivan.iv.home.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming this class, which Gson builds by reflection.
 */
@Keep
data class VipInfo(
    @SerializedName("payMarkUrl") val payMarkUrl: String? = null,
    @SerializedName("isTvod") val isTvod: Int = 0,
    @SerializedName("payMark") val payMark: String? = null,
    @SerializedName("validTime") val validTime: String? = null,
    @SerializedName("sttlPrc") val sttlPrc: Int = 0,
    @SerializedName("orgPrc") val orgPrc: Int = 0,
    @SerializedName("isVip") val isVip: Int = 0,
    @SerializedName("isCoupon") val isCoupon: Int = 0,
    @SerializedName("isPkg") val isPkg: Int = 0,
)

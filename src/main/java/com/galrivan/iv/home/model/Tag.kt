/*
 * Gson model for one tag, mapping snake_case JSON keys such as sub_type onto camelCase properties.
 */
package com.galrivan.iv.home.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * All parameters have defaults, giving Gson a no-arg constructor, so missing keys stay 0, false or
 * null.
 */
@Keep
data class Tag(
    @SerializedName("type")
    val type: Int = 0,

    @SerializedName("sub_type")
    val subType: Int = 0,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("display_name")
    val displayName: String? = null,

    @SerializedName("is_key_tag")
    val isKeyTag: Boolean = false,

    @SerializedName("order")
    val order: Int = 0,

    @SerializedName("jump_type")
    val jumpType: Int = 0
)

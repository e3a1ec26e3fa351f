package com.galrivan.iv.home.page.data.cloud_cinema

import java.io.Serializable

/**
 * Serializable; the data list and its ElreLioItemInfo elements must serialize too.
 */
data class ElreLioInfo(
    val total: Int,
    val data: List<ElreLioItemInfo>,
) : Serializable

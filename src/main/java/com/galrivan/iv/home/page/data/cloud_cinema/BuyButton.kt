/*
 * Serializable immutable record of a button's text, tip, tip style and two integer status values.
 */
package com.galrivan.iv.home.page.data.cloud_cinema

import java.io.Serializable

data class BuyButton(
    val text: String,
    val tip: String,
    val tipStyle: String,
    val click: Int,
    val showStatus: Int
) : Serializable

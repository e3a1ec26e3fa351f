/*
 * Holds one serializable cloud cinema item and derives its display values: which poster and logo
 * URL to show, and a one-line tag of place, type and cast written into a TextView and sized with
 * that view's paint.
 */
package com.galrivan.iv.home.page.data.cloud_cinema

import android.text.TextUtils
import android.widget.TextView
import java.io.Serializable

data class ElreLioItemInfo(
    val thumbnailUrl: String,
    val logo: String,
    val posterTv: String,
    val logoTv: String,
    val properTitle: String,
    val desc: String,
    val score: String,
    val place: String,
    val type: String,
    val cast: String,
    val highlight1: String,
    val highlight2: String,
    val top: String,
    val topText: String,
    val time: String,
    val albumId: Long,
    val previewId: Long,
    val buyButton: BuyButton,
    val entityType: Int
): Serializable {

    /**
     * Split again on every read, and an empty cast yields one empty entry, not an empty array.
     */
    val castArray: Array<String>
        get() = cast.split(",").toTypedArray()

    fun getPreviewImage(playOnly: Boolean): String {
        return if (playOnly || TextUtils.isEmpty(posterTv)) thumbnailUrl else posterTv
    }

    fun getPreviewLogo(hasVolumnChart: Boolean): String {
        return if (!hasVolumnChart && logoTv.isNotEmpty()) logoTv else logo
    }

    // Shows "place/type/" followed by as many cast names as fit into maxWidth.
    fun getTag(maxWidth: Int, tvContent: TextView) {
        val placeArray = place.split(",")
        // Only the first two comma parts are kept, joined by a space, so "US,UK,FR" gives "US UK".
        val placeText = if (placeArray.size > 1)
            "${placeArray[0]} ${placeArray[1]}" else if (placeArray.isNotEmpty()) placeArray[0] else ""

        val typeArray = type.split(",")
        val typeText = if (typeArray.size > 1)
            "${typeArray[0]} ${typeArray[1]}" else if (typeArray.isNotEmpty()) typeArray[0] else ""

        tvContent.text = "$placeText/$typeText/"

        val paint = tvContent.paint
        val castBuilder = StringBuilder("$placeText/$typeText/")
        val castArray = this.castArray

        for (castItem in castArray) {
            // Width is measured without the name's trailing space, and the first name that doesn't
            // fit ends the loop, so later shorter names are never tried.
            if (paint.measureText(castBuilder.toString() + castItem) < maxWidth) {
                castBuilder.append(castItem).append(" ")
            } else break
        }

        var text = castBuilder.toString()
        // No cast name fit, so the final separator is dropped and "US UK/Drama/" becomes "US
        // UK/Drama".
        if (text.endsWith("/")) {
            text = text.substring(0, text.length - 1)
        }
        tvContent.text = text.replace("//", "")
    }

}

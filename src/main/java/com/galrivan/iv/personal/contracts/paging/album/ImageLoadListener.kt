package com.galrivan.iv.personal.contracts.paging.album

import com.galrivan.iv.personal.pub.model.VideoAlbum

/**
 * The rows of a personal album page (history, favourites, reservations): the albums, how they
 * are grouped, and how many grid spans each row takes.
 */
interface ImageLoadListener {
    /**
     * Replaces the albums.
     */
    fun setData(list: List<VideoAlbum>)

    /**
     * Adds the albums of the next page.
     */
    fun appendData(list: List<VideoAlbum>)

    /**
     * The album at a row, or null for a header or footer row.
     */
    fun getAlbum(position: Int): VideoAlbum?

    /**
     * The title of the group a header row opens, or null.
     */
    fun getSectionTitle(position: Int): String?

    /**
     * Adds every album that can be selected to the list.
     */
    fun copyInto(mProcessList: MutableList<VideoAlbum>)

    fun getItemCount(): Int

    fun getViewType(position: Int): Int

    /**
     * The number of spans in a grid row.
     */
    fun getTotalSpan(): Int

    fun getSpanSize(position: Int): Int

    /**
     * A value describing the current grouping, taken before the albums change.
     */
    fun getSnapshot(): Any

    /**
     * How the rows must be rebound after a change, given the snapshot taken before it.
     */
    fun getSnapshotSpan(snapshot: Any): Int
}

/**
 * The name the favourite and reservation pages use for the same contract.
 */
typealias Paging = ImageLoadListener

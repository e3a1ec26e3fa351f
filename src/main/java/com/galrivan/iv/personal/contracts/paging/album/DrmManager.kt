package com.galrivan.iv.personal.contracts.paging.album

import com.galrivan.iv.personal.pub.model.VideoAlbum

/**
 * The view of a personal album page, as its presenter drives it.
 */
interface DrmManager {
    /**
     * Shows these albums instead of the current ones; returns the new row count.
     */
    fun setAlbums(list: List<VideoAlbum>): Int

    fun addAlbums(list: List<VideoAlbum>)

    fun clearAlbums()

    fun showLoading()

    fun showEmpty(text: String?)

    fun showNetworkError(code: String, message: String?)

    fun showMessage(code: String, msg: String)

    fun setLoginButtonVisible(visible: Boolean)

    /**
     * Back to the first page, keeping the albums.
     */
    fun reset()

    /**
     * Back to the state before anything was loaded.
     */
    fun resetView()

    /**
     * The presenter lets go of the view.
     */
    fun detach()
}

/**
 * The name the reservation pages use for the same contract.
 */
typealias PersonalAlbumView = DrmManager

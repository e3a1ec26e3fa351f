package com.galrivan.iv.personal.contracts.paging.album

import com.galrivan.iv.personal.pub.model.VideoAlbum

/**
 * The presenter of a personal album page: it loads the albums and answers the view's events.
 * Every step has a default that does nothing, so a page overrides only what it handles.
 */
interface OverlayHint {
    fun detach() {}

    fun onResume() {}

    fun onPause() {}

    fun onPageSelected(position: Int) {}

    /**
     * The page became visible (true) or hidden (false).
     */
    fun onFocusChanged(focus: Boolean) {}

    /**
     * The user logged in or out; first is true for the first check after the page opened.
     */
    fun onLoginChanged(first: Boolean) {}

    fun loadMore() {}

    fun reload() {}

    fun onEditStart() {}

    fun onAlbumClick(album: VideoAlbum?, pos: Int) {}

    fun deleteAlbums(albums: List<VideoAlbum>) {}

    /**
     * The rpage of the page's pingbacks.
     */
    fun getPageName(): String = ""

    /**
     * The text shown when the page has no albums; null for the view's default.
     */
    fun getEmptyText(): String? = null

    fun pageId(): String = ""
}

/**
 * The name the reservation pages use for the same contract.
 */
typealias PersonalAlbumPresenter = OverlayHint

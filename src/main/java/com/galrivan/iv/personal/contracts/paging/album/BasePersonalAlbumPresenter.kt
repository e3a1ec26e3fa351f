package com.galrivan.iv.personal.contracts.paging.album

import com.galrivan.iv.ivbase.util.PlayerLauncher
import com.galrivan.iv.personal.pub.model.VideoAlbum
import com.velreren.ivsdk.pingback.PlayerPB2NextData
import app.personal.TabListener
import app.login5.LoginService

abstract class BasePersonalAlbumPresenter(private val type: Int, private var pageIdProvider: TabListener?) : OverlayHint {
    protected var view: DrmManager? = null
        private set
    /**
     * Taken at construction and compared by isLoginChanged. After setLoginState(null),
     * isLoginChanged is always true, since a Boolean never equals null.
     */
    private var loginState: Boolean?

    init {
        loginState = LoginService.getInstance().isLogin()
    }

    override fun detach() {
        // Both references are dropped before the view's detach runs, and that call also drops the
        // view's own reference to its presenter.
        val albumView: DrmManager? = view
        view = null
        pageIdProvider = null
        albumView?.detach()
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onPageSelected(position: Int) {
    }

    /**
     * The view's refresh: loads the first page again. Pages name this step loadFirstPage or
     * onRefresh.
     */
    override fun reload() {
        loadFirstPage()
    }

    open fun loadFirstPage() {
        onRefresh()
    }

    open fun onRefresh() {
    }

    /**
     * The view's load-more: loads the page the presenter holds next.
     */
    override fun loadMore() {
        loadCurrentPage()
    }

    open fun loadCurrentPage() {
        onLoadMore()
    }

    open fun onLoadMore() {
    }

    override fun onAlbumClick(album: VideoAlbum?, pos: Int) {
        onItemClicked(album, pos)
    }

    open fun onItemClicked(album: VideoAlbum?, position: Int) {
        onItemClick(album, position)
    }

    open fun onItemClick(album: VideoAlbum?, position: Int) {
    }

    override fun deleteAlbums(albums: List<VideoAlbum>) {
        onDeleteAlbums(albums)
    }

    open fun onDeleteAlbums(list: List<VideoAlbum>) {
        onDelete(list)
    }

    open fun onDelete(albums: List<VideoAlbum>) {
    }

    /**
     * Edit mode starts: the request in flight is dropped so its answer cannot touch the list
     * being edited.
     */
    override fun onEditStart() {
        clearPending()
    }

    open fun clearPending() {
        cancelRequest()
    }

    open fun cancelRequest() {
        cancelLoad()
    }

    open fun cancelLoad() {
    }

    /**
     * The tab was hidden (true) or the login may have changed (false); pages that name this
     * onEditModeChanged clear the login state on true and reload on false.
     */
    override fun onLoginChanged(first: Boolean) {
        onEditModeChanged(first)
    }

    open fun onEditModeChanged(editing: Boolean) {
    }

    override fun getEmptyText(): String? {
        return emptyText()
    }

    open fun emptyText(): String? {
        return getEmptyMessage()
    }

    open fun getEmptyMessage(): String? {
        return null
    }

    /**
     * The rpage of the page's pingbacks; pages name it getSelectedTab or pageId.
     */
    override fun getPageName(): String {
        return getSelectedTab() ?: ""
    }

    open fun getSelectedTab(): String? {
        return pageId()
    }

    open fun attachView(view: DrmManager) {
        this.view = view
    }

    fun getType(): Int {
        return type
    }

    fun getPageId(): Int? {
        return pageIdProvider?.selectedTab
    }

    protected fun isLogin2(): Boolean {
        return LoginService.getInstance().isLogin()
    }

    protected fun isLoginChanged(): Boolean {
        return isLogin2() != loginState
    }

    protected fun setLoginState(loginState: Boolean?) {
        this.loginState = loginState
    }

    protected fun sendPingback(album: VideoAlbum, pb2NextData: PlayerPB2NextData) {
        // When albumId equals qipuId, sourceCode is used as the album id. Content type 1 plays by
        // that album id; every other type plays by qipuId.
        val playAlbumId = if (album.albumId == album.qipuId) album.sourceCode else album.albumId
        val albumId = playAlbumId.toString()
        val videoId = album.qipuId.toString()
        val channelId = album.chnId.toString()
        PlayerLauncher.playWithoutHistory(if (album.contentType == 1) albumId else videoId, videoId, channelId, pb2NextData)
    }
}

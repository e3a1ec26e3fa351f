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

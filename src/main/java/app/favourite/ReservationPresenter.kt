/*
 * Presenter for the reservation list that queries albums through a ReservationManager and pushes
 * results, empty states and errors to the attached view, sending pingbacks for page views, clicks
 * and blocks. Only page 1 starts a query; pageNumber holds the next page, and null marks a failed
 * or never-run load, which onResume answers with a view reset. The selected page mode sets
 * playInPlace, which decides whether a click starts playback or only sends a pingback. requesting
 * keeps the running query so a new first page, cancelRequest or detach can cancel it.
 */
package app.favourite

import android.util.Log
import app.album2.AlbumEditor
import app.login5.LoginService
import app.network2.NetworkUtils2
import app.personal.TabListener
import app.pingback.PingbackStatistics
import app.pingback.PlayerPingbacks
import org.velreren.basecard.common.utils.StringUtils2
import com.galrivan.iv.ivbase.util.PlayerLauncher
import com.galrivan.iv.ivbase.util.ToastUtils2
import com.galrivan.iv.personal.contracts.paging.album.BasePersonalAlbumPresenter
import com.galrivan.iv.personal.pub.model.VideoAlbum
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import org.velreren.context.QyContext
import personal.impl.ReservationManager

/**
 * 预约列表的 Presenter
 */
class ReservationPresenter(listener: TabListener?) :
    BasePersonalAlbumPresenter(3, listener) {

    /**
     * Handle of the latest page-1 query, replaced by each new one.
     */
    private var requesting: app.album2.Cancelable? = null
    private val albumEditor: AlbumEditor? = ReservationManager()
    /**
     * Next page to load; null before any load and after a failure.
     */
    private var pageNumber: Int? = null
    /**
     * Block name for the load pingback: "video" when page 1 has albums, "null" when it is empty.
     */
    private var blockType: String = "null"
    private val tag: String = "SubscribePresenter"
    /**
     * True for mode 1 from onPageSelected; clicks then only send a pingback instead of playing.
     */
    private var playInPlace: Boolean = true

    override fun loadFirstPage() {
        this.view?.showLoading()
        this.pageNumber = 1
        this.loadPage(1)
    }

    override fun loadCurrentPage() {
        this.view?.showLoading()
        // Resumes from the stored page, or page 1 if none is stored, and stores that value back.
        val number = this.pageNumber ?: 1
        this.pageNumber = number
        this.loadPage(number)
    }

    override fun pageId(): String {
        return "personal_reservation"
    }

    override fun onItemClicked(card: VideoAlbum?, position: Int) {
        if (null != card) {
            val nextData = PlayerPingbacks.createNextDataWithOpType(
                "personal_reservation", "video", "video_click", "0"
            )
            // When not playing in place, albums without a preview id show a toast, and the rest
            // play their preview id without history.
            if (!playInPlace) {
                if (StringUtils2.isEmpty(card.previewId)) {
                    ToastUtils2.showToastText(QyContext.getAppContext(), "敬请期待")
                } else {
                    PlayerLauncher.playWithoutHistory(
                        card.previewId,
                        card.previewId,
                        card.chnId.toString(),
                        nextData
                    )
                }
            } else {
                sendPingback(card, nextData!!)
            }

            val eventData = SpeakerPB2Statics().setRpage("personal_reservation").setBlock("video").setRseat("video_click")
            PingbackStatistics.sendEventPingback(eventData, true)
        }
    }

    override fun deleteAlbums(albums: List<VideoAlbum>) {
        this.view?.showLoading()
        val callback = object : AlbumEditor.AlbumsCallback<Void> {
            override fun onSuccess(result: Void?) {
                view?.resetView()
            }

            override fun onFailure(code: Int, message: String?) {
                if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
                    view?.showMessage(code.toString(), "无网络，删除失败")
                } else {
                    this@ReservationPresenter.view?.showMessage(code.toString(), "删除失败")
                    Log.e("RecordPresenter", "fail ," + message)
                }
                view?.reset()
            }
        }
        // On success the view is rebuilt; on failure the message depends on whether the device is
        // offline, and the view is reset either way.
        this.albumEditor?.removeAlbums(callback, *albums.toTypedArray())
    }

    override fun emptyText(): String? {
        return if (LoginService.getInstance().isLogin) {
            "这里空空如也~快去看剧吧！"
        } else {
            "登录查看预约"
        }
    }

    /**
     * true only clears the stored login state; false reloads the list.
     */
    override fun onLoginChanged(first: Boolean) {
        when (first) {
            true -> setLoginState(null)
            else -> reloadList()
        }
    }

    override fun cancelRequest() {
        this.requesting?.cancel()
        this.view?.reset()
    }

    override fun detach() {
        super.detach()
        this.requesting?.cancel()
    }

    private fun reloadList() {
        // Records the current login state, then resets the view.
        val currentLoginId = isLogin2()
        setLoginState(currentLoginId)
        view?.reset()
        view?.resetView()
    }

    private fun loadPage(pageNumber: Int) {
        // Only page 1 queries; any later page ends loading and appends nothing.
        if (pageNumber == 1) {
            this.blockType = "none_data"
            // A new first page cancels any query that is still running.
            this.requesting?.cancel()

            if (LoginService.getInstance().isLogin) {
                val albumEditor: AlbumEditor? = this.albumEditor
                val callback = object : AlbumEditor.AlbumsCallback<List<VideoAlbum>> {
                    override fun onSuccess(result: List<VideoAlbum>?) {
                        // Success advances to the next page, so page 1 stores 2; the inner
                        // pageNumber == 1 check always holds here.
                        this@ReservationPresenter.pageNumber = pageNumber + 1
                        view?.reset()
                        if (pageNumber == 1) {
                            // A null or empty result shows the login-dependent empty text and sets
                            // the block to "null".
                            if (result.isNullOrEmpty()) {
                                view?.setAlbums(result ?: ArrayList())
                                if (LoginService.getInstance().isLogin) {
                                    view?.showEmpty(emptyText())
                                } else {
                                    view?.showEmpty(emptyText())
                                }
                                blockType = "null"
                            } else {
                                view?.setAlbums(result)
                                blockType = "video"
                            }
                            val data = SpeakerPB2Statics().setRpage("personal_reservation").setBlock(blockType)
                            PingbackStatistics.sendCommonPingback(data)
                        } else {
                            view?.addAlbums(result ?: ArrayList())
                        }
                    }

                    override fun onFailure(code: Int, message: String?) {
                        // Clearing the page marks the failure, so onResume resets the view.
                        this@ReservationPresenter.pageNumber = null
                        this@ReservationPresenter.view?.clearAlbums()
                        this@ReservationPresenter.view?.reset()
                        this@ReservationPresenter.view?.showNetworkError(code.toString(), message)
                    }
                }
                // Requests 40 albums per page.
                val request = albumEditor?.queryAlbums(pageNumber, 40, callback)
                this.requesting = request
            } else {
                // Logged out: no query, just the empty text and an empty list.
                view?.reset()
                view?.showEmpty(emptyText())
                view?.setAlbums(ArrayList())
            }
        } else {
            view?.reset()
            view?.addAlbums(ArrayList())
        }
    }

    override fun onPageSelected(mode: Int) {
        // Mode 1 plays in place and makes the editor editable; other modes turn both off.
        this.playInPlace = mode == 1
        albumEditor?.setEditable(playInPlace)
        super.onPageSelected(mode)
    }

    override fun onPause() {
        super.onPause()
        val selected = getPageId()
        // Sends the back event unless the selected page id equals this presenter's type.
        if (selected == null || selected != getType()) {
            val end = SpeakerPB2Statics().setRpage("personal_reservation").setBlock("").setRseat("back")
            PingbackStatistics.sendEventPingback(end, true)
        }
    }

    override fun onResume() {
        super.onResume()

        PingbackStatistics.sendPagePingback(SpeakerPB2Statics().setRpage("personal_reservation"))
        PingbackStatistics.sendCommonPingback(
            SpeakerPB2Statics().setRpage("personal_reservation").setBlock("online_status_btn")
        )

        // A changed login reloads the list; otherwise a failed or never-run load (pageNumber null)
        // resets the view.
        if (isLoginChanged()) {
            reloadList()
        } else if (pageNumber == null) {
            view?.resetView()
        }
    }

    companion object {

    }
}

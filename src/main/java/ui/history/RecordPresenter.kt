/*
 * Loads the paged history list from the `PersonalService` repository, removes entries that share a
 * qipuId, and sends page, click and empty-state pingbacks. `onRefresh` and `onLoadMore` go through
 * `loadPage`, whose `PageCallback` either fills page 1 (or shows the empty state) or appends later
 * pages. `pageIndex` is null until a load starts and after a failure, and otherwise holds the next
 * page to request. `emptyState` keeps the last page-1 outcome, and `loadingCall` is the query that
 * is cancelled on reload, `cancelLoad` and `detach`.
 */
package ui.history

import android.util.Log
import app.album2.AlbumRepository
import app.locator.ServiceManager
import app.login5.LoginService
import app.network2.NetworkUtils2
import app.personal.TabListener
import app.pingback.PingbackStatistics
import app.pingback.PlayerPingbacks
import org.velreren.basecard.common.utils.StringUtils2
import com.galrivan.iv.ivbase.provider.DataShareProvider
import com.galrivan.iv.ivbase.util.AlbumUtils
import com.galrivan.iv.ivbase.util.IconUtils
import com.galrivan.iv.personal.contracts.paging.album.BasePersonalAlbumPresenter
import com.galrivan.iv.personal.pub.PersonalService
import com.galrivan.iv.personal.pub.model.VideoAlbum
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import org.velreren.context.QyContext

class RecordPresenter(
    tabListener: TabListener?,
) : BasePersonalAlbumPresenter(3, tabListener) {
    companion object

    // Between two distinct albums with the same qipuId, prefer the one whose albumId ends in 01
    private fun shouldReplaceAlbum(current: VideoAlbum, incoming: VideoAlbum): Boolean {
        // Identical albumIds never replace. Example: a kept 12302 and an incoming 12301 leave
        // remainders 2 and 1, so the incoming one wins; if the kept one already ends in 01, or
        // neither does, the first stays.
        if (current.albumId == incoming.albumId) {
            return false
        }

        val currentNormalized = current.albumId % 100 == 1L
        val incomingNormalized = incoming.albumId % 100 == 1L
        return !currentNormalized && incomingNormalized
    }

    private var emptyState = "none_data"
    private var pageIndex: Int? = null
    private var loadingCall: AlbumRepository.Task? = null


    private val recordManager: AlbumRepository =
        ServiceManager.getService(PersonalService::class.java).pageView

    private val tag = "RecordPresenter"

    override fun onResume() {
        super.onResume()
        val statics = SpeakerPB2Statics()
        statics.rpage(getPageName());
        PingbackStatistics.sendPagePingback(statics)

        // Once a load has started, the last empty state is re-sent on every resume. A login change
        // takes priority and refreshes the view; otherwise a view that has no load under way is
        // reset.
        if (pageIndex != null) {
            val state = SpeakerPB2Statics()
            state.rpage(getPageName())
                .block(emptyState)
            PingbackStatistics.sendCommonPingback(state)
        }
        if (isLoginChanged()) {
            refreshView()
        } else if (pageIndex == null) {
            view?.resetView()
        }
    }

    override fun onPause() {
        super.onPause()
        if (getPageId() == null || getPageId() != getType()) {
            val statics = SpeakerPB2Statics()
            statics.rpage(getPageName())
                .block("")
                .rseat("back");
            PingbackStatistics.sendEventPingback(statics, true)
        }
    }

    private fun refreshView() {
        setLoginState(isLogin2())
        view?.reset()
        view?.resetView()
    }

    /**
     * `LinkedHashMap` keeps the order in which each qipuId first appeared, and a replacement keeps
     * that slot. Example: [A(qipu 7, id 702), B(qipu 8), C(qipu 7, id 701)] becomes [C, B]. Null
     * stays null, and deduping is per page, so repeats across pages remain.
     */
    private fun dedupeByQipuId(items: List<VideoAlbum>?): List<VideoAlbum>? {
        if (items == null) {
            return null
        }

        val deduped = LinkedHashMap<Long, VideoAlbum>()
        for (item in items) {
            val existing = deduped[item.qipuId]
            if (existing == null || shouldReplaceAlbum(existing, item)) {
                deduped[item.qipuId] = item
            }
        }
        return ArrayList<VideoAlbum>(deduped.values)
    }

    /**
     * A null item is ignored. The update-hint and the two icon-type checks each add a pingback
     * only when they match, while the history_data click carrying the index is always sent.
     */
    override fun onItemClick(download: VideoAlbum?, id: Int) {
        download?.let {
            val id1 = id.toString()
            val userPingData = PlayerPingbacks.createNextDataWithOpType(
                "history_page",
                "history_data", id1, "0"
            )!!
            sendPingback(it, userPingData)
            if (!StringUtils2.isEmpty(AlbumUtils.getUpdateHint(it))) {
                val statics = SpeakerPB2Statics()
                statics.rpage("history_page")
                    .block("video")
                    .rseat("video_click")
                PingbackStatistics.sendEventPingback(statics, true)
            }

            if (IconUtils.isType1027(it.iconId)) {
                val statics = SpeakerPB2Statics()
                statics.rpage("history_page")
                    .block("limited_free_video")
                    .rseat("limited_free_video_click")
                PingbackStatistics.sendEventPingback(statics, true)
            }

            if (IconUtils.isType1028(it.iconId)) {
                val statics = SpeakerPB2Statics()
                statics.rpage("history_page")
                    .block("free_video")
                    .rseat("free_video_click")
                PingbackStatistics.sendEventPingback(statics, true)
            }

            val statics = SpeakerPB2Statics()
            statics.rpage("history_page")
                .block("history_data")
                .rseat(id1)
            PingbackStatistics.sendEventPingback(statics, true)
        }
    }

    override fun getPageName(): String {
        return "history_page"
    }

    override fun getEmptyMessage(): String {
        return if (LoginService.getInstance().isLogin) "这里空空如也~快去看剧吧！"
        else "登录查看更多历史记录"
    }

    /**
     * Any earlier query is cancelled and the new task is stored so `cancelLoad` and `detach` can
     * stop it; each request asks for 40 items.
     */
    private fun loadPage(page: Int) {
        if (page == 1) {
            emptyState = "none_data"
        }
        loadingCall?.cancel()
        loadingCall = recordManager.queryAlbums(
            page, 40,
            PageCallback(page)
        )
    }

    private inner class PageCallback(private val page: Int) :
        AlbumRepository.AlbumsCallback<List<VideoAlbum>> {
        override fun onSuccess(data: List<VideoAlbum>?) {
            // Success moves `pageIndex` one past the loaded page: loading page 2 makes the next
            // `onLoadMore` request page 3.
            pageIndex = page + 1
            view?.reset()
            DataShareProvider.notifyChanged(3)
            val albums = dedupeByQipuId(data)
            if (page == 1) {
                // Page 1 records none_data and shows the empty screen when the list is null or
                // empty, or when `setAlbums` reports 0. Otherwise it records history_data; with no
                // view attached, `setAlbums` yields null rather than 0, so the result is
                // history_data.
                emptyState = if (albums.isNullOrEmpty()) updateLoginState()
                else if (view?.setAlbums(albums) == 0) updateLoginState()
                else "history_data"
                val state = SpeakerPB2Statics()
                state.rpage("history_page").block(emptyState)
                PingbackStatistics.sendCommonPingback(state)
            } else {
                // Later pages are appended, and a null result appends an empty list.
                view?.addAlbums(albums ?: ArrayList())
            }
        }

        override fun onFailure(code: Int, message: String?) {
            // Clearing `pageIndex` makes the next `onLoadMore` restart at page 1 and the next
            // resume reset the view.
            pageIndex = null
            view?.clearAlbums()
            view?.reset()
            view?.showNetworkError(code.toString(), message ?: code.toString())
        }
    }

    /**
     * Always returns none_data; the login button is shown only when logged out.
     */
    fun updateLoginState(): String {
        view?.setAlbums(ArrayList())
        if (LoginService.getInstance().isLogin) {
            view?.showEmpty(getEmptyMessage())
            view?.setLoginButtonVisible(false)
        } else {
            view?.showEmpty(getEmptyMessage())
            view?.setLoginButtonVisible(true)
        }
        return "none_data"
    }

    override fun onRefresh() {
        view?.showLoading()
        // Set before the request completes, so a resume during loading already sends the
        // empty-state pingback.
        this.pageIndex = 1
        loadPage(1)
    }

    override fun onLoadMore() {
        view?.showLoading()
        val loadPageIndex = this.pageIndex ?: 1
        this.pageIndex = loadPageIndex
        loadPage(loadPageIndex)
    }

    /**
     * The selected albums go to the repository's `saveAlbums`. Success resets the view; on failure
     * the device's offline state picks the message, and a log line is written only when online.
     */
    override fun onDelete(albums: List<VideoAlbum>) {
        view?.showLoading()
        val callback = object : AlbumRepository.AlbumsCallback<Void> {
            override fun onSuccess(nothing: Void?) {
                view?.resetView()
            }

            override fun onFailure(code: Int, message: String?) {
                if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
                    view?.showMessage(code.toString(), "删除成功，页面将在联网后刷新")
                } else {
                    view?.showMessage(code.toString(), "删除失败")
                    Log.e(tag, "fail ," + message)
                }
                view?.reset()
            }
        }

        recordManager.saveAlbums(albums, callback)
    }

    override fun cancelLoad() {
        loadingCall?.cancel()
        view?.reset()
    }

    override fun onFocusChanged(focus: Boolean) {
        // Gaining focus clears the stored login state, and losing focus runs `refreshView`.
        if (focus) {
            setLoginState(null)
        } else {
            refreshView()
        }
    }

    override fun detach() {
        super.detach()
        loadingCall?.cancel()
    }
}

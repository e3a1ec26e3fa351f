/*
 * Backs the favourites list: when the user is logged in, it fetches favourite albums from the
 * repository in pages of 40 and drives the view's loading, empty, error and list states, and it
 * sends statistics pingbacks on resume, pause, load results and clicks. page holds the next page
 * number to request, dataState records whether the last first-page load found data, and
 * taskCanceler holds the fetch in flight so a new first-page load or detach can cancel it. Only
 * page 1 triggers a fetch; any other page number resets the view and appends an empty list.
 */
package app.favourite

import android.util.Log
import app.album2.AlbumManager
import app.login5.LoginService
import app.network2.NetworkUtils2
import app.personal.TabListener
import app.pingback.PingbackStatistics
import app.pingback.PlayerPingbacks
import com.galrivan.iv.ivbase.provider.DataShareProvider
import com.galrivan.iv.ivbase.util.IconUtils
import com.galrivan.iv.personal.contracts.paging.album.BasePersonalAlbumPresenter
import com.galrivan.iv.personal.pub.PersonalService
import com.galrivan.iv.personal.pub.model.VideoAlbum
import com.velreren.ivsdk.pingback.PlayerPB2NextData
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import org.velreren.context.QyContext

/**
 * 收藏页面的 Presenter
 */
class FavouritePresenter(detachedListener: TabListener?) :
    BasePersonalAlbumPresenter(3, detachedListener) {
    /**
     * Set once in init from PersonalService; when null, no fetch or delete is started.
     */
    private val repository: AlbumManager?
    private var page: Int? = null
    /**
     * Block value used in pingbacks: "history_data" after a first page with albums, otherwise
     * "none_data".
     */
    private var dataState: String? = "none_data"
    private var taskCanceler: app.album2.Cancelable? = null
    private val TAG: String = "SubscribePresenter"

    init {
        repository = PersonalService.getInstance().pageFragment
    }

    override fun getSelectedTab(): String? {
        return "favourite_page"
    }

    override fun getEmptyText(): String? {
        val isLogin: Boolean = LoginService.getInstance().isLogin()
        return if (isLogin) "这里空空如也~快去看剧吧！" else "登录查看收藏"
    }

    override fun clearPending() {
        taskCanceler?.cancel()
        view?.reset()
    }

    override fun loadFirstPage() {
        view?.showLoading()
        page = 1
        loadPage(1)
    }

    override fun loadMore() {
        view?.showLoading()
        // With no page yet, this falls back to 1 and so repeats a first-page load.
        val nextPage = page ?: 1
        page = nextPage
        loadPage(nextPage)
    }

    override fun onResume() {
        super.onResume()
        // The resume pingback is sent only after at least one load has set page.
        if (page != null) {
            val pingback: SpeakerPB2Statics =
                SpeakerPB2Statics().setRpage("favourite_page").setBlock(dataState)
            PingbackStatistics.sendCommonPingback(pingback)
        }
        if (isLoginChanged()) {
            reloadList()
        } else {
            if (page == null) {
                view?.resetView()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        val pageId: Int? = getPageId()
        val type: Int = getType()
        // The back event is skipped only when getPageId() equals getType(), the 3 passed to the
        // base constructor.
        if (pageId == null || pageId != type) {
            val pingback: SpeakerPB2Statics =
                SpeakerPB2Statics().setRpage("favourite_page").setBlock("").setRseat("back")
            PingbackStatistics.sendEventPingback(pingback, true)
        }
    }

    private fun reloadList() {
        // Records the current login state and resets the view; no fetch is started here.
        setLoginState(isLogin2())
        view?.reset()
        view?.resetView()
    }

    private fun loadPage(page: Int) {
        if (page == 1) {
            dataState = "none_data"
            // Cancels any earlier fetch before taskCanceler is replaced by the new one.
            taskCanceler?.cancel()
            if (LoginService.getInstance().isLogin()) {
                taskCanceler = repository?.fetchAlbums(
                    page,
                    40,
                    object : AlbumManager.AlbumsCallback<List<VideoAlbum>> {
                        override fun onSuccess(data: List<VideoAlbum>?) {
                            // Inside the callback, page means the loadPage parameter, so the field
                            // has to be qualified to be updated.
                            this@FavouritePresenter.page = page + 1
                            view?.reset()
                            if (page == 1) {
                                val noData = data == null || data.isEmpty()

                                // A null or empty result still calls setAlbums with an empty list,
                                // so the view drops old rows before the empty text is shown.
                                if (noData) {
                                    view?.setAlbums(data ?: ArrayList())
                                    if (LoginService.getInstance().isLogin()) {
                                        view?.showEmpty(getEmptyText())
                                    } else {
                                        view?.showEmpty(getEmptyText())
                                    }
                                    dataState = "none_data"

                                } else {
                                    view?.setAlbums(data)
                                    dataState = "history_data"
                                }
                                // Reports whether the first page had data, using the dataState
                                // just set.
                                val pingback: SpeakerPB2Statics =
                                    SpeakerPB2Statics().setRpage("favourite_page")
                                        .setBlock(dataState)
                                PingbackStatistics.sendCommonPingback(pingback)
                            } else {
                                view?.addAlbums(data ?: ArrayList())
                            }
                            DataShareProvider.notifyChanged(4)
                        }

                        override fun onFailure(code: Int, msg: String) {
                            // Clearing page means the next loadMore starts again from page 1 and
                            // onResume sends no pingback.
                            this@FavouritePresenter.page = null
                            view?.clearAlbums()
                            view?.reset()
                            view?.showNetworkError(code.toString(), msg)
                        }
                    })
            } else {
                // When logged out there is no fetch, and the view shows the login prompt as its
                // empty text.
                view?.reset()
                view?.showEmpty(getEmptyText())
                view?.setAlbums(ArrayList())
            }
        } else {
            view?.reset()
            view?.addAlbums(ArrayList())
        }
    }

    override fun onAlbumClick(album: VideoAlbum?, pos: Int) {
        if (album != null) {

            val playData: PlayerPB2NextData? =
                PlayerPingbacks.createNextDataWithOpType(
                    "favourite_page",
                    "favourite_data",
                    pos.toString(),
                    "0"
                )
            // The !! throws if createNextDataWithOpType returns null.
            sendPingback(album, playData!!)

            // Both icon checks run independently, so one click can send both of these events, and
            // the general click event below is always sent, with the position as rseat.
            if (IconUtils.isType1027(album.iconId)) {
                val pingback: SpeakerPB2Statics =
                    SpeakerPB2Statics().setRpage("favourite_page").setBlock(
                        "limited_free_video"
                    ).setRseat("limited_free_video_click")
                PingbackStatistics.sendEventPingback(pingback, true)
            }
            if (IconUtils.isType1028(album.iconId)) {
                val pingback: SpeakerPB2Statics =
                    SpeakerPB2Statics().setRpage("favourite_page").setBlock("free_video")
                        .setRseat("free_video_click")
                PingbackStatistics.sendEventPingback(pingback, true)
            }
            val pingback: SpeakerPB2Statics =
                SpeakerPB2Statics().setRpage("favourite_page").setBlock(
                    "favourite_data"
                ).setRseat(pos.toString())
            PingbackStatistics.sendEventPingback(pingback, true)
        }
    }

    override fun onDeleteAlbums(list: List<VideoAlbum>) {
        view?.showLoading()
        if (repository != null) {
            // The selected albums are passed as varargs; success only resets the view and does not
            // reload the list here.
            repository.removeAlbums(object : AlbumManager.AlbumsCallback<Void> {
                override fun onSuccess(data: Void?) {
                    view?.resetView()
                }

                override fun onFailure(code: Int, msg: String?) {
                    // The failure message depends on whether the device is offline when the
                    // failure arrives.
                    if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
                        view?.showMessage(code.toString(), "无网络，删除失败")
                    } else {
                        view?.showMessage(code.toString(), "删除失败")
                        Log.e("RecordPresenter", "fail ," + msg)
                    }
                    view?.reset()
                }
            }, *list.toTypedArray())
        }
    }

    /**
     * Entering edit mode sets the login state to null; leaving it records the current login state
     * again through reloadList.
     */
    override fun onEditModeChanged(editing: Boolean) {
        if (editing) {
            setLoginState(null)
        } else {
            reloadList()
        }
    }

    override fun detach() {
        super.detach()
        // Cancels any fetch still in flight, so its callback is not left running after detach.
        taskCanceler?.cancel()
    }

    companion object
}

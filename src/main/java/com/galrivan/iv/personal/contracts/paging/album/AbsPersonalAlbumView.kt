/*
 * Shows a user's album list as a grid with paging, empty, error and edit states, and reports to an
 * attached presenter. An ImageLoadListener provider holds the data and gives the grid its span
 * sizes and view types. Scroll-end and refresh events from the LoadStateController become
 * presenter loadMore or reload calls. The presenter sends rows back through setAlbums, addAlbums
 * and clearAlbums, which compare adapter counts before and after the provider changes to pick
 * adapter notifications. Edit mode is shared state: adapter.editMode, the selectedAlbums list, and
 * editStatusChanging, which blocks load-more until cancelAction clears it 50 ms later on the main
 * looper.
 */
package com.galrivan.iv.personal.contracts.paging.album

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrivan.iv.ivbase.util.ToastUtils2
import com.galrivan.iv.ivbase.widget.NetworkView
import com.galrivan.iv.personal.PersonalLayoutIds
import com.galrivan.iv.personal.PersonalStringIds
import com.galrivan.iv.personal.PersonalViewIds
import com.galrivan.iv.personal.pub.model.VideoAlbum
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import app.context.AppContext
import app.startup.DpUtil
import app.pingback.PingbackStatistics
import app.network2.NetworkUtils2
import app.mine.SpaceItemDecoration
import loadmore.LoadMoreBinder
import loadmore.LoadMoreHelper
import loadmore.LoadStateController
import loadmore.ScrollThreshold
import oy.Action2
import org.velreren.context.QyContext
import org.velreren.speaker.SpeakerPreferences
import app.login5.LoginService

open class AbsPersonalAlbumView(context: Context, parent: ViewGroup?, provider: ImageLoadListener?) : DrmManager {
    /**
     * The parent's context is preferred when a parent is given, so inflation uses the parent's
     * context rather than the one passed in.
     */
    private val context: Context = parent?.context ?: context
    /**
     * getLayoutId is open and runs during construction, so an override runs before any subclass
     * fields are initialised and must not depend on them; the view is inflated unattached, and
     * callers add getRootView to a container themselves.
     */
    private val rootView: View = LayoutInflater.from(this.context)
        .inflate(getLayoutId(), parent, false)

    private val editToolbar: View? = rootView.findViewById(PersonalViewIds.edit_toolbar)
    private val normalToolbar: View? = rootView.findViewById(PersonalViewIds.normal_toolbar)
    private val selectAllText: TextView? = rootView.findViewById(PersonalViewIds.select_all)
    private val deleteText: TextView? = rootView.findViewById(PersonalViewIds.delete)
    private val cancelEditView: View? = rootView.findViewById(PersonalViewIds.cancel_edit)

    private val recyclerView: RecyclerView? = rootView.findViewById(PersonalViewIds.recycler_view)

    private val emptyView: View? = rootView.findViewById(PersonalViewIds.empty_view)
    private val emptyText: TextView? = rootView.findViewById(PersonalViewIds.empty_text)
    private val loginButton: Button? = rootView.findViewById(PersonalViewIds.login_button)
    private val networkView: NetworkView? = rootView.findViewById(PersonalViewIds.network_view)

    /**
     * Assigned in init by the open createAdapter, after albumProvider (declared below) has already
     * been initialised by its own property initializer.
     */
    private val adapter: AbsPersonalAlbumAdapter
    /**
     * Turns the binder's scroll events into onPageEndReached and onPageStartReached after the
     * controller's own handling.
     */
    private val loadStateController: LoadStateController = object : LoadStateController() {
        override fun onLoadMore() {
            super.onLoadMore()
            onPageEndReached()
        }

        override fun onRefresh() {
            super.onRefresh()
            onPageStartReached()
        }
    }
    private val recyclerBinder: LoadMoreBinder<RecyclerView> = LoadMoreHelper(loadStateController, ScrollThreshold(32))

    private var presenter: OverlayHint? = null
    private val selectedAlbums: MutableList<VideoAlbum> = ArrayList()
    /**
     * While true, loadNextPage ends loading without asking the presenter for more; set by
     * resetEditState, deleteSelected or setEditStatusChanging and cleared by cancelAction.
     */
    private var editStatusChanging = false
    private val handler = Handler(Looper.getMainLooper())
    private var albumProvider: ImageLoadListener? = provider

    init {
        normalToolbar?.setOnClickListener { onEditClick(it) }
        selectAllText?.setOnClickListener { onSelectAllClick(it) }
        deleteText?.setOnClickListener { onDeleteClick(it) }
        cancelEditView?.setOnClickListener { onCancelClick(it) }

        adapter = createAdapter()
        // The adapter reports taps by position and asks per position whether to draw the row as
        // selected.
        adapter.mOnItemClicked = { pos: Int -> onItemClick(pos) }
        adapter.mItemEditObservable = { pos: Int -> isItemSelected(pos) }

        recyclerView?.adapter = adapter
        // Every item gets 23 dp spacing; items past position 0 whose provider view type is 5 or 6
        // also get an 18 dp top offset.
        recyclerView?.addItemDecoration(object :SpaceItemDecoration(DpUtil.dp2px(23), DpUtil.dp2px(23)){
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val pos = parent.getChildAdapterPosition(view)
                if (pos > 0) {
                    val contentType = albumProvider?.getViewType(pos)
                    if (contentType == 5
                        || contentType == 6) {
                        outRect.top = DpUtil.dp2px(18)
                    }
                }
            }

        })

        // The span count comes from the provider, or 1 without one; each position then takes
        // getSpanSize spans, so with a total of 3 an item whose span size is 3 fills a whole row.
        val gridLayoutManager = GridLayoutManager(this.context,
            provider?.getTotalSpan() ?: 1
        )
        recyclerView?.layoutManager = gridLayoutManager
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return albumProvider?.getSpanSize(position) ?: 1
            }
        }
        recyclerBinder.attach(recyclerView)

        networkView?.setOnRefreshListener { onRefreshRequested() }
        loginButton?.setOnClickListener { onLoginClick(it) }
        // The button's own text becomes its accessibility description.
        loginButton?.setContentDescription(loginButton?.text)

        SpeakerPreferences.setHomeUpdateDate(QyContext.getAppContext())
    }

    private fun onRefreshRequested() {
        loadStateController.refresh()
    }

    private fun onLoginClick(view: View) {
        var statics = SpeakerPB2Statics()

        statics = statics.rpage(presenter?.getPageName())

        //none_data
        statics = statics.block("none_data")
        //点击登录
        statics = statics.rseat("log_in")
        PingbackStatistics.sendClickPingback(statics, true)
        LoginService.getInstance().login("qrcode")
    }

    private fun onPageEndReached() {
        loadNextPage()
    }

    private fun onPageStartReached() {
        loadPreviousPage()
    }

    private fun isItemSelected(pos: Int): Boolean {
        return isPositionSelected(pos)
    }

    open fun attachPresenter(presenter: OverlayHint) {
        this.presenter = presenter
    }

    protected open fun createAdapter(): AbsPersonalAlbumAdapter = AbsPersonalAlbumAdapter(albumProvider)
    open fun getLayoutId(): Int = PersonalLayoutIds.personal_album_view

    fun getAlbumProvider(): ImageLoadListener? = albumProvider

    private fun loadNextPage() {
        // In edit mode or while the edit state is settling, no request is made; finishLoading
        // releases the controller so later scrolls can trigger again.
        if (adapter.editMode || editStatusChanging) {
            loadStateController.finishLoading()
        } else {
            presenter?.loadMore()
        }
    }

    private fun loadPreviousPage() {
        // A refresh is dropped if the controller already reports loading or the list is being
        // edited.
        if (loadStateController.isLoading() || adapter.editMode) {
            loadStateController.finishLoading()
        } else {
            presenter?.reload()
        }
    }

    open fun getRootView(): View {
        return rootView
    }

    fun setEditStatusChanging(changing: Boolean) {
        editStatusChanging = changing
    }

    /**
     * Returns the new item count, or 0 without touching the adapter when there is no provider.
     */
    override fun setAlbums(list: List<VideoAlbum>): Int {
        if (albumProvider == null) {
            return 0
        }
        val preCount = adapter.itemCount
        // Read before setData replaces the data; that earlier value is what getSnapshotSpan turns
        // into the bind mode.
        val hasHeader = albumProvider!!.getSnapshot()
        albumProvider!!.setData(list)
        val mode: Int = albumProvider!!.getSnapshotSpan(hasHeader)
        val realCount = adapter.itemCount
        // bind mode 2 rebinds existing items with a payload
        if (preCount == 0) {
            if (realCount > 0) {
                adapter.notifyItemRangeInserted(0, realCount)
            }
        }
        else if (realCount == preCount) {
            if (mode != 2) {
                adapter.notifyItemRangeChanged(0, realCount)
            } else {
                adapter.notifyItemRangeChanged(0, realCount, "")
            }
        }
        else {
            if (realCount >= preCount) {
                adapter.notifyItemRangeInserted(preCount, realCount - preCount)
                if (mode == 2) {
                    adapter.notifyItemRangeChanged(0, preCount, "")
                } else {
                    adapter.notifyItemRangeChanged(0, preCount)
                }
            } else { // realCount < preCount
                adapter.notifyItemRangeRemoved(realCount, preCount - realCount)
                if (realCount != 0) {
                    if (mode == 2) {
                        adapter.notifyItemRangeChanged(0, realCount, "")
                    } else {
                        adapter.notifyItemRangeChanged(0, realCount)
                    }
                }
            }
        }
        // A fresh first page re-enables load-more, and the edit entry is shown only while there
        // are rows.
        loadStateController.setNoMoreData(false)
        normalToolbar?.visibility = if (adapter.getItemCount() > 0) View.VISIBLE else View.GONE
        return realCount
    }

    override fun showLoading() {
        networkView?.showLoading(500L)
    }

    override fun addAlbums(list: List<VideoAlbum>) {
        val preCount = adapter.itemCount
        // A login footer (type 6) on the last row is moved behind the new rows by appendData.
        val footerMoved = preCount > 0 && albumProvider?.getViewType(preCount - 1) == 6
        albumProvider?.appendData(list)
        val nowCount = adapter.itemCount
        if (nowCount > preCount) {
            // Example: 9 rows with the footer at 8 plus 5 new ones gives 14; row 8 is rebound and
            // rows 9 to 13 are inserted.
            if (footerMoved) adapter.notifyItemChanged(preCount - 1)
            adapter.notifyItemRangeInserted(preCount, (nowCount - preCount))
        }
        // An empty page marks the end of the data, which stops further load-more calls.
        loadStateController.setNoMoreData(list.isEmpty())
    }

    override fun showEmpty(text: String?) {
        emptyText?.text = text
        emptyView?.visibility = View.VISIBLE
        editToolbar?.visibility = View.GONE
        normalToolbar?.visibility = View.GONE
        // The login button appears in the empty state only when the user is logged out.
        val visibility = !LoginService.getInstance().isLogin()
        setLoginButtonVisible(visibility)
    }

    override fun showNetworkError(code: String, message: String?) {
        networkView?.hide()
        networkView?.showError()
    }

    override fun detach() {
        // With the presenter gone, later paging requests reach no one, and pingbacks carry a null
        // page name.
        presenter = null
        handler.removeCallbacks { cancelAction.invoke() }
    }

    override fun reset() {
        resetEditState()
    }

    override fun clearAlbums() {
        // The count is taken before the provider is emptied so that the removed range matches what
        // the adapter showed.
        val preCount = adapter.itemCount
        albumProvider?.setData(ArrayList())
        if (preCount > 0) {
            adapter.notifyItemRangeRemoved(0, preCount)
        }
    }

    override fun resetView() {
        resetEditState()
        // Loading is finished before refresh so the isLoading check in loadPreviousPage does not
        // drop this refresh.
        loadStateController.setNoMoreData(false)
        loadStateController.finishLoading()
        loadStateController.refresh()
    }

    override fun showMessage(code: String, msg: String) {
        ToastUtils2.showToastText(context.applicationContext, msg)
    }

    override fun setLoginButtonVisible(visible: Boolean) {
        loginButton?.visibility =  if (visible) View.VISIBLE else View.GONE
    }

    private fun onEditClick(view: View) {
        startEdit()
    }
    private fun onSelectAllClick(view: View) {
        selectAll()
    }
    private fun onDeleteClick(view: View) {
        deleteSelected()
    }
    private fun onCancelClick(view: View) {
        cancelEdit()
    }
    /**
     * Selection is kept by album value rather than position, so it follows an album whose row
     * moves; a position with no album is reported unselected.
     */
    private fun isPositionSelected(pos: Int): Boolean {
        val album = albumProvider?.getAlbum(pos)
        return if (album != null) selectedAlbums.contains(album) else false
    }

    private val cancelAction = Action2 {
        editStatusChanging = false
    }

    @SuppressLint("SetTextI18n")
    private fun updateEditButtons() {
        //控制是否可点击
        if (selectedAlbums.isEmpty()) {
            deleteText?.setText("\u5220\u9664")
            deleteText?.isEnabled = false
        } else {
            deleteText?.setText("\u5220\u9664(${selectedAlbums.size})")
            deleteText?.isEnabled = true
        }

        val allSelected = ArrayList<VideoAlbum>()
        albumProvider?.copyInto(allSelected)
        val resId: Int
        if (selectedAlbums.containsAll(allSelected)) {
            selectAllText?.text = AppContext.loadString(PersonalStringIds.deselect_all)
            resId = PersonalStringIds.deselect_all
        } else {
            selectAllText?.text = AppContext.loadString(PersonalStringIds.select_all)
            resId = PersonalStringIds.select_all
        }

        selectAllText?.contentDescription = AppContext.loadString(resId)
    }

    private fun startEdit() {
        // Offline, edit mode is not entered at all; with no rows, the empty state is shown
        // instead.
        if (NetworkUtils2.isOffline(QyContext.getAppContext())) {
            return
        }
        val count = adapter.itemCount
        if (count == 0) {
            showEmpty(presenter?.getEmptyText())
            return
        }

        var statics = SpeakerPB2Statics()

        statics = statics.rpage(presenter?.getPageName())

        //edit_btn
        statics = statics.block("edit_btn")
        //点击编辑按钮
        statics = statics.rseat("edit_btn_click")
        PingbackStatistics.sendClickPingback(statics, false)

        statics = SpeakerPB2Statics()
        statics = statics.rpage(presenter?.getPageName())
        statics = statics.block("edit_page")
        PingbackStatistics.sendShowPingback(statics)

        // In BasePersonalAlbumPresenter this cancels the in-flight load, so no answer can change
        // the list while it is edited.
        presenter?.onEditStart()

        adapter.editMode = true
        normalToolbar?.visibility = View.GONE
        editToolbar?.visibility = View.VISIBLE

        // The empty payload rebinds every visible row so each one can show its selection state.
        adapter.notifyItemRangeChanged(0, adapter.itemCount, "")

        updateEditButtons()
    }

    protected open fun onItemClick(pos: Int) {
        // In edit mode a tap toggles the album in or out of the selection, and only adding it
        // sends a pingback; otherwise the album, which may be null, goes to the presenter.
        if (adapter.editMode) {
            val item = albumProvider?.getAlbum(pos)
            if (item != null) {
                if (selectedAlbums.contains(item)) {
                    selectedAlbums.remove(item)
                } else {
                    selectedAlbums.add(item)
                    var statics = SpeakerPB2Statics()

                    statics = statics.rpage(presenter?.getPageName())

                    //edit_page
                    statics = statics.block("edit_page")
                    //点击视频勾选
                    statics = statics.rseat("video_tick")
                    PingbackStatistics.sendClickPingback(statics, false)
                }
            }
            adapter.notifyItemChanged(pos, "")
            updateEditButtons()
        }
        else {
            presenter?.onAlbumClick(albumProvider?.getAlbum(pos), pos)
        }
    }
    private fun selectAll() {
        val select = ArrayList<VideoAlbum>()
        albumProvider?.copyInto(select)
        // Acts as a toggle: a partial or empty selection becomes all albums, and a full one is
        // cleared; the pingback is sent either way.
        if (!selectedAlbums.containsAll(select)) {
            selectedAlbums.clear()
            selectedAlbums.addAll(select)
        } else {
            selectedAlbums.clear()
        }
        adapter.notifyItemRangeChanged(0, adapter.itemCount, "")
        updateEditButtons()
        var statics = SpeakerPB2Statics()

        statics = statics.rpage(presenter?.getPageName())

        //edit_page
        statics = statics.block("edit_page")
        //点击全选
        statics = statics.rseat("select_all_click")
        PingbackStatistics.sendClickPingback(statics, false)
    }
    private fun deleteSelected() {
        // Delete with an empty selection only leaves edit mode.
        if (selectedAlbums.isEmpty()) {
            // just cancel edit
            resetEditState()
            return
        }
        // If refresh reaches onRefresh while editMode is still true, loadPreviousPage only
        // finishes loading instead of asking the presenter to reload.
        adapter.editMode = true
        loadStateController.refresh()
        adapter.editMode = false
        // block paging until the edit state change has settled
        editStatusChanging = true
        handler.removeCallbacks { cancelAction.invoke() }
        handler.postDelayed({ cancelAction.invoke() }, 50)
        adapter.notifyItemRangeChanged(0, adapter.itemCount, "")

        // The presenter gets a copy, so clearing the selection on the next line does not empty the
        // list it was handed.
        presenter?.deleteAlbums(ArrayList(selectedAlbums))
        selectedAlbums.clear()

        var statics = SpeakerPB2Statics()

        statics = statics.rpage(presenter?.getPageName())

        //edit_page
        statics = statics.block("edit_page")
        //点击删除
        statics = statics.rseat("delete_click")
        PingbackStatistics.sendClickPingback(statics, false)
    }
    private fun cancelEdit() {
        resetEditState()

        var statics = SpeakerPB2Statics()

        statics = statics.rpage(presenter?.getPageName())

        //edit_page
        statics = statics.block("edit_page")
        //点击取消按钮
        statics = statics.rseat("cancel_click")
        PingbackStatistics.sendClickPingback(statics, false)
    }

    /**
     * The edit-mode teardown runs only when edit mode is on; hiding the edit toolbar, empty view,
     * login button and network view and finishing the load happen every time.
     */
    protected fun resetEditState() {
        if (adapter.editMode) {
            selectedAlbums.clear()
            adapter.editMode = false
            editStatusChanging = true
            handler.removeCallbacks { cancelAction.invoke() }
            handler.postDelayed({ cancelAction.invoke() }, 50)
            adapter.notifyItemRangeChanged(0, adapter.itemCount, "")
        }
        editToolbar?.visibility = View.GONE
        normalToolbar?.visibility = if (adapter.itemCount > 0) View.VISIBLE else View.GONE
        emptyView?.visibility = View.GONE
        setLoginButtonVisible(false)
        networkView?.hide()
        loadStateController.finishLoading()
    }
}

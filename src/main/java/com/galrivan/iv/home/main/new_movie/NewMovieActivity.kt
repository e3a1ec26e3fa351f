/*
 * Shows a vertical list of upcoming movies for one channel, with a row of section tabs that jump
 * within the list and a popup grid for switching channels. The activity calls
 * NewMovieModel.loadPage; each successful reply rebuilds the section tabs and channel grid and
 * then resets or extends the movie list. Whenever the list settles, a muted or sounding trailer
 * preview starts in the first visible row's MiniWindowPlayer. The fields page, channelId,
 * currentHolder, isPaused and isFullscreen are shared by the adapters, the scroll listener and the
 * lifecycle methods. SpeedManager callbacks can pause or resume that preview, and each row's
 * button subscribes to or unsubscribes from a movie.
 */
package com.galrivan.iv.home.main.new_movie

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.context.AppContext
import app.home.adapter.BaseRecyclerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrivan.iv.home.main.category.view.UnderlineRadioButton
import com.galrivan.iv.home.main.new_movie.bean.ChannelTabItem
import com.galrivan.iv.home.main.new_movie.bean.MovieItem
import com.galrivan.iv.home.main.new_movie.bean.NewMovie
import com.galrivan.iv.home.main.new_movie.bean.PageNavItem
import com.galrivan.iv.ivbase.BaseActivity
import com.galrivan.iv.ivbase.CommonDialog
import com.galrivan.iv.ivbase.util.DisplayUtils
import com.galrivan.iv.ivbase.util.PicUrlUtils
import com.galrivan.iv.ivbase.util.PlayerLauncher
import com.galrivan.iv.ivbase.util.ToastUtils2
import com.velreren.ivsdk.pingback.SpeakerPB2Statics
import app.login5.LoginService
import org.velreren.speaker.SpeakerPreferences
import app.pingback.PingbackStatistics
import app.pingback.PlayerPingbacks
import popup.ColorIds
import popup.DrawableIds
import popup.IdRes
import popup.LayoutRes
import app.speed.BitUtil
import app.speed.SpeedManager

/**
 * Fields are filled in onCreate and initPopup and later dereferenced with !!, so they must not be
 * used before onCreate has run.
 */
class NewMovieActivity : BaseActivity(), SpeedManager.SpeedTypeCallback {
    private var maskView: View? = null
    private var navGroup: RadioGroup? = null
    private var channelSelector: LinearLayout? = null
    private var channelArrow: ImageView? = null
    private var channelNameView: TextView? = null
    private var loadingLayout: LinearLayout? = null
    private var popupRecycler: RecyclerView? = null
    private var popupWindow: PopupWindow? = null
    private var channelAdapter: ChannelTabAdapter? = null
    private var movieRecycler: RecyclerView? = null
    private var movieAdapter: MovieAdapter? = null
    /**
     * Exposed so the inner MovieAdapter can send subscribe and unsubscribe requests through the
     * same model.
     */
    val movieModel: NewMovieModel = NewMovieModel()

    /**
     * Page to request next; it is 1 for a fresh channel and is raised after each reply that
     * reports more pages.
     */
    var page: Int = 1

    /**
     * Row whose player was last started by schedulePreview; it stays set after stopPreview so
     * lifecycle and speed callbacks can still reach that player.
     */
    private var currentHolder: NewMovieItemHolder? = null

    /**
     * Channel being shown; -1 when the launching intent carries no "channelId" extra.
     */
    var channelId: Int = -1

    /**
     * Every holder created by MovieAdapter, kept so onDestroy can stop each row's player,
     * including rows no longer on screen.
     */
    private var holderList: MutableList<NewMovieItemHolder> = ArrayList<NewMovieItemHolder>()
    private var dispatcher: SpeedManager.SpeedSession? = null
    /**
     * When true, previews start paused with their footer hidden; it is set in onCreate and changed
     * by onTypeChanged.
     */
    private var isFullscreen = false

    private var pageName = "film_detail"
    /**
     * Set between onPause and onResume so a delayed preview runnable that fires in that window
     * does nothing.
     */
    private var isPaused = false


    /**
     * Rebuilds the section tabs on each successful load, so old buttons are removed first. Each
     * button's id is its index in navList, which lets the group listener use checkedId directly as
     * a list index and scroll the movie list to that section's start position.
     */
    fun setupNavTabs(navList: List<PageNavItem>) {
        navGroup!!.removeAllViews()
        // Selecting tab k scrolls item navList[k].start to the top with zero offset, then
        // schedules a preview for the row now at the top and logs the tab name as a click.
        navGroup!!.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            Log.i("NewMovieActivity", "onCheckedChanged: checkedId: " + checkedId + " startPositon: " + navList.get(checkedId).start)
            (movieRecycler!!.getLayoutManager() as LinearLayoutManager).scrollToPositionWithOffset(navList.get(checkedId).start, 0)
            schedulePreview()
            val builder = SpeakerPB2Statics().rpage(pageName).block("film_detail_time").rseat(navList.get(checkedId).name)
            PingbackStatistics.sendEventPingback(builder, false)
        })
        var i = 0
        for (item in navList) {
            // Text styling is first applied for the button's initial state; the check listener
            // below keeps bold text and color in step with later changes.
            val button = UnderlineRadioButton(this)
            if (button.isChecked) {
                button.getPaint().setFakeBoldText(true)
                button.setTextColor(getColor(ColorIds.navChecked))
            } else {
                button.setTextColor(getColor(ColorIds.navNormal))
                button.getPaint().setFakeBoldText(false)
            }
            // The index becomes the view id that the group listener reads back as checkedId, so
            // ids run 0 to navList.size - 1.
            button.setId(i)
            button.setTag(item)
            val params = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(52))
            params.setMargins(0, 0, DisplayUtils.dpToPx(60), 0)
            button.setLayoutParams(params)
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
            button.setText(item.name)

            // The first tab starts checked, so after a rebuild the first section shows as
            // selected.
            if (i == 0) {
                button.setChecked(true)
            }
            // Runs for both the newly checked and the unchecked button, switching bold text and
            // color between the checked and normal colors.
            button.setCheckListener { checkedButton ->
                Log.i("NewMovieActivity", "updateNavList: checkedId: " + checkedButton.getId())
                val color: Int
                if (checkedButton.isChecked()) {
                    checkedButton.getPaint().setFakeBoldText(true)
                    color = ColorIds.navChecked
                } else {
                    checkedButton.getPaint().setFakeBoldText(false)
                    color = ColorIds.navNormal
                }
                checkedButton.setTextColor(getColor(color))
            }
            if (i == 0) {
                button.setChecked(true)
            }

            navGroup!!.addView(button)
            i++
        }
        // One exposure pingback for the whole tab row after every rebuild.
        PingbackStatistics.sendCommonPingback(SpeakerPB2Statics().rpage(pageName).block("film_detail_time"))
    }

    /**
     * Prefers the first fully visible row; when no row is fully visible (position -1) it falls
     * back to the first partly visible one. It returns null when the position is out of range or
     * the view holder is not a NewMovieItemHolder, such as the footer or empty view.
     */
    private fun getFirstVisibleHolder(): NewMovieItemHolder? {
        var firstVisiblePosition = (movieRecycler!!.getLayoutManager() as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        if (firstVisiblePosition == -1) {
            firstVisiblePosition = (movieRecycler!!.getLayoutManager() as LinearLayoutManager).findFirstVisibleItemPosition()
        }
        Log.i("NewMovieActivity", "getFirstVisibleShowViewHolder: firstVisiblePosition: " + firstVisiblePosition + " itemCount: " + movieAdapter!!.itemCount)
        if (firstVisiblePosition >= 0 && firstVisiblePosition <= movieAdapter!!.itemCount) {
            val viewHolder = movieRecycler!!.findViewHolderForAdapterPosition(firstVisiblePosition)
            if (viewHolder is NewMovieItemHolder) {
                return viewHolder
            }
        }
        return null
    }


    /**
     * Stops the old preview at once, then waits 500 ms before choosing a row, so a preview starts
     * only after the list has stayed idle. A row is skipped when the activity is paused, the list
     * is scrolling again, the row has no MovieItem payload, or its shortId is 0.
     */
    private fun schedulePreview() {
        stopPreview()
        movieRecycler!!.postDelayed(Runnable {
            if (isPaused) {
                return@Runnable
            }
            if (movieRecycler!!.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                val holder = getFirstVisibleHolder()
                val payload = if (holder != null) holder.payload else null
                val item = if (payload is MovieItem) payload else null
                if (item == null) {
                    return@Runnable
                }

                if (item.shortId == 0L) {
                    return@Runnable
                }
                // Sound follows the adapter's shared toggle and defaults to on if the adapter is
                // missing; in fullscreen mode the player is started paused.
                holder?.item?.setSoundOn(movieAdapter?.isPreviewOn ?: true)
                holder?.item?.setPaused(isFullscreen)
                holder?.item?.play("0", item.shortId.toString(), 0, item.epg.name)
                // Remembered so stopPreview, onPause and onTypeChanged act on this row's player.
                currentHolder = holder
                if (isFullscreen) {
                    holder?.footer?.setVisibility(View.INVISIBLE)
                } else {
                    holder?.footer?.setVisibility(View.VISIBLE)
                }
            }
        }, 500)
    }

    /**
     * Leaves the preview running when the row at the top is already the one playing, so a
     * re-scroll that settles on the same row does not restart it. Otherwise it pauses the current
     * player and hides its footer without clearing currentHolder.
     */
    private fun stopPreview() {
        val holder = getFirstVisibleHolder()
        if (holder != null && holder == currentHolder) {
            Log.i("NewMovieActivity", "stopPreview: skip, first visible holder is current playing holder")
            return
        }
        Log.i("NewMovieActivity", "stopPreview: currentViewHolder: " + currentHolder?.hashCode())
        if (currentHolder != null) {
            currentHolder?.item?.pause()
            currentHolder?.footer?.setVisibility(View.INVISIBLE)
        }
    }

    /**
     * The channel label is updated only when an entry's cid string equals channelId as text; with
     * channelId -1 no entry matches unless one has cid "-1", and the label stays unchanged.
     */
    fun updateChannelTabs(channelTabList: List<ChannelTabItem>) {
        val selectedChannel = channelTabList.firstOrNull { it.cid == channelId.toString() }
        if (selectedChannel != null) {
            channelNameView!!.text = selectedChannel.cname
        }
        channelAdapter?.resetData(channelTabList)
        channelAdapter?.notifyDataSetChanged()
    }

    /**
     * Page 1 replaces the list, which happens after a channel switch or the first load; later
     * pages are appended to the rows already shown.
     */
    fun showMovies(list: List<MovieItem>) {
        if (page == 1) {
            movieAdapter?.resetData(list)
            movieAdapter?.notifyDataSetChanged()
        } else {
            movieAdapter?.appendData(list)
        }
    }

    /**
     * Builds the channel popup once: a two-column grid inside a focusable 460 x 336 dp window. The
     * arrow view lives inside the popup layout, so it is also found here. Dismissing the popup in
     * any way hides the dim mask again.
     */
    fun initPopup() {
        val root = LayoutInflater.from(this).inflate(LayoutRes.popupChannelList, null)
        popupRecycler = root.findViewById(IdRes.channelList)
        channelArrow = root.findViewById(IdRes.channelArrow)
        val layoutManager = GridLayoutManager(this, 2)
        layoutManager.orientation = RecyclerView.VERTICAL
        popupRecycler!!.setLayoutManager(layoutManager)
        channelAdapter = ChannelTabAdapter(this)
        popupRecycler!!.setAdapter(channelAdapter)
        popupWindow = PopupWindow(root, DisplayUtils.dpToPx(460), DisplayUtils.dpToPx(336), true)
        popupWindow!!.setOnDismissListener(PopupWindow.OnDismissListener { maskView?.setVisibility(View.GONE) })
    }

    /**
     * Wiring order matters: views and the adapter exist before loadPage fills them, and the popup
     * is built before the selector can open it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activityNewMovie)

        val backButton = findViewById<View>(IdRes.back)
        backButton.setOnClickListener(View.OnClickListener { finish() })
        maskView = findViewById(IdRes.mask)
        navGroup = findViewById(IdRes.navGroup)
        channelNameView = findViewById(IdRes.channelName)
        channelSelector = findViewById(IdRes.channelSelector)
        loadingLayout = findViewById(IdRes.loadingLayout)
        movieRecycler = findViewById(IdRes.movieList)
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        movieAdapter = MovieAdapter(this)
        val footer: View = movieAdapter!!.emptyView2
        // Tapping the adapter's empty view sets its state to 2 and retries the current channel and
        // page.
        footer.setOnClickListener(View.OnClickListener { v: View? ->
            movieAdapter!!.setState(2)
            loadPage(channelId, page)
        })

        val divider = DividerItemDecoration(this, RecyclerView.VERTICAL)
        // The divider gap comes from DividerDrawable's 12 dp intrinsic height, painted in the
        // divider color.
        val dividerDrawable = DividerDrawable(getColor(ColorIds.divider))
        divider.setDrawable(dividerDrawable)
        movieRecycler!!.addItemDecoration(divider)
        movieRecycler!!.setLayoutManager(layoutManager)
        movieRecycler!!.setAdapter(movieAdapter)
        movieRecycler!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            public override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Log.i("NewMovieActivity", "onScrollStateChanged: ")
                // A preview is chosen only when scrolling stops, not on every scroll step.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    schedulePreview()
                }
            }

            public override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                (recyclerView.getLayoutManager() as LinearLayoutManager).findFirstVisibleItemPosition()
                Log.i("NewMovieActivity", "onScrolled: ")
            }
        })

        initPopup()
        channelSelector!!.setOnClickListener(View.OnClickListener { v: View? -> showChannelListWindow(channelSelector!!) })

        // Read before the first load, since loadPage uses it as the channel to request.
        channelId = intent.getIntExtra("channelId", -1)

        loadPage(channelId, page)

        // Registers this activity as the SpeedTypeCallback so onTypeChanged receives type changes;
        // the session is released in onDestroy.
        val session = SpeedManager.getInstance().createSession(this)
        dispatcher = session
        session.startDispatch()
        // Sets the first preview mode from whether speed is supported, before any later type
        // change.
        isFullscreen = SpeedManager.getInstance().isSpeedSupported

        PingbackStatistics.sendPagePingback(SpeakerPB2Statics().rpage(pageName))
    }

    /**
     * Stops the active preview and then every player created for a row, dropping each holder's
     * reference so players are not reused after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (currentHolder != null) {
            currentHolder!!.item?.stop()
        }

        for (holder in holderList) {
            holder.item?.stop()
            holder.item = null
        }
        if (dispatcher != null) {
            dispatcher!!.release()
            dispatcher = null
        }
    }

    /**
     * Marks the activity paused so a pending preview runnable returns early, and releases the
     * current player. onResume clears the flag and picks a row again.
     */
    override fun onPause() {
        super.onPause()
        isPaused = true
        if (currentHolder != null) {
            currentHolder!!.item?.release()
        }
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        schedulePreview()
    }

    /**
     * Ignored until a preview has been started. When BitUtil reports flag 16 set in type, the
     * preview is paused, hidden and released and isFullscreen turns on; otherwise the player
     * resumes with its footer shown and isFullscreen turns off.
     */
    override fun onTypeChanged(type: Int) {
        if (currentHolder == null || currentHolder!!.item == null) {
            return
        }
        val isSupported: Boolean = BitUtil.hasFlag(type, 16)
        if (isSupported) {
            isFullscreen = true
            currentHolder!!.item!!.setPaused(true)
            currentHolder!!.footer.setVisibility(View.INVISIBLE)
            currentHolder!!.item!!.release()
        } else {
            currentHolder!!.item!!.setPaused(false)
            isFullscreen = false
            currentHolder!!.item!!.resume()
            currentHolder!!.footer.setVisibility(View.VISIBLE)
        }
    }


    /**
     * Requests one page of movies and handles the reply asynchronously.
     */
    fun loadPage(requestChannelId: Int, requestPage: Int) {
        movieModel.requestNewMovies(requestChannelId, requestPage, object : NewMovieModel.MovieCallback {
            override fun onSuccess(newMovie: NewMovie) {
                Log.i("NewMovieActivity", "callback: newMovie: " + newMovie)
                // Every successful page rebuilds the section tabs and channel grid from that reply
                // before its movies are shown.
                setupNavTabs(newMovie.data.pageNav)
                updateChannelTabs(newMovie.data.channelTabList)
                showMovies(newMovie.data.list)
                // While the reply reports hasNext == 1, the next page is requested at once, so
                // pages 1, 2, 3 and so on are fetched in a chain until a reply reports otherwise.
                // The chain uses the channelId field, so after a channel switch it follows the new
                // channel.
                if (newMovie.data.hasNext == 1) {
                    page++
                    loadPage(channelId, page)
                }
                loadingLayout?.setVisibility(View.VISIBLE)
            }

            override fun onFailure() {
                Log.i("NewMovieActivity", "fail: ")
                // Resets to the first page and clears the list, then sets the adapter state to 1
                // so the empty view is shown; its click handler in onCreate retries page 1.
                page = 1
                movieAdapter!!.resetData(null)
                movieAdapter!!.setState(1)
                loadingLayout?.setVisibility(View.INVISIBLE)
            }
        })
    }

    /**
     * Centers the popup's arrow under the selector before showing the popup below the anchor with
     * a 32 px vertical offset. For example, a 300 px selector and a 40 px arrow give an end margin
     * of 150 - 20 = 130 px.
     */
    fun showChannelListWindow(anchor: View) {
        val params = channelArrow?.layoutParams as RelativeLayout.LayoutParams
        val rightMargin = (channelSelector?.width ?: 0) / 2 - (channelArrow?.width ?: 0) / 2
        params.marginEnd = rightMargin
        maskView?.visibility = View.VISIBLE
        // Gravity.END or BOTTOM combines two flags; the suppression silences the lint check on
        // that combined constant.
        @SuppressLint("WrongConstant") val gravity = Gravity.END or Gravity.BOTTOM
        popupWindow!!.showAsDropDown(anchor, 0, 32, gravity)
        PingbackStatistics.sendCommonPingback(SpeakerPB2Statics().rpage(pageName).block("film_detail_type"))
    }


    /**
     * Fills the channel popup; its item clicks switch the whole screen to another channel.
     */
    inner class ChannelTabAdapter(context: Context?) :
        BaseRecyclerAdapter<ChannelTabItem?, ChannelTabViewHolder?>(context) {
        override fun onEmptyRetry() {
            emptyView.setEmptyText("空空如也~")
        }

        override fun bindItem(item: ChannelTabItem?, holder: ChannelTabViewHolder?, position: Int) {
            holder?.titleView?.setText(item?.cname)
            // The TextView's selected state, which drives the color state list set in
            // createItemHolder, is true only when the item's selected field is "1".
            holder?.titleView?.setSelected(item?.selected == "1")
            holder?.titleView?.setOnClickListener(View.OnClickListener { v: View? ->
                page = 1
                // A null cid falls back to -1, the same value used when no channel came with the
                // intent.
                channelId = if (item?.cid != null) item.cid.toInt() else -1
                loadPage(channelId, page)
                channelNameView?.setText(item?.cname)
                popupWindow?.dismiss()
                maskView?.visibility = View.GONE
                // Pauses the playing preview, since the rows are about to be replaced by the new
                // channel's list.
                stopPreview()

                PingbackStatistics.sendEventPingback(SpeakerPB2Statics().rpage(pageName).block(
                    "film_detail_type"
                ).rseat("${item?.cname}"), false)
            })
        }

        /**
         * Each cell is a fixed 212 x 72 dp centered TextView, so two columns of 212 dp fit the 460
         * dp popup.
         */
        override fun createItemHolder(parent: ViewGroup?): ChannelTabViewHolder {
            val titleView = TextView(context)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f)
            titleView.setTextColor(context.getColorStateList(ColorIds.channelTabText))
            titleView.setLayoutParams(ViewGroup.LayoutParams(DisplayUtils.dpToPx(212), DisplayUtils.dpToPx(72)))
            titleView.setGravity(Gravity.CENTER)
            return ChannelTabViewHolder(titleView)
        }
    }

    class ChannelTabViewHolder(val titleView: TextView) : BaseRecyclerAdapter.ItemHolder(
        titleView
    )


    /**
     * Binds movie rows, owns each row's preview player and keeps the sound toggle shared by all
     * rows.
     */
    inner class MovieAdapter(context: Context?) : BaseRecyclerAdapter<MovieItem?, NewMovieItemHolder?>(context) {
        /**
         * Handles a subscribe reply for one row; it keeps the item, holder and position so it can
         * refresh just that row's button.
         */
        inner class AppointCallback(item: MovieItem?, holder: NewMovieItemHolder, position: Int) :
            NewMovieModel.SubscribeCallback {
            private val adapter: MovieAdapter
            private val item: MovieItem?
            private val holder: NewMovieItemHolder
            private val position: Int

            init {
                adapter = this@MovieAdapter
                this.item = item
                this.holder = holder
                this.position = position
            }

            override fun success() {
                // The first successful subscribe shows a dialog once and clears a saved flag, and
                // later ones show a short toast.
                if (SpeakerPreferences.isFirstSubscribe(adapter.context)) {
                    SpeakerPreferences.setFirstSubscribe(adapter.context, false)
                    val builder = CommonDialog.builder()
                    builder.setTitle("预约成功")
                        .setMessage("预约成功，可在个人中心-预约查看").setConfirmText("我知道了").show(adapter.context)
                } else {
                    ToastUtils2.showToastText(adapter.context, "预约成功，可在个人中心-预约查看")
                }
                item?.subState = 1
                // The "subTv" payload makes bindItemPayload redraw only the button, leaving the
                // poster and the playing preview untouched.
                holder.bindingAdapter?.notifyItemChanged(position, "subTv")
            }

            override fun onFailure() {
                ToastUtils2.showToastText(adapter.context, "预约失败")
            }
        }

        /**
         * Handles an unsubscribe reply and sets subState back to 0 through the same payload path.
         */
        inner class CancelAppointCallback(item: MovieItem?, holder: NewMovieItemHolder, position: Int) :
            NewMovieModel.SubscribeCallback {
            private val adapter: MovieAdapter
            private val item: MovieItem?
            private val holder: NewMovieItemHolder
            private val position: Int

            init {
                adapter = this@MovieAdapter
                this.item = item
                this.holder = holder
                this.position = position
            }

            override fun success() {
                ToastUtils2.showToastText(adapter.context, "预约已取消")
                item!!.subState = 0
                holder.bindingAdapter?.notifyItemChanged(position, "subTv")
            }

            override fun onFailure() {
                ToastUtils2.showToastText(adapter.context, "预约取消失败")
            }
        }

        /**
         * One value for every row: turning sound off in one row affects previews in all rows, and
         * schedulePreview reads it through isPreviewOn.
         */
        private var previewOn = true

        override fun onEmptyRetry() {
            emptyView.setEmptyText("空空如也~")
        }

        /**
         * Fully rebinds a recycled row. The poster is reset to the placeholder first so a recycled
         * view does not briefly show the previous movie's image.
         */
        override fun bindItem(item: MovieItem?, holder: NewMovieItemHolder?, position: Int) {
            Log.i("NewMovieActivity", "onBindViewHolder: position: " + position)
            val placeholder = AppContext.resolveDrawable(DrawableIds.posterPlaceholder)
            holder!!.poster.setImageDrawable(placeholder)
            // Poster source is taken in order albumPic, then pic, then posterPic, using the first
            // that is not null, and is then given a 710 x 400 size suffix.
            var image = (item?.epg?.albumPic)
            if (image == null) {
                image = item?.epg?.pic
                if (image == null) {
                    image = item?.epg?.posterPic
                }
            }
            image = PicUrlUtils.insertSizeSuffix(image, 710, 400)
            (Glide.with(context)
                .load(image)
                .transform(RoundedCorners(10)) as RequestBuilder<*>)
                .into(holder.poster)
            holder.title.text = item?.epg?.name
            holder.label.text = item?.epg?.desc
            holder.subtitle.setText(item?.onlineTimeText + " | " + item?.subText)
            bindAppointButton(item, holder, position)
            // The footer holding the preview stays hidden until schedulePreview starts this row.
            holder.footer.setVisibility(View.INVISIBLE)

            // Cleared because recycled holders still carry actor views from their previous row.
            holder.container.removeAllViews()
            val actors = item?.epg?.cast?.mainActor

            if (actors != null) {
                val maxShowPersonCount: Int = 5
                // Keeps up to five actors that have a non-empty n and cover; when the movie's
                // chnId is 37, no actor is kept.
                val novisible = actors.filter {
                    it.n != null && it.n.isNotEmpty() && it.cover != null && it.cover.isNotEmpty() && item?.epg?.chnId != 37
                }.take(maxShowPersonCount)

                var currentWidth = 0
                for ((index, actor) in novisible.withIndex()) {
                    val characterItemView = layoutInflater.inflate(LayoutRes.itemActor, holder.container, false)
                    val characterLayoutParams = characterItemView.layoutParams as LinearLayout.LayoutParams
                    // Only indices 0 to 3 get a 20 dp end margin, and the fifth actor keeps its
                    // layout margin.
                    if (index < 4) {
                        characterLayoutParams.marginEnd = DisplayUtils.dpToPx(20)
                    }
                    val actorName = characterItemView.findViewById<TextView>(IdRes.actorName)
                    val characterText = characterItemView.findViewById<TextView>(IdRes.actorRole)
                    val posterImage = characterItemView.findViewById<ImageView>(IdRes.actorAvatar)

                    actorName.text = actor.n
                    characterText.visibility = View.VISIBLE
                    if (actor.character != null && actor.character.isNotEmpty()) {
                        characterText.text = "饰 " + actor.character
                    } else {
                        characterText.visibility = View.GONE
                    }

                    // Each actor view is measured against an AT_MOST limit of 1062 dp, and its
                    // width plus margin is added to a running total. An actor is shown only while
                    // that total stays within 1062 dp. For example, with 200 px views, 20 px
                    // margins and a 1062 px limit, totals run 220, 440, 660, 880, then 1080 for
                    // the fifth, so the fifth is dropped.
                    val spec = View.MeasureSpec.makeMeasureSpec(
                        DisplayUtils.dpToPx(1062),
                        View.MeasureSpec.AT_MOST
                    )
                    characterItemView.measure(spec, spec)
                    currentWidth = currentWidth + characterItemView.measuredWidth + characterLayoutParams.marginEnd

                    if (currentWidth <= DisplayUtils.dpToPx(1062)) {
                        var actorImage = actor.cover
                        // The size suffix is applied only to covers containing a dot, and an empty
                        // result keeps the original URL.
                        if (actorImage != null && actorImage.contains(".")) {
                            val newImage = PicUrlUtils.insertSizeSuffix(actorImage, 140, 140)!!
                            if (newImage.isNotEmpty()) {
                                actorImage = newImage
                            }
                        }

                        (Glide.with(context)
                            .load(actorImage)
                            .circleCrop() as RequestBuilder<*>)
                            .into(posterImage)
                        holder.container.addView(characterItemView)
                    }
                }

            }

            holder.container.setVisibility(View.VISIBLE)
            // The actor row collapses when no actor passed the filter or the width check.
            if (holder.container.getChildCount() == 0) {
                holder.container.setVisibility(View.GONE)
            }
            holder.payload = null
            // schedulePreview reads this payload to find the row's MovieItem and trailer id.
            holder.payload = item

            // The icon and player pick up the shared toggle, so rows bound after a toggle match
            // rows already on screen.
            holder.icon?.isSelected = previewOn
            holder.item?.setSoundOn(previewOn)
            holder.icon?.setOnClickListener(View.OnClickListener { view ->
                previewOn = !previewOn
                holder.item?.setSoundOn(previewOn)
                view.isSelected = previewOn
            })

            // Title and poster open the full player only when the item has epg data, since
            // playMovie reads epg.chnId.
            if (item != null && item.epg != null) {
                holder.title.setOnClickListener(View.OnClickListener { view -> playMovie(item, position) })
                holder.poster.setOnClickListener(View.OnClickListener { view -> playMovie(item, position) })
            }
            // These exposure pingbacks are sent on every bind, so one row can report many times
            // while it scrolls in and out.
            PingbackStatistics.sendCommonPingback(SpeakerPB2Statics().rpage(pageName).block("film_detail_video"))
            PingbackStatistics.sendCommonPingback(SpeakerPB2Statics().rpage(pageName).block("appointment_btn"))
        }

        /**
         * An empty payload list falls back to a full bind. The only payload handled is "subTv",
         * which redraws just the subscribe button.
         */
        override fun bindItemPayload(item: MovieItem?, holder: NewMovieItemHolder?, position: Int, payloads: MutableList<Any>) {
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder!!, position, payloads)
                return
            }
            for (payload in payloads) {
                if (payload == "subTv") {
                    bindAppointButton(item, holder, position)
                }
            }
        }

        /**
         * Every row gets its own MiniWindowPlayer inside its footer, and its sound icon serves as
         * the row's toggle. The holder is recorded in holderList so onDestroy can stop the player.
         */
        override fun createItemHolder(parent: ViewGroup?): NewMovieItemHolder {
            val itemView = LayoutInflater.from(context).inflate(LayoutRes.itemNewMovie, parent, false)
            val holder = NewMovieItemHolder(itemView!!)
            val item = MiniWindowPlayer(context)
            holder.footer.addView(item.rootView)
            holder.item = item
            holder.icon = item.soundIcon
            holderList.add(holder)
            return holder
        }

        val isPreviewOn: Boolean
            get() = previewOn

        /**
         * A shortId of 0 means there is nothing to play, so a toast is shown instead. Otherwise
         * the full player starts with shortId passed in both id slots along with the movie's
         * chnId.
         */
        fun playMovie(item: MovieItem, position: Int) {
            if (item.shortId == 0L) {
                ToastUtils2.showToastText(context, "暂无预告片，敬请期待")
                return
            }
            val nextData =
                PlayerPingbacks.createNextDataWithOpType("new_movie", "rank_data", position.toString(), "0")
            PlayerLauncher.playVideoWithData(
                item.shortId, item.shortId, item.epg.chnId, 3, nextData
            )
            // The click pingback is wrapped so an exception in it only prints a stack trace after
            // the player has already been launched.
            try {
                PingbackStatistics.sendEventPingback(SpeakerPB2Statics().rpage(pageName).block(
                    "film_detail_video"
                ).rseat("film_detail_video_click"), true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Chooses the button by subState: 1 shows the subscribed style and unsubscribes on tap,
         * and any other value, including a null item, shows the subscribe style. Logged-out users
         * are sent to LoginService.isPhoneBound("qrcode") instead of subscribing.
         */
        fun bindAppointButton(item: MovieItem?, holder: NewMovieItemHolder?, position: Int) {
            if (item?.subState == 1) {
                holder!!.status.setText("已预约")
                holder.status.setBackground(context.getDrawable(DrawableIds.appointedBg))
                holder.status.setTextColor(getColor(ColorIds.appointedText))
                holder.status.setOnClickListener(View.OnClickListener { v: View? ->
                    movieModel.unsubscribe(item?.epg?.qipuId.toString(), CancelAppointCallback(item, holder, position))
                    PingbackStatistics.sendEventPingback(
                        SpeakerPB2Statics().rpage(pageName).block("appointment_btn").rseat("unappointment_btn_click"), false
                    )
                })
            } else {
                holder!!.status.setText("预约")
                holder.status.setBackground(context.getDrawable(DrawableIds.appointBg))
                holder.status.setTextColor(Color.WHITE)
                holder.status.setOnClickListener(View.OnClickListener { v: View? ->
                    if (LoginService.getInstance().isLogin) {
                        movieModel.subscribe(item?.epg?.qipuId.toString(), AppointCallback(item, holder, position))
                        PingbackStatistics.sendEventPingback(
                            SpeakerPB2Statics().rpage(pageName).block("appointment_btn").rseat("appointment_btn_click"), false
                        )
                    } else {
                        LoginService.getInstance().isPhoneBound("qrcode")
                    }
                })
            }
        }

    }

    /**
     * A solid divider whose intrinsic height of 12 dp is what DividerItemDecoration uses as the
     * gap between rows.
     */
    class DividerDrawable(color: Int) : ColorDrawable(color) {

        override fun getIntrinsicHeight(): Int {
            return DisplayUtils.dpToPx(12)
        }
    }

    companion object

}

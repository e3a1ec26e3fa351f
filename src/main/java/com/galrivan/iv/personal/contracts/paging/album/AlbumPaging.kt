/*
 * Builds a flat, sectioned row list for an album grid. Each album goes under a today,
 * within-a-week or earlier header based on its add time. For logged-out users a login footer row
 * is added after the albums. setData resets the state and appendData extends it; both go through
 * appendAlbums, which updates items (the displayed rows), albums (only the accepted albums) and
 * groupIndexMap (header positions) together. Position getters read items, and span sizing uses the
 * counts registered through setSpanCount.
 */
package com.galrivan.iv.personal.contracts.paging.album

import com.galrivan.iv.personal.pub.model.VideoAlbum
import org.velreren.basecard.common.utils.CollectionUtils
import com.velreren.ivsdk.kotlin.joinMapEntries
import app.login5.LoginService
import java.util.TimeZone

open class AlbumPaging : ImageLoadListener {

    /**
     * Displayed rows in order: group headers, album rows and possibly a trailing login footer;
     * every position argument indexes this list.
     */
    private val items = ArrayList<AlbumItem>()
    /**
     * Maps a group type to the index of its header in items; a type that is present means its
     * header has already been added and will not be added again.
     */
    private val groupIndexMap = HashMap<Int, Int>()
    /**
     * Albums kept by the login filter, in arrival order and without headers, so their indices
     * differ from item positions; copyInto exports this list.
     */
    private val albums = ArrayList<VideoAlbum>()
    private val groupTitles = HashMap<Int, String>()
    /**
     * Types that were never registered count as span 1 in both getTotalSpan and getSpanSize.
     */
    private val spanCounts = HashMap<Int, Int>() // <viewType, spanCount>

    init {
        groupTitles[TODAY_VIEW_TYPE] = "今天"
        groupTitles[WEEK_VIEW_TYPE] = "一周以内"
        groupTitles[BEFORE_VIEW_TYPE] = "更早"
    }

    /**
     * 加载数据
     */
    override fun setData(list: List<VideoAlbum>) {
        // All three are cleared together so header indices stay valid for the new items;
        // groupTitles and spanCounts are kept.
        groupIndexMap.clear()
        items.clear()
        albums.clear()

        appendAlbums(list)
    }

    /**
     * 追加数据
     */
    override fun appendData(list: List<VideoAlbum>) {
        appendAlbums(list)
    }

    /**
     * 根据position获取album
     */
    override fun getAlbum(position: Int): VideoAlbum? {
        // Header rows, the footer and out-of-range positions give null.
        return items.getOrNull(position)?.getAlbum()
    }

    override fun getSectionTitle(position: Int): String? {
        return items.getOrNull(position)?.getTitle()
    }

    /**
     * 获取列表
     */
    override fun copyInto(mProcessList: MutableList<VideoAlbum>) {
        mProcessList.addAll(albums)
    }

    /**
     * 获取Item条目
     */
    override fun getItemCount(): Int = items.size

    override fun getViewType(position: Int): Int {
        return items.getOrNull(position)?.getViewType() ?: -1
    }

    /**
     * 总跨度
     */
    override fun getTotalSpan(): Int {
        // Product of every registered count, so each count divides the total evenly; e.g. counts 2
        // and 3 give 6, and with nothing registered the total is 1.
        var totalSpan = 1
        spanCounts.values.forEach { totalSpan *= it }

        return totalSpan
    }

    /**
     * 获取跨列数
     */
    override fun getSpanSize(position: Int): Int {
        val totalSpan = this.getTotalSpan()
        val spanCount = spanCounts[getViewType(position)] ?: 1

        // E.g. total 6 with album count 3 gives 2 spans per album, so 3 albums fit in a line;
        // unregistered types get the whole line.
        return totalSpan / spanCount
    }

    override fun getSnapshot(): Any = buildGroupKey()

    override fun getSnapshotSpan(snapshot: Any): Int {
        val key = buildGroupKey()

        // Returns 2 when the group layout matches the one captured by getSnapshot (compared as
        // strings), otherwise 1.
        return if (snapshot.toString() == key.toString()) 2 else 1
    }

    private fun buildGroupKey(): Any {
        return groupIndexMap.joinMapEntries(":", ",")
    }

    /**
     * 添加分组数据
     * @param list
     */
    private fun appendAlbums(list: List<VideoAlbum>) {
        // The old footer is dropped first so new rows are not placed after it; an empty list
        // leaves the footer in place.
        if (!CollectionUtils.isEmpty(list) && items.lastOrNull()?.getViewType() == FOOTER_VIEW_TYPE) {
            items.removeAt(items.lastIndex)
        }
        val curTime = System.currentTimeMillis() / 1000 // unix秒级时间
        val zoneOffset = TimeZone.getDefault().getOffset(curTime * 1000) / 1000 // 本地时区偏移（秒）
        // Local midnight in unix seconds: shift into local time, truncate to whole days, then
        // shift back; e.g. offset 28800 and curTime 100000 give (128800 / 86400) * 86400 - 28800 =
        // 57600.
        val todayTime = ((curTime + zoneOffset) / (24 * 60 * 60)) * (24 * 60 * 60) - zoneOffset // 今日凌晨
        val weekTime = curTime - 7 * 24 * 60 * 60 // 一周以内
        val lastThreeDays = curTime - 3 * 24 * 60 * 60 // 最近三天
        // The filter has a side effect: each kept album also appends its rows to items, and only
        // kept albums reach albums.
        val newList = list.filter {
            val addTime = it.getAddTime()
            // 未登录最近只保留3天的数据
            if (!LoginService.getInstance().isLogin() && addTime < lastThreeDays) {
                // Logged-out users keep only albums added within the last three days; strictly
                // older ones get no row.
                return@filter false
            }

            // At or after local midnight is today, later than exactly seven days ago is the week
            // group, and anything older, including exactly seven days, is earlier.
            val viewType = when {
                addTime >= todayTime -> TODAY_VIEW_TYPE
                addTime > weekTime -> WEEK_VIEW_TYPE
                else -> BEFORE_VIEW_TYPE
            }

            // 添加分组
            if (groupIndexMap[viewType] == null) {
                // The index is recorded before the add, so it equals the new header's position.
                groupIndexMap[viewType] = items.size
                items.add(AlbumItem(viewType = HEADER_VIEW_TYPE, title = getGroupTitle(viewType), album = null))
            }
            items.add(AlbumItem(viewType = ALBUM_VIEW_TYPE, title = null, album = it))

            // 成立的数据加入albums
            true
        }

        // 未登录，并且列表数据不为空，最后加一条登录项
        if (!LoginService.getInstance().isLogin() && !CollectionUtils.isEmpty(items) && !CollectionUtils.isEmpty(list)) {
            // Added only when logged out and this call had a non-empty list; it stays the last row
            // until the next non-empty append removes it.
            items.add(AlbumItem(viewType = FOOTER_VIEW_TYPE, title = "login", album = null))
        }

        albums.addAll(newList)
    }

    /**
     * 获取分组名称
     * @param type 类型
     * @return 标题
     */
    fun getGroupTitle(type: Int): String? {
        // Logged-out users see the three-day title for the week group, matching the three-day
        // filter above.
        if (!LoginService.getInstance().isLogin() && type == WEEK_VIEW_TYPE) {
            return "最近三天"
        }

        return groupTitles[type]
    }

    /**
     * 设置跨列数
     * @param viewType 数据类型
     * @param spanCount 跨列数
     */
    fun setSpanCount(viewType: Int, spanCount: Int) {
        spanCounts[viewType] = spanCount
    }

    /**
     * One row of items: header rows have a title and no album, album rows have an album and no
     * title, and the footer has the title "login".
     */
    class AlbumItem(
        private val viewType: Int,
        private val title: String?,
        private val album: VideoAlbum?
    ) {

        fun getAlbum(): VideoAlbum? = album

        fun getViewType(): Int = viewType

        fun getTitle(): String? = title
    }

    companion object {
        /**
         * Only these three are used as row view types; the group types below are used only as keys
         * of groupIndexMap and groupTitles.
         */
        const val HEADER_VIEW_TYPE = 5 // 标题
        const val ALBUM_VIEW_TYPE = 4 //专辑
        const val FOOTER_VIEW_TYPE = 6 //尾部

        const val TODAY_VIEW_TYPE = 1 //今天
        const val WEEK_VIEW_TYPE = 2 //一周以内
        const val BEFORE_VIEW_TYPE = 3 //更早
    }
}

/*
 * Ungrouped counterpart: positions map directly onto one album list with no headers or footer.
 * Every row has view type 4 and takes one span out of albumCount.
 */
package com.galrivan.iv.personal.contracts.paging.album

import com.galrivan.iv.personal.pub.model.VideoAlbum

open class SimplePaging(
        private val albumCount : Int
) : ImageLoadListener {

    private val albums = ArrayList<VideoAlbum>()

    /**
     * 加载数据
     */
    override fun setData(list: List<VideoAlbum>) {
        albums.clear()

        addAlbums(list)
    }

    override fun getSectionTitle(position: Int): String? {
        return null
    }

    /**
     * 追加数据
     */
    override fun appendData(list: List<VideoAlbum>) {
        addAlbums(list)
    }

    /**
     * 根据position获取album
     */
    override fun getAlbum(position: Int): VideoAlbum? {
        return albums.getOrNull(position)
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
    override fun getItemCount(): Int = albums.size

    override fun getViewType(position: Int): Int = 4

    /**
     * The snapshot is only the album count; getSnapshotSpan ignores it and always returns 2.
     */
    override fun getSnapshot(): Any = albums.size

    override fun getSnapshotSpan(snapshot: Any): Int = 2

    /**
     * Each album takes one span, so albumCount albums fit in each line.
     */
    override fun getTotalSpan(): Int = albumCount

    override fun getSpanSize(position: Int): Int = 1

    /**
     * 添加数据
     * @param albums
     */
    private fun addAlbums(albums: List<VideoAlbum>) {
        this.albums.addAll(albums)
    }
}

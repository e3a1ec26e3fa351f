/*
 * Fetches playlist pages for one qipuId through PlayListModel and passes the results to the
 * PlayListListener. pageNum starts at 1 and advances only after a page with a non-empty epg list.
 * An empty list calls onItemLongClick, and a failed or null response calls onItemClick, both with
 * the page number before it advances.
 */
package app.home.adapter

import android.util.Log
import com.galrivan.iv.home.main.playlist.bean.PlayListEntity

class CategoryPresenter(
    val view: PlayListListener, private val qipuId: Long
) {
    companion object
    private val model: PlayListModel = PlayListModel()
    private var pageNum = 1

    fun loadData()
    {
        model.requestData(qipuId, pageNum, object : PlayListModel.DataCallback {
            override fun onSuccess(playListEntity: PlayListEntity) {
                Log.i("CategoryPresenter", "callback: playListEntity: $playListEntity")
                if (playListEntity.getEpg() != null && !playListEntity.getEpg().isEmpty()) {
                    view.onPlaylistSelected(playListEntity)
                    pageNum++
                } else {
                    view.onItemLongClick(pageNum)
                }
            }

            override fun onEmpty() {
                view.onItemClick(pageNum)
            }
        })
    }
}

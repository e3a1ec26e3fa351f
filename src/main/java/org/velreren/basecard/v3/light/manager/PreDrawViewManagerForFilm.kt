/*
 * Caches pre-render holders for film rows, keyed by model, in the same way as the staggered-grid
 * manager. addPreDraw fills the cache and runs preDraw on a background dispatcher. get returns a
 * cached holder, or creates one and starts its preDraw in the background.
 */
package org.velreren.basecard.v3.light.manager

import android.util.LruCache
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.logging.Logger2 as Logger
import org.velreren.basecard.v3.light.holder.PreRenderFilmHolder
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel

/**
 * 预渲染manager类
 */
class PreDrawViewManagerForFilm(activity: FragmentActivity) {
    private val TAG ="PreDrawViewManagerForFilm"
    private val scope = activity.lifecycleScope
    /**
     * With LruCache's default sizeOf, each entry counts as one, so adding a 31st model evicts the
     * least recently used holder. A later get on that model creates a new holder.
     */
    internal val map = LruCache<CommonRowModel<*>,PreRenderFilmHolder>(30)
    private fun create(model: CommonRowModel<*>): PreRenderFilmHolder {
        val holder = PreRenderFilmHolder(model)
        map.put(model,holder)
        return holder
    }

    fun addPreDraw(iViewModels: List<CommonRowModel<*>>) {
        if (iViewModels.isEmpty()) return
        scope.launch(Dispatchers.Default) {
            iViewModels.forEach {
                (map[it] ?: create(it)).preDraw()
            }
        }
    }

    operator fun get(iViewModel: CommonRowModel<*>): PreRenderFilmHolder {
        val holder = map[iViewModel]
        Logger.log(TAG, "hit pre draw = ${holder != null}")
        // On a miss, the holder is already in map and is returned before its preDraw completes.
        return holder ?: create(iViewModel).apply {
            scope.launch(Dispatchers.Default) {
                preDraw()
            }
        }
    }
}

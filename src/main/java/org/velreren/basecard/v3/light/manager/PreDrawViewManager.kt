/*
 * Keeps pre-rendered holders for staggered-grid row models, keyed by model, so a row's drawing
 * work can start before the row is shown. addPreDraw and get both call create on a miss, which
 * picks the holder type and stores it in map. preDraw runs on background coroutines in the
 * activity's lifecycleScope, so they stop with the activity.
 */
package org.velreren.basecard.v3.light.manager

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.logging.Logger2 as Logger
import org.velreren.basecard.v3.data.component.Block
import org.velreren.basecard.v3.light.holder.AbsPreRenderHolder
import org.velreren.basecard.v3.light.holder.PreRenderHolder
import org.velreren.basecard.v3.light.holder.PreRenderShortHolder
import org.velreren.basecard.v3.viewmodel.row.StaggeredGridRowModel

class PreDrawViewManager(activity: FragmentActivity) {
    private val scope = activity.lifecycleScope
    internal val map = LruPreDrawView<StaggeredGridRowModel, AbsPreRenderHolder>()
    private fun create(model: StaggeredGridRowModel): AbsPreRenderHolder {
        val holder =
            if ("base_block_waterfall_h1_b" == (model.blockList[0] as Block).block_com_name) {
                PreRenderHolder(model)
            } else {
                PreRenderShortHolder(model)
            }
        map.put(model, holder)
        return holder
    }

    fun addPreDraw(iViewModels: List<StaggeredGridRowModel>) {
        if (iViewModels.isEmpty()) return
        scope.launch(Dispatchers.Default) {
            iViewModels.forEach {
                (map[it] ?: create(it)).preDraw()
            }
        }
    }

    operator fun get(iViewModel: StaggeredGridRowModel): AbsPreRenderHolder {
        val holder = map[iViewModel]
        Logger.log("PreDrawViewManager", "hit pre draw = ${holder != null}")
        // On a miss, the new holder is returned at once, before its background preDraw has
        // finished.
        return holder ?: create(iViewModel).apply {
            scope.launch(Dispatchers.Default) {
                preDraw()
            }
        }
    }
}

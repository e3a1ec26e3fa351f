/*
 * Creates block views on one background coroutine scope and hands them to the main thread. Tasks
 * run one at a time, and one shared Job lets cancel stop every running or queued task.
 * createItemView walks a tab's index range and builds each view inside a new FrameLayout on the
 * main thread, then passes it to a tile renderer. createView builds a single view on the
 * background thread and passes it to a callback on the main thread. After cancel, both methods
 * return without launching.
 */
package org.velreren.basecard.v3.viewmodel.row

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.velreren.basecard.v3.viewholder.BlockViewHolder
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel
import org.velreren.basecard.v3.viewmodel.block.BlockParams
import app.logging.Logger2

class AsyncSearchMidRankBindTask {
    val TAG = "AsyncSearchMidRankBindTask"
    private val mJob = Job()
    /**
     * limitedParallelism(1) serializes launched tasks, so two createItemView calls never
     * interleave their loops.
     */
    private val mScope = CoroutineScope(mJob
            + Dispatchers.Default.limitedParallelism(1)
            + CoroutineName("AsyncSearchMidRankBindTask"))

    fun cancel() {
        if (Logger2.isDebug()) {
            Logger2.debug(TAG, "cancel all job: " + mJob.isCancelled)
        }
        // Cancelling the scope cancels mJob for good; this instance cannot launch again
        // afterwards.
        if (!mJob.isCancelled) {
            mScope.cancel()
        }
    }

    fun createItemView(blockModelList: MutableList<AbsBlockModel<BlockViewHolder, BlockParams>>,
                       linearLayout: LinearLayout,
                       blockWidth: Int,
                       tabInfo: SearchMidRankPagerAdapter.TabInfo,
                       tileRender: AsyncMidRankItemTileRender) {
        if (!mScope.isActive) {
            if (Logger2.isDebug()) {
                Logger2.log(TAG, "already cancel, so ignore !!!")
            }
            return
        }
        mScope.launch {
            var index = tabInfo.startIndex
            // Bounded by both list size and endIndex: startIndex 3, endIndex 6 and 5 models give
            // indices 3 and 4.
            while (index < blockModelList.size && index < tabInfo.endIndex) {
                // Checked before each item, so a cancel between items stops the rest.
                if (!isActive) {
                    Logger2.log(TAG, "already canceled, exiting loop.")
                    break
                }
                val model = blockModelList[index]
                if (model != null) {
                    model.blockWidth = blockWidth
                    // The loop suspends until the main-thread work finishes, so frames are
                    // appended in index order.
                    withContext(Dispatchers.Main) {
                        if (linearLayout != null && model != null) {
                            val frameLayout = FrameLayout(linearLayout.context)
                            linearLayout.addView(frameLayout)
                            val view = model.createView(frameLayout)
                            // index is the absolute position in blockModelList, not relative to
                            // startIndex.
                            tileRender.onTileRender(view!!, index, model, frameLayout)
                        }
                    }
                }
                index++
            }
        }
    }

    interface AsyncMidRankItemTileRender {
        fun onTileRender(view: View, index: Int, model: AbsBlockModel<*, *>, parent: ViewGroup)
    }

    fun createView(absBlockModel: AbsBlockModel<BlockViewHolder, BlockParams>,
                   parent: ViewGroup,
                   callback: AsyncMidRankItemCreated) {

        if (!mScope.isActive) {
            if (Logger2.isDebug()) {
                Logger2.debug(TAG, "already cancel, so ignore !!!")
            }
            return
        }
        mScope.launch {
            // Unlike createItemView, the view is created on the background thread, not on the main
            // thread.
            val view = absBlockModel.createView(parent)

            withContext(Dispatchers.Main) {
                callback.onItemCreated(view!!)
            }
        }
    }

    interface AsyncMidRankItemCreated {
        fun onItemCreated(view: View)
    }
}

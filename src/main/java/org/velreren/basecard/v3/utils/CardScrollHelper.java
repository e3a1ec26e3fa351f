/*
 * Scroll support for card rows, plus a check for a block type within a row. cardScrollToPosition
 * posts work to the row's root view; when that runs, it reads the view's parent and the row's
 * index in the adapter. It then passes the index to the caller's callback for a RecyclerView with
 * a LinearLayoutManager or for a ListView, and the callback does the scrolling. Any other parent
 * does nothing. checkVisibleLastOneItem tests only CommonRowModel rows.
 */
package org.velreren.basecard.v3.utils;

import android.widget.ListView;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import card.viewholder.CardViewModel;

import java.util.List;

import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;

public class CardScrollHelper {

    /**
     * Receives the list view and the row index; what scrolling to do is left to the implementer.
     */
    public interface CardScrollCallback {
        void onRecyclerView(RecyclerView view, LinearLayoutManager layoutManager, int rowIndex);

        void onListView(ListView view, int rowIndex);
    }

    public static void cardScrollToPosition(final RowViewHolder rowViewHolder, final AbsRowModel item, final CardScrollCallback scrollCallback) {

        if (rowViewHolder == null || item == null) return;
        if (scrollCallback == null) return;
        if (rowViewHolder.mRootView != null) {
            // The parent and adapter are read when the posted task runs, not at call time, so a
            // row not yet attached can still resolve them.
            rowViewHolder.mRootView.post(new Runnable() {
                @Override
                public void run() {
                    ViewParent viewParentTmp = rowViewHolder.mRootView.getParent();
                    if (rowViewHolder.getAdapter() == null || viewParentTmp == null)
                        return;

                    int rowModelIndex = rowViewHolder.getAdapter().indexOf(item);
                    // Only indexes above 0 trigger a callback: a row not in the adapter (-1) is
                    // skipped, and so is the first row.
                    if (rowModelIndex > 0) {
                        if (viewParentTmp instanceof RecyclerView) {
                            RecyclerView recyclerView = (RecyclerView) viewParentTmp;
                            RecyclerView.LayoutManager layoutManagerTmp = recyclerView.getLayoutManager();
                            // A RecyclerView with any other layout manager, or none, gets no
                            // callback.
                            if (layoutManagerTmp != null && layoutManagerTmp instanceof LinearLayoutManager) {
                                LinearLayoutManager layoutManager = (LinearLayoutManager) layoutManagerTmp;

                                scrollCallback.onRecyclerView(recyclerView, layoutManager, rowModelIndex);
                            }
                        } else if (viewParentTmp instanceof ListView) {
                            ListView listView = (ListView) viewParentTmp;
                            scrollCallback.onListView(listView, rowModelIndex);
                        }
                    }
                }
            });
        }
    }

    /**
     * 判断当前行中是否包含指定ui的block
     */
    public static boolean checkVisibleLastOneItem(CardViewModel rowModel, int uiType) {
        // True when any block in a CommonRowModel has block_type equal to uiType; for example,
        // blocks of types 1 and 7 with uiType 7 give true. Any other row model gives false.
        if (rowModel instanceof CommonRowModel) {

            CommonRowModel calVisibleVideoRowModel = (CommonRowModel) rowModel;
            List<AbsBlockModel> list = calVisibleVideoRowModel.getBlockModelList();

            for (AbsBlockModel model : list) {
                if (model.getBlock().block_type == uiType) {
                    return true;
                }
            }
        }
        return false;
    }
}

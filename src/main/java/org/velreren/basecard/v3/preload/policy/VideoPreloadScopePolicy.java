/*
 * Passes a video for preload only when its row lies fully inside the visible area of the list.
 * check delegates to checkScope, which finds the row's view holder by adapter position. checkScope
 * then compares the screen-space visible rectangles of the row view and the RecyclerView, and
 * check turns any result other than PASS into FAILED.
 */
package org.velreren.basecard.v3.preload.policy;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;

import app.logging.Logger2;

public class VideoPreloadScopePolicy extends AbsVideoPreloadPolicy{

    public VideoPreloadScopePolicy(PolicyModel policyModel) {
        super(policyModel);
    }

    @Override
    public String getName() {
        return "scope";
    }

    @Override
    public PolicyResult check(VideoDataModel videoDataModel, RecyclerView recyclerView, CommonRowModel commonRowModel) {
        if (videoDataModel == null) {
            return PolicyResult.FAILED;
        }
        PolicyResult result = checkScope(recyclerView, commonRowModel);
        return result == PolicyResult.PASS ? PolicyResult.PASS : PolicyResult.FAILED;
    }

    /**
     * 范围控制
     *
     * @return PolicyResult.FAILED 条目超出 RecyclerView 可见范围
     * PolicyResult.PASS 条目完全在可见范围内
     */
    private PolicyResult checkScope(RecyclerView rv, CommonRowModel commonRowModel) {
        if (rv == null || commonRowModel == null) {
            return PolicyResult.FAILED;
        }
        // A null holder means no view is bound at that position, and the row is treated as out of
        // range.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(commonRowModel.getPosition());
        if (holder == null) {
            return PolicyResult.FAILED;
        }

        Logger2.log("MMM_VideoPreload", "position:", commonRowModel.getPosition(),
                " | viewHolder:", getVisibleRect(holder.itemView),
                " | recyclerView:", getVisibleRect(rv), "\n");
        // Both rectangles come from getGlobalVisibleRect, so they share screen coordinates. The
        // comparisons are strict, so a row whose top equals the list's top, or whose bottom equals
        // its bottom, fails.
        if (getVisibleRect(holder.itemView).top <= getVisibleRect(rv).top) {
            return PolicyResult.FAILED;
        } else if (getVisibleRect(holder.itemView).bottom >= getVisibleRect(rv).bottom) {
            return PolicyResult.FAILED;
        }
        return PolicyResult.PASS;
    }

    private Rect getVisibleRect(View view) {
        Rect rect = new Rect();
        // A null view yields an empty rectangle at the origin.
        if (view == null) {
            return rect;
        }

        view.getGlobalVisibleRect(rect);
        return rect;
    }
}

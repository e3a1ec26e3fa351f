/*
 * Sets margins on each child of a horizontal RecyclerView so the first child's left edge and the
 * last child's right edge are pushed in far enough to center them, with a fixed space between
 * neighbors. The centering distance is unknown until the views have widths, so the first calls of
 * getItemOffsets post a task that computes it, applies it to the first visible child and scrolls
 * back to position 0. Once distance is positive, later layout passes use it directly. The offsets
 * are set as layout margins; outRect is left to the superclass.
 */
package com.galrivan.iv.home.page.card.items.horizontal;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 让第一个和最后一个能居中显示
 */
public class HorizontalDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = "HorizontalDecoration";
    private int distance = 0;
    private int space;

    public HorizontalDecoration(int space) {
        this.space = space;
    }

    /**
     * 计算需要偏移的距离
     */
    public int dtDistance(RecyclerView parent, View view) {
        // Falls back to the measured width while the parent has not been laid out yet and
        // getWidth() is still 0.
        int parentW = parent.getWidth() == 0 ? parent.getMeasuredWidth() : parent.getWidth();
        view.getMeasuredWidth();
        int childW = view.getWidth();
        // Half the parent minus half the child puts the child's center on the parent's center,
        // e.g. parent 1920 and child 400 give 960 - 200 = 760.
        return parentW / 2 - childW / 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Views have no width during the first layout, so the calculation is deferred until after
        // it. Every call made while distance is still 0 posts another task.
        if (distance <= 0) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    distance = dtDistance(parent, view);
                    View child = parent.getChildAt(0);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                    params.setMargins(distance, 0, space, 0);
                    child.setLayoutParams(params);
                    parent.scrollToPosition(0);
                }
            });
        }
        int count = parent.getAdapter().getItemCount();
        // Until distance is known, the first and last items get 0 on their outer side and only
        // space on the inner side.
        if (position == 0) {
            params.setMargins(distance, 0, space, 0);
        } else if (position == count - 1) {
            params.setMargins(space, 0, distance, 0);
        } else {
            params.setMargins(space, 0, space, 0);
        }
        view.setLayoutParams(params);
        super.getItemOffsets(outRect, view, parent, state);
    }
}

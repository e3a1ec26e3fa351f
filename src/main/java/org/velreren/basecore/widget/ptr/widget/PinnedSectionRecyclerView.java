/*
 * Draws a copy of the current section row at the top of a vertical LinearLayoutManager list, after
 * the rows are drawn. On each frame, dispatchDraw finds the nearest pinned-type position at or
 * before the first visible one. It binds that position into a holder kept per view type, lays it
 * out at the inner width and moves it up when the next visible section row reaches it. setAdapter
 * drops the holders; the page string is only stored and returned.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView of PtrSimpleRecyclerView. When its adapter implements
 * {@link PinnedSectionAdapter}, the section row above the first visible row stays drawn at the
 * top while its section scrolls by (linear layouts only). It also keeps the page it shows, for
 * logs.
 */
public class PinnedSectionRecyclerView extends RecyclerView {

    /** An adapter whose rows of some view types are section headers that stay on top. */
    public interface PinnedSectionAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * Holds one holder per pinned view type, created by the adapter on first use and rebound on
     * every draw. These holders are only drawn and are never added as children of this view.
     */
    private final SparseArray<ViewHolder> pinnedHolders = new SparseArray<>();
    private String pageInfo;

    public PinnedSectionRecyclerView(@NonNull Context context) {
        super(context);
    }

    public PinnedSectionRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPageInfo(String page) {
        this.pageInfo = page;
    }

    public String getPageInfo() {
        return pageInfo;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Holders made by the old adapter are dropped so that the new adapter never binds into
        // them.
        pinnedHolders.clear();
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        Adapter adapter = getAdapter();
        // Other layout managers get no pinned row, and neither do horizontal lists (next check).
        if (!(adapter instanceof PinnedSectionAdapter) || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        PinnedSectionAdapter pinned = (PinnedSectionAdapter) adapter;
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        if (lm.getOrientation() != RecyclerView.VERTICAL) {
            return;
        }
        int first = lm.findFirstVisibleItemPosition();
        // The first visible position is NO_POSITION when no item is laid out.
        if (first == NO_POSITION) {
            return;
        }
        int section = NO_POSITION;
        // Every position from first back to 0 is checked until a pinned type is found, so a long
        // section costs one getItemViewType call per row above it.
        for (int i = first; i >= 0; i--) {
            if (pinned.isItemViewTypePinned(adapter.getItemViewType(i))) {
                section = i;
                break;
            }
        }
        if (section == NO_POSITION) {
            return;
        }
        View firstView = lm.findViewByPosition(first);
        // If the first view is not found, this shortcut is skipped and the section row is pinned
        // anyway.
        if (section == first && firstView != null && firstView.getTop() >= getPaddingTop()) {
            // the section row is fully in place, nothing to pin
            return;
        }
        int type = adapter.getItemViewType(section);
        ViewHolder holder = pinnedHolders.get(type);
        if (holder == null) {
            holder = adapter.createViewHolder(this, type);
            pinnedHolders.put(type, holder);
        }
        // Rebinding on every frame keeps the copy showing the data of the section that is current
        // now.
        adapter.bindViewHolder(holder, section);
        View view = holder.itemView;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        // the next section row pushes the pinned one up
        int offset = 0;
        // Only the first section row after first is used. When its view is not found, or it is
        // still below the pinned height, the offset stays 0. Example: with a top padding of 10, a
        // pinned height of 40 and the next row's top at 30, the offset is 30 - 10 - 40 = -20, and
        // the copy is drawn from -10 to 30.
        for (int i = first + 1; i <= lm.findLastVisibleItemPosition(); i++) {
            if (pinned.isItemViewTypePinned(adapter.getItemViewType(i))) {
                View next = lm.findViewByPosition(i);
                if (next != null && next.getTop() < getPaddingTop() + view.getMeasuredHeight()) {
                    offset = next.getTop() - getPaddingTop() - view.getMeasuredHeight();
                }
                break;
            }
        }
        // Restoring to the saved count undoes the translate before anything else draws.
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        view.draw(canvas);
        canvas.restoreToCount(save);
    }
}

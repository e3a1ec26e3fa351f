/*
 * Draws a copy of the current section row over the top of the list, after the rows are drawn. On
 * each frame, dispatchDraw searches back from the first visible position for a row of a pinned
 * type. It gets that row's view from the adapter, reusing the cached view of the same type, and
 * lays it out at the list's inner width. It shifts the copy up when the following section row
 * reaches it. setAdapter drops the cached view.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The ListView of PtrSimpleListView. When its adapter implements {@link PinnedSectionListAdapter},
 * the section row above the first visible row stays drawn at the top while its section scrolls
 * by; the next section row pushes it up.
 */
public class PinnedSectionListView extends ListView {

    /** An adapter whose rows of some view types are section headers that stay on top. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    /**
     * The last pinned row view and its view type. The view is handed back to getView as the
     * convert view only when the next section row has the same type, so a view of one type is
     * never rebound as another.
     */
    private View pinnedView;
    private int pinnedType = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The cached view came from the old adapter, so it is dropped before the new adapter is
        // set and is never offered to its getView.
        pinnedView = null;
        pinnedType = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first so that the pinned copy lands on top of them.
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        PinnedSectionListAdapter pinned = (PinnedSectionListAdapter) adapter;
        int first = getFirstVisiblePosition();
        View firstChild = getChildAt(0);
        int section = -1;
        // Walks back from the first visible position to the nearest row of a pinned type;
        // positions at or past getCount are skipped.
        for (int i = first; i >= 0; i--) {
            if (i < adapter.getCount() && pinned.isItemViewTypePinned(adapter.getItemViewType(i))) {
                section = i;
                break;
            }
        }
        // Nothing is pinned when no section row is at or above the first visible one. Nothing is
        // pinned either when the first row is itself the section row and its top has not gone
        // above the top padding.
        if (section < 0 || (section == first && firstChild.getTop() >= getPaddingTop())) {
            return;
        }
        int type = adapter.getItemViewType(section);
        View view = adapter.getView(section, type == pinnedType ? pinnedView : null, this);
        pinnedView = view;
        pinnedType = type;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The width is fixed to the inner width, and the height is left to the view.
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        int offset = 0;
        // Child i shows position first + i, and only the first section row below the top is looked
        // at. Example: with a top padding of 0, a pinned height of 40 and the next section row's
        // top at 25, the offset is -15. The copy is then drawn from -15 to 25, so its bottom meets
        // that row.
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < adapter.getCount() && pinned.isItemViewTypePinned(adapter.getItemViewType(position))) {
                View next = getChildAt(i);
                if (next.getTop() < getPaddingTop() + view.getMeasuredHeight()) {
                    offset = next.getTop() - getPaddingTop() - view.getMeasuredHeight();
                }
                break;
            }
        }
        // Restoring to the saved count undoes the translate, so later drawing is not shifted.
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        view.draw(canvas);
        canvas.restoreToCount(save);
    }
}

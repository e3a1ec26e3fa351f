/*
 * Rebuilds its children from a TagAdapter. It registers itself as the adapter's change listener,
 * and on setAdapter or on any change notice it removes every child and adds the views getView
 * returns, one call per item in order.
 */
package org.velreren.basecore.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A FlowLayout whose children come from a TagAdapter: setAdapter (and every data change of the
 * adapter) removes the old tag views and adds one view per item.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter mTagAdapter;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter adapter) {
        // The old adapter is unhooked first, so its later notices no longer rebuild this layout.
        if (mTagAdapter != null) {
            mTagAdapter.setOnDataChangedListener(null);
        }
        mTagAdapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(this);
        }
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // This also removes children that the adapter did not make.
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            // A null view is skipped, so there can be fewer children than items.
            if (tagView == null) {
                continue;
            }
            // addView throws for a view that still has a parent, so a reused view is detached
            // first.
            if (tagView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tagView.getParent()).removeView(tagView);
            }
            ViewGroup.LayoutParams lp = tagView.getLayoutParams();
            // FlowLayout casts every child's params to MarginLayoutParams, so missing or other
            // params are replaced here.
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            } else if (!checkLayoutParams(lp)) {
                lp = generateLayoutParams(lp);
            }
            addView(tagView, lp);
        }
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }
}

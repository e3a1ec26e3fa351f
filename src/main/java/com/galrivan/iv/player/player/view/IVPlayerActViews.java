/*
 * Lays out the adapter's items as a vertical stack of horizontal rows, five cells per row, with no
 * view recycling. The grid is rebuilt from scratch only when the adapter reports a full data
 * change.
 */
package com.galrivan.iv.player.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 集数选择
 */
public class IVPlayerActViews extends LinearLayout {
    private RecyclerView.Adapter adapter;

    public IVPlayerActViews(Context context) {
        this(context, null);
    }

    public IVPlayerActViews(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IVPlayerActViews(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * The row count is the ceiling of itemCount / 5. Twelve items give 2 full rows plus 1 for the
     * remainder, so 3 rows; the third row binds positions 10 and 11 and keeps three placeholder
     * cells INVISIBLE so they still take up space.
     */
    private void rebuildGrid() {
        removeAllViews();
        int itemCount = adapter.getItemCount();
        if (itemCount == 0) {
            return;
        }
        int rowCount = itemCount / 5;
        if (itemCount % 5 > 0) {
            rowCount += 1;
        }
        for (int row = 0; row < rowCount; row++) {
            LinearLayout anchorView = new LinearLayout(getContext());
            anchorView.setOrientation(HORIZONTAL);

            RecyclerView.Adapter adapter = this.adapter;
            int pos = row * 5;
            // The view type of each row's first item is used for every cell in that row, including
            // the padding cells.
            int type = adapter.getItemViewType(pos);
            for (int col = 0; col < 5; col++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(anchorView, type);
                int position = pos + col;
                if (position < itemCount) {
                    adapter.onBindViewHolder(holder, position);
                } else {
                    holder.itemView.setVisibility(INVISIBLE);
                }

                anchorView.addView(holder.itemView);
            }

            addView(anchorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Only onChanged is overridden, so item-range notifications leave the grid as it is, and no
     * rows exist until the adapter signals a full change. Each call registers another observer, so
     * setting the same adapter twice makes one change rebuild the grid twice.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                rebuildGrid();
            }
        });
    }
}

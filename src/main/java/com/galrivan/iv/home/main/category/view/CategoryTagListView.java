package com.galrivan.iv.home.main.category.view;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;

/**
 * One row of filter tags (a category's values, or the channels) as radio buttons in a
 * horizontally scrolling group. An adapter makes and binds the buttons; a tap selects one and is
 * passed back to the adapter. With the child limit on, a long row wraps as FlowRadioGroup
 * decides.
 */
public class CategoryTagListView extends HorizontalScrollView {

    /**
     * Told which tag the user picked; data is the adapter's data, position the tag's index.
     */
    public interface OnItemCheckedListener<T> {
        void onItemChecked(T data, int position);
    }

    /**
     * Passes a selection on to the adapter's listener.
     */
    public interface Selector<T> {
        void markSelected(T data, int position);
    }

    /**
     * Makes and binds the buttons of a row. Subclasses report a pick through {@link #select(int)}
     * or {@link #notifyItemChecked(int)}, whichever they override.
     */
    public abstract static class TagAdapterBase<T> {
        protected OnItemCheckedListener<T> onItemCheckedListener;
        protected final Selector<T> selector = (data, position) -> {
            if (onItemCheckedListener != null) {
                onItemCheckedListener.onItemChecked(data, position);
            }
        };
        private CategoryTagListView host;

        public abstract int getItemCount();

        /**
         * A new button for the tag at the position.
         */
        public abstract RadioButton createView(View parent, int position);

        public abstract void bindView(RadioButton itemView, int position);

        /**
         * The tag at the position was picked.
         */
        public void select(int position) {
        }

        /**
         * The button at the position became checked.
         */
        public void notifyItemChecked(int position) {
        }

        public void setOnItemCheckedListener(OnItemCheckedListener<T> listener) {
            this.onItemCheckedListener = listener;
        }

        /**
         * Rebuilds the row from the adapter's current data.
         */
        public void notifyDataChanged() {
            if (host != null) {
                host.rebuild();
            }
        }

        void attach(CategoryTagListView view) {
            this.host = view;
        }
    }

    /**
     * An adapter for a row of one category's tags.
     */
    public abstract static class TagAdapter<T> extends TagAdapterBase<T> {
    }

    private final FlowRadioGroup group;
    private TagAdapterBase<?> adapter;

    public CategoryTagListView(Context context, boolean useChildLimit) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        group = new FlowRadioGroup(context, useChildLimit);
        group.setOrientation(FlowRadioGroup.HORIZONTAL);
        addView(group, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(TagAdapterBase<?> adapter) {
        if (this.adapter != null) {
            this.adapter.attach(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.attach(this);
        }
        rebuild();
    }

    void rebuild() {
        group.removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            RadioButton button = adapter.createView(group, i);
            if (button == null) {
                continue;
            }
            button.setId(View.generateViewId());
            group.addView(button);
            adapter.bindView(button, i);
            final int position = i;
            button.setOnClickListener(v -> onItemClicked(position));
        }
    }

    private void onItemClicked(int position) {
        if (adapter != null) {
            adapter.select(position);
            adapter.notifyItemChecked(position);
        }
    }
}

package com.galrivan.iv.home.page.card.items.slideshow;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * The slideshow pager's pages: one MainItemView per item model. The style is the slideshow's own
 * (shared with the view that owns it, so later changes to it show at the next bind).
 */
public class MainItemAdapter extends RecyclerView.Adapter<MainItemAdapter.VH> {

    private final List<ItemInfoModel> mModels = new ArrayList<>();
    private final ItemStyle mStyle;
    private View.OnClickListener mOnClickListener;

    public MainItemAdapter(ItemStyle style) {
        mStyle = style;
    }

    /** Told of a click on any page. */
    public void setOnClickListener(View.OnClickListener l) {
        mOnClickListener = l;
    }

    public int getDataSize() {
        return mModels.size();
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    /**
     * Positions wrap around the list: with 5 models, position 7 gives index 2. Returns null when
     * there is no data.
     */
    public ItemInfoModel getModel(int position) {
        if (mModels.isEmpty() || position < 0) {
            return null;
        }
        return mModels.get(position % mModels.size());
    }

    /**
     * Copies the given models into the adapter's own list; null or empty leaves it empty.
     */
    public void setModels(List<ItemInfoModel> models) {
        mModels.clear();
        if (models != null && !models.isEmpty()) {
            mModels.addAll(models);
        }
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        MainItemView view = new MainItemView(parent.getContext());
        // ViewPager2 needs its pages to fill it.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.view.bind(getModel(position), mStyle);
        holder.view.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
        });
    }

    static class VH extends RecyclerView.ViewHolder {
        final MainItemView view;

        VH(MainItemView itemView) {
            super(itemView);
            view = itemView;
        }
    }
}

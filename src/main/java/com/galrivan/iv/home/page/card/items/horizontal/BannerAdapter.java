/*
 * Feeds banner rows to a RecyclerView from a list of ItemInfoModel entries. Each row loads a
 * picture chosen by getUrl through Glide, and only the row at selectedPos shows its title and
 * description. A tap reports the position and model to the OnItemClickListener and then makes that
 * row the selected one, which rebinds every row. setModels replaces the data, and position lookups
 * wrap with a modulo over the list size.
 */
package com.galrivan.iv.home.page.card.items.horizontal;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.context.AppContext;

import com.bumptech.glide.Glide;
import com.norlelor.uikit.model.ItemInfoModel;
import com.galrivan.iv.ivbase.util.PicUrlUtils;

import popup.IdRes;
import popup.LayoutRes;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.VH> {
    /**
     * The adapter's own list, refilled by setModels, so later changes to the caller's list don't
     * reach the adapter.
     */
    private final List<ItemInfoModel> mModels = new ArrayList<>();
    private View.OnClickListener mOnClickListener;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so the first row shows its text before any tap or update.
     */
    private int selectedPos = 0;

    /**
     * Takes the first non-empty value of albumPic, pic and posterPic from the model data and adds
     * a 312 by 175 size suffix. Only if the result is still empty does it fall back to the
     * ID_IMAGE entry, trying h_definition first and then value. URLs from that fallback get no
     * suffix.
     */
    public static String getUrl(ItemInfoModel mode) {
        if (mode == null) {
            return null;
        }
        String pic = mode.getData().getString("albumPic");
        if (TextUtils.isEmpty(pic)) {
            pic = mode.getData().getString("pic");
        }
        if (TextUtils.isEmpty(pic)) {
            pic = mode.getData().getString("posterPic");
        }
        // insert size
        pic = PicUrlUtils.insertSizeSuffix(pic, 312, 175);
        if (TextUtils.isEmpty(pic)) {
            pic = mode.getCuteShowValue("ID_IMAGE", "h_definition");
            if (TextUtils.isEmpty(pic)) {
                pic = mode.getCuteShowValue("ID_IMAGE", "value");
            }
        }
        return pic;
    }

    public void setOnClickListener(View.OnClickListener l) {
        this.mOnClickListener = l;
    }

    public int getDataSize() {
        return mModels.size();
    }

    @Override
    public int getItemCount() {
        return getDataSize();
    }

    /**
     * Returns null when there is no data. Otherwise the position wraps, so with 5 models position
     * 7 gives index 2.
     */
    public ItemInfoModel getModel(int position) {
        if (mModels.size() == 0) {
            return null;
        }
        int i = position % mModels.size();
        return mModels.get(i);
    }

    /**
     * Null or empty input leaves the list empty rather than failing.
     */
    public void setModels(List<ItemInfoModel> models) {
        mModels.clear();
        if (null != models && models.size() > 0) {
            mModels.addAll(models);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // getItemCount equals this size, so RecyclerView positions stay below it and the modulo
        // leaves the position unchanged.
        int dataSize = getDataSize();
        if (dataSize > 0) {
            int i = position % dataSize;
            ItemInfoModel mode = mModels.get(i);
            String url = getUrl(mode);
            Glide.with(AppContext.getInstance())
                    .load(url)
                    .into(holder.imageView);
            // The listener captures this bind's position and model. The selection update runs only
            // when an OnItemClickListener is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, mode);
                        updateSelectedItem(position);
                    }
                }
            });

            // Both text views are hidden on unselected rows, so a recycled holder doesn't keep
            // showing text from an earlier selected row.
            if (selectedPos == position) {
                holder.title.setText(mode.getData().getString("shortName"));
                holder.desc.setText(mode.getData().getString("focus"));
                holder.title.setVisibility(View.VISIBLE);
                holder.desc.setVisibility(View.VISIBLE);
            } else {
                holder.title.setVisibility(View.GONE);
                holder.desc.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(AppContext.getInstance()).inflate(LayoutRes.bannerItem, parent, false);
        return new VH(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ItemInfoModel model);
    }

    /**
     * A full notifyDataSetChanged rebinds every row, which hides the old selected row's text and
     * shows the new one.
     */
    public void updateSelectedItem(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    static class VH extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView title,desc;
        public VH(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(IdRes.bannerImage);
            title = (TextView) itemView.findViewById(IdRes.title);
            desc = (TextView) itemView.findViewById(IdRes.desc);
        }
    }
}

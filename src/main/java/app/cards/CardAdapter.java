/*
 * Shows a list of content items as cards in a RecyclerView, each inflated from the card layout
 * with a title and a cover image. The adapter reads its items field for both the count and
 * binding; while that field is null, the list shows no cards.
 */
package app.cards;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.ivbase.util.ImageLoaderHelper;

import java.util.List;

import app.res.ids.IdRes;
import app.res.ids.LayoutRes;
import content.model.ContentItem;

// CardAdapter类继承RecyclerView的Adapter
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {
    // 内容项列表数据
    private List<? extends ContentItem> items;

    // 创建ViewHolder实例
    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // 通过LayoutInflater由xml布局文件创建View
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes.cardItem, viewGroup, false);
        return new CardViewHolder(view);
    }

    // 数据绑定：数据源的指定位置绑定到RecyclerView的ItemView
    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        // The size check skips binding when position is past the end of the list, which leaves the
        // holder's previous content in place.
        if (items != null && items.size() > position) {
            // 获取数据的内容
            ContentItem contentItem = items.get(position);
            holder.title.setText(contentItem.getName());
            // 加载图片
            ImageLoaderHelper.loadImageInternal(holder.cover.getContext(), holder.cover, contentItem.getPic(), null, true);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView requests no views.
        return items == null ? 0 : items.size();
    }

    /**
     * Looks up the child views once per inflated card, so each later bind reuses them without
     * repeated findViewById calls.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView cover;
        TextView title;

        public CardViewHolder(View itemView) {
            super(itemView);
            // 通过view的findViewById()查找资源xml中的控件
            container = (LinearLayout) itemView.findViewById(IdRes.cardContainer);
            cover = (ImageView) itemView.findViewById(IdRes.cardCover);
            title = (TextView) itemView.findViewById(IdRes.cardTitle);
        }
    }
}

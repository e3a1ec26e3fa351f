/*
 * Turns a list of top-menu states into equal-width tabs in a RecyclerView, sized from the item
 * count so the tabs and their 15 dp gaps span 1573 dp. A tab whose getMenuVisible is true gets
 * bold gradient text on a solid background. The others get background and text colors interpolated
 * by the shared fraction, with separate night and day palettes. updateFraction stores a new
 * fraction and rebinds visible holders in place. Each bind also wires the click listener and
 * reports tracking when the loader matches one of two menu blocks.
 */
package app.menu;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrivan.iv.ivbase.util.UiModeUtils;

import app.startup.DpUtil;

import app.tracking.TrackConstants;
import app.tracking.TrackParams;

import java.util.List;

import popup.ColorIds;
import popup.IdRes;
import popup.LayoutRes;

import iv.topmenu.TopMenuState;

public class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {

    private List<TopMenuState> items;
    private int itemWidth;
    /**
     * Read at click time, so a listener set after binding still receives clicks; null drops them.
     */
    OnTabClickListener listener;
    private Context context;
    /**
     * Item count at the last width calculation; onBindViewHolder compares it with items.size()
     * because the list is the caller's reference and can change size unseen.
     */
    private int itemCount;
    /**
     * Interpolation position for unselected colors: ArgbEvaluator yields the first color at 0 and
     * the second at 1.
     */
    private float fraction;
    private final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    /**
     * Used only by updateFraction to reach visible holders; when null that method just stores the
     * fraction.
     */
    private RecyclerView recyclerView;
    private final TrackParams loader;

    public TabAdapter(List<TopMenuState> items, Context context, TrackParams loader, RecyclerView recyclerView) {
        this.items = items;
        this.context = context;
        this.loader = loader;
        itemCount = items.size();
        this.recyclerView = recyclerView;
        updateItemWidth();
    }

    /**
     * 根据条目数计算每个条目的宽度
     */
    private void updateItemWidth() {
        // Integer dp arithmetic before conversion: with 4 items, (1573 - 15 * 3) / 4 = 1528 / 4 =
        // 382 dp; with 5 items, 1513 / 5 truncates to 302. An empty list divides by zero and
        // throws ArithmeticException.
        itemWidth = DpUtil.dp2px((1573 - 15 * (items.size() - 1)) / items.size());
        itemCount = items.size();
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutRes.itemTab, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, final int position) {
        // Recomputes the width when the list size has changed, so rows bound afterward take the
        // new width.
        if (!items.isEmpty() && itemCount != items.size()) {
            updateItemWidth();
        }
        RelativeLayout container = holder.itemView.findViewById(IdRes.contianer);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = itemWidth;
        container.setLayoutParams(layoutParams);
        bindTab(holder, position);
    }

    private void bindTab(TabViewHolder holder, final int position) {
        TopMenuState item = items.get(position);
        TextView title = holder.title;
        RelativeLayout container = holder.container;
        // A fresh drawable per bind keeps each tab's background color independent.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DpUtil.dp2px(10));
        int color;


        title.setTextColor(context.getResources().getColor(ColorIds.tabText));
        //追加渐变动画
        if (item.getMenuVisible()) {
            title.getPaint().setFakeBoldText(true);
            LinearGradient linearGradient;
            // The gradient runs from x = 0 to the measured pixel width of the tab's title, which
            // is set on the view below.
            float index = title.getPaint().measureText(String.valueOf(item.getTopMenu().getPageTitle()));
            if (UiModeUtils.isNightModeOn(context)) {
                linearGradient = new LinearGradient(0, 0, index, 0,
                        Color.parseColor("#FFFFFF"), Color.parseColor("#FFE6C3"),
                        Shader.TileMode.CLAMP);
                color = Color.parseColor("#262626");
            } else {
                linearGradient = new LinearGradient(0, 0, index, 0,
                        Color.parseColor("#D39A54"), Color.parseColor("#9E641D"),
                        Shader.TileMode.CLAMP);
                color = Color.parseColor("#FFFFFF");
            }
            // The shader lives on the TextView's paint, which a recycled holder keeps, so the
            // unselected branch must clear it or an earlier selected tab's gradient would remain.
            title.getPaint().setShader(linearGradient);
        } else {
            title.getPaint().setFakeBoldText(false);
            int color1;
            if (UiModeUtils.isNightModeOn(context)) {
                // Channels are interpolated separately: at fraction 0.5 each ARGB channel lies
                // halfway between its endpoints. In night mode both text endpoints are equal, so
                // only the background follows the fraction.
                color = (int) colorEvaluator.evaluate(fraction, Color.parseColor("#4d000000"), Color.parseColor("#b3262626"));
                color1 = (int) colorEvaluator.evaluate(fraction, Color.parseColor("#66ffffff"), Color.parseColor("#66ffffff"));
            } else {
                color = (int) colorEvaluator.evaluate(fraction, Color.parseColor("#66ebd4bc"), Color.parseColor("#b3ffffff"));
                color1 = (int) colorEvaluator.evaluate(fraction, Color.parseColor("#99906e49"), Color.parseColor("#6f7173"));
            }
            title.setTextColor(color1);
            title.getPaint().setShader(null);
        }

        title.setText(item.getTopMenu().getPageTitle());
        title.setSelected(item.getMenuVisible());
        title.setContentDescription(item.getTopMenu().getPageTitle());

        drawable.setColor(color);

        container.setBackground(drawable);

        // The handler carries the position from this bind; rebinding replaces it.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTabClick(position);
                }
            }
        });
        // Runs on every bind, so rebinds from updateFraction report again. The home menu block
        // keys the report by page id and the hot-tag block by rpage; other blocks send nothing.
        if (TrackConstants.homeMenuList.matchesBlock(loader)) {
            loader.copyWithRseat(String.valueOf(item.getTopMenu().getPageId()))
                    .setExtra(item.getTopMenu().getExt())
                    .setPage(item.getTopMenu().getPageTitle())
                    .report(holder.itemView);
        } else if (TrackConstants.homeHotTagMenuList.matchesBlock(loader)) {
            loader.copyWithRseat(item.getTopMenu().getRpage())
                    .setExtra(item.getTopMenu().getExt())
                    .setPage(item.getTopMenu().getPageTitle())
                    .report(holder.itemView);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RelativeLayout container;

        public TabViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(IdRes.tvTabName);
            container = itemView.findViewById(IdRes.contianer);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    /**
     * Rebinds only holders from the first to the last visible position; off-screen holders get the
     * new fraction when next bound. The layout manager must be a LinearLayoutManager for the cast
     * to succeed.
     */
    public void updateFraction(float fraction) {
        this.fraction = fraction;
        if (recyclerView != null) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (linearLayoutManager != null) {
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                    TabViewHolder tabViewHolder = (TabViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                    if (tabViewHolder != null) {
                        bindTab(tabViewHolder, i);
                    }
                }

            }
        }

    }
}

/*
 * RecyclerView adapter for a row of TopMenuState items, each showing a title text or an image icon
 * loaded asynchronously. Binding picks one of three looks by device style (alternate, accent,
 * default), chooses between icon and text, and colors the title by selection and night mode. In
 * the default style the selected title also gets a vertical gradient shader. The icon view's tag
 * holds the URL being loaded, so late image callbacks for a recycled row are dropped. The static
 * GlobalConfig.initialized flag is written on click and read during binding, so a click changes
 * how every later-bound row looks.
 */
package homepage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.startup.DeviceFeatures;
import org.velreren.basecard.common.utils.StringUtils2;
import app.tracking.TrackConstants;
import app.tracking.TrackParams;
import app.widgets.GradientTextEffect;

import com.galrivan.iv.home.module.TopMenuCompat;
import com.galrivan.iv.ivbase.GlobalConfig;
import com.galrivan.iv.ivbase.util.DisplayUtils;
import com.galrivan.iv.ivbase.util.ImageLoaderHelper;
import com.galrivan.iv.ivbase.util.UiModeUtils;

import iv.topmenu.TopMenuState;

import popup.ColorIds;
import popup.DrawableIds;
import popup.IdRes;
import popup.LayoutRes;

import java.util.List;

import org.velreren.basecore.imageloader.AbstractImageLoader;

public class MenuListAdapter2 extends RecyclerView.Adapter<MenuListAdapter2.MenuViewHolder> {


    private final String TAG = "MenuListAdapter";
    private boolean flag = false;
    private Context context;
    private List<TopMenuState> items;
    /**
     * Base tracking parameters for the list, copied per row at the end of onBindViewHolder with a
     * per-item rseat.
     */
    private final TrackParams imageLoader;
    private OnItemClickListener itemClickListener;

    /**
     * items must be non-null because its size is logged here. The list is kept by reference, so
     * getItemCount reflects later changes the caller makes to it.
     */
    public MenuListAdapter2(List<TopMenuState> items, Context context, TrackParams imageLoader) {
        this.items = items;
        this.context = context;
        this.imageLoader = imageLoader;
        Log.d(TAG, "MenuListAdapter() " + items.size());
    }

    /**
     * Returns an icon URL, not a title. Night mode always gives the dark icon. Otherwise the light
     * icon is used when the global flag is unset, the menu type is 4 or the item is selected, and
     * the dark icon in all other cases. For example, day mode with the flag set, type 2 and not
     * selected gives the dark icon.
     */
    private String pickTitle(TopMenuState topMenuState) {

        if (UiModeUtils.isNightModeOn(context)) {
            return topMenuState.getTopMenu().getNormalIconDark();
        }
        if (!GlobalConfig.initialized || topMenuState.getTopMenu().getType() == 4 || topMenuState.getMenuVisible()) {
            return topMenuState.getTopMenu().getNormalIconLight();
        }
        return topMenuState.getTopMenu().getNormalIconDark();
    }

    /**
     * Returns false without touching visibility when the item is selected or has no icon URL,
     * leaving the fallback to the caller. True means a load was started, not that it succeeded:
     * success shows the bitmap at 36dp height and hides the text, and error switches back to the
     * text.
     */
    private boolean loadIcon(TopMenuState topMenuState, MenuViewHolder holder, TextView textView) {
        if (topMenuState.getMenuVisible())
            return false;

        final String iconUrl = pickTitle(topMenuState);
        if (TextUtils.isEmpty(iconUrl)) {
            return false;
        }
        textView.setVisibility(View.GONE);
        // the tag lets late responses for a recycled holder be ignored
        holder.icon.setTag(iconUrl);
        ImageLoaderHelper.loadImageWithListener(context, null, iconUrl, new AbstractImageLoader.ImageListener() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String s) {
                // A recycled holder may now carry another URL or none, and then this result
                // belongs to an older binding.
                if (!iconUrl.equals(holder.icon.getTag())) return;
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
                lp.height = DisplayUtils.dpToPx(36);
                holder.icon.setImageBitmap(bitmap);
                holder.icon.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            }

            @Override
            public void onErrorResponse(int i) {
                if (!iconUrl.equals(holder.icon.getTag())) return;
                holder.icon.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
        });

        return true;
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder, final int position) {
        final TopMenuState topMenuState = items.get(position);
        String titleText;
        // A disabled menu with a non-empty subtitle shows the subtitle; every other case shows the
        // page title.
        if(!topMenuState.getTopMenu().isEnabled()
                && !TextUtils.isEmpty(topMenuState.getTopMenu().getSubtitle())){
            titleText = topMenuState.getTopMenu().getSubtitle();
        }else {
            titleText=topMenuState.getTopMenu().getPageTitle();
        }
        holder.title.setText(titleText);
        holder.title.setTextColor(context.getResources().getColor(ColorIds.menuTitleColor));
        holder.itemView.setContentDescription(holder.title.getText());
        // Clearing the tag makes pending callbacks from this holder's previous binding fail their
        // URL check.
        holder.icon.setTag(null);

        // A selected item whose flags contain this literal gets its title enlarged by 1.1, for
        // example 30px to 33px, plus the gradient effect. Every other item has the effect removed
        // so a reused holder does not keep it.
        if(topMenuState.getTopMenu().getFlags()!=null&&topMenuState.getTopMenu().getFlags().contains("bmw_tab")&&topMenuState.getMenuVisible()){
            SpannableString spannableString = new SpannableString(titleText);
            int length = titleText.length();
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(Math.round(holder.title.getTextSize() * 1.1f));
            spannableString.setSpan(absoluteSizeSpan, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.title.setText(spannableString);
            GradientTextEffect.applyGradient(holder.title);
        }else{
            GradientTextEffect.removeGradient(holder.title);
        }

        int focusRect = DrawableIds.menuItemBackground;
        // Alternate style uses its own background and bolds only the selected title; its colors
        // are left to the override further down.
        if (DeviceFeatures.isAlternateStyle()) {
            focusRect = DrawableIds.alternateMenuItemBackground;
            if (topMenuState.getMenuVisible()) {
                holder.title.getPaint().setFakeBoldText(true);
            } else {
                holder.title.getPaint().setFakeBoldText(false);
            }
            holder.container.setBackground(context.getResources().getDrawable(focusRect));

            if (!loadIcon(topMenuState, holder, holder.title)) {
                holder.icon.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);
            }
        } else if (DeviceFeatures.isAccentStyle()) {

            if (!loadIcon(topMenuState, holder, holder.title)) {
                holder.icon.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);
            }
            String color = "#FF848484";
            if (topMenuState.getMenuVisible()) {
                color = "#08C242";
            } else if (UiModeUtils.isNightModeOn(context)) {
                color = "#FFFFFFFF";
            }
            holder.title.setTextColor(Color.parseColor(color));
        } else {

            if (!loadIcon(topMenuState, holder, holder.title)) {
                holder.icon.setVisibility(View.GONE);
                holder.title.setVisibility(View.VISIBLE);
            }

            if (topMenuState.getMenuVisible()) {
                holder.title.getPaint().setFakeBoldText(true);

                // Titles of five or more characters get 32dip and shorter ones 36dip, so a
                // four-character title is drawn at 36.
                int len = StringUtils2.isEmpty(titleText) ? 0 : titleText.length();
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, len >= 5 ? 32 : 36);

                // The gradient runs vertically from y 0 to the font's full line height (bottom
                // minus top plus leading) with CLAMP. The measured width is only logged.
                Paint paint = holder.title.getPaint();
                float width = paint.measureText(holder.title.getText().toString());
                Paint.FontMetrics fm = paint.getFontMetrics();
                float height = fm.bottom - fm.top + (fm.leading);
                Log.d(TAG, "onBindViewHolder() width: " + width + " height: " + height + "  " + holder.title.getText().toString());
                LinearGradient gradient = new LinearGradient(0, 0, 0, height, Color.parseColor("#00DC5A"), Color.parseColor("#32CBEC"), Shader.TileMode.CLAMP);
                holder.title.getPaint().setShader(gradient);

            } else {
                // Unselected titles are drawn at 30dip, and the shader is cleared so a reused
                // holder does not keep the selected gradient.
                holder.title.setTextColor(UiModeUtils.isNightModeOn(context) ? Color.parseColor("#B3FFFFFF") : Color.parseColor("#484a4b"));
                holder.title.getPaint().setFakeBoldText(true);
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                holder.title.getPaint().setShader(null);
            }

            // A non-empty pic URL takes over for a selected item, where loadIcon returned false.
            // It hides the title and loads the pic, which shows at 33dp when the page title equals
            // the literal below and 43dp otherwise. An unselected item with a pic but no icon URL
            // falls back to text.
            if (!TextUtils.isEmpty(topMenuState.getTopMenu().getPic())) {

                if (topMenuState.getMenuVisible()) {
                    holder.icon.setTag(topMenuState.getTopMenu().getPic());

                    holder.title.setVisibility(View.GONE);
                    ImageLoaderHelper.loadImageWithListener(context, null, topMenuState.getTopMenu().getPic(), new AbstractImageLoader.ImageListener() {
                        @Override
                        public void onSuccessResponse(Bitmap bitmap, String s) {
                            if (!topMenuState.getTopMenu().getPic().equals(holder.icon.getTag())) return;
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
                            lp.height = DisplayUtils.dpToPx(!TextUtils.isEmpty(topMenuState.getTopMenu().getPageTitle()) && topMenuState.getTopMenu().getPageTitle().equals("云影院") ? 33 : 43);
                            holder.icon.setImageBitmap(bitmap);
                            holder.icon.setVisibility(View.VISIBLE);
                            holder.title.setVisibility(View.GONE);
                        }

                        @Override
                        public void onErrorResponse(int i) {
                            if (!topMenuState.getTopMenu().getPic().equals(holder.icon.getTag())) return;
                            holder.icon.setVisibility(View.GONE);
                            holder.title.setVisibility(View.VISIBLE);
                        }
                    });

                } else if (TextUtils.isEmpty(pickTitle(topMenuState))) {
                    holder.icon.setVisibility(View.GONE);
                    holder.title.setVisibility(View.VISIBLE);
                }
            }

            // The default style always keeps the base menu item background.
            holder.container.setBackground(ContextCompat.getDrawable(context, focusRect));
        }

        // This runs after every style branch, so it overrides their colors. It uses the same
        // condition under which pickTitle chooses the dark icon outside night mode.
        if (GlobalConfig.initialized && topMenuState.getTopMenu().getType() != 4 && !topMenuState.getMenuVisible()) {
            holder.title.setTextColor(Color.parseColor("#B3FFFFFF"));
        }

        // Selected state lets the background drawable reflect the current menu.
        holder.container.setSelected(topMenuState.getMenuVisible());

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared flag to true only when a type 4 item is clicked, which changes
                // the icon choice and the title color override on the next bind of every row. The
                // position passed on is the one captured at bind time.
                GlobalConfig.initialized = topMenuState.getTopMenu().getType() == 4;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });


        Log.d(TAG, "onBindViewHolder() ");

        // homeMenuList blocks use the menu's cid string as rseat. Hot-tag blocks use the page id
        // and add the rpage as an extra. Any other block returns here, after all view work is
        // done, and nothing is reported.
        TrackParams trackParams;
        if (TrackConstants.homeMenuList.matchesBlock(imageLoader)) {
            trackParams = imageLoader.copyWithRseat(TopMenuCompat.fromTopMenu(topMenuState.getTopMenu()).getCidString());
        } else if (TrackConstants.homeHotTagMenuList.matchesBlock(imageLoader)) {
            trackParams = imageLoader.copyWithRseat(topMenuState.getTopMenu().getPageId())
                    .setExtra(topMenuState.getTopMenu().getRpage());
        } else {
            return;
        }
        trackParams.setPage(titleText).report(holder.itemView);
    }

    /**
     * The layout depends only on the device style; the view type argument is not used.
     */
    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {


        int layout;
        if (DeviceFeatures.isAlternateStyle()) {
            layout = LayoutRes.alternateMenuItem;
        } else {
            layout = LayoutRes.menuItem;
        }
        View v = LayoutInflater.from(context).inflate(layout, viewGroup, false);
        return new MenuViewHolder(v);
    }

    /**
     * Looks up the container, title and icon views once per inflated row so binding can reuse
     * them.
     */
    static class MenuViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView title;
        ImageView icon;

        public MenuViewHolder(View view) {
            super(view);

            container = (LinearLayout) view.findViewById(IdRes.menuContainer);
            title = (TextView) view.findViewById(IdRes.menuTitle);
            icon = (ImageView) view.findViewById(IdRes.menuIcon);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Receives the adapter position of a clicked row.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Reads the size of the shared list on each call, so it follows any changes the caller makes
     * to it.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }
}

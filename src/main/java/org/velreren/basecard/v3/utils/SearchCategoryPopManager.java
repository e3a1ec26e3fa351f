/*
 * Builds a filter trigger (a label plus an arrow) to the right of a horizontal category
 * RecyclerView, and opens a dropdown of category leaves when the trigger is tapped. Each addPop
 * overload wraps the RecyclerView and the trigger row in a new RelativeLayout, appends it to the
 * given container, and wires the row's click to showFilterPop. showFilterPop sends a pingback and
 * opens a SearchFilterPopOver on the group at index+1. It rotates the arrow up while the pop is
 * open and back on dismiss, and refreshes the label on each pick. Colours come from the card's kv
 * values through setStyle.
 */
package org.velreren.basecard.v3.utils;

import android.animation.ValueAnimator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import util.ColorUtils;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.component.font.FontSizeHelper;
import com.velreren.qyui.component.token.TokenHolder;

import density.DensityUtils;

import theme.ThemeHelper;

import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.CategoryGroup;
import org.velreren.basecard.v3.data.element.CategoryLeaf;
import org.velreren.basecard.v3.pingback.NativeBlockPingbackHelper;
import org.velreren.basecard.v3.pop.SearchFilterPopOver;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.context.QyContext;

import p50.ColorRes;
import p50.DrawableRes;
import p50.ViewIds;

import pingback.PingbackSender;

/**
 * One instance is bound to one Card, and mCard.categoryGroups is read again on every build and
 * every click, so that list must keep the same indexing for as long as the views live.
 */
public class SearchCategoryPopManager {
    public static final String SHOW_TYPE_POP = "pop";

    private final Card mCard;
    /**
     * Outer click listener; it may be null, and it is called with the popover's clicked view
     * before the label is refreshed.
     */
    private final View.OnClickListener listener;

    /**
     * The index argument points at the current data row, and the pop's group is the next one, so
     * index 2 reads categoryGroups.get(3). cardView must already carry RelativeLayout.LayoutParams
     * and must have no parent, because it is re-added into a new RelativeLayout here.
     */
    public void addPop(ViewGroup linearLayout, RecyclerView cardView, int index /*+1才是当前filter数据*/) {
        TextView textView = new TextView(linearLayout.getContext());
        // Call needAddPop first: if the list has index+1 elements or fewer, get(index+1) throws.
        String name = getSelectLeafName(mCard.categoryGroups.get(index+1));
        textView.setText(name);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TokenHolder.INSTANCE.getTextSizeToken().getSize());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The 4dp right padding keeps the label off the arrow.
        textView.setPadding(0, 0, DensityUtils.dipToPx(linearLayout.getContext(), 4), 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ImageView imageView = new ImageView(linearLayout.getContext());
        imageView.setImageResource(DrawableRes.filterArrow);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This overload uses no top offset; the other overload shifts the arrow down by
        // paddingTop.
        layoutParams3.topMargin = 0;

        FrameLayout frameLayout = new FrameLayout(linearLayout.getContext());
        frameLayout.addView(imageView, layoutParams3);
        // setStyle runs once both views exist because it colours the label and tints the arrow
        // together.
        setStyle(textView, imageView);

        LinearLayout linearLayout1 = new LinearLayout(linearLayout.getContext());
        linearLayout1.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout1.addView(textView, layoutParams);
        linearLayout1.addView(frameLayout);
        linearLayout1.setPadding(DensityUtils.dipToPx(linearLayout.getContext(), 12), 0,DensityUtils.dipToPx(linearLayout.getContext(), 10), 0);
        // The row needs this id so that the LEFT_OF rules on cardView and on the shadow can point
        // at it; those rules resolve only inside this RelativeLayout.
        linearLayout1.setId(ViewIds.filterPop);
        // This overload passes 10 as the last argument, and showFilterPop forwards it as the third
        // argument of showAsDropDown.
        linearLayout1.setOnClickListener(v -> showFilterPop(index, textView, imageView, frameLayout,10));

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);

        // The existing params are reused with LEFT_OF added, so the list ends where the trigger
        // begins; a cardView with other LayoutParams fails this cast.
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        layoutParams4.addRule(RelativeLayout.LEFT_OF, linearLayout1.getId());

        RelativeLayout relativeLayout = new RelativeLayout(linearLayout.getContext());
        relativeLayout.addView(linearLayout1, layoutParams2);
        relativeLayout.addView(cardView, layoutParams4);

        // The height of 100 is raw pixels, not dp, while the vertical margins are 6dp each.
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        layoutParams5.topMargin = ScreenUtils2.dipToPx(6);
        layoutParams5.bottomMargin = ScreenUtils2.dipToPx(6);

        // The shadow step is posted so that cardView has been laid out and getHeight() returns its
        // real height, which becomes the shadow's height.
        cardView.post(new Runnable() {
            @Override
            public void run() {
                // The shadow is a 36dp strip left of the trigger, stretched by FIT_XY. It is added
                // after cardView, so it draws over the list's right edge. In dark mode it is
                // tinted white.
                if(!StringUtils2.isEmpty(mCard.getValueFromKv("right_filter_shadow"))) {
                    //增加阴影遮罩
                    String value = mCard.getValueFromKv("right_filter_shadow");
                    ImageView imageView1 = new ImageView(linearLayout.getContext());
                    imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                    imageView1.setTag(value);
                    if(ThemeHelper.isDarkMode(linearLayout.getContext())){
                        imageView1.setColorFilter(0xFFFFFFFF);
                    }
                    ImageLoader.loadImage(imageView1);
                    // This layoutParams2 is a new local inside run(), separate from the trigger's
                    // params of the same name.
                    RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ScreenUtils2.dipToPx(36), cardView.getHeight());
                    layoutParams2.addRule(RelativeLayout.LEFT_OF, linearLayout1.getId());
                    relativeLayout.addView(imageView1, layoutParams2);
                }
            }
        });

        // The wrapper is attached at once, and the shadow joins it later, after the posted run().
        linearLayout.addView(relativeLayout, layoutParams5);

    }
    /**
     * Fixed-height variant: the row, the text box and the wrapper are all paddingTop + itemHeight
     * pixels tall. For example, paddingTop 8 and itemHeight 30 give 38 px, with content in the
     * lower 30. Unlike the other overload, it passes 0 to showFilterPop.
     */
    public void addPop(ViewGroup linearLayout, RecyclerView cardView, int paddingTop, int itemHeight, int index/*+1才是当前filter数据*/) {
        TextView textView = new TextView(linearLayout.getContext());
        String name = getSelectLeafName(mCard.categoryGroups.get(index+1));
        textView.setText(name);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TokenHolder.INSTANCE.getTextSizeToken().getSize());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // The top padding pushes the text down so it centres inside the itemHeight band below the
        // padding.
        textView.setPadding(0, paddingTop, DensityUtils.dipToPx(linearLayout.getContext(), 4), 0);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, paddingTop + itemHeight);

        ImageView imageView = new ImageView(linearLayout.getContext());
        imageView.setImageResource(DrawableRes.filterArrow);
        // The arrow is 12dp wide, scaled by the font-size helper, and itemHeight tall. Its
        // topMargin of paddingTop lines it up with the text's band.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams((int) FontSizeHelper.INSTANCE.scaleFontDefault(DensityUtils.dipToPx(QyContext.getAppContext(), 12)), itemHeight);
        layoutParams3.topMargin = paddingTop;

        FrameLayout frameLayout = new FrameLayout(linearLayout.getContext());
        frameLayout.addView(imageView, layoutParams3);
        setStyle(textView, imageView);

        LinearLayout linearLayout1 = new LinearLayout(linearLayout.getContext());
        linearLayout1.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout1.addView(textView, layoutParams);
        linearLayout1.addView(frameLayout);
        linearLayout1.setPadding(DensityUtils.dipToPx(linearLayout.getContext(), 12), 0,DensityUtils.dipToPx(linearLayout.getContext(), 10), 0);
        linearLayout1.setId(ViewIds.filterPop);
        linearLayout1.setOnClickListener(v -> showFilterPop(index,textView, imageView, frameLayout,0));

        // Both children already share the full height here, so no CENTER_VERTICAL rule is added.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, paddingTop + itemHeight);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
        layoutParams4.addRule(RelativeLayout.LEFT_OF, linearLayout1.getId());

        RelativeLayout relativeLayout = new RelativeLayout(linearLayout.getContext());
        relativeLayout.addView(linearLayout1, layoutParams2);
        relativeLayout.addView(cardView, layoutParams4);

        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, paddingTop + itemHeight);

        // The height is known in advance, so the shadow is added synchronously instead of through
        // post().
        if(!StringUtils2.isEmpty(mCard.getValueFromKv("right_filter_shadow"))) {
            //增加阴影遮罩
            String value = mCard.getValueFromKv("right_filter_shadow");
            ImageView imageView1 = new ImageView(linearLayout.getContext());
            imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView1.setTag(value);
            if(ThemeHelper.isDarkMode(linearLayout.getContext())){
                imageView1.setColorFilter(0xFFFFFFFF);
            }
            ImageLoader.loadImage(imageView1);
            RelativeLayout.LayoutParams layoutParams2_ = new RelativeLayout.LayoutParams(ScreenUtils2.dipToPx(36), paddingTop + itemHeight);
            layoutParams2_.addRule(RelativeLayout.LEFT_OF, linearLayout1.getId());
            relativeLayout.addView(imageView1, layoutParams2_);
        }
        linearLayout.addView(relativeLayout, layoutParams5);

    }

    /**
     * No null checks are made; apart from hasBgColor, every method that reads mCard dereferences
     * it directly.
     */
    public SearchCategoryPopManager(Card card, View.OnClickListener listener) {

        mCard = card;
        this.listener = listener;
    }
    /**
     * Checks bg_color only when mCard is non-null. The result picks between setStyle's two
     * fallback colour branches.
     */
    private boolean hasBgColor(){
        return !StringUtils2.isEmpty(mCard != null ? mCard.getValueFromKv("bg_color") : "");
    }

    /**
     * Takes group.selectIndex when it is not -1 and below the leaf count. Otherwise it takes the
     * first leaf with defaultSelected == 1, or returns "" when none has it. For example,
     * selectIndex 5 with 3 leaves falls through to the default search.
     */
    private String getSelectLeafName(CategoryGroup group) {
        int categoryLeafName = group.selectIndex;
        if (categoryLeafName != -1 && categoryLeafName < group.categoryLeafList.size()) {
            return group.categoryLeafList.get(group.selectIndex).leafName;
        }else{
            for (CategoryLeaf leaf : group.categoryLeafList) {
                if(leaf.defaultSelected == 1)
                    return leaf.leafName;
            }
            return "";
        }

    }

    /**
     * The position argument is the current data row, and the next group decides. For example,
     * position 2 needs size > 3 and categoryGroups.get(3).showStyle equal to "pop", the same
     * literal as SHOW_TYPE_POP.
     */
    public static boolean needAddPop(List<CategoryGroup> categoryGroups, int position/*当前数据*/) {

        if (categoryGroups.size() > position + 1 && "pop".equals(categoryGroups.get(position+1).showStyle)) {
            return true;
        }

        return false;
    }

    /**
     * In dark mode, a non-empty foreground_color_dark replaces foreground_color. A colour found
     * this way is applied to both the label text and the arrow tint.
     */
    public void setStyle(TextView textView, ImageView view) {
        String color = mCard.getValueFromKv("foreground_color");
        if(ThemeHelper.isDarkMode(view.getContext())){
            String colorDark = mCard.getValueFromKv("foreground_color_dark");
            if(!StringUtils2.isEmpty(colorDark)){
                color = colorDark;
            }
        }
        if(!StringUtils2.isEmpty(color)){
            int parsedColor = ColorUtils.parseColor(color);
            textView.setTextColor(parsedColor);
            view.setColorFilter(parsedColor);
        }else{
            // With no kv colour, the arrow tint starts white. It stays white when bg_color is set,
            // and in the other branch it also stays white in dark mode; only the light-mode,
            // no-background case switches it to black.
            int filterColor = 0xFFFFFFFF;
            if(hasBgColor()){
                view.setAlpha(0.90f);
                textView.setTextColor(0xBFFFFFFF);
            }else{
                view.setAlpha(0.7f);
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), ColorRes.filterText));
                if (!ThemeHelper.isDarkMode(textView.getContext())) {
                    filterColor = 0xFF000000;
                }
            }
            view.setColorFilter(filterColor);
        }
    }

    /**
     * The icon argument is the anchor for the popover, ivView is the arrow that rotates, and
     * textView is the label updated after each selection.
     */
    public void showFilterPop(int index, TextView textView, ImageView ivView, View icon,int xoff) {
        HashMap<String, String> extras = new HashMap<>();
        NativeBlockPingbackHelper.getPbDataFromCard(mCard, extras);
        extras.put("s_ptype", "0-29-1-0");
        extras.put("rseat","popover_sort");//弹层分类
        if(mCard.page != null && mCard.page.pageBase != null
                && mCard.page.pageBase.pageStatistics != null){
            extras.put("rpage", mCard.page.pageBase.pageStatistics.getRpage());
        }

        if (mCard.getStatistics() != null) {
            extras.put("block", mCard.getStatistics().getBlock());
            extras.put("bstp", mCard.getStatistics().getBstp());
        }

        // The pingback is sent before the range check, so a tap is reported even when no popover
        // opens.
        PingbackSender.builder("20", extras).send();


        if (mCard.categoryGroups.size() > index+1) {
            SearchFilterPopOver popOver = new SearchFilterPopOver(icon.getContext());
            // The label re-reads the group's selection after the outer listener runs, so it shows
            // whatever selectIndex holds at that point.
            popOver.setListener(v -> {
                if (listener != null)
                    listener.onClick(v);
                String name = getSelectLeafName(mCard.categoryGroups.get(index+1));
                textView.setText(name);
            });
            // Passes the group together with its own position in categoryGroups.
            popOver.setCategoryGroup(mCard.categoryGroups.get(index+1), index+1);
            startFilterAnimation(ivView, true);
            popOver.setDismissListener(() -> startFilterAnimation(ivView, false));
            // The popover is shifted 98dp left of the anchor, and xoff is passed on in the third
            // position.
            popOver.showAsDropDown(icon, -DensityUtils.dipToPx(icon.getContext(), 98), xoff, Gravity.BOTTOM);
        } else {
            app.logging.Logger2.error("CategoryTagRowModel", "showFilterPop error");
        }
    }

    /**
     * A single animator is shared by every trigger this manager builds, so one running rotation
     * blocks the others.
     */
    private ValueAnimator filterAnima;
    public void startFilterAnimation(View ivView, boolean up) {
        if (ivView == null) return;

        // A call made while a rotation is still running is ignored, including its setSelected
        // change, so the arrow can miss a reversal.
        if (filterAnima != null && filterAnima.isRunning()) return;

        ivView.setSelected(up);
        // Up rotates 0 to 180 degrees and down rotates 180 to 0, each over 300 ms, setting the
        // rotation directly on each frame.
        filterAnima = up ? ValueAnimator.ofFloat(0,180) :ValueAnimator.ofFloat(180,0) ;
        filterAnima.setDuration(300);
        filterAnima.addUpdateListener(animation -> ivView.setRotation((Float)animation.getAnimatedValue()));
        filterAnima.start();
    }


}

/*
 * Renders a card row that can show a full-width background image with a gradient overlay behind
 * its blocks, driven by the card's show_control and the page's type and kv values.
 * createViewLayout puts an inner container holding the image and the overlay as the root's first
 * child, and the ViewHolder finds both by id. Each bind, setBackground hides both views, then
 * layers the show_control colour, a theme gradient for "mystery_theatre" pages, and the image with
 * a dark gradient. Only the first ElreLioShareBgRowModel in the holder's model list shows the
 * image; isNotFirstRow and isNotShoWBg scan that list, and setRowPadding uses the same checks to
 * choose between row padding and side margins.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.utils.StringUtils2;
import com.velreren.qyui.style.unit.Spacing;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.NumberParser;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Element;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.layout.ShowControl;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.ImageViewUtils;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.imageloader.AbstractImageLoader;

import resources.ViewIds;

/**
 * 带毛化图的行
 */
public class ElreLioShareBgRowModel extends CommonRowModel<ElreLioShareBgRowModel.ViewHolder> {

    public ElreLioShareBgRowModel(CardModelHolder cardModelHolder,ICardMode card,
            IBlockBuilderFactory builderFactory,int score,RowModelType rowModelType,List<Block> blockListParams,
            CardLayout.CardRow defaultRowParams) {
        super(cardModelHolder, card, builderFactory,score, rowModelType, blockListParams, defaultRowParams);
    }

    /**
     * Returns null when the card, show_control or background is missing; an empty URL is passed
     * through for callers to test.
     */
    private String getBackgroundUrl() {

        Card card = mCardHolder.getCard();
        if (card == null) {
            return null;
        }
        ShowControl showControl = card.show_control;
        if (showControl != null) {
            Element.Background background = showControl.background;
            if (background != null) {
                return background.getUrl();
            }
        }
        return null;
    }

    /**
     * Returns the raw colour string; setBackground turns it into a colour with NumberParser.
     */
    private String getRootBackgroundColor(){
        Card card = mCardHolder.getCard();
        if (card == null) {
            return null;
        }
        ShowControl showControl = card.show_control;
        if (showControl != null) {
            String backgroundColor = showControl.background_color;
            if (backgroundColor != null) {
                return backgroundColor;
            }
        }
        return null;
    }

    /**
     * The resets below run first so a recycled holder never keeps the previous row's image,
     * overlay or colour. Later steps override earlier ones: a theme colour replaces the
     * show_control colour, and the image branch replaces the theme overlay.
     */
    @Override protected void setBackground(final ViewHolder viewHolder) {
        viewHolder.mBgView.setVisibility(View.GONE);
        viewHolder.mBgMark.setVisibility(View.GONE);
        Card card = mCardHolder.getCard();
        //设置背景色
        String rootBackgroundColor = getRootBackgroundColor();
        viewHolder.mRootView.setBackgroundColor(Color.TRANSPARENT);
        if (rootBackgroundColor != null && StringUtils2.isNotEmpty(rootBackgroundColor)) {
            viewHolder.mRootView.setBackgroundColor(NumberParser.parseInteger(rootBackgroundColor));
        }
        // The overlay becomes a full-width band 70 screen units tall; "light" and "dark" themes
        // set both the root colour and the gradient colours, and any other theme leaves the
        // gradient without colours.
        if (StringUtils2.isNotEmpty(card.page.pageBase.page_t) && "mystery_theatre".equals(card.page.pageBase.page_t)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            ViewGroup.LayoutParams layoutParams = viewHolder.mBgMark.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ScreenUtils2.toScreenInt(70);
            String theme = card.page.getVauleFromKv("theme");
            if (StringUtils2.isNotEmpty(theme)) {
                if ("light".equals(theme)) {
                    viewHolder.mRootView.setBackgroundColor(0xFFF2F5FA);
                    gradientDrawable.setColors(new int[] { 0xffffffff, 0xFFF2F5FA });
                }
                if ("dark".equals(theme)) {
                    viewHolder.mRootView.setBackgroundColor(0xFF0C0D0F);
                    gradientDrawable.setColors(new int[] { 0xFF191C21, 0x00191C21 });
                }
            }
            // The theme overlay is shown only on the row that isNotFirstRow treats as first.
            if (!isNotFirstRow(card)) {
                viewHolder.mBgMark.setVisibility(View.VISIBLE);
                viewHolder.mBgMark.setBackground(gradientDrawable);
            }
        }
        //设置大图和毛化图
        if (card.show_control != null && !isNotShoWBg()) {
            if (card.show_control.background != null && StringUtils2.isNotEmpty(
                    card.show_control.background.getUrl())) {
                String imgUrl = card.show_control.background.getUrl();
                ImageViewUtils.loadImage(viewHolder.mBgView, imgUrl, new AbstractImageLoader.ImageListener() {
                    @Override public void onSuccessResponse(Bitmap response, String url) {

                        if (response != null) {
                            viewHolder.mBgView.setVisibility(View.VISIBLE);
                            viewHolder.mBgView.setImageBitmap(response);
                        }
                    }

                    @Override public void onErrorResponse(int code) {

                    }
                });
                //添加毛化图
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                gradientDrawable.setColors(new int[] { 0x0014161A, 0xFF14161A });
                ViewGroup.LayoutParams layoutParams = viewHolder.mBgMark.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ScreenUtils2.toScreenInt(100);
                viewHolder.mBgMark.setVisibility(View.VISIBLE);
                viewHolder.mBgMark.setBackground(gradientDrawable);
            }
        }
    }

    /**
     * Returns false only when the card has kv pairs, the page type is not "preheating",
     * is_show_gradient_bg is "1", and no earlier model in the holder's list is a
     * ElreLioShareBgRowModel. An empty kv map counts as not first.
     */
    private boolean isNotFirstRow(Card card){
        if(CollectionUtils.isMapEmpty(card.kvPair)){
            return true;
        }
        if ("preheating".equals(card.page.pageBase.page_t)) {
            return true;
        }
        if ("1".equals(card.getValueFromKv("is_show_gradient_bg"))){
            // 不是第一屏
            int position = mCardHolder.getModelList().indexOf(this);
            for (int i = 0; i < position; i++) {
                AbsRowModel absRowModel = mCardHolder.getModelList().get(i);
                if ( absRowModel instanceof ElreLioShareBgRowModel) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
    /**
     * True when there is no background URL, or when an earlier ElreLioShareBgRowModel exists
     * in the list. This keeps the image to a single row.
     */
    private boolean isNotShoWBg(){
        if(StringUtils2.isEmpty(getBackgroundUrl())){
            return true;
        }
        // Same earlier-row scan as isNotFirstRow; an absent model (index -1) also counts as first
        // here.
        int position = mCardHolder.getModelList().indexOf(this);
        for (int i = 0; i < position; i++) {
            AbsRowModel absRowModel = mCardHolder.getModelList().get(i);
            if ( absRowModel instanceof ElreLioShareBgRowModel) {
                return true;
            }
        }
        return false;
    }

    /**
     * Index 0 of the root is the background container added first in createViewLayout, so this
     * adjusts the next child. Roots with at most one child are left untouched, and the cast
     * assumes that child has margin layout params.
     */
    private void reseatRowLayoutMargin(ViewHolder viewHolder,int margin){
        if(viewHolder.mRootView instanceof ViewGroup){
            ViewGroup rootView = (ViewGroup) viewHolder.mRootView;
            if(rootView.getChildCount() >1 && rootView.getChildAt(1) != null){
                View rowLayout = rootView.getChildAt(1);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rowLayout.getLayoutParams();
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = margin;
                rowLayout.setLayoutParams(layoutParams);
            }
        }
    }
    /**
     * Root padding is always cleared first. A plain row (no image and not the first gradient row)
     * gets zero margins and the normal padding from super; otherwise the child is inset by 16dp
     * margins while the background keeps the full width.
     */
    @Override
    protected void setRowPadding(ViewHolder holder, Spacing padding) {
        Card card = mCardHolder.getCard();
        holder.mRootView.setPadding(0, 0, 0, 0);
        if(isNotShoWBg() && isNotFirstRow(card)){
            reseatRowLayoutMargin(holder,0);
            super.setRowPadding(holder,padding);
        }else{
            reseatRowLayoutMargin(holder,ScreenUtils2.dipToPx(16f));
        }
    }


    /**
     * A missing or single-block list gets a frame row, otherwise a relative row. The background
     * container is added before createBlockViews runs, so the blocks are added after it and draw
     * over it.
     */
    @Override
    public ViewGroup createViewLayout(ViewGroup parent) {
        ViewGroup rootLayout;
        if (mAbsBlockModelList == null || mAbsBlockModelList.size() == 1) {
            rootLayout = CardViewHelper.getFrameLayoutRow(parent.getContext());
        } else {
            rootLayout = CardViewHelper.getRelativeRowLayout(parent.getContext());
        }

        ViewGroup innerRoot = CardViewHelper.getRelativeRowLayout(parent.getContext());
        rootLayout.addView(innerRoot,new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView mBgView = CardViewHelper.getCardImageView(parent.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        mBgView.setScaleType(ImageView.ScaleType.FIT_XY);
        mBgView.setId(ViewIds.bgImage);
        innerRoot.addView(mBgView,layoutParams);

        ImageView mBgMark = CardViewHelper.getCardImageView(parent.getContext());
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Aligning the overlay to the image's bottom keeps the gradient on the image's lower edge
        // whatever height the image takes.
        layoutParams2.addRule(RelativeLayout.ALIGN_BOTTOM,ViewIds.bgImage);
        mBgMark.setId(ViewIds.bgMark);
        innerRoot.addView(mBgMark,layoutParams2);
        rootLayout.setLayoutParams(generateDefaultLayoutParams(parent));
        createBlockViews(parent.getContext(), rootLayout);
        return rootLayout;
    }

    /**
     * Looks up the image and overlay by the ids assigned in createViewLayout; findViewById gives
     * null for a root built without them.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {

        public ImageView mBgView;
        public ImageView mBgMark;

        public ViewHolder(View rootView) {
            super(rootView);
            mBgView = (ImageView) rootView.findViewById(ViewIds.bgImage);
            mBgMark = (ImageView) rootView.findViewById(ViewIds.bgMark);
        }
    }

    @Override public ViewHolder onCreateViewHolder(View view) {

        return new ViewHolder(view);
    }
}

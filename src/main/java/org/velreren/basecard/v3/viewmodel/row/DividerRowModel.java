/*
 * Row model that draws one card divider. onCreateView builds a LinearLayout holding a full-width
 * image view and stores the holder as the layout's tag, which onCreateViewHolder then reads back.
 * Binding may first switch a search divider's style when the row above is a horizontal scroll row
 * led by a 667 block, then renders the divider's style class and loads divider_url as the
 * background. Background colour is layered by setBackground, and setRowBackground makes it
 * transparent when the card's show_gradient flag is "1".
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.qyui.style.StyleSet;

import card.viewholder.CardViewModel;

import org.velreren.basecard.common.data.ICard;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Divider;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 分割线 RowModel
 */
public class DividerRowModel extends AbsRowModel<DividerRowModel.ViewHolder> {
    private static final String TAG = "DividerRowModel";
    private Divider mDivider;
    /**
     * Optional colour set through setBgColor; null keeps the base background.
     */
    private Integer mBgColor;
    /**
     * Card of the model holder, read for its page data and its kvPair flags.
     */
    protected Card mCard;

    public DividerRowModel(CardModelHolder modelHolder, ICardMode cardMode, int i, RowModelType rowModelType, Divider divider) {
        super(modelHolder, cardMode, i, rowModelType);
        mDivider = divider;
        mCard = modelHolder.getCard();

        // A zero model type means none was given, so one is derived from the divider's item_class
        // and the layout id.
        if (mModelType == 0) {
            this.mModelType = ViewTypeContainer.getSpecificViewType(RowModelType.DIVIDER_ROW, divider.item_class, getViewLayoutId());
        }
        this.theme = getTheme();
        // The style set is resolved here only when a theme is available; dispatchOnBindViewData
        // resolves it again on each bind.
        if (this.theme != null) {
            mDivider.itemStyleSet = mDivider.getStyleSetV2(theme);
        }
    }

    /**
     * True only on the vip_home page with page_st suggest when the card's is_vip_privilege2 flag
     * is "1". Each link of the chain is null-checked, so missing data gives false.
     */
    private boolean isFilmHybridCard() {
        boolean isFilmHybridSearchCard = mCard != null && mCard.page != null
                && mCard.page.pageBase != null
                && "vip_home".equals(mCard.page.pageBase.page_t)
                && "suggest".equals(mCard.page.pageBase.page_st)
                && mCard.kvPair != null
                && "1".equals(mCard.kvPair.get("is_vip_privilege2"));
        return isFilmHybridSearchCard;
    }


    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        // Relies on onCreateView having stored the holder as the view's tag. A subclass that
        // builds its own view must do the same, or this returns null.
        return (ViewHolder)convertView.getTag();
    }

    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        LinearLayout parentLayout = CardViewHelper.getLinearLayout(parent.getContext());
        LinearLayout.LayoutParams liLayoutParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        SimpleDraweeView dividerView = CardViewHelper.getCardImageView(parent.getContext());
        parentLayout.addView(dividerView, liLayoutParams);

        ViewHolder holder = new ViewHolder(parentLayout);
        holder.mView = dividerView;
        parentLayout.setTag(holder);
        return parentLayout;
    }

    @Override
    public void dispatchOnBindViewData(ViewHolder holder, ICardHelper cardHelper) {
        super.dispatchOnBindViewData(holder, cardHelper);
        if (holder == null
                || holder.mView == null) {
            return;
        }
        // Runs before rendering, so a switched item_class is the one rendered below.
        holder.checkUpdateSearchBlock667DivStyle(mDivider, getTheme());
        cardHelper.getViewStyleRender().
                render(this.getTheme(), mDivider.item_class, mDivider, holder.mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        StyleSet styleSet = mDivider.getStyleSetV2(getTheme());
        // divider_url is loaded as the image view's background, using the style set of the current
        // theme.
        BlockRenderUtils.loadBackgroundDrawable(holder.mView, mDivider.divider_url, styleSet, false);
    }

    /**
     * Later steps override earlier ones: first the base background, then mBgColor if set, then
     * mBackColor for the film hybrid card.
     */
    @Override
    protected void setBackground(ViewHolder holder) {
        super.setBackground(holder);
        if (mBgColor != null) {
            setRowBackground(holder, mBgColor);
        }

        if (isFilmHybridCard()) {
            setRowBackground(holder, mBackColor);
        }
    }

    /**
     * With show_gradient "1", any colour, including mBgColor, is replaced by 0, which is fully
     * transparent.
     */
    @Override
    protected void setRowBackground(ViewHolder holder, int backColor) {

        //show_gradient 为 "1" 时使用透明背景
        if (mCard.kvPair != null && "1".equals(mCard.kvPair.get("show_gradient"))) {
            backColor = 0;
        }

        super.setRowBackground(holder, backColor);
    }


    /**
     * Stored boxed in mBgColor, which setBackground applies after the base background.
     */
    public void setBgColor(int bgColor) {
        mBgColor = bgColor;
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    public Divider getDivider() {
        return mDivider;
    }

    @Override
    public void setHasVideo(boolean hasVideo) {

    }

    public static class ViewHolder extends RowViewHolder {
        View mView;

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public String toString() {
            return super.toString();
        }


        /**
         * Turns the divider class card_separation_search_10_20_20 into
         * card_separation_search_10_15_20 when all of these hold: the page is not in dark mode,
         * the page type is search, and the card has has_top_bg 1. The preceding row must also be a
         * HorizontalScrollRowModel whose card's first block has block_type 667. The Divider object
         * itself is changed, so the new class and style set stay for every later bind.
         */
        public void checkUpdateSearchBlock667DivStyle(Divider divider, Theme theme) {
            if (divider != null && divider.card != null && divider.card.page != null && divider.card.page.getTheme() != null && !divider.card.page.getTheme().isDarkModel()) {

                if ((divider.card.page != null && divider.card.page.pageBase != null &&
                        TextUtils.equals("search", divider.card.page.pageBase.page_t)
                        && divider.card.has_top_bg == 1
                        && TextUtils.equals(divider.item_class, "card_separation_search_10_20_20")
                )) {
                    CardViewModel currentModel = this.getCurrentModel();
                    if (currentModel != null) {
                        CardViewModel preCardViewModel = currentModel.getPreViewModel();
                        if (null != preCardViewModel && null != preCardViewModel.getModelHolder() &&
                                null != preCardViewModel.getModelHolder().getCard()) {
                            ICard iCard = preCardViewModel.getModelHolder().getCard();
                            if (preCardViewModel instanceof HorizontalScrollRowModel && iCard instanceof Card) {
                                Card card = (Card) iCard;
                                if (card.blockList != null && card.blockList.size() > 0) {
                                    boolean is667Special = card.blockList.get(0).block_type == 667;
                                    if (is667Special) {
                                        if (!TextUtils.equals(divider.item_class, "card_separation_search_10_15_20")) {
                                            divider.item_class = "card_separation_search_10_15_20";
                                            divider.itemStyleSet = theme.getStyleSetV2("card_separation_search_10_15_20");
                                        }
                                    }
                                }
                            }
                        }

                    }

                }
            }
        }
    }
}

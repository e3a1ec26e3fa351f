/*
 * Renders a focus-group gallery row whose page indicator and scrolling follow the card's key-value
 * pairs, and which can post page selections on the card event bus. onBindBlocksViewData sets the
 * holder's scroll and posting flags from "from" and "can_slide", runs the superclass bind, and
 * then builds the indicator. When can_slide is "1", it rebuilds the indicator in a second style,
 * turns scrolling on, and attaches one page listener per holder. initUltraViewPager turns auto
 * scroll off when the holder's scroll flag is false.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.VipViewPagerChangedEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPagerIndicator;

public class PPGroupCardWithIndicatorRowModel extends FocusGroupRowModel<PPGroupCardWithIndicatorRowModel.ViewHolder> {

    /**
     * Holder that keeps the per-bind scroll flag and the page listener across recycling.
     */
    static class ViewHolder extends FocusGroupRowModel.ViewHolder {

        /**
         * Set on every bind: true when "from" is "paopao", and forced true when can_slide is "1".
         */
        private boolean mSupportScroll;

        /**
         * Page-change listener added once per holder; it posts only while mPostPageChange is set.
         */
        private ViewPager.OnPageChangeListener mPageChangeListener;

        /**
         * Refreshed from can_slide on every bind. Because the listener reads it when a page is
         * selected, a recycled holder that once got the listener stops posting after it is bound
         * to a card without can_slide "1".
         */
        private boolean mPostPageChange;

        /**
         * Instantiates a new Card view holder.
         *
         * @param itemView the item view
         */
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        public void setSupportScroll(boolean supportScroll) {
            mSupportScroll = supportScroll;
        }

        /**
         * Returns the flag set during the latest bind, and initUltraViewPager reads it.
         */
        @Override
        protected boolean supportAutoScroll() {
            return mSupportScroll;
        }
    }

    public PPGroupCardWithIndicatorRowModel(CardModelHolder cardHolder, ICardMode iCardMode, IBlockBuilderFactory factory, int layoutId, RowModelType rowModelType, List list, CardLayout.CardRow row) {
        super(cardHolder, iCardMode, factory, layoutId, rowModelType, list, row);
    }

    @Override
    public PPGroupCardWithIndicatorRowModel.ViewHolder onCreateViewHolder(View rowView) {
        return new PPGroupCardWithIndicatorRowModel.ViewHolder(rowView);
    }

    @Override
    protected void onBindBlocksViewData(PPGroupCardWithIndicatorRowModel.ViewHolder holder, ICardHelper helper) {
        Map<String, String> kvPair = getCardHolder().getCard().kvPair;
        // A null kvPair leaves both flags false, so auto scroll is turned off and no page change
        // is posted.
        holder.setSupportScroll(kvPair != null && "paopao".equals(kvPair.get("from")));
        holder.mPostPageChange = kvPair != null && "1".equals(kvPair.get("can_slide"));
        super.onBindBlocksViewData(holder, helper);
        // Default indicator: a bordered focus drawable and light grey dots, 8 px apart and offset
        // 10 px (screen-scaled), drawn inside the pager at bottom centre.
        holder.galleryView.initIndicator()
                .setFocusDrawable(DrawableUtils.createBorderedDrawable(ScreenUtils2.toScreenPx(6), ScreenUtils2.toScreenPx(6), 0, 0, ScreenUtils2.toScreenPx(3), 0xff00c13b))
                .setNormalDrawable(((UltraViewPagerIndicator) holder.galleryView.getIndicator()).initDotDrawable(0xfff0f0f0, ScreenUtils2.toScreenPx(3)))
                .setIndicatorSpacing(ScreenUtils2.toScreenPx(8)).setOffset(0, ScreenUtils2.toScreenPx(10)).setInside().setGravity(Gravity.BOTTOM | Gravity.CENTER).build();
        // With no kvPair, the default indicator stays and the single-block check at the end is
        // also skipped.
        if (kvPair == null) {
            return;
        }
        if ("1".equals(kvPair.get("can_slide"))) {
            // Replaces the default indicator with a wider focus shape and a half-transparent
            // normal shape, drawn outside the pager.
            holder.galleryView.initIndicator()
                    .setFocusDrawable(DrawableUtils.createBorderedDrawable(ScreenUtils2.toScreenPx(14), ScreenUtils2.toScreenPx(6), 0, 0, ScreenUtils2.toScreenPx(1), 0xffbb8b51))
                    .setNormalDrawable(DrawableUtils.createBorderedDrawable(ScreenUtils2.toScreenPx(6), ScreenUtils2.toScreenPx(6), 0, 0, ScreenUtils2.toScreenPx(1), 0x80bb8b51))
                    .setIndicatorSpacing(ScreenUtils2.toScreenPx(8)).setOffset(0, ScreenUtils2.toScreenPx(10)).setOutside().setGravity(Gravity.BOTTOM | Gravity.CENTER).build();
            holder.setSupportScroll(true);
            // Bind runs again on recycled holders, so the null check keeps a second listener from
            // being added.
            if (holder.mPageChangeListener == null) {
            holder.mPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The flag is checked when the event fires, not when the listener is created.
                    if (holder.mPostPageChange) {
                        CardEventBusManager.getInstance().post(new VipViewPagerChangedEvent(position));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            holder.galleryView.addOnPageChangeListener(holder.mPageChangeListener);
            }
        }
        Card card = mCardHolder.getCard();

        // The indicator is hidden only when the card has exactly one block; a null or empty block
        // list keeps it.
        if (((card != null) && CollectionUtils.isNotEmpty(card.blockList) && card.blockList.size() < 2)) {
            holder.galleryView.disableIndicator();
        }
    }

    @Override
    protected void initUltraViewPager(final PPGroupCardWithIndicatorRowModel.ViewHolder holder) {
        super.initUltraViewPager(holder);
        UltraViewPager ultraViewPager = holder.galleryView;
        // Runs after the superclass setup, so a false flag overrides any auto scroll that setup
        // turned on.
        if (!holder.supportAutoScroll()) {
            ultraViewPager.disableAutoScroll();
        }
    }

}

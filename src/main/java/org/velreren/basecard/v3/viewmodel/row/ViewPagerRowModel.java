/*
 * Builds a card row that shows a tab strip above a ViewPager. Each tab is the view of one block
 * model, and each page is a vertical stack of sub-row views taken from one
 * ViewPagerRowModelConfig. onCreateView builds the holder, the pages and the tab views, then
 * stores the holder as the view's tag, which onCreateViewHolder later reads back.
 * onBindBlocksViewData binds the sub-rows for each config index and hooks the tab strip to the
 * pager. It also restores the selected page from mCurrentPosition, a field shared with the tab
 * styling, the pingbacks and getViewPagerCurrentRowModelList. Show pingbacks for tabs and slide
 * pingbacks for drags are sent from the strip's listeners.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.velreren.qyui.style.unit.Spacing;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.basecore.widget.AutoHeightViewPager;
import org.velreren.basecore.widget.PagerSlidingTabStrip;

import resources.LayoutIds;
import resources.ViewIds;

public class ViewPagerRowModel extends CommonRowModel<ViewPagerRowModel.RowModelViewHolder> {

    /**
     * Holder made once per inflated row in onCreateView and reused through the view's tag; it owns
     * the tab strip, the pager and a pager adapter of its own.
     */
    public static class RowModelViewHolder extends CommonRowModel.ViewHolder {
        /**
         * Holds one list of sub-row holders per config. Configs with no models get an empty entry
         * here.
         */
        List<List<AbsViewHolder>> mSubRowViewHolder;

        PagerSlidingTabStrip mPagerTabStrip;

        AutoHeightViewPager mViewPager;

        /**
         * Adapter owned by this holder. Its cached page heights are dropped on every bind through
         * clear().
         */
        ViewPagerRowModelPagerAdapter mPagerAdapter;

        public RowModelViewHolder(View view) {
            super(view);
            mPagerTabStrip = (PagerSlidingTabStrip) findViewById(ViewIds.pagerTabStrip);
            mPagerTabStrip.setDividerColor(Color.TRANSPARENT);
            mPagerTabStrip.setIndicatorHeight(ScreenUtils2.dipToPx(2.5f));
            mPagerTabStrip.setIndicatorWidth(ScreenUtils2.dipToPx(17f));
            mPagerTabStrip.setIndicatorColor(Color.argb(0xFF, 0x32, 0x85, 0xFE));
            //设置指示器的底部Padding
            mPagerTabStrip.setIndicatorBottomPadding(ScreenUtils2.dipToPx(7f));
            // Leaves room under the tab strip for the indicator, which sits 7dp above the strip's
            // bottom edge.
            mPagerTabStrip.setPadding(0, 0, 0, ScreenUtils2.dipToPx(16.5f));
            mViewPager = (AutoHeightViewPager) findViewById(ViewIds.viewPager);
            mPagerAdapter = new ViewPagerRowModelPagerAdapter();
        }

        /**
         * Clears the adapter's height cache so that AutoHeightViewPager measures the pages again
         * after new data is bound.
         */
        public void clear() {
            mPagerAdapter.reset();
        }

        /**
         * Lets createBlockViews store the tab block holders in the inherited field that the base
         * binding reads.
         */
        public void setBlockViewHolders(List<BlockViewHolder> blockViewHolders) {
            this.blockViewHolders = blockViewHolders;
        }
    }

    public ViewPagerRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory builderFactory, int modelPostion, RowModelType rowModelType, List absBlockModelList, CardLayout.CardRow row, List<ViewPagerRowModelConfig> viewPagerConfigs) {
        super(cardHolder, cardMode, builderFactory, modelPostion, rowModelType, absBlockModelList, row);
        this.mViewPagerConfigs = viewPagerConfigs;
    }

    /**
     * One config per page, in the order the pages are built in createPagerViews.
     */
    private List<ViewPagerRowModelConfig> mViewPagerConfigs;
    /**
     * Captured in setRowPadding instead of being applied to the root view: the left value pads the
     * first tab and the right value pads the extra trailing tab.
     */
    private int leftPadding;
    private int rightPadding;
    /**
     * Index of the page last selected. It is kept on the model, so each bind restores it with
     * setCurrentItem and restyles the tabs to match.
     */
    private int mCurrentPosition;
    private static String TAG = "ViewPagerRowModel";
    /**
     * Set when the user starts dragging the pager and cleared in onPageSelected, so a slide
     * pingback is sent only for drags and not for tab clicks.
     */
    private boolean isFromViewPageSlide;

    @Override
    protected void onBindBlocksViewData(final RowModelViewHolder viewHolder, ICardHelper cardHelper) {
        // The base class binds the tab blocks first. With no tab holders there is nothing to wire,
        // so the method returns.
        super.onBindBlocksViewData(viewHolder, cardHelper);
        if (CollectionUtils.isCollectionEmpty(viewHolder.getBlockViewHolders())) {
            return;
        }
        // Captured before the posted runnable, which runs after the current layout pass.
        final int tabSize = viewHolder.getBlockViewHolders().size();
        viewHolder.clear();

        if (mBlockMargin > 0) {
            viewHolder.mPagerTabStrip.setTabPaddingLeftRight(mBlockMargin / 2);
        }
        // Pairs the sub-row models of config el with the holders created for them, stopping at the
        // shorter of the two lists at both levels. Empty configs are skipped.
        if (!CollectionUtils.isCollectionEmpty(mViewPagerConfigs) && !CollectionUtils.isCollectionEmpty(
                viewHolder.mSubRowViewHolder)) {
            int el = 0;
            while (el < mViewPagerConfigs.size() && el < viewHolder.mSubRowViewHolder.size()) {
                List<AbsRowModel> rowModeList = mViewPagerConfigs.get(el).getViewPagerModels();
                List<AbsViewHolder> rowViewHolderList = viewHolder.mSubRowViewHolder.get(el);
                if (!CollectionUtils.isCollectionEmpty(rowModeList) && !CollectionUtils.isCollectionEmpty(
                        rowViewHolderList)) {
                    for (int row = 0; row < rowModeList.size() && row < rowViewHolderList.size(); row++) {
                        rowModeList.get(row).bindViewData(viewHolder.getAdapter(), rowViewHolderList.get(row),
                                cardHelper);
                    }
                }
                el++;
            }
        }

        // Posted so the strip is attached to the pager after layout. When there are more tab
        // blocks than pages, for example 4 blocks and 3 pages, the last block's view is added to
        // the tab container by hand, with the strip's tab padding on the left and the row's right
        // padding.
        viewHolder.mPagerTabStrip.post(new Runnable() {
            @Override
            public void run() {
                viewHolder.mPagerTabStrip.setViewPager(viewHolder.mViewPager);
                ViewGroup tabContainer = viewHolder.mPagerTabStrip.getTabsContainer();
                if (tabSize > viewHolder.mPagerAdapter.getCount()) {
                    View tab = viewHolder.getBlockViewHolders().get(tabSize - 1).mRootView;
                    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,
                            RadioGroup.LayoutParams.MATCH_PARENT);
                    tab.setPadding(viewHolder.mPagerTabStrip.getTabPaddingLeftRight(), 0,
                            rightPadding, 0);
                    tabContainer.addView(tab, params);
                }
            }
        });
        // Tab views carry their Block as a tag (set in createTabView). A click dispatches that
        // block's click event, with the holder's current model, as "click_event".
        viewHolder.mPagerTabStrip.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object block = v.getTag();
                if (block instanceof Block) {
                    EventData data = new EventData<Object, Block>();
                    data.setData((Block) block);
                    data.setModel(viewHolder.getCurrentModel());
                    data.setEvent(((Block) block).getClickEvent());
                    EventBinder.manualDispatchEvent(v, viewHolder, viewHolder.getAdapter(), data, "click_event");
                }
            }
        });

        viewHolder.mPagerTabStrip.setOnMovedListener(new PagerSlidingTabStrip.OnMovedListener() {
            @Override
            public void onMoved() {
                sendSlidePingback("slide_tab");
                CardLogger.logInfo(TAG, " sendTabMovePingback ");
            }
        });

        // onPageSelected first sends the show pingback and then the slide pingback if a drag
        // started the change. setTabSelectChange must run before mCurrentPosition is updated,
        // because it reads that field as the previously selected tab.
        viewHolder.mPagerTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                sendTabShowPingback(position);
                if (isFromViewPageSlide) {
                    sendSlidePingback("slide_card ");
                    CardLogger.logInfo(TAG, " sendViewPagerMovePingback ");
                }
                isFromViewPageSlide = false;
                setTabSelectChange(viewHolder, position);
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only a drag marks the next selection as a user slide; programmatic changes never
                // reach DRAGGING.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isFromViewPageSlide = true;
                }
            }
        });

        //首次pingback
        sendTabShowPingback(viewHolder.mViewPager.getCurrentItem());
        //重置所有状态
        clearAllTabStyle(viewHolder);
        //设置初始值
        viewHolder.mViewPager.setCurrentItem(mCurrentPosition);

        if (viewHolder.mViewPager instanceof org.velreren.basecore.widget.ViewPager) {
            if (mCardHolder != null) {
                ((org.velreren.basecore.widget.ViewPager) viewHolder.mViewPager).setTags(mCardHolder.getCard());
            }
        }
    }

    /**
     * Restyles a tab only when it is a RelativeLayout whose third child is a visible MetaView.
     * Selected tabs get size 12, bold and 0.8dp top padding; the others get size 11, normal weight
     * and 2dp. Any other tab layout is left untouched.
     */
    private void setTabSelect(View child, boolean isSelect) {
        if (child instanceof RelativeLayout) {
            RelativeLayout tabLayout = (RelativeLayout) child;
            int tabChild = tabLayout.getChildCount();
            if (tabChild > 2) {
                View metaView = tabLayout.getChildAt(2);
                if (metaView instanceof MetaView) {
                    if (metaView.getVisibility() == View.VISIBLE) {
                        MetaView mv = (MetaView) metaView;
                        mv.getTextView().setTextSize(isSelect ? 12f : 11f);
                        mv.getTextView().setTypeface(Typeface.defaultFromStyle(isSelect ? Typeface.BOLD : Typeface.NORMAL));
                        metaView.setPadding(metaView.getPaddingLeft(), ScreenUtils2.dipToPx(isSelect ? 0.8f : 2f),
                                metaView.getPaddingRight(), metaView.getPaddingBottom());
                    }
                }
            }
        }
    }

    /**
     * Marks the tab at mCurrentPosition as selected and every other tab as unselected, so tabs
     * restyled during an earlier bind are brought in line.
     */
    private void clearAllTabStyle(RowModelViewHolder viewHolder) {
        if (viewHolder != null && viewHolder.mPagerTabStrip != null) {
            int childCount = viewHolder.mPagerTabStrip.getTabsContainer().getChildCount();
            for (int i = 0; i < childCount; i++) {
                View chileTab = viewHolder.mPagerTabStrip.getTabsContainer().getChildAt(i);
                if (i == mCurrentPosition) {
                    setTabSelect(chileTab, true);
                } else {
                    setTabSelect(chileTab, false);
                }
            }
        }
    }

    /**
     * Moves the selected style from the tab at mCurrentPosition to the tab at newPosition. It does
     * nothing if either index is outside the tab count or the two indices are equal.
     */
    private void setTabSelectChange(RowModelViewHolder viewHolder, int newPosition) {
        if (viewHolder != null && viewHolder.mPagerTabStrip != null) {
            int childCount = viewHolder.mPagerTabStrip.getTabsContainer().getChildCount();
            if (newPosition < childCount && mCurrentPosition < childCount) {
                if (newPosition != mCurrentPosition) {
                    View newTab = viewHolder.mPagerTabStrip.getTabsContainer().getChildAt(mCurrentPosition);
                    setTabSelect(newTab, false);
                    View currentTab = viewHolder.mPagerTabStrip.getTabsContainer().getChildAt(newPosition);
                    setTabSelect(currentTab, true);
                }
            }
        }
    }

    /**
     * The rseat value is added only when the holder has a card. The batch index is the page
     * position last stored by sendTabShowPingback.
     */
    private void sendSlidePingback(String rseat) {
        Card card = mCardHolder.getCard();
        Page page = null;
        Bundle bundle = new Bundle();
        if (card != null) {
            bundle.putString("rseat", rseat);
            page = card.page;
        }
        CardV3PingbackHelper.sendClickPingback(CardContext.getContext(), mCardHolder.getBatchIndex(),
                page, card, null, null, bundle);
    }

    /**
     * The batch index is always set to the position. The section show pingback goes out only while
     * the holder's pingback cache flag is false, and the flag is then set to true, so repeated
     * selections or binds send it at most once per holder. The block is found by position in
     * mBlockList, and nothing is sent when the position is past its end.
     */
    private void sendTabShowPingback(int position) {
        mCardHolder.setBatchIndex(position);
        if (!mCardHolder.getPingbackCache()) {
            Block block = null;
            if (mBlockList != null && position < mBlockList.size()) {
                block = mBlockList.get(position);
            }
            if (block != null) {
                CardV3PingbackHelper.sendBlockSectionShowPingback(block, null, position);
            }
            CardLogger.logInfo(TAG, " sendTabShowSection onItemSelected ", position);
        }
        mCardHolder.setPingbackCache(true);
    }

    @Override
    protected int getViewLayoutId() {
        return LayoutIds.viewPagerRow;
    }

    /**
     * Applies only the top and bottom padding to the root, so the pager spans the full width; left
     * and right are kept for the tabs. A null padding counts as 0 on every side.
     */
    @Override
    protected void setRowPadding(RowModelViewHolder viewHolder, Spacing padding) {
        if (isSetOwnRowPadding) {
            leftPadding = padding == null ? 0 : padding.getLeft();
            int top = padding == null ? 0 : padding.getTop();
            rightPadding = padding == null ? 0 : padding.getRight();
            int bottom = padding == null ? 0 : padding.getBottom();
            viewHolder.mRootView.setPadding(0, top, 0, bottom);
        }
    }

    @Override
    public boolean manualCardShowPingback() {
        return true;
    }

    @Override
    public RowModelViewHolder onCreateViewHolder(View convertView) {
        return (RowModelViewHolder) convertView.getTag();
    }


    /**
     * Returns 0 when there are no configs. When the card's bottom banner is effective, its blocks
     * are appended to a copy of mBlockList, leaving the model's own list unchanged. The configs
     * are passed too, so their position and size strings can take part in the view type.
     */
    @Override
    public int onCreateModelType() {
        if (mViewPagerConfigs == null) {
            return 0;
        }
        Card card = mCardHolder.getCard();
        List<Block> tempBlockList = mBlockList;
        if (card != null && card.bottomBanner != null && card.bottomBanner.effective == 1) {
            tempBlockList = new ArrayList<>(mBlockList);
            tempBlockList.addAll(card.bottomBanner.blockList);
        }
        return ViewTypeContainer.getViewType(mCardHolder.getCard(), mRowType, tempBlockList, mRow, mViewPagerConfigs);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // Order matters: the holder needs the inflated strip and pager before pages and tabs are
        // built, and the tag must be set before onCreateViewHolder reads it.
        View wrapperView = super.onCreateView(parent);
        RowModelViewHolder holder = new RowModelViewHolder(wrapperView);
        createPagerViews(holder);
        createBlockViews((ViewGroup) wrapperView, holder);
        wrapperView.setTag(holder);
        return wrapperView;
    }

    /**
     * For each non-empty config, builds one vertical LinearLayout holding the views of its sub-row
     * models. Holders are kept in model order, so binding pairs row i with holder i. An empty
     * config adds an empty holder list and no page.
     */
    private void createPagerViews(RowModelViewHolder holder) {
        if (!CollectionUtils.isCollectionEmpty(mViewPagerConfigs)) {
            List<View> pagerViews = new ArrayList<>();
            if (holder.mSubRowViewHolder == null) {
                holder.mSubRowViewHolder = new ArrayList<>();
            }
            for (ViewPagerRowModelConfig config : mViewPagerConfigs) {
                List<AbsRowModel> viewPagerModels = config.getViewPagerModels();
                if (CollectionUtils.isCollectionEmpty(viewPagerModels)) {
                    holder.mSubRowViewHolder.add(new ArrayList<AbsViewHolder>());
                    continue;
                }
                List<AbsViewHolder> viewHolderList = new ArrayList<>();
                LinearLayout layout = new LinearLayout(holder.mViewPager.getContext());
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setLayoutParams(
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                for (AbsRowModel model : viewPagerModels) {
                    View blockView = model.onCreateView(layout);
                    AbsViewHolder rowViewHolder = model.onCreateViewHolder(blockView);
                    viewHolderList.add(rowViewHolder);
                    layout.addView(blockView);
                }
                pagerViews.add(layout);
                holder.mSubRowViewHolder.add(viewHolderList);
            }
            // The adapter gets its pages before it is attached, because getCount reads the views
            // list.
            holder.mPagerAdapter.setViews(pagerViews);
            holder.mViewPager.setAdapter(holder.mPagerAdapter);
        }
    }

    /**
     * Creates each block model's view with the tab strip as parent. Models that yield no view or
     * no holder are skipped, but each view's id still comes from its original index i. The strip's
     * tab provider then hands these views out as tabs.
     */
    private void createBlockViews(ViewGroup parent, final RowModelViewHolder viewHolder) {
        if (CollectionUtils.isCollectionEmpty(mAbsBlockModelList)) {
            return;
        }
        List<BlockViewHolder> blockViewHolderList = null;

        for (int i = 0; i < mAbsBlockModelList.size(); i++) {
            AbsBlockModel model = mAbsBlockModelList.get(i);
            View view = model.createView(viewHolder.mPagerTabStrip);
            if (view == null) {
                continue;
            }
            BlockViewHolder blockViewHolder = model.createViewHolder(view);
            if (blockViewHolder == null) {
                continue;
            }
            view.setId(ViewIdUtils.createBlockId(i));
            view.setTag(blockViewHolder);
            if (blockViewHolderList == null) {
                blockViewHolderList = new ArrayList<>();
            }
            blockViewHolderList.add(blockViewHolder);
        }
        if (CollectionUtils.isCollectionEmpty(blockViewHolderList)) {
            return;
        }
        final int tabSize = blockViewHolderList.size();
        final List<BlockViewHolder> finalBlockViewHolderList = blockViewHolderList;
        viewHolder.mPagerTabStrip.setCustomTabProvider(new PagerSlidingTabStrip.CustomTabProvider() {

            @Override
            public View createTabView(int position) {
                // Positions past the number of created block views get no tab view. The tag is the
                // block at the same index in mBlockList, which the tab click listener dispatches
                // from. The first tab also gets the row's left padding.
                if (position < tabSize) {
                    View tab = finalBlockViewHolderList.get(position).mRootView;
                    tab.setTag(mBlockList.get(position));
                    if (position == 0) {
                        viewHolder.mPagerTabStrip.setSpecialTabPaddingLeft(0, leftPadding, false);
                    }
                    return tab;
                }
                return null;
            }
        });
        viewHolder.setBlockViewHolders(blockViewHolderList);
        ViewTagUtils.setBlockHolderListTag(parent, blockViewHolderList);
    }

    /**
     * Returns the sub-row models of the config at mCurrentPosition, or null when there are no
     * configs or the position is out of range.
     */
    public List<AbsRowModel> getViewPagerCurrentRowModelList() {
        int tabIndex;
        if (!CollectionUtils.isCollectionEmpty(mViewPagerConfigs)) {
            int tabSize = mViewPagerConfigs.size();
            tabIndex = mCurrentPosition;
            if (tabIndex >= 0 && tabIndex < tabSize) {
                return mViewPagerConfigs.get(tabIndex).getViewPagerModels();
            }
        }
        return null;
    }

}

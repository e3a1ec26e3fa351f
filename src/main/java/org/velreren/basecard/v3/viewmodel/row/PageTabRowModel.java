/*
 * Shows a tab strip above a pager whose pages are fragments created from each block's click URL.
 * onCreateView builds a vertical layout: the tab strip first, an optional divider, and then the
 * pager with id ViewIds.view_pager. The holder constructor depends on this order to find the strip
 * at child 0 and the pager by id. The divider's holder is made in onCreateView and handed to the
 * next onCreateViewHolder through a soft reference. dispatchOnBindViewData wires tab clicks, tab
 * styling and page selection to block events, then calls setBlockList. setBlockList rebuilds the
 * fragments only when the block list instance changes, and it links the strip to the pager.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.velreren.basecard.common.utils.StringUtils2;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.data.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.basecard.v3.page.BasePageWrapperFragment;
import org.velreren.basecard.v3.page.IPageFragmentFactory;
import org.velreren.basecard.v3.style.text.RichText;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.PagerSlidingTabStrip;

import res.ViewIds;

/**
 * 横版pageFragment标签页
 */
public class PageTabRowModel extends AbsRowModel<PageTabRowModel.ViewHolder> {
    protected CardLayout.CardRow mRow;

    protected List<Block> mBlockList;

    /**
     * Must be set before onCreateView for a divider view to be created, and before binding for it
     * to be bound.
     */
    private DividerRowModel dividerRowModel;
    /**
     * Holds the divider holder made in onCreateView until onCreateViewHolder claims it. If the
     * garbage collector clears it first, the view holder gets no divider holder.
     */
    private SoftReference<DividerRowModel.ViewHolder> dividerRowviewHolderSoftReference;

    public PageTabRowModel(CardModelHolder holder, ICardMode mode,
                           int layoutId, RowModelType rowModelType, List<Block> blockList,
                           CardLayout.CardRow row) {
        super(holder, mode, layoutId, rowModelType);
        this.mBlockList = blockList;
        this.mRow = row;

        initMargin(row);
        initBackground(row);
    }

    @Override
    public boolean hasVideo() {
        return false;
    }

    @Override
    public void setHasVideo(boolean hasVideo) {

    }

    @Override
    public View onCreateView(ViewGroup parentView) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout linearLayout = new LinearLayout(parentView.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(layoutParams);

        // The strip is added first because ViewHolder reads it as child 0 of this layout.
        PagerSlidingTabStrip pagerSlidingTabStrip = new PagerSlidingTabStrip(parentView.getContext());
        LinearLayout.LayoutParams sDTabParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtils2.dipToPxWithContext(parentView.getContext(), 50.0F));
        pagerSlidingTabStrip.setDividerColor(Color.TRANSPARENT);
        pagerSlidingTabStrip.setBackgroundColor(Color.WHITE);
        pagerSlidingTabStrip.setIndicatorHeight(ScreenUtils2.dipToPx(3.0F));
        pagerSlidingTabStrip.setSelectTabToCenter(true);
        pagerSlidingTabStrip.setUnderlineColor(Color.TRANSPARENT);
        pagerSlidingTabStrip.setShouldExpand(true);
        linearLayout.addView(pagerSlidingTabStrip, sDTabParams);

        if (dividerRowModel != null) {
            View dividerView = dividerRowModel.onCreateView(linearLayout);
            linearLayout.addView(dividerView);
            dividerRowviewHolderSoftReference = new SoftReference<>(dividerRowModel.onCreateViewHolder(dividerView));
        }

        // A height of 0 with weight 1 lets the pager fill whatever height is left below the strip
        // and the divider.
        LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        viewPagerParams.weight = 1;
        View viewPager;
        viewPager = new org.velreren.basecore.widget.ViewPager(parentView.getContext());
        viewPager.setId(ViewIds.view_pager);
        linearLayout.addView(viewPager, viewPagerParams);

        return linearLayout;
    }

    /**
     * Sets the meta text and makes the view visible, then applies the style renderer at the given
     * width when a helper provides one. When the meta has spans, it builds a RichText once, caches
     * it on the meta, and binds it over the plain text.
     */
    protected void renderMeta(TextView c, Meta meta, ICardHelper cardHelper, int width) {
        if (meta == null) {
            return;
        }

        c.setText(meta.text);
        c.setVisibility(View.VISIBLE);
        if (cardHelper != null && cardHelper.getViewStyleRender() != null) {
            cardHelper.getViewStyleRender().render(getTheme(), meta.item_class, meta, c, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if (CollectionUtils.isNotEmpty(meta.metaSpanList)) {
            if (meta.richText == null) {
                meta.richText = new RichText(meta.metaSpanList, theme);
            }
            meta.richText.bindTextView(c);
            c.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置分割线
     */
    public void setDividerRowModel(DividerRowModel dividerRowModel) {
        this.dividerRowModel = dividerRowModel;

    }

    @Override
    public void dispatchOnBindViewData(final ViewHolder viewHolder, final ICardHelper helper) {
        super.dispatchOnBindViewData(viewHolder, helper);

        final PagerSlidingTabStrip mPagerSlidingTabStrip = viewHolder.mTabStrip;
        if (dividerRowModel != null) {
            // Binds into the divider holder that onCreateViewHolder took from the soft reference.
            dividerRowModel.onBindViewData(viewHolder.dividerViewHolder, helper);
        }

        mPagerSlidingTabStrip.getTabsContainer();

        mPagerSlidingTabStrip.setTabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only tabs tagged with a Block dispatch that block's click event as
                // "click_event". Clicks on views with any other tag do nothing.
                if (v.getTag() instanceof Block) {
                    Block block = (Block) v.getTag();
                    EventData data = new EventData();
                    data.setData(block);
                    data.setEvent(block.getClickEvent());
                    EventBinder.manualDispatchEvent(v, viewHolder, viewHolder.getAdapter(), data, "click_event");

                }
            }
        });

        mPagerSlidingTabStrip.setTextTabAddListener(new PagerSlidingTabStrip.TextTabAddListener() {
            @Override
            public void onTextTabAdded(RadioButton textView, int position, String text) {
                ///将metaItemList的ListMetaForWeb绑定到button上
                try {
                    // The tab position is a page index, mapped to its block through the holder's
                    // page block list, and the first meta styles the tab. A missing block or meta
                    // throws; debug builds rethrow it and other builds ignore it.
                    Meta m = viewHolder.mPageBlocks.get(position).metaItemList.get(0);
                    // Styles each text tab from the first meta of the block on that page.
                    if (m != null) {
                        textView.setTag(m);
                        renderMeta(textView, m, helper, viewHolder.mRootView.getMeasuredWidth());
                        // The indicator takes the tab's selected and enabled text colour, or white
                        // when no state matches. Each added tab overwrites the indicator and text
                        // colours, so the last tab added decides them.
                        mPagerSlidingTabStrip.setIndicatorColor(textView.getTextColors().getColorForState(new int[]{android.R.attr.state_selected, android.R.attr.state_enabled}, Color.WHITE));
                        mPagerSlidingTabStrip.setTabTextColor(textView.getTextColors());
                    }
                } catch (Exception e) {
                    if (CardContext.isDebug()) {
                        throw e;
                    }
                }

            }
        });

        // The page index is mapped to its block through the holder's page block list.
        if (viewHolder.mPageChangeListener != null) {
            // Removing the previous listener keeps a rebound holder from dispatching each page
            // change more than once.
            viewHolder.mPager.removeOnPageChangeListener(viewHolder.mPageChangeListener);
        }
        viewHolder.mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //do nothing
            }

            @Override
            public void onPageSelected(int position) {
                // Position is a page index, and it matches mPageBlocks because that list is built
                // in step with the adapter's fragments.
                Block block = viewHolder.mPageBlocks.get(position);
                EventData data = new EventData();
                data.setData(block);
                data.setCustomEventId(data.getEventId());
                data.setEvent(block.getClickEvent());
                EventBinder.manualDispatchEvent(viewHolder.mPager, viewHolder, viewHolder.getAdapter(), data, "EVENT_CUSTOM");
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //do nothing
            }
        };
        viewHolder.mPager.addOnPageChangeListener(viewHolder.mPageChangeListener);

        // Runs after the listener is attached, so the jump to a default page inside setBlockList
        // also dispatches a page-selected event.
        viewHolder.setBlockList(viewHolder.mRootView.getContext(), mBlockList);

        if (viewHolder.mPager instanceof org.velreren.basecore.widget.ViewPager) {
            if (super.mCardHolder != null) {
                // Tags the pager with the card whenever a card holder is present.
                viewHolder.mPager.setTags(super.mCardHolder.getCard());
            }

        }

    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        // Claims the pending divider holder and clears the reference, so one divider holder goes
        // to exactly one view holder.
        ViewHolder viewHolder = new ViewHolder(convertView, mBlockList);
        if (dividerRowviewHolderSoftReference != null) {
            viewHolder.dividerViewHolder = dividerRowviewHolderSoftReference.get();
            dividerRowviewHolderSoftReference = null;
        }
        return viewHolder;
    }

    static class ViewHolder extends RowViewHolder {

        private DividerRowModel.ViewHolder dividerViewHolder;
        private PagerSlidingTabStrip mTabStrip;
        private org.velreren.basecore.widget.ViewPager mPager;
        protected List<Block> mBlockList;
        private TabFragmentStatePagerAdapter mTabFragmentStatePagerAdapter;
        /**
         * Kept parallel to the adapter's fragment list: index i in both refers to the same page.
         * It starts empty, so no page can be resolved before setBlockList has run.
         */
        private List<Block> mPageBlocks = new ArrayList<>();
        private ViewPager.OnPageChangeListener mPageChangeListener;

        public ViewHolder(View view, List<Block> blockList) {
            super(view);
            mTabStrip = (PagerSlidingTabStrip) ((LinearLayout) mRootView).getChildAt(0);
            mPager = (org.velreren.basecore.widget.ViewPager) findViewById(ViewIds.view_pager);
            // Expects the view's context to be a FragmentActivity, because the adapter needs its
            // support fragment manager.
            FragmentActivity activity = (FragmentActivity) view.getContext();
            mTabFragmentStatePagerAdapter = new TabFragmentStatePagerAdapter(activity.getSupportFragmentManager());
            mPager.setAdapter(mTabFragmentStatePagerAdapter);
        }

        /**
         * Skips the rebuild when the same list instance is passed again. Blocks without a click
         * URL, or without a fragment from the factory, are dropped, so page indices can differ
         * from block indices. Example: blocks [A without URL, B, C default] give pages [B, C] and
         * default position 1.
         */
        public void setBlockList(Context context, List<Block> blockList) {
            //处理tab数据
            if (mBlockList != blockList) {
                mBlockList = blockList;
                int position = 0;
                List<BasePageWrapperFragment> fragmentList = new ArrayList<>();
                List<Block> pageBlocks = new ArrayList<>();
                for (int i = 0; i < blockList.size(); i++) {
                    Block block = blockList.get(i);
                    //处理click事件数据
                    Event.Data data = block.getClickEvent().data;
                    if (data == null || StringUtils2.isEmpty(data.getUrl())) {
                        continue;
                    }
                    String url = data.getUrl();
                    ICardAdapter iCardAdapter = getAdapter();
                    if (iCardAdapter != null) {
                        IPageFragmentFactory pageFragmentFactory = iCardAdapter.getFragmentFactory();
                        if (pageFragmentFactory != null) {
                            // A fragment is created only when an adapter and a fragment factory
                            // are both available; otherwise the block gets no page.
                            BasePageWrapperFragment basePageWrapperFragment = (BasePageWrapperFragment) pageFragmentFactory.createFragmentFromUrl((FragmentActivity) mRootView.getContext(), url);
                            if (basePageWrapperFragment != null) {
                                BasePageConfig basePageConfig = basePageWrapperFragment.getPage().getPageConfig();
                                if (!CollectionUtils.isCollectionEmpty(block.metaItemList)) {
                                    // The page title comes from the first meta's text, and
                                    // getPageTitle reads it back later.
                                    basePageConfig.pageTitle = block.metaItemList.get(0).text;
                                }
                                //处理默认显示item的数据
                                if (block.is_default == 1) {
                                    // The index is taken before the add, so it is the page index
                                    // of this block. When several blocks are default, the last one
                                    // wins.
                                    position = fragmentList.size();
                                }
                                fragmentList.add(basePageWrapperFragment);
                                pageBlocks.add(block);
                            }
                        }
                    }
                }
                //处理tab显示(viewpager点item显示)
                mTabFragmentStatePagerAdapter.setFragments(fragmentList);
                mPageBlocks = pageBlocks;
                // The adapter's getItemPosition returns POSITION_NONE, so this call drops every
                // old page and builds the new ones.
                mTabFragmentStatePagerAdapter.notifyDataSetChanged();
                // This position is a page index and is applied only when it is nonzero.
                if (position > 0) {
                    mPager.setCurrentItem(position);
                }
            }
            // Runs on every bind, even when the list is unchanged, so the strip always reflects
            // the pager's current adapter.
            mTabStrip.setViewPager(mPager);
        }
    }

    /**
     * Serves a fixed list of already-built fragments. Every notifyDataSetChanged recreates all
     * pages, because no position is ever reported as unchanged.
     */
    static class TabFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
        public List<BasePageWrapperFragment> mFragments;

        public TabFragmentStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the fragment's page, which setBlockList fills from the block's
            // first meta.
            if (getItem(position) instanceof BasePageWrapperFragment) {
                BasePageWrapperFragment fragment = (BasePageWrapperFragment) getItem(position);
                return fragment.getPage().getPageTitle();
            }
            return super.getPageTitle(position);
        }

        @Override
        public int getCount() {
            // Reports 0 pages until setFragments has been given a list.
            return mFragments == null ? 0 : mFragments.size();
        }

        public void setFragments(List<BasePageWrapperFragment> mFragments) {
            this.mFragments = mFragments;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance from the list instead of creating a new fragment.
            return mFragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return super.isViewFromObject(view, object);
        }
    }
}

/*
 * Shows a ranking card as a row of tabs above a horizontal blocks view, one tab for each subcard
 * of the parent RankingListCard. On bind it creates the inner CardPage once and sizes this view,
 * the blocks view and the tab row from the parent card's styles. It then wraps each subcard in its
 * own PageInfoModel and feeds the subcards' titles to the tab adapter. Selecting a tab loads that
 * page model into the shared CardPage, so tab index and subcard index must line up. Touches
 * dispatched by the blocks view are passed on to the page's scroll event handler together with
 * this item's bound data.
 */
package com.galrivan.iv.home.page.card.items.ranking;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.norlelor.tileui.utils.ResourceUtils;
import com.norlelor.uikit.card.BaseCard;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.CardStyle;
import com.norlelor.uikit.model.ItemStyle;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.uikit.page.CardPage;
import com.norlelor.video.component.widget.LayoutManager;
import com.galrivan.iv.home.page.card.base.BaseRelativeItemView;
import com.galrivan.iv.home.page.card.cards.ranking.RankingListCard;
import com.galrivan.iv.home.page.card.items.PageFactory;
import com.galrivan.iv.home.page.card.items.SimpleItem;
import com.galrivan.iv.home.page.card.items.base.ITouchSensitiveView;
import com.galrivan.iv.home.page.card.items.base.TouchSensitiveBlocksView;
import com.galrivan.iv.home.page.service.IScrollViewEventHandler;
import com.galrivan.iv.home.widget.tablayout.IvTabLayout;
import com.galrivan.iv.home.widget.tablayout.Tab2;
import com.galrivan.iv.home.widget.tablayout.TabAdapter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

import popup.IdRes;
import popup.LayoutRes;

import com.norlelor.uikit.service.ServiceManager;

public class RankingListItemView extends BaseRelativeItemView<SimpleItem> implements ITouchSensitiveView.OnDispatchTouchEventListener {

    private final TouchSensitiveBlocksView mBlocksView;
    private final IvTabLayout mTabLayout;
    /**
     * One page model per subcard, kept in the same order as the adapter's mTitles so a tab index
     * selects the matching list.
     */
    private final List<PageInfoModel> mPageInfoModelList = new CopyOnWriteArrayList<>();
    private final RankAdapter mAdapter = new RankAdapter();
    /**
     * Created lazily by createPage and then reused for every later bind and tab selection.
     */
    private CardPage mPage;

    @Override
    protected void onBindData(SimpleItem item) throws JSONException {
        super.onBindData(item);
        BaseCard parent = item.getParent();
        // Only items whose parent is a RankingListCard are handled; for anything else the view
        // keeps its previous state.
        if (!(parent instanceof RankingListCard)) return;
        RankingListCard parentCard = (RankingListCard) parent;
        // The page is created before the subcard check, so it exists even when there are no
        // subcards to show.
        createPage(item);
        List<CardInfoModel> subcards = item.getParent().getModel().getSubcards();
        if (subcards == null || subcards.isEmpty()) return;
        resetCard(parentCard);
        resetBlocksViewHeight(parentCard);
        // This must run before the adapter is notified below, because it stores the header item
        // style that RankAdapter.onBindData reads for each tab.
        resetTabLayoutHeight(parentCard);
        // 每个子卡片对应一页，选中tab时再设置到页面
        mPageInfoModelList.clear();
        for (int i = 0; i < subcards.size(); i++) {
            CardInfoModel cardInfoModel = subcards.get(i);
            PageInfoModel pageInfoModel = new PageInfoModel();
            pageInfoModel.setCards(Collections.singletonList(cardInfoModel));
            mPageInfoModelList.add(pageInfoModel);
        }
        //设置tabLayout,只取标题字段
        mAdapter.mTitleFontSize = parentCard.getHeaderFontSize();
        mAdapter.mTitles.clear();
        mAdapter.mTitles.addAll(subcards);
        mAdapter.notifyDataSetChanged();
    }

    public RankingListItemView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutRes.item_ranking_list, this, true);

        mBlocksView = findViewById(IdRes.blocks_view);
        mBlocksView.setOrientation(LayoutManager.Orientation.HORIZONTAL);
        mBlocksView.setOnDispatchTouchEventListener(this);

        mTabLayout = findViewById(IdRes.tab_layout);
        mTabLayout.setAdapter(mAdapter);
        mTabLayout.addOnTabSelectedListener(new IvTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab2 tab) {
                int position = tab.getIndex();
                showList(mPage, position);
            }

            @Override
            public void onTabUnselected(Tab2 tab) {

            }

            @Override
            public void onTabReselected(Tab2 tab) {

            }
        });
        setFocusable(false);
        setBackground(new ColorDrawable(0x316079B8));
    }

    /**
     * Creates the CardPage only on the first call, using the grandparent's service manager and the
     * blocks view as its container. If the host lifecycle is already RESUMED, the page is started
     * at once. After that the page is paused on ON_PAUSE and started on ON_RESUME. When no
     * Lifecycle service exists, the page is never started here.
     */
    private CardPage createPage(SimpleItem item) {
        synchronized (mBlocksView) {
            if (mPage == null) {
                mPage = PageFactory.createPage(item.getParent().getParent().getServiceManager(), mBlocksView);
                Lifecycle lifecycle = mPage.getServiceManager().getService(Lifecycle.class);
                if (lifecycle != null) {
                    if (lifecycle.getCurrentState() == Lifecycle.State.RESUMED) {
                        mPage.start();
                    }
                    lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
                        if (event == Lifecycle.Event.ON_PAUSE) {
                            mPage.pause();
                        } else if (event == Lifecycle.Event.ON_RESUME) {
                            mPage.start();
                        }
                    });

                }
                // The grandparent's user action policy is registered only once, when the page is
                // created.
                mPage.registerActionPolicy(item.getParent().getParent().getUserActionPolicy());
            }
        }
        return mPage;
    }


    /**
     * Builds a RankTab for each subcard title and styles it from the header item style when one
     * has been set.
     */
    static class RankAdapter extends TabAdapter<RankTab> {
        private int mTitleFontSize;
        /**
         * Set by resetTabLayoutHeight. While it is null, tabs get only their text and font size.
         */
        public ItemStyle mHeaderItemStyle;

        @Override
        public RankTab onCreateTab(IvTabLayout ivTabLayout, int position, int viewType) {
            return new RankTab(ivTabLayout, position);
        }

        /**
         * A copy-on-write list, replaced as a whole on each bind before notifyDataSetChanged.
         */
        private final List<CardInfoModel> mTitles = new CopyOnWriteArrayList<>();

        @Override
        public int getItemCount() {
            return mTitles.size();
        }


        @Override
        public void onBindData(RankTab holder, int position) {
            holder.mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleFontSize);
            CardInfoModel cardInfoModel = mTitles.get(position);
            holder.mTextView.setText(cardInfoModel.getTitle());
            ItemStyle itemStyle = mHeaderItemStyle;
            if (itemStyle == null) return;
            ViewGroup.LayoutParams params = holder.mInflate.getLayoutParams();
            ViewGroup.MarginLayoutParams margin;
            // When the tab view has no margin params yet, new WRAP_CONTENT params are used, so any
            // width or height not given by the style falls back to wrap content.
            if (!(params instanceof ViewGroup.MarginLayoutParams)) {
                margin = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                margin = (ViewGroup.MarginLayoutParams) params;
            }
            int w = getValidParams(itemStyle.getW(), margin.width);
            int h = getValidParams(itemStyle.getH(), margin.height);
            margin.width = w;
            margin.height = h;
            margin.leftMargin = itemStyle.getMg_l();
            margin.topMargin = itemStyle.getMg_t();
            margin.rightMargin = itemStyle.getMg_r();
            margin.bottomMargin = itemStyle.getMg_b();
            holder.mInflate.setLayoutParams(margin);
            holder.mInflate.setPadding(itemStyle.getPd_l(), itemStyle.getPd_t(), itemStyle.getPd_r(), itemStyle.getPd_b());
        }
    }

    /**
     * A single tab inflated from item_rank_tab. Selection toggles the root's selected state and
     * shows the indicator. INVISIBLE keeps the indicator's space, so the tab height does not
     * change between states.
     */
    static class RankTab extends Tab2 {
        private final TextView mTextView;
        private final View mIndicator;
        private final View mInflate;

        public RankTab(IvTabLayout tabLayout, int index) {
            super(tabLayout, index);
            // Inflated without attaching, and handed to the tab layout through onCreateView.
            mInflate = LayoutInflater.from(tabLayout.getContext()).inflate(LayoutRes.item_rank_tab, tabLayout, false);
            mTextView = mInflate.findViewById(IdRes.tv_rank_tab_title);
            mIndicator = mInflate.findViewById(IdRes.rank_tab_indicator);
        }


        @Override
        protected View onCreateView() {
            return mInflate;
        }

        @Override
        protected void onTabSelected() {
            mInflate.setSelected(true);
            mIndicator.setVisibility(VISIBLE);
        }

        @Override
        protected void onTabUnSelected() {
            mInflate.setSelected(false);
            mIndicator.setVisibility(INVISIBLE);
        }
    }

    /**
     * Uses the style value only when it is MATCH_PARENT, WRAP_CONTENT or positive; otherwise it
     * keeps the current value. For example, style 0 with current 120 gives 120, style 200 gives
     * 200, and style WRAP_CONTENT gives WRAP_CONTENT.
     */
    static int getValidParams(int styleW, int w) {
        if (styleW == ViewGroup.LayoutParams.MATCH_PARENT || styleW == ViewGroup.LayoutParams.WRAP_CONTENT || styleW > 0) {
            w = styleW;
        }
        return w;
    }

    private void resetBlocksViewHeight(RankingListCard parentCard) {
        CardStyle bodyCardStyle = parentCard.getBodyCardStyle();
        ViewGroup.LayoutParams layoutParams = mBlocksView.getLayoutParams();
        // Body width and height are converted with ResourceUtils.getPx. The header and card
        // margins and paddings are applied as given.
        layoutParams.width = ResourceUtils.getPx(bodyCardStyle.getW());
        layoutParams.height = ResourceUtils.getPx(bodyCardStyle.getH());
        mBlocksView.setLayoutParams(layoutParams);
    }

    private void resetCard(RankingListCard parentCard) {
        CardStyle cardStyle = parentCard.getCardStyle();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Margins apply only when the parent layout gave this view MarginLayoutParams, and they
        // are not pushed back with setLayoutParams here. Padding is always applied.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.leftMargin = cardStyle.getMg_l();
            marginLayoutParams.topMargin = cardStyle.getMg_t();
            marginLayoutParams.rightMargin = cardStyle.getMg_r();
            marginLayoutParams.bottomMargin = cardStyle.getMg_b();
        }
        setPadding(cardStyle.getPd_l(), cardStyle.getPd_t(), cardStyle.getPd_r(), cardStyle.getPd_b());
    }

    private void resetTabLayoutHeight(RankingListCard parentCard) {
        ViewGroup.LayoutParams params = mTabLayout.getLayoutParams();
        CardStyle headerCardStyle = parentCard.getHeaderCardStyle();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            marginLayoutParams.leftMargin = headerCardStyle.getMg_l();
            marginLayoutParams.topMargin = headerCardStyle.getMg_t();
            marginLayoutParams.rightMargin = headerCardStyle.getMg_r();
            marginLayoutParams.bottomMargin = headerCardStyle.getMg_b();
        }
        // The header height changes only for a valid style value, so a style height of 0 keeps the
        // layout's current height.
        int h = getValidParams(headerCardStyle.getH(), params.height);
        params.height = h;
        mTabLayout.setLayoutParams(params);
        mTabLayout.setPadding(headerCardStyle.getPd_l(), headerCardStyle.getPd_t(), headerCardStyle.getPd_r(), headerCardStyle.getPd_b());
        mAdapter.mHeaderItemStyle = parentCard.getHeaderItemStyle();
    }


    /**
     * Positions past the end of the page list are ignored, and the page keeps what it last showed.
     */
    private void showList(CardPage page, int position) {
        if (mPageInfoModelList.size() > position) {
            page.setData(mPageInfoModelList.get(position));
        }
    }

    /**
     * Does nothing until the page exists and its service manager supplies an
     * IScrollViewEventHandler.
     */
    @Override
    public void onDispatchedTouchEvent(MotionEvent motionEvent, boolean b) {
        if (mPage == null) {
            return;
        }
        ServiceManager serviceManager = mPage.getServiceManager();
        if (serviceManager == null) {
            return;
        }
        IScrollViewEventHandler handler = serviceManager.getService(IScrollViewEventHandler.class);
        if (handler != null) {
            handler.onDispatchedTouchEvent(getBoundData(), motionEvent, b);
        }
    }
}

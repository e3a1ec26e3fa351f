/*
 * Builds a horizontally scrolling card row. When the card's kv value is_new_ui is "1", the row
 * takes its last block out of the scrolling list and shows it as a fixed block in a footer inside
 * a nested-scrolling layout; otherwise the base row behaviour is used. In the new layout,
 * extractDisplayBlocks splits off that block, onCreateView inflates the dedicated layout, and the
 * view holder wires up the footer and the layout manager. onBindBlocksViewData creates the footer
 * block once and rebinds it on every bind. Scroll-state changes reach child views whose tag is a
 * ScrollObserver, and also the card's current video.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.NumberUtils;
import com.velreren.qyui.screen.ScreenUtils2;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.MovieSwitchCenter;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.NestedScrollingChild2View;
import org.velreren.basecard.v3.widget.NestedScrollingParent2AlterLayout;
import org.velreren.basecard.common.config.ConfigMarker;

import video.VideoManager;
import card.observer.ScrollObserver;
import card.viewholder.LifecycleListener;
import res.LayoutIds;
import res.ViewIds;

public class HorizontalScrollSupportVideoRowModel extends HorizontalScrollRowModel<HorizontalScrollSupportVideoRowModel.ViewHolderSupportVideo> {

    /**
     * Horizontal space reported through getBizReservedWidth: 16dp at construction and after each
     * new-layout onCreateView, and 10dp once a bind has seen has_group_bgImg set to "1".
     */
    private int mBizReservedWidth = ScreenUtils2.dipToPixels(16.0f);

    @Override
    protected void onBindBlocksViewData(ViewHolderSupportVideo vh, ICardHelper iCardHelper) {
        super.onBindBlocksViewData(vh, iCardHelper);
        if (isUseNewLayout()){
            // The footer block view and its holder are created only on the first bind of a holder;
            // later binds re-seat the nested layout and just rebind rightModel below.
            if (vh.rightViewholder == null){
                View rightView = rightModel.createView((ViewGroup) vh.mRootView);
                vh.footerView.addView(rightView);
                // set_gap is parsed as an integer and used directly as the footer's left margin in
                // pixels, while the nested layout's bottom heights are reduced by (8 - gap) dp;
                // for gap 4 on a 2x screen, a show height of 100px becomes 100 - 8 = 92px for both
                // show and fling.
                String set_gap = getCardHolder().getCard().getValueFromKv("set_gap");
                if (set_gap != null) {
                    ViewGroup.LayoutParams layoutParams = vh.footerView.getLayoutParams();
                    if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                        // If the footer's layout params cannot carry margins, the method returns
                        // here, before the footer holder is created and before rightModel is
                        // bound.
                        return;
                    }
                    ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = NumberUtils.parseInt(set_gap);
                    vh.footerView.setLayoutParams(layoutParams);
                    if (vh.nestedScrollingLayout != null) {
                        int bottomShowHeight = vh.nestedScrollingLayout.getBottomShowHeight();
                        vh.nestedScrollingLayout.setBottomShowHeight(bottomShowHeight - ScreenUtils2.dipToPixels(8 - NumberUtils.parseInt(set_gap)));
                        vh.nestedScrollingLayout.setBottomFlingHeight(bottomShowHeight - ScreenUtils2.dipToPixels(8 - NumberUtils.parseInt(set_gap)));
                    }
                }
                vh.rightViewholder = rightModel.createViewHolder(rightView);
                vh.rightViewholder.setAdapter(vh.getAdapter());
            } else {
                // On rebinds the nested layout is re-seated, unless the scroll back door is open
                // and isViewExposed reports the footer as not exposed.
                if (vh.nestedScrollingLayout != null && (!MovieSwitchCenter.isOpenBackDoorForScroll() || HorizontalScrollRowModel.isViewExposed(vh.footerView))) {
                    vh.nestedScrollingLayout.reSeatLocation();
                }
            }
            // With a group background image the row switches to a 10dp left inset and fixed 62dp
            // bottom show and fling heights, which replace any set_gap adjustment made above.
            if (getCardHolder().getCard() != null && "1".equals(getCardHolder().getCard().getValueFromKv("has_group_bgImg"))){
                if (vh.recyclerView != null){
                    int dp10 = ScreenUtils2.dipIntToPixels(10);
                    vh.recyclerView.setPadding(dp10,0,0,0);
                    mBizReservedWidth =dp10;
                }
                if (vh.nestedScrollingLayout != null){
                    vh.nestedScrollingLayout.setBottomShowHeight(ScreenUtils2.dipIntToPixels(62));
                    vh.nestedScrollingLayout.setBottomFlingHeight(ScreenUtils2.dipIntToPixels(62));
                }
            }
            rightModel.bindViewData(vh,vh.rightViewholder, iCardHelper);
        }
    }

    @Override
    public ViewHolderSupportVideo onCreateViewHolder(View itemView) {
        return new ViewHolderSupportVideo(itemView, isUseNewLayout());
    }

    public HorizontalScrollSupportVideoRowModel(CardModelHolder cardModelHolder, ICardMode iCardMode, IBlockBuilderFactory iBlockBuilderFactory, int row, RowModelType type, List<Block> itemList, CardLayout.CardRow cardRow) {
        super(cardModelHolder, iCardMode, iBlockBuilderFactory, row, type, itemList, cardRow);
    }

    /**
     * In the holder, footerView, nestedScrollingLayout and the horizontal layout manager are set
     * up only when isNewUI is true and stay null otherwise; rightViewholder stays null until the
     * first new-layout bind.
     */
    public class ViewHolderSupportVideo extends HorizontalScrollRowModel.ViewHolder {
        RecyclerViewSupportVideoListener mSupportVideoListener;
        BlockViewHolder rightViewholder;
        NestedScrollingParent2AlterLayout nestedScrollingLayout;
        NestedScrollingChild2View footerView;
        boolean isNewUI;

        public ViewHolderSupportVideo(View itemView, boolean isNewUI) {
            super(itemView);
            mSupportVideoListener = new RecyclerViewSupportVideoListener(this);
            // Removing before adding keeps a single registration of this holder's listener on the
            // recycler view.
            recyclerView.removeOnScrollListener(mSupportVideoListener);
            recyclerView.addOnScrollListener(mSupportVideoListener);
            this.isNewUI = isNewUI;
            if (isNewUI){
                footerView = (NestedScrollingChild2View) findViewById(ViewIds.footer_view);
                layoutManager = new LinearLayoutManager(itemView.getContext(),LinearLayoutManager.HORIZONTAL,false);
                recyclerView.setLayoutManager(layoutManager);
                nestedScrollingLayout = (NestedScrollingParent2AlterLayout) findViewById(ViewIds.nested_scrolling_layout);
            }

        }


        @Override
        public void onEvent(LifecycleEvent lifecycleEvent) {
            // Lifecycle events go only to the currently attached children whose view tag is a
            // LifecycleListener.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view.getTag() instanceof LifecycleListener) {
                    LifecycleListener observer = (LifecycleListener) view.getTag();
                    observer.onEvent(lifecycleEvent);
                }
            }
        }

        @Override
        public void onScrollStateChanged(ViewGroup rootLayout, int scrollState) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view.getTag() instanceof ScrollObserver) {
                    ScrollObserver observer = (ScrollObserver) view.getTag();
                    observer.onScrollStateChanged(rootLayout, scrollState);
                }
            }
        }

        /**
         * Per-pixel scrolls of the card root are ignored; only scroll-state changes are forwarded.
         */
        @Override
        public void onScrolled(ViewGroup mCardRootView, int dx, int dy) {
        }
    }

    /**
     * Listens to the row's own recycler view and is given the holder explicitly, so it reaches
     * only that holder's adapter and not the row model.
     */
    private static class RecyclerViewSupportVideoListener extends RecyclerView.OnScrollListener {
        private HorizontalScrollRowModel.ViewHolder mViewHolder;

        public RecyclerViewSupportVideoListener(HorizontalScrollRowModel.ViewHolder viewHolder) {
            mViewHolder = viewHolder;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view.getTag() instanceof ScrollObserver) {
                    ScrollObserver observer = (ScrollObserver) view.getTag();
                    observer.onScrollStateChanged(recyclerView, newState);
                }
            }
            // After the children, the card's ICardVideoManager service also gets the new state
            // when it is a VideoManager and its current video is a ScrollObserver; this step is
            // skipped when the holder has no adapter.
            if (mViewHolder.getAdapter() != null) {
                ConfigMarker marker = mViewHolder.getAdapter().getCardContext().getService("ICardVideoManager");
                if (marker instanceof VideoManager) {
                    VideoManager videoManager = (VideoManager) marker;
                    if (videoManager.getCurrentVideo() instanceof ScrollObserver) {
                        ((ScrollObserver) videoManager.getCurrentVideo()).onScrollStateChanged(recyclerView, newState);
                    }
                }
            }
        }
    }

    /**
     * The block model split off from the end of the model list for the footer; it is null until
     * the first new-layout extractDisplayBlocks call.
     */
    AbsBlockModel rightModel;

    private boolean isUseNewLayout(){
        // A null-safe check of the card kv flag is_new_ui; only the exact string "1" selects the
        // new layout.
        return mCardHolder != null && mCardHolder.getCard() != null && "1".equals(mCardHolder.getCard().getValueFromKv("is_new_ui"));
    }

    @Override
    protected List<AbsBlockModel> extractDisplayBlocks() {
        if (isUseNewLayout()){
            // The last model is removed only once because rightModel is kept, and later calls
            // return the shortened list as is; the first call relies on the list holding at least
            // one model.
            if (rightModel == null){
                int size = mAbsBlockModelList.size();
                rightModel = mAbsBlockModelList.remove(size -1);
            }
            return mAbsBlockModelList;
        }
        return super.extractDisplayBlocks();
    }


    @Override
    public int getBizReservedWidth() {
        return mBizReservedWidth;
    }

    @Override
    protected int getViewLayoutId() {
        if (isUseNewLayout()){
            return LayoutIds.horizontal_scroll_support_video_row;
        }
        return super.getViewLayoutId();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        if (isUseNewLayout()){
            if (CollectionUtils.isCollectionEmpty(mBlockList)) {
                return null;
            }

            // Restores the default 16dp reservation, which a previous bind may have lowered to
            // 10dp.
            mBizReservedWidth = ScreenUtils2.dipIntToPixels(16);
            return createViewFromLayoutFile(parent, getViewLayoutId());
        } else {
            return super.onCreateView(parent);
        }
    }
}

/*
 * Builds a combined card row that stacks a top banner row with the card's other sub-rows in one
 * RelativeLayout, placing every non-banner sub-row below the banner's view id and centred
 * horizontally. setTopBannerRowModel must be called before onCreateView, since only then is a
 * banner holder created and given ViewIds.topBanner. Each bind caches the root, banner and
 * horizontal-scroll views, moves the horizontal view into the root if it is attached elsewhere,
 * and re-applies margins that pull it up over the banner's lower edge. The view holder measures
 * the root and banner heights after first layout, then grows both by the height carried in each
 * pull-refresh event it receives.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.common.widget.row.RelativeRowLayout;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.eventbus.FocusGroupModelPullRefreshMessageEvent;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import resources.ViewIds;

public class CloudMovieTopCardRowModel extends CombinedRowModel<CloudMovieTopCardRowModel.CloudMovieTopCardViewHolder> {

    private ViewGroup mContainer;
    private View mHorizontalView;
    private View mTopBannerView;
    /**
     * Set through setTopBannerRowModel; onCreateView builds a holder for it separately and skips
     * it while looping over mRowList, so it is never created twice.
     */
    private AbsRowModel mTopBannerRowModel;
    /**
     * 需要左 右 间距
     */
    private int mRightOrLeftMargin = ScreenUtils2.dipToPx(12f);

    /**
     * Activity contexts get their layout from CardViewHelper; any other context gets a new
     * RelativeRowLayout.
     */
    @Override
    protected RelativeLayout createCombinedLayoutView(ViewGroup parent) {

        if (parent.getContext() instanceof Activity) {
            return CardViewHelper.getRelativeRowLayout((Activity) parent.getContext());
        } else {
            return new RelativeRowLayout(parent.getContext());
        }
    }

    /**
     * Runs on every bind, so the cached views and the margins always match the holder that is
     * currently bound.
     */
    @Override
    public void dispatchOnBindViewData(CloudMovieTopCardViewHolder viewHolder, ICardHelper absViewHelper) {
        super.dispatchOnBindViewData(viewHolder, absViewHelper);
        mContainer = (ViewGroup) viewHolder.mRootView;
        mTopBannerView = viewHolder.mTopBannerViewHolder.mRootView;
        if (viewHolder.mHorizontalScrollViewHolder != null) {
            mHorizontalView = viewHolder.mHorizontalScrollViewHolder.mRootView;
            // The horizontal view is moved only when it is not already a direct child of the
            // container and its parent is a ViewGroup that can release it.
            if (mContainer.indexOfChild(mHorizontalView) < 0 && mHorizontalView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mHorizontalView.getParent()).removeView(mHorizontalView);
                mContainer.addView(mHorizontalView);
            }
            setViewMargin(viewHolder);
        }
    }

    /**
     * The banner's bottom margin of minus 36dp lets the row placed BELOW it start 36dp above the
     * banner's bottom edge. Width example: with 3 blocks the row wraps its content and, with the
     * CENTER_HORIZONTAL rule from onCreateView, sits centred; with 5 blocks it fills the width
     * minus 12dp on each side.
     */
    private void setViewMargin(CloudMovieTopCardViewHolder viewHolder) {
        RelativeLayout.LayoutParams params;

        // 横滑行向上压住 banner 底部
        params = (RelativeLayout.LayoutParams) viewHolder.mTopBannerViewHolder.mRootView.getLayoutParams();
        params.bottomMargin = -ScreenUtils2.dipToPx(36f);

        params = (RelativeLayout.LayoutParams) mHorizontalView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, ViewIds.topBanner);
        params.rightMargin = params.leftMargin = mRightOrLeftMargin;
        params.width = mCard.blockList.size() <= 4 ? RelativeLayout.LayoutParams.WRAP_CONTENT :
                RelativeLayout.LayoutParams.MATCH_PARENT;
        mHorizontalView.setLayoutParams(params);
    }

    public ViewGroup getContainer() {
        return mContainer;
    }

    public View getHorizontalView() {
        return mHorizontalView;
    }

    public View getTopBannerView() {
        return mTopBannerView;
    }

    /**
     * The banner holder is created first so its id exists for the BELOW rules, but it is appended
     * to subRowHolderList after all other rows.
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        final RelativeLayout root = createCombinedLayoutView(parent);
        CloudMovieTopCardViewHolder viewHolder = new CloudMovieTopCardViewHolder(root);
        root.setTag(viewHolder);
        root.setLayoutParams(generateDefaultLayoutParams(parent));
        List<AbsViewHolder> subRowHolderList = null;
        AbsViewHolder topBannerViewHolder = null;
        if (mTopBannerRowModel != null) {
            subRowHolderList = new ArrayList<>();
            topBannerViewHolder = createRowModelViewHolder(root, mTopBannerRowModel, viewHolder);
            topBannerViewHolder.mRootView.setId(ViewIds.topBanner);
            viewHolder.setTopBannerViewHolder(topBannerViewHolder);
        }

        if (CollectionUtils.isNotEmpty(mRowList)) {
            if (subRowHolderList == null) {
                subRowHolderList = new ArrayList<>();
            }
            for (AbsRowModel rowModel : mRowList) {
                if (rowModel == mTopBannerRowModel) {
                    continue;
                }
                AbsViewHolder viewHolders = createRowModelViewHolder(root, rowModel, viewHolder);
                if (viewHolders != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)viewHolders.mRootView.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.BELOW, ViewIds.topBanner);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // If several sub-rows are horizontal-scroll rows, the last one created becomes
                    // the holder's horizontal-scroll reference.
                    if (viewHolders instanceof HorizontalScrollRowModel.ViewHolder) {
                        viewHolder.setHorizontalScrollViewHolder((HorizontalScrollRowModel.ViewHolder) viewHolders);
                    }
                    subRowHolderList.add(viewHolders);
                }
            }
        }
        if (topBannerViewHolder != null) {
            subRowHolderList.add(topBannerViewHolder);
        }
        viewHolder.subRowHolderList = subRowHolderList;
        // 让越过自身边界的子视图可见
        root.setClipChildren(false);
        // Both clipping flags are turned off so the horizontal row pulled up by the negative
        // banner margin is drawn in full.
        root.setClipToPadding(false);
        return root;
    }


    /**
     * Holds the base heights that pull-refresh events are added to; both are read in posted
     * runnables, so they stay 0 until the first layout pass has run.
     */
    public class CloudMovieTopCardViewHolder extends CombinedRowModel.ViewHolder {

        private int mOriginHeight, mCurrentHeight;
        private int mTopBannerOriginHeight;
        HorizontalScrollRowModel.ViewHolder mHorizontalScrollViewHolder;
        AbsViewHolder mTopBannerViewHolder;

        public CloudMovieTopCardViewHolder(View convertView) {
            super(convertView);
            convertView.post(new Runnable() {
                @Override
                public void run() {
                    mOriginHeight = convertView.getHeight();
                }
            });
        }

        /**
         * Heights are set absolutely rather than accumulated: origin 600 with an event height of
         * 80 gives 680, and a later event of 0 restores 600. The banner branch uses the outer
         * model's cached banner view, which is only set once a bind has happened.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFocusGroupPullRefreshEventBusMessage(FocusGroupModelPullRefreshMessageEvent message) {
            mCurrentHeight = message.getHeight();
            if (itemView != null) {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                params.height = mOriginHeight + mCurrentHeight;
                itemView.setLayoutParams(params);
            }
            if (mTopBannerView != null) {
                ViewGroup.LayoutParams params = mTopBannerView.getLayoutParams();
                params.height = mTopBannerOriginHeight + mCurrentHeight;
                mTopBannerView.setLayoutParams(params);
            }
        }

        /**
         * Registers this holder as well, so the subscriber method above receives pull-refresh
         * events.
         */
        @Override
        public void registerEventBus(ICardEventBusRegister cardEventBusRegister) {
            super.registerEventBus(cardEventBusRegister);
            cardEventBusRegister.registerYoungGen(this);
        }

        public void setHorizontalScrollViewHolder(HorizontalScrollRowModel.ViewHolder horizontalScrollViewHolder) {
            mHorizontalScrollViewHolder = horizontalScrollViewHolder;
        }

        public void setTopBannerViewHolder(AbsViewHolder topBannerViewHolder) {
            mTopBannerViewHolder = topBannerViewHolder;
            mTopBannerViewHolder.mRootView.post(new Runnable() {
                @Override
                public void run() {
                    mTopBannerOriginHeight = mTopBannerViewHolder.mRootView.getHeight();
                }
            });
        }
    }

    public CloudMovieTopCardRowModel(CardModelHolder cardModelHolder, List<AbsRowModel> rowModels, final ICardMode card, int score, final RowModelType rowModelType) {
        super(cardModelHolder, rowModels, card, score, rowModelType);

    }

    /**
     * Must be called before onCreateView; setting it afterwards has no effect on holders that were
     * already created.
     */
    public void setTopBannerRowModel(AbsRowModel topBannerRowModel) {
        mTopBannerRowModel = topBannerRowModel;
    }
}

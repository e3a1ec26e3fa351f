/*
 * Builds the row for a card's top banner, whose blocks sit in left, middle and right groups.
 * createBlockModels turns each group into models, keeping a list per group, appending every model
 * to the row-wide list and storing the total in mBlockSize. onCreateView reads those fields, so it
 * depends on createBlockModels having run first. A row whose only block is a single left one is
 * built by the parent class; any other row gets a RelativeLayout with three aligned LinearLayouts.
 * The nested ViewHolder listens on the card event bus to change background alpha and to apply or
 * clear the skin.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import util.ColorUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.TopBanner;
import org.velreren.basecard.v3.eventbus.ChangeBgColorMessageEvent;
import org.velreren.basecard.v3.eventbus.SkinMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class TopBannerRowModel extends CommonRowModel<TopBannerRowModel.ViewHolder> {
    /**
     * Per-group models, created only when the matching topBanner list is non-empty, so each may
     * stay null.
     */
    protected List<AbsBlockModel> mLeftAbsBlockModelList;
    protected List<AbsBlockModel> mMidAbsBlockModelList;
    protected List<AbsBlockModel> mRightAbsBlockModelList;

    /**
     * Total model count over the three groups, read by onCreateView to choose the layout path.
     */
    private int mBlockSize;

    @Override
    protected void createBlockModels() {
        Card card = mCardHolder.getCard();
        TopBanner topBanner = card.topBanner;
        if (topBanner != null) {
            if (!CollectionUtils.isCollectionEmpty(topBanner.leftBlockList)) {
                if (mLeftAbsBlockModelList == null) {
                    mLeftAbsBlockModelList = new ArrayList<>(1);
                }
                createBlockModels(card.topBanner.leftBlockList, mLeftAbsBlockModelList);
            }
            if (!CollectionUtils.isCollectionEmpty(card.topBanner.middleBlockList)) {
                if (mMidAbsBlockModelList == null) {
                    mMidAbsBlockModelList = new ArrayList<>(1);
                }
                createBlockModels(card.topBanner.middleBlockList, mMidAbsBlockModelList);
            }
            if (!CollectionUtils.isCollectionEmpty(card.topBanner.rightBlockList)) {
                if (mRightAbsBlockModelList == null) {
                    mRightAbsBlockModelList = new ArrayList<>(1);
                }
                createBlockModels(card.topBanner.rightBlockList, mRightAbsBlockModelList);
            }
        }
        // For example, two left models and one right model give 3, which sends onCreateView down
        // the three-column path.
        mBlockSize = CollectionUtils.sizeOf(mLeftAbsBlockModelList) + CollectionUtils.sizeOf(mMidAbsBlockModelList) + CollectionUtils.sizeOf(mRightAbsBlockModelList);
    }

    /**
     * Each non-null model goes both into the row-wide mAbsBlockModelList and into the given group
     * list, so the row-wide list holds left, then middle, then right models. When mFactory is null
     * nothing is added and the group list stays as it was.
     */
    protected void createBlockModels(List<Block> blocks, List<AbsBlockModel> absBlockModel) {
        if (mFactory == null) {
            return;
        }
        AbsBlockModel absBlockModel1;
        for (int i = 0; i < blocks.size(); i++) {
            // The position passed is the index within this group, so it restarts at 0 for each
            // group.
            absBlockModel1 = createBlockModel(blocks.get(i), i);
            if (absBlockModel1 != null) {
                if (mAbsBlockModelList == null) {
                    mAbsBlockModelList = new ArrayList<>();
                }
                mAbsBlockModelList.add(absBlockModel1);
                absBlockModel.add(absBlockModel1);
            }
        }
    }

    @Override
    public AbsBlockModel createBlockModel(Block block, int position) {
        return super.createBlockModel(block, position);
    }

    @Override
    public void dispatchOnBindViewData(ViewHolder holder, ICardHelper cHelper) {
        super.dispatchOnBindViewData(holder, cHelper);
    }

    public TopBannerRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory factory, int viewType,
                             RowModelType rowModelType, List<Block> blocks, CardLayout.CardRow row) {
        super(cardHolder, cardMode, factory, viewType, rowModelType, blocks, row);
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    /**
     * Creates a view and holder for each model in list, skipping a model when either comes back
     * null, and adds the view to parentLayout. The holders list is shared by the caller across the
     * three groups and keeps growing.
     */
    protected void createBlockViews(List<AbsBlockModel> list, View v, ViewGroup parentLayout, List<BlockViewHolder> holders) {
        if (CollectionUtils.isCollectionEmpty(list)) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            AbsBlockModel blockModel = list.get(i);
            View view = blockModel.createView(parentLayout);
            if (view == null) {
                continue;
            }
            BlockViewHolder holder = blockModel.createViewHolder(view);
            if (holder == null) {
                continue;
            }
            // The id depends only on the index within the group, so the first block of the left,
            // middle and right groups gets the same id.
            int viewId = ViewIdUtils.createBlockId(i);
            view.setId(viewId);
            view.setTag(holder);
            holders.add(holder);
            parentLayout.addView(view);
        }
        // Because holders accumulates, the tag set on v after the last group holds the holders of
        // every group.
        if (!CollectionUtils.isCollectionEmpty(holders)) {
            ViewTagUtils.setBlockHolderListTag(v, holders);

        }
    }

    @Override
    protected int onCreateModelType() {
        return ViewTypeContainer.getViewType(null, mRowType, mBlockList, mRow, mAbsBlockModelList);
    }

    @Override
    public View onCreateView(ViewGroup parentViewGroup) {
        List<BlockViewHolder> holders = new ArrayList<>();
        List<AbsBlockModel> childBlockModel = null;
        // For a banner holding exactly one left block and nothing else, the left list becomes the
        // row-wide list and the parent builds the view.
        if (mBlockSize == 1
                && mLeftAbsBlockModelList != null
                && mLeftAbsBlockModelList.size() == 1) {
            mAbsBlockModelList = mLeftAbsBlockModelList;
        } else {
            Context context = parentViewGroup.getContext();
            // rootView holds topBannerLayout, which holds one LinearLayout per group.
            RelativeLayout rootView = new RelativeLayout(context);
            RelativeLayout topBannerLayout = new RelativeLayout(context);

            RelativeLayout.LayoutParams topBannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            topBannerParams.setMargins(0, 0, 0, 0);
            rootView.addView(topBannerLayout, topBannerParams);

            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
            LinearLayout childLayout = new LinearLayout(context);

            // A fresh LinearLayout is made for each group, so the three columns stay separate even
            // when a group is empty.
            topBannerLayout.addView(childLayout, leftParams);
            childBlockModel = mLeftAbsBlockModelList;
            createBlockViews(childBlockModel, rootView, childLayout, holders);

            RelativeLayout.LayoutParams midParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            midParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            childLayout = new LinearLayout(context);
            topBannerLayout.addView(childLayout, midParams);
            childBlockModel = mMidAbsBlockModelList;
            createBlockViews(childBlockModel, rootView, childLayout, holders);

            RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            childLayout = new LinearLayout(context);
            topBannerLayout.addView(childLayout, rightParams);
            childBlockModel = mRightAbsBlockModelList;
            createBlockViews(childBlockModel, rootView, childLayout, holders);

            // The root is returned directly here instead of going through the parent's view
            // creation.
            ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams(parentViewGroup);
            rootView.setLayoutParams(layoutParams);
            return rootView;
        }


        return super.onCreateView(parentViewGroup);
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {
        /**
         * Stays null when the root view is not a RelativeLayout.
         */
        public RelativeLayout root;

        public ViewHolder(View rootView) {
            super(rootView);
            if (rootView instanceof RelativeLayout) {
                root = ((RelativeLayout) rootView);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleChangeBgColor(ChangeBgColorMessageEvent event) {
            if (event == null) return;
            if (event.getAction().equals("ACTION_CHANGE_BG_ALPHA")) {
                if (mCurrentModel instanceof AbsRowModel) {
                    Card card = CardDataUtils.getCard((AbsRowModel) mCurrentModel);
                    if (card == null || card.page == null || card.page.pageBase == null) return;
                    String pageT = card.page.pageBase.page_t;
                    String pageSt = card.page.pageBase.page_st;
                    int i = getListPosition();
                    int j = event.getPosition();
                    //判断是否当前页面
                    if (i == j && TextUtils.equals(pageT, event.getPageT()) && TextUtils.equals(pageSt, event.getPageSt())) {
                        // Stays 0 when the current model is not a CommonRowModel.
                        int backGroundColor = 0;
                        if (mCurrentModel instanceof CommonRowModel) {
                            List<Block> list = ((CommonRowModel) mCurrentModel).getBlockData();
                            // A row whose first block has type 53 keeps its background unchanged.
                            if (!CollectionUtils.isCollectionEmpty(list) && list.get(0).block_type == 53) {
                                return;
                            }

                            backGroundColor = ((CommonRowModel) mCurrentModel).mBackColor;
                        }

                        ColorUtils.setBackgroundAlpha(mRootView, event.getAlpha(), backGroundColor);
                    }
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleSkinChange(SkinMessageEvent event) {
            if (event == null) return;
            // Skin events affect only title bar rows; the action string decides whether the skin
            // is applied or removed.
            if (getCurrentModel() instanceof AbsRowModelBlock) {
                AbsRowModelBlock absRowModel = (AbsRowModelBlock) getCurrentModel();
                if (CardDataUtils.isTitleBar(absRowModel)) {
                    if ("CARD_APPLY_SKIN".equals(event.getAction())) {
                        absRowModel.apply(this);
                    } else if ("CARD_CLEAR_SKIN".equals(event.getAction())) {
                        absRowModel.unApply(this);
                    }
                }
            }
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }
    }
}

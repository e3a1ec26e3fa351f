/*
 * Builds a row that scrolls its blocks sideways: a RelativeLayout holding a background image under
 * a horizontal RecyclerView, which the holder finds again through fixed view ids. On bind, a row
 * with more than one block model copies those models into mBlockModelList. It then creates one
 * adapter per holder, or gives the existing adapter the refreshed list, and sizes the background
 * image to the first block's height. The adapter gives every position its own view type, so each
 * block model creates and binds its own item view. It also sets end and between-block margins per
 * position.
 */
package org.velreren.basecard.v3.vip;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 允许横向左右滚动的row模块
 */
public class VipRowScrollRowModel extends CommonRowModel<VipRowScrollRowModel.ViewHolder> {

    /**
     * Assigned in onCreateView and looked up in the ViewHolder constructor, so the two places must
     * use the same constants.
     */
    private static final int LIST_VIEW = 0x00FFFF80;

    private static final int BACK_IMG = 0x00FFFF30;


    /**
     * Model-owned copy of the block models. The adapter holds this same list, so refilling it and
     * notifying updates what the RecyclerView shows.
     */
    private List<AbsBlockModel> mBlockModelList = new ArrayList<>();

    public VipRowScrollRowModel(CardModelHolder cardModelHolder, ICardMode mode, IBlockBuilderFactory blockBuilderFactory, int viewType, RowModelType type, List<Block> blocks, CardLayout.CardRow row) {
        super(cardModelHolder, mode, blockBuilderFactory, viewType, type, blocks, row);
    }

    @Override
    protected void onBindBlocksViewData(VipRowScrollRowModel.ViewHolder viewHolder, ICardHelper helper) {
        // With one block model or none, the row binds nothing, and any earlier adapter content
        // stays in place.
        if (mAbsBlockModelList != null && mAbsBlockModelList.size() > 1) {
            updateTabBlocks(mAbsBlockModelList);
            BaseAdapter adapter = viewHolder.adapter;
            // Created on the holder's first bind and reused afterwards, so a recycled holder only
            // swaps its data.
            if (adapter == null){
                adapter = new BaseAdapter(viewHolder,helper,mBlockModelList,viewHolder.recyclerView,mRow);
                adapter.setBlockMargin(mBlockMargin);
                viewHolder.adapter = adapter;
                viewHolder.recyclerView.setAdapter(adapter);
            }else{
                adapter.setBlockModelList(mBlockModelList);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.backImg.getLayoutParams();
            // Replaces the estimated height set in onCreateView with the first block's height.
            layoutParams.height = mBlockModelList.get(0).getBlockHeight();
            viewHolder.backImg.setLayoutParams(layoutParams);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        return new ViewHolder(convertView);
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {

        ImageView backImg;

        RecyclerView recyclerView;

        BaseAdapter adapter;

        LinearLayoutManager layoutManager;

        public ViewHolder(View view) {
            super(view);
            backImg = view.findViewById(BACK_IMG);
            recyclerView = view.findViewById(LIST_VIEW);
            // Relies on onCreateView having installed a LinearLayoutManager on the list view;
            // another manager type would fail this cast.
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }


    }

    /**
     * Adapter that lets each block model build and bind its own item view inside the horizontal
     * list, with margins that pad the two ends of the list.
     */
    private static class BaseAdapter extends RecyclerView.Adapter{

        private List<AbsBlockModel> absBlockModelList;

        private AbsRowModelBlock.ViewHolder absRowviewHolder;

        private ViewGroup rootLayout;

        private ICardHelper helper;

        private CardLayout.CardRow row;

        private int mBlockMargin = 0;

        private SparseArray<AbsBlockModel> absBlockModelSparseArray = new SparseArray<>();

        public BaseAdapter(AbsRowModelBlock.ViewHolder absRowviewHolder, ICardHelper helper, List<AbsBlockModel> absBlockModelList,
                           ViewGroup rootLayout, CardLayout.CardRow row) {
            this.absRowviewHolder = absRowviewHolder;
            this.helper = helper;
            this.absBlockModelList = absBlockModelList;
            this.rootLayout = rootLayout;
            this.row = row;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Because getItemViewType returns the position, viewType is the index of the block
            // model that builds this view. Returns null when the model yields no view or no
            // holder.
            AbsBlockModel absBlockModel = absBlockModelList.get(viewType);
            View view = absBlockModel.createView(rootLayout);
            if (view != null) {
                BlockViewHolder viewHolder = absBlockModel.createViewHolder(view);
                if (viewHolder != null) {
                    view.setTag(viewHolder);
                    viewHolder.setParentHolder(absRowviewHolder);
                    return viewHolder;
                }
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            AbsBlockModel absBlockModel = absBlockModelList.get(position);
            int leftMargin = 0;
            int rightMargin = 0;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            // For three blocks with margin m, item 0 gets left 10dp and right 0, item 1 gets left
            // m and right 0, and item 2 gets left m and right 10dp.
            if(position == 0){
                params.leftMargin = ScreenUtils2.dipToPx(10);
            }else if(position + 1 == absBlockModelList.size()){
                rightMargin = ScreenUtils2.dipToPx(10);
                params.leftMargin  = mBlockMargin;
            }else{
                params.leftMargin  = mBlockMargin;
            }
            params.rightMargin = rightMargin;
            viewHolder.itemView.setLayoutParams(params);
            BlockViewHolder holder = (BlockViewHolder) viewHolder;
            holder.setAdapter(absRowviewHolder.getAdapter());
            if (absBlockModel != null) {
                // A new view gets an id derived from its position; an id already set is kept on
                // rebinding.
                if (viewHolder.itemView.getId() <= 0) {
                    int id = ViewIdUtils.createBlockId(position);
                    viewHolder.itemView.setId(id);
                }
                holder.show();
                absBlockModel.bindViewData(absRowviewHolder, holder, helper);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView reuses an item view only for the
            // same position.
            return position;
        }

        @Override
        public int getItemCount() {
            // A null or empty list counts as zero items.
            return CollectionUtils.isCollectionEmpty(absBlockModelList) ? 0 : absBlockModelList.size();
        }

        public void setBlockModelList(List<AbsBlockModel> absBlockModelList) {
            this.absBlockModelList = absBlockModelList;
            // Full refresh; the list passed in may be the same instance the adapter already holds.
            notifyDataSetChanged();
        }

        public void setBlockMargin(int margin){
            mBlockMargin = margin;
        }
    }


    private RelativeLayout createCommonRowLayoutView(ViewGroup itemView) {
        // 在Activity中使用卡片提供的RelativeLayout根布局，否则直接创建
        return itemView.getContext() instanceof Activity ? CardViewHelper.getRelativeRowLayout((Activity) itemView.getContext()) : new RelativeLayout(itemView.getContext());
    }

    /**
     * Copies the list in order into mBlockModelList. A list with one entry or none leaves the
     * previous copy untouched.
     */
    private void updateTabBlocks(List<AbsBlockModel> modelList) {
        if ((modelList == null) || (modelList.size() <= 1)) {
            return;
        }
        mBlockModelList.clear();
        for (int i = 0; i < modelList.size(); i++) {
            if (i == 0) {
                int event = modelList.get(0).getBlock().block_type;
            }
            mBlockModelList.add(modelList.get(i));
        }

    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // A row with no blocks produces no view.
        if (CollectionUtils.isCollectionEmpty(mBlockList)) {
            return null;
        }
        RelativeLayout itemView = createCommonRowLayoutView(parent);
        ImageView backImg = new ImageView(parent.getContext());
        backImg.setId(BACK_IMG);
        // Worked example at 3 px per dp: a row width of 1080 gives cardHeight 1080 - 60 - 18 =
        // 1002 and backHeight 501. The image height is then 501 * 0.49 + 180 + 120, which
        // truncates to 545.
        int cardHeight = getRowWidth(parent.getContext()) - ScreenUtils2.dipToPx(20) - ScreenUtils2.dipToPx(6);
        int backHeight = cardHeight / 2;
        RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imgParam.height = (int) ((backHeight) * 0.49 + ScreenUtils2.dipToPx(60) + ScreenUtils2.dipToPx(40));
        backImg.setLayoutParams(imgParam);
        backImg.setAdjustViewBounds(true);
        itemView.addView(backImg);
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        recyclerView.setId(LIST_VIEW);
        recyclerView.setClipToPadding(false);
        recyclerView.setFocusable(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(parent.getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        RelativeLayout.LayoutParams recyclerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(recyclerParam);
        itemView.addView(recyclerView);
        return itemView;
    }
}

/*
 * Shows a card's blocks as a horizontal list of group items, where each group is a contiguous
 * slice of the block list. GroupBlockAdapter.setBlockModelList reads the order of group keys from
 * the card's card_sort value and each key's "start,end" range from block_group. It stores every
 * valid slice as a one-entry map in dataList. The key also serves as the item view type:
 * onCreateViewHolder picks a holder class per key, and getCommonViewHolder lays out that group's
 * blocks into title and content areas. onBindViewHolder maps the holder class back to the key to
 * bind data. Per-block show pingbacks are flagged off, and one section pingback is sent each time
 * a group item is attached.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import theme.ThemeHelper;
import org.velreren.basecard.common.utils.ScreenUtils2;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.widget.ShadowLayout;
import org.velreren.context.QyContext;

import res.LayoutIds;
import res.ViewIds;

public class SearchGroupHorizontalScrollRowModel extends HorizontalScrollRowModel {

    public SearchGroupHorizontalScrollRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory builderFactory,
                                               int blockSpan, RowModelType rowModelType, List blockList, CardLayout.CardRow row) {
        super(cardModelHolder, cardMode, builderFactory, blockSpan, rowModelType, blockList, row);
    }

    /**
     * Left empty, so this row sends no pingbacks on scroll; group shows are reported from the
     * adapter's attach callback.
     */
    @Override
    public void triggerOnScrollPingback(ViewHolder holder, int pos, int begin) {
    }

    @Override
    protected BaseAdapter createBaseAdapter(ViewHolder vh, ICardHelper cardHelper) {
        return new GroupBlockAdapter(vh, cardHelper, vh.recyclerView, mRow, getCardHolder().getCard());
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder vh, ICardHelper helper) {
        super.onBindBlocksViewData(vh, helper);
        // Set after the base binding so these are the paddings the list ends with: 12 dp on each
        // side on tablets, 11 dp left and 7 dp right on phones.
        boolean isTablet = ThemeHelper.isTablet(vh.getCardContext().getContext());
        View recyclerViewContainer = vh.getRecyclerView();
        if (isTablet) {
            recyclerViewContainer.setPadding(ScreenUtils2.dipToPx(12f), 0, ScreenUtils2.dipToPx(12f), 0);
        } else {
            recyclerViewContainer.setPadding(ScreenUtils2.dipToPx(11f), 0, ScreenUtils2.dipToPx(7f), 0);
        }
    }

    /**
     * Adapter whose items are groups rather than single blocks. The block holders inside each item
     * are wired to the row holder's adapter.
     */
    class GroupBlockAdapter extends BaseAdapter {
        /**
         * One single-key map per group, in card_sort order.
         */
        List<HashMap<String, List<AbsBlockModel>>> dataList = new ArrayList<>();
        int itemWidth;
        AbsRowModelBlock.ViewHolder mAbsRowviewHolder;
        ICardHelper mHelper;
        Card mCard;

        public GroupBlockAdapter(AbsRowModelBlock.ViewHolder viewHolder, ICardHelper mCardHelper, ViewGroup root, CardLayout.CardRow row, Card card) {
            super(viewHolder, mCardHelper, root, row);
            mCard = card;
            mAbsRowviewHolder = viewHolder;
            mHelper = mCardHelper;
            // 屏幕宽度的78.4%加上间距
            if (ThemeHelper.isTablet(QyContext.getAppContext())) {
                // On a 1080 px wide screen the share is (int) 846.72 = 846 px, to which 13 dp on
                // tablets or 20.5 dp on phones is added.
                itemWidth = ((int) (ScreenUtils2.getAppScreenWidth() * 0.784) + ScreenUtils2.dipToPx(13f));
            } else {
                itemWidth = ((int) (ScreenUtils2.getAppScreenWidth() * 0.784) + ScreenUtils2.dipToPx(20.5f));
            }
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the group's key, so each key gets its own holder class and layout,
            // and positions with the same key share recycled holders.
            HashMap dataMap = dataList.get(position);
            int groupType = getType(dataMap);
            return groupType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (ThemeHelper.isTablet(QyContext.getAppContext())) {
                // On tablets, every item except the last gets a 6 dp right margin between groups.
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                holder.itemView.setLayoutParams(marginLayoutParams);
                if (position != dataList.size() - 1) {
                    marginLayoutParams.rightMargin = ScreenUtils2.dipToPx(6f);
                }
            }
            // The holder class maps back to the group key chosen in onCreateViewHolder. The first
            // group stored under that key is bound to the holder's own block views.
            if (holder instanceof HotTopicViewHolder) {
                List<AbsBlockModel> blockModelList = getBlockListByKey(String.valueOf(1));
                List<BlockViewHolder> holderList = ((BaseViewHolder) holder).blockViewHolders;
                bindBlockItemData(blockModelList, holderList, holder);
            } else if (holder instanceof StarViewHolder) {
                List<AbsBlockModel> blockModelList = getBlockListByKey(String.valueOf(2));
                List<BlockViewHolder> holderList = ((BaseViewHolder) holder).blockViewHolders;
                bindBlockItemData(blockModelList, holderList, holder);
            } else if (holder instanceof HotSearchViewHolder) {
                List<AbsBlockModel> blockModelList = getBlockListByKey(String.valueOf(3));
                List<BlockViewHolder> holderList = ((BaseViewHolder) holder).blockViewHolders;
                bindBlockItemData(blockModelList, holderList, holder);
            } else if (holder instanceof HotTopicViewHolderNew) {
                List<AbsBlockModel> blockModelList = getBlockListByKey(String.valueOf(4));
                List<BlockViewHolder> holderList = ((BaseViewHolder) holder).blockViewHolders;
                bindBlockItemData(blockModelList, holderList, holder);
            } else if (holder instanceof HotVoteViewHolder) {
                List<AbsBlockModel> blockModelList = getBlockListByKey(String.valueOf(5));
                List<BlockViewHolder> holderList = ((BaseViewHolder) holder).blockViewHolders;
                bindBlockItemData(blockModelList, holderList, holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // The section pingback for a group is sent on every attach, including when the item
            // scrolls back into view.
            if (holder instanceof HotTopicViewHolder) {
                List<AbsBlockModel> blockModelList = getBlockListByKey(String.valueOf(1));
                doShowItemPingback(blockModelList);
            } else if (holder instanceof StarViewHolder) {
                List<AbsBlockModel> blockModelList = getBlockListByKey(String.valueOf(2));
                doShowItemPingback(blockModelList);
            } else if (holder instanceof HotSearchViewHolder) {
                List<AbsBlockModel> blockModelList = getBlockListByKey(String.valueOf(3));
                doShowItemPingback(blockModelList);
            } else if (holder instanceof HotTopicViewHolderNew) {
                List<AbsBlockModel> blockModelList = getBlockListByKey(String.valueOf(4));
                doShowItemPingback(blockModelList);
            } else if (holder instanceof HotVoteViewHolder) {
                List<AbsBlockModel> blockModelList = getBlockListByKey(String.valueOf(5));
                doShowItemPingback(blockModelList);
            }
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.i("testItemShow ", "onCreateViewHolder " + viewType);
            BaseViewHolder baseVH = null;
            // viewType 即分组的 key

            switch (viewType) {
                case 1:
                    baseVH = new HotTopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.hotTopicItem, parent, false));
                    break;
                case 2:
                    baseVH = new StarViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.starItem, parent, false));
                    break;
                case 3:
                    baseVH = new HotSearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.hotSearchItem, parent, false));
                    break;
                case 4:
                    baseVH = new HotTopicViewHolderNew(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.hotTopicNewItem, parent, false));
                    break;
                // Key 5 reuses the key 4 layout; only its distinct holder class lets binding tell
                // the two keys apart.
                case 5:
                    baseVH = new HotVoteViewHolder(LayoutInflater.from(parent.getContext()).inflate(LayoutIds.hotTopicNewItem, parent, false));
                    break;
                default:
                    break;
            }

            // Only keys 1 to 5 get a holder, and its block views are built here from that key's
            // group.
            if (baseVH != null) {
                return getCommonViewHolder(baseVH, parent, viewType);
            } else {
                return null;
            }
        }

        /**
         * The check compares list identity, so a group rebuilt by setBlockModelList gets fresh
         * views even when it holds the same blocks. The loop pairs blocks and holders by index,
         * which works because layoutBlockView adds one holder per block in block order.
         */
        private void bindBlockItemData(List<AbsBlockModel> blocks, List<BlockViewHolder> holderList, RecyclerView.ViewHolder itemVH) {
            BaseViewHolder baseVH = (BaseViewHolder) itemVH;
            if (baseVH.layoutBlocks != blocks) {
                // The group's blocks changed since its views were made, so the views are rebuilt.
                baseVH.titleLayout.removeAllViews();
                baseVH.contentLayout.removeAllViews();
                holderList.clear();
                baseVH.layoutBlockView(blocks, holderList);
                baseVH.layoutBlocks = blocks;
            }
            for (int i = 0; i < blocks.size(); i++) {
                // Each block holder is wired to the row's adapter. It is registered with the card
                // event bus when it asks for that and the adapter has a register.
                holderList.get(i).setAdapter(mAbsRowviewHolder.getAdapter());
                ICardEventBusRegister register = holderList.get(i).getAdapter().getCardEventBusRegister();
                boolean isRegisterCardEventBus = holderList.get(i).shouldRegisterCardEventBus();
                if (register != null && isRegisterCardEventBus) {
                    register.registerYoungGen(holderList.get(i));
                }
                // A null entry is not bound. An item view without an id gets a generated block id
                // before its block is shown.
                if (blocks.get(i) != null) {
                    if (itemVH.itemView.getId() <= 0) {
                        int id = ViewIdUtils.createBlockId(0);
                        itemVH.itemView.setId(id);
                    }
                    holderList.get(i).show();
                    blocks.get(i).bindViewData(mAbsRowviewHolder, holderList.get(i), mHelper);
                }
            }
        }

        private RecyclerView.ViewHolder getCommonViewHolder(BaseViewHolder holder, ViewGroup parent, int type) {
            // Block views are created here; binding later refreshes their data and rebuilds the
            // views only when the group's blocks have changed.
            List<AbsBlockModel> blocks = getBlockListByKey(String.valueOf(type));
            List<BlockViewHolder> itemViewHolderCopyArr = new ArrayList<>();
            holder.layoutBlockView(blocks, itemViewHolderCopyArr);
            holder.layoutBlocks = blocks;
            // Each holder keeps the block holders of its own views.
            holder.blockViewHolders = itemViewHolderCopyArr;
            // measure(0, 0) passes UNSPECIFIED specs, so the item gets its natural size before its
            // width and height are fixed.
            holder.itemView.measure(0, 0);
            hanldeItemViewSize(holder);
            return holder;
        }

        /**
         * A single group fills the row; otherwise each item gets itemWidth. Height is fixed at 186
         * dp on tablets and 195 dp on phones.
         */
        public void hanldeItemViewSize(RecyclerView.ViewHolder holder) {
            if (dataList.size() == 1) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                holder.itemView.getLayoutParams().width = itemWidth;
            }
            boolean isTablet = ThemeHelper.isTablet(QyContext.getAppContext());
            holder.itemView.getLayoutParams().height = isTablet ? ScreenUtils2.dipToPx(186f) : ScreenUtils2.dipToPx(195f);
        }

        /**
         * Returns the number of the map's first key. Each map in dataList holds exactly one key,
         * so this is the group key. An empty map gives -1.
         */
        public int getType(HashMap groupData) {
            Object key = null;
            int type = -1;
            Iterator iterator = groupData.keySet().iterator();
            while (iterator.hasNext()) {
                key = iterator.next();
                type = NumberUtils.toInt(String.valueOf(key));
                break;
            }
            return type;
        }

        /**
         * Splits card_sort on commas, so "3,1,2" gives the keys in that display order; the
         * returned list is fixed-size.
         */
        public List<String> createSortList(final String strSort) {
            String[] split = strSort.split(",");
            return Arrays.asList(split);
        }

        @Override
        public boolean setBlockModelList(List<AbsBlockModel> blockModelList) {
            if (blockModelList.size() > 0 && mCard != null) {
                if (mCard != null && blockModelList.size() > 0) {
                    dataList.clear();
                    List<String> sortList = createSortList(mCard.getValueFromKv("card_sort"));
                    for (String key : sortList) {
                        if (mCard.block_group != null && mCard.block_group.size() > 0) {
                            String rangeStr = mCard.block_group.get(key);
                            if (StringUtils2.isEmpty(rangeStr)) {
                                continue;
                            }
                            String[] range = rangeStr.split(",");
                            if (range != null && range.length == 2 && NumberUtils.toInt(range[0]) < NumberUtils.toInt(range[1]) && NumberUtils.toInt(range[1]) <= blockModelList.size()) {
                                // The slice is a view of blockModelList, with end exclusive.
                                List<AbsBlockModel> usingBlocks = blockModelList.subList(NumberUtils.toInt(range[0]), NumberUtils.toInt(range[1]));
                                initBlockListPingbackFlag(usingBlocks);
                                HashMap<String, List<AbsBlockModel>> dataMap = new HashMap<>();
                                dataMap.put(key, usingBlocks);
                                dataList.add(dataMap);
                            }
                        }
                    }
                }
                return true;
            }
            return false;
        }

        // 按分组 key 取出切分后的 block 列表
        public List<AbsBlockModel> getBlockListByKey(String key) {
            // Returns the first group stored under the key, or null when no group has that key.
            for (HashMap<String, List<AbsBlockModel>> baseObj : dataList) {
                if (baseObj.get(key) != null) {
                    return baseObj.get(key);
                }
            }
            return null;
        }

        public void initBlockListPingbackFlag(List<AbsBlockModel> blockModelList) {
            for (AbsBlockModel blockItemData : blockModelList) {
                // Blocks with statistics are marked not to send their own show pingback; the
                // group-level show is sent by doShowItemPingback.
                if (blockItemData.getBlock().getStatistics() != null) {
                    blockItemData.getBlock().getStatistics().setNo_show_pingback("1");
                }
            }
        }

        public void doShowItemPingback(List<AbsBlockModel> blockModelList) {
            // 发送分组的展示 pingback
            if (blockModelList.size() > 0 && blockModelList.get(0).getBlock() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("s_tag",
                        blockModelList.get(0).getBlock().getValueFromOther("s_tag"));
                bundle.putString("s_rcmd_list", blockModelList.get(0).getBlock()
                        .getValueFromOther("s_rcmd_list"));
                bundle.putString("s_rcmd_query", blockModelList.get(0).getBlock().getValueFromOther("s_rcmd_query"));
                CardV3PingbackHelper.sendShowSectionPingback(QyContext.getAppContext(), 0, blockModelList.get(0).getBlock().card, -1,
                        -1, bundle);
            }
        }
    }

    /**
     * Holds a group item's title and content containers. layoutBlocks and blockViewHolders are set
     * in getCommonViewHolder and replaced by bindBlockItemData when the group changes.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout contentLayout;
        public LinearLayout titleLayout;
        public ShadowLayout shadowLayout;
        // Blocks the current block views were created from, and the holders of those views.
        List<AbsBlockModel> layoutBlocks;
        List<BlockViewHolder> blockViewHolders;

        public BaseViewHolder(View view) {
            super(view);
            contentLayout = (LinearLayout) view.findViewById(ViewIds.contentLayout);
            titleLayout = (LinearLayout) view.findViewById(ViewIds.titleLayout);
            shadowLayout = (ShadowLayout) view.findViewById(ViewIds.shadowLayout);
            // Tablets drop the shadow; phones shift the shadow container 4 dp left with a negative
            // margin.
            if (ThemeHelper.isTablet(QyContext.getAppContext())) {
                shadowLayout.setShadowRadius(0f);
                shadowLayout.setShadowColor(0);
            } else {
                ((ViewGroup.MarginLayoutParams) shadowLayout.getLayoutParams()).leftMargin = ScreenUtils2.dipToPx(-4f);
            }
        }

        /**
         * The first block becomes the title and the rest stack in contentLayout at full width.
         * Holders are appended in block order, so holder i belongs to block i.
         */
        public void layoutBlockView(List<AbsBlockModel> blocks, List<BlockViewHolder> itemViewHolderCopyArr) {
            int i = 0;
            for (AbsBlockModel blockModel : blocks) {
                View view = blockModel.createView(contentLayout);
                view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemViewHolderCopyArr.add(blockModel.createViewHolder(view));
                if (i == 0) {
                    titleLayout.addView(view);
                    i++;
                } else {
                    contentLayout.addView(view);
                }
            }
        }
    }

    /**
     * Uses the default layout; the separate class only marks key 1 for binding and pingbacks.
     */
    public static class HotTopicViewHolder extends BaseViewHolder {
        public HotTopicViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class StarViewHolder extends BaseViewHolder {
        public StarViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void layoutBlockView(List<AbsBlockModel> blocks, List<BlockViewHolder> itemViewHolderCopyArr) {
            int i = 0;
            for (AbsBlockModel blockModel : blocks) {
                View view = blockModel.createView(contentLayout);
                itemViewHolderCopyArr.add(blockModel.createViewHolder(view));
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (i == 0) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    titleLayout.addView(view);
                    i++;
                } else {
                    layoutParams.width = 0;
                    if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams)(view.getLayoutParams())).weight = 1;
                    }
                    contentLayout.addView(view);
                }
            }
        }
    }

    public static class HotSearchViewHolder extends BaseViewHolder {
        public HotSearchViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void layoutBlockView(List<AbsBlockModel> blocks, List<BlockViewHolder> itemViewHolderCopyArr) {
            LinearLayout linearLayoutH = null;
            int i = 0;
            int columnIndex = 0;
            for (AbsBlockModel blockModel : blocks) {
                View view = blockModel.createView(contentLayout);
                itemViewHolderCopyArr.add(blockModel.createViewHolder(view));
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (i == 0) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    titleLayout.addView(view);
                } else {
                    layoutParams.width = 0;
                    if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams)(view.getLayoutParams())).weight = 1;
                    }
                    // 每两个 block 放进一行
                    if (columnIndex == 0) {
                        linearLayoutH = new LinearLayout(itemView.getContext());
                        linearLayoutH.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayoutH.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        linearLayoutH.addView(view);
                        if (i == blocks.size() - 1) {
                            contentLayout.addView(linearLayoutH);
                        }
                        columnIndex++;
                    } else {
                        if (linearLayoutH != null) {
                            if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                                ((LinearLayout.LayoutParams)(view.getLayoutParams())).setMargins(ScreenUtils2.dipToPx(18f), 0, 0, 0);
                            }
                            linearLayoutH.addView(view);
                        }
                        // A row is added to contentLayout only when its second block arrives or,
                        // above, when its first block is the last one.
                        contentLayout.addView(linearLayoutH);
                        columnIndex = 0;
                        linearLayoutH = null;
                    }
                }
                i++;
            }
        }
    }

    /**
     * Uses the default layout; the separate class only marks key 5 for binding and pingbacks.
     */
    public static class HotVoteViewHolder extends BaseViewHolder {
        public HotVoteViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Uses the default layout; the separate class only marks key 4 for binding and pingbacks.
     */
    public static class HotTopicViewHolderNew extends BaseViewHolder {
        public HotTopicViewHolderNew(View itemView) {
            super(itemView);
        }
    }
}

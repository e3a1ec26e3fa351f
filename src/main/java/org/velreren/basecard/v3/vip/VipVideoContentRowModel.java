/*
 * Shows a card's blocks as a horizontally scrolling RecyclerView inside a RelativeLayout and can
 * narrow them to a 1-based range of block models. The range comes either from the first block's
 * "block_range" meta value, read on each bind, or from a VipVideoContentCardMsgEvent that
 * EventBus2 delivers while the row's view is attached. Both paths end in ViewHolder.change, which
 * swaps the adapter's list for a slice of the full list kept on the holder. Scroll-state changes
 * go to child views tagged as ScrollObserver and to the card's current video player.
 */
package org.velreren.basecard.v3.vip;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import density.DensityUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.config.ConfigMarker;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.eventbus.VipVideoContentCardMsgEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import card.observer.ScrollObserver;

import video.VideoManager;

import resources.ViewIds;

import event.EventBus2;

import app.logging.Logger2;

@Deprecated
public class VipVideoContentRowModel extends HorizontalScrollRowModel<VipVideoContentRowModel.ViewHolder> {

    public VipVideoContentRowModel(CardModelHolder cardModelHolder, final ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int viewType, RowModelType rowModelType,
                                   List<Block> blockList, final CardLayout.CardRow cardRow) {
        super(cardModelHolder, cardMode, blockBuilderFactory, viewType, rowModelType, blockList, cardRow);
        createBlockModels();
    }

    @Override
    protected void createBlockModels() {
        super.createBlockModels();
    }

    @Override
    protected void onBindBlocksViewData(VipVideoContentRowModel.ViewHolder holder, ICardHelper cardHelper) {
        super.onBindBlocksViewData(holder, cardHelper);
        // Keeps the full block model list on the holder, so change() always slices from it and not
        // from whatever range the adapter currently shows.
        holder.mList = mAbsBlockModelList;
        Logger2.log("VipCenterTag","VipVideoContentRowModel onBindBlocksViewData mAbsBlockModelList size:" + (mAbsBlockModelList != null ? mAbsBlockModelList.size() : 0));
        Card card = mCard;
        // Range narrowing applies only when the first block has block_type 1118 and at least one
        // meta item. Otherwise the adapter keeps what super bound.
        if(null != card.blockList && card.blockList.size() > 0 && card.blockList.get(0).block_type == 1118
            && null != card.blockList.get(0).metaItemList && card.blockList.get(0).metaItemList.size() > 0){
            String vauleFromKv = card.blockList.get(0).metaItemList.get(0).getVauleFromKv("block_range");
            if(!TextUtils.isEmpty(vauleFromKv) && vauleFromKv.contains("-")){
                // For "2-5", split gives ["2", "5"]. A value like "2-" yields a single part,
                // because split drops the trailing empty string, so nothing changes. A part that
                // is not a number makes Integer.parseInt throw NumberFormatException, which is not
                // caught here.
                String[] split = vauleFromKv.split("-");
                if(split.length > 1){
                    int startIndex = Integer.parseInt(split[0]);
                    int endIndex = Integer.parseInt(split[1]);
                    // A reversed range such as "5-2" leaves the bound list as it is.
                    if(startIndex > endIndex){
                        return;
                    }
                    holder.change(startIndex,endIndex);
                }
            }
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        Logger2.log("VipCenterTag","VipVideoContentRowModel onCreateViewHolder mAbsBlockModelList size:" + (mAbsBlockModelList != null ? mAbsBlockModelList.size() : 0));
        return new ViewHolder(convertView,mAbsBlockModelList,mCard.card_Type);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // No blocks means no view: the method returns null instead of an empty layout.
        if (CollectionUtils.isCollectionEmpty(mBlockList)) {
            return null;
        }
        RecyclerView recyclerView = createRecyclerView(parent.getContext());
        recyclerView.setId(ViewIds.recycler);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(true);
        recyclerView.setFocusable(false);
        RecyclerView.LayoutManager manager = createLayoutManager(parent.getContext());
        recyclerView.setLayoutManager(manager);
        ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams(parent);
        // height comes from the parent class and overrides the height of the default layout
        // params.
        layoutParams.height = height;
        recyclerView.setLayoutParams(layoutParams);
        // Prefetch is off and the size is fixed, so changes to the adapter's content do not resize
        // the RecyclerView itself.
        manager.setItemPrefetchEnabled(false);
        recyclerView.setHasFixedSize(true);
        createBlockViews(parent.getContext(), recyclerView);
        // The RecyclerView is wrapped in a RelativeLayout that fills the parent's width and wraps
        // its height. That wrapper is what this method returns.
        RelativeLayout parentLayout = new RelativeLayout(parent.getContext());
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        parentLayout.addView(recyclerView, relativeLayoutParams);
        return parentLayout;
    }



    @Override
    public void setLastItemDecoration(HorizontalScrollRowModel.ViewHolder holder) {
        // no decoration after the last item
    }

    public static class ViewHolder extends HorizontalScrollRowModel.ViewHolder {

        /**
         * Both constructors build this listener, but only the three-argument one attaches it to
         * the RecyclerView.
         */
        VipVideoContentRowModel.ViewHolder.RecyclerViewSupportVideoListener mSupportVideoListener;
        public int mCardtype;
        /**
         * Full block model list that change() slices. It is set at creation and again on each
         * bind.
         */
        public List<AbsBlockModel> mList;

        public ViewHolder(View itemView) {
            super(itemView);
            mSupportVideoListener = new VipVideoContentRowModel.ViewHolder.RecyclerViewSupportVideoListener(this);
        }

        public ViewHolder(View itemView,List<AbsBlockModel> list,int cardType) {
            super(itemView);
            mList = list;
            mCardtype = cardType;
            mSupportVideoListener = new VipVideoContentRowModel.ViewHolder.RecyclerViewSupportVideoListener(this);
            this.recyclerView.removeOnScrollListener(mSupportVideoListener);
            this.recyclerView.addOnScrollListener(mSupportVideoListener);
            // Registers with EventBus2 so range events reach handleVipVideoContentCardMsgEvent,
            // while the view is attached. Only this constructor does this; the one-argument one
            // does not.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    EventBus2.getInstance().register(ViewHolder.this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    EventBus2.getInstance().unregister(ViewHolder.this);
                }
            });
        }

        /**
         * Adds 10 dp of left and right padding, converted to pixels, even when nothing else
         * happens. It then shows a 1-based slice of mList whose end is exclusive: start 2 and end
         * 5 give subList(1, 4), the models at indices 1 to 3. Equal start and end give an empty
         * list. A start of 0, or an end past mList.size() + 1, makes subList throw
         * IndexOutOfBoundsException. The view then scrolls back to position 0, so the new range
         * shows from its first item.
         */
        public void change(int startIndex,int endIndex){
            Logger2.log("VipCenterTag","handleVipVideoContentCardMsgEvent:" + startIndex + "-" + endIndex + ",mlist size:" + (mList != null ? mList.size():0));
            recyclerView.setPadding(DensityUtils.dipToPx(recyclerView.getContext(), 10.0F), 0, DensityUtils.dipToPx(recyclerView.getContext(), 10.0F), 0);
            if(null != mList && null != adapter){
                List<AbsBlockModel> subList = mList.subList(startIndex -1, endIndex -1);
                adapter.setBlockModelList(subList);
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(0);
            }
        }

        /**
         * EventBus2 delivers events here on the main thread, which the view changes made in
         * change() need.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleVipVideoContentCardMsgEvent(VipVideoContentCardMsgEvent event){
            if(null == event){
                return;
            }
            change(event.startIndex,event.endIndex);
        }

        @Override
        public void onScrollStateChanged(ViewGroup parent, int newState) {
            // Hands the new scroll state to every child currently attached to the RecyclerView
            // whose tag is a ScrollObserver.
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view.getTag() instanceof ScrollObserver) {
                    ((ScrollObserver) view.getTag()).onScrollStateChanged(parent, newState);
                }
            }
        }

        @Override
        public void onScrolled(ViewGroup parent, int x, int y) {
            // scroll offsets are not used here
        }

        @Override
        public void registerEventBus(ICardEventBusRegister register) {
            // Besides the parent's registration, the holder itself is registered through
            // registerYoungGen.
            super.registerEventBus(register);
            register.registerYoungGen(this);
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }

        /**
         * Scroll listener that passes each scroll-state change to the attached children whose tag
         * is a ScrollObserver. It also passes it to the card's current video player when that
         * player is a ScrollObserver. It holds the view holder only to reach its adapter.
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
                        ScrollObserver scrollObserver = (ScrollObserver) view.getTag();
                        scrollObserver.onScrollStateChanged(recyclerView, newState);
                    }
                }

                // Without an adapter there is no card context, so the player step is skipped. The
                // "ICardVideoManager" service is used only when it is a VideoManager.
                if (mViewHolder.getAdapter() != null) {
                    ConfigMarker object = mViewHolder.getAdapter().getCardContext().getService("ICardVideoManager");
                    if (object instanceof VideoManager) {
                        Object observerObj = ((VideoManager) object).getCurrentPlayer();
                        if (observerObj instanceof ScrollObserver) {
                            ((ScrollObserver) observerObj).onScrollStateChanged(recyclerView, newState);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int x, int y) {
                super.onScrolled(recyclerView, x, y);
            }

        }

    }

}

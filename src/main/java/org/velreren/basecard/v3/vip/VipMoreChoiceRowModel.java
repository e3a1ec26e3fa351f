/*
 * Row model for two-per-row choice cards that swaps which block models its views show when an
 * event arrives. The constructor builds a block model for every block of the whole card, not only
 * this row, marks each as sitting two to a row, and keeps them in one list handed to each view
 * holder it creates. A holder subscribes to EventBus2 while its view is attached. On a
 * VipMoreChoiceCardMsgEvent delivered on the main thread, it rebinds its block views to models
 * picked from that list by the event's start index.
 */
package org.velreren.basecard.v3.vip;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.eventbus.VipMoreChoiceCardMsgEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import event.EventBus2;
import app.logging.Logger2;

@Deprecated
public class VipMoreChoiceRowModel extends CommonRowModel<VipMoreChoiceRowModel.ViewHolder> {

    /**
     * Block models for the whole card, in card order. Blocks for which createBlockModel returns
     * null are skipped, so list positions shift past such a block.
     */
    private List<AbsBlockModel> total = new ArrayList<AbsBlockModel>();

    public VipMoreChoiceRowModel(CardModelHolder cardModelHolder, ICardMode mode, IBlockBuilderFactory blockBuilderFactory, int viewType, RowModelType type, List blocks, CardLayout.CardRow row) {
        super(cardModelHolder, mode, blockBuilderFactory, viewType, type, blocks, row);
        // Reads the card's full block list rather than the blocks passed in for this row.
        List<Block> blockList  = mCardHolder.getCard().blockList;
        int count = blockList.size();
        for (int i = 0; i < count; i++) {
            AbsBlockModel blockModel = createBlockModel(blockList.get(i), i);
            if (blockModel != null) {
                if (total == null) {
                    total = new ArrayList<>();
                }
                blockModel.setRowBlockCount(2);
                total.add(blockModel);
            }
        }
    }

    @Override
    protected void onBindBlocksViewData(VipMoreChoiceRowModel.ViewHolder viewHolder, ICardHelper helper) {
        super.onBindBlocksViewData(viewHolder, helper);
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView) {
        // Passing the shared list is what makes the holder subscribe to EventBus2; holders built
        // with the one-argument constructor never do.
        return new ViewHolder(convertView,total);
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {

        public List<AbsBlockModel> mTotalList;

        public ViewHolder(View view) {
            super(view);
        }

        public ViewHolder(View view, List<AbsBlockModel> mlist) {
            super(view);
            mTotalList = mlist;
            // Only holders built with a model list subscribe to EventBus2, while their view is attached.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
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
         * Rebinds each block view to a model from the full list. The view's tag must hold an
         * Integer index. Its place in a group of four is index % 4, with 0 counted as 4, and the
         * model used is startIndex - 1 plus that place. With startIndex 5 and endIndex 9, tag 2
         * maps to model 6 and tag 4 maps to model 8.
         */
        public void change(int startIndex, int endIndex) {
            Logger2.log("VipCenterTag","handleVipMoreChoiceCardMsgEvent:"+ startIndex +"-"+endIndex+",mlist size:"+(mTotalList == null ? 0 :mTotalList.size()));
            for (int i = 0; i < getBlockViewHolders().size(); i++) {
                BlockViewHolder blockViewHolder = getBlockViewHolders().get(i);
                int index = (int) blockViewHolder.itemView.getTag();
                // As soon as any view's tag lies in [startIndex, endIndex), the method returns and
                // the remaining views keep their current binding.
                if (index >= startIndex && index < endIndex) {
                    return;
                }
                int yushu = index % 4;
                if(yushu == 0){
                    yushu = 4;
                }
                int newindex = startIndex - 1 + yushu;
                Logger2.log("VipCenterTag","handleVipMoreChoiceCardMsgEvent,index:"+ index +",yushu:"+yushu+",newindex:"+newindex);
                blockViewHolder.setAdapter(getAdapter());
                blockViewHolder.show();
                // A computed index past the end of the list leaves the view shown but not rebound.
                if(mTotalList != null && newindex < mTotalList.size()){
                    mTotalList.get(newindex).bindViewData(this, blockViewHolder, getAdapter().getCardHelper());
                }
            }
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            return true;
        }

        @Override
        public void registerEventBus(ICardEventBusRegister register) {
            super.registerEventBus(register);
            // Also registers with the card event-bus register's young generation, separate from
            // the EventBus2 registration done on attach.
            register.registerYoungGen(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleVipMoreChoiceCardMsgEvent(VipMoreChoiceCardMsgEvent event){
            if(event == null){
                return;
            }
            change(event.startIndex,event.endIndex);
        }
    }

}

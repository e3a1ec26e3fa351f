/*
 * A list row that keeps swapping the card data it shows on a timer while its view is visible, and
 * sends exposure stats for a banner and for newly shown blocks. The constructor reads the roll
 * period and maximum roll count from the card's kv data, and the card's block count, into static
 * fields that every instance and holder shares, so the most recently built model's values apply
 * everywhere. Binding sends the banner exposure once per card. In the holder, startRoll posts a
 * delayed prepareReplace, which throttles, swaps data through replaceBlock and then calls
 * startRoll again. The chain starts on resume and on attach to the window.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.os.Bundle;
import android.view.View;

import app.card.stats.CardStatsListener;

import card.viewholder.BaseCardViewHolder;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.basecard.common.utils.StringUtils2;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

import app.logging.Logger2;

public class ChatLoopRowModel extends CommonRowModel<ChatLoopRowModel.ViewHolder>{
    private static final String TAG= "ChatLoopRowModel-->";
    private static final String VIP_BANNER_TAG= "VIP_BANNER_TAG";
    /**
     * Seconds between swaps, taken from "zhibo_roll_period" with 5 passed as the default; a value
     * below 1 disables rolling in startRoll.
     */
    private static int rollPeriod;
    private static int maxRollCount;
    /**
     * Size of the whole card's blockList rather than this row's list; at 1 or less there is
     * nothing to rotate, so startRoll never schedules.
     */
    private static int blockSize;
    @Override
    public void dispatchOnBindViewData(ViewHolder holder, ICardHelper cardHelper) {
        super.dispatchOnBindViewData(holder, cardHelper);
        if (getCardHolder() != null && getCardHolder().getCard() != null) {
            sendVipPingback(getCardHolder().getCard(), holder);
        }
    }

    public ChatLoopRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory factory, int type, RowModelType rowModelType, List<Block> list, CardLayout.CardRow cardRow) {
        super(cardModelHolder, cardMode, factory, type, rowModelType, list, cardRow);
        if (cardModelHolder!=null && cardModelHolder.getCard()!=null)        {
            String zhibo_roll_period = cardModelHolder.getCard().getValueFromKv("zhibo_roll_period");
            String zhibo_roll_maxCount = cardModelHolder.getCard().getValueFromKv("zhibo_roll_maxCount");
            rollPeriod =NumberUtils.parseInt(zhibo_roll_period,5);
            maxRollCount =NumberUtils.parseInt(zhibo_roll_maxCount,30);
            blockSize = cardModelHolder.getCard().blockList==null?0: cardModelHolder.getCard().blockList.size();

        }
        // Blocks shown at construction are marked seen so the exposure in replaceBlock fires only
        // for blocks that first appear through a swap.
        if (list != null){
            for (Block block : list) {
                block.setSeen(true);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    /**
     * The card's VIP_BANNER_TAG seen flag keeps this to one exposure per card however often the
     * row is rebound. The log in the else branch is also reached when the banner value is empty or
     * the holder is null, not only after a send.
     */
    private void sendVipPingback(Card card, ViewHolder holder) {
        if (!card.isSeen(VIP_BANNER_TAG)&&!StringUtils2.isEmpty(card.getValueFromKv("vip_banner_block")) && holder!=null){
            CardStatsListener pingbackDispatcher = holder.getPingbackDispatcher();
            Bundle extra=new Bundle();
            extra.putString("block", card.getValueFromKv("vip_banner_block"));
            extra.putString("bstp","56");
            pingbackDispatcher.onCardExposure(0,card, card.blockList,extra);
            card.setSeen(VIP_BANNER_TAG,true);
        }else{
            Logger2.log(TAG,"vip pingback has send");
        }
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder{
        /**
         * Counts completed swaps and is compared against maxRollCount; with the defaults, rolling
         * stops after 30 swaps, about 150 s of continuous visibility.
         */
        private int rollCount=0;
        private long lastReplaceTime=0;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Both startRoll callers, resume and attach, can each post a callback, and the time check
         * drops the duplicate. For example, with a 5 s period, a second callback arriving 3000 ms
         * after the last swap returns early. An early return does not reschedule, so rolling
         * pauses until the next resume or attach.
         */
        private void prepareReplace() {
            long now=System.currentTimeMillis();
            if (now- lastReplaceTime < rollPeriod *1000L){
                Logger2.log(TAG,"time < rollPeriod");
                return;
            }
            if (mRootView==null|| !mRootView.isShown()){
                Logger2.log(TAG,"view is null or hide");
                return;
            }
            // The time is recorded before the swap, so the next throttle window starts from when
            // this swap began.
            lastReplaceTime=now;
            rollCount++;
            replaceBlock();
            startRoll();
        }

        private void replaceBlock(){
            Logger2.log(TAG,"replaceBlock");
            if (getCurrentModel() instanceof ChatLoopRowModel
                    && mRootView!=null
                    && getAdapter()!=null
                    && ((ChatLoopRowModel) getCurrentModel()).getCardHolder()!=null){
                ((ChatLoopRowModel) getCurrentModel()).getCardHolder().switchCardData(mRootView.getContext(),1);
                getAdapter().notifyDataChanged(getCurrentModel());
                // Posted so it runs after the rebind, when the visible block models reflect the
                // switched data. Only the first visible block is reported, as block event 1, and
                // it is marked seen so it is reported at most once.
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        List<AbsBlockModel> visibleBlockModels = ((ChatLoopRowModel) getCurrentModel()).getVisibleBlockModels();
                        if(!CollectionUtils.isCollectionEmpty(visibleBlockModels)) {
                            Block block = visibleBlockModels.get(0).getBlock();
                            if (!block.isSeen()){
                                getPingbackDispatcher().onBlockEvent(1,block,null);
                                block.setSeen(true);
                            }

                        }
                    }
                });
            }
        }

        private void startRoll() {
            Logger2.log(TAG,"startRoll rollPeriod is "+ rollPeriod +" maxRollCount is "+ maxRollCount +" rollCount is "+rollCount
            +" blockSize is "+ blockSize);
            if (mRootView!=null && rollCount< maxRollCount && rollPeriod >= 1){
                if (blockSize <=1)return;
                // The period is converted to long before multiplying, so large second counts
                // cannot overflow int milliseconds.
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prepareReplace();
                    }
                }, (long) rollPeriod *1000);
            }
        }
        @Override
        public void onEvent(LifecycleEvent event){
            super.onEvent(event);
            if (event==LifecycleEvent.ON_RESUME) {
                startRoll();
            }
            Logger2.log(TAG, "onEvent " + event);
        }
        @Override
        public void onViewAttachedToWindow(BaseCardViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            Logger2.log(TAG,"onViewAttachedToWindow");
            startRoll();
        }
    }
}

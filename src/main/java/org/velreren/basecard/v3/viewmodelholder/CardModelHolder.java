/*
 * Holds the row view models of one card together with its page, and drives batch switching. Each
 * switchCardData call advances the batch index and refills the card's body block rows with the
 * next slice of the card's blockList, last row first. The index also selects a bit in a per-batch
 * pingback flag mask and keeps mBatchRowList, which getShowSectionRows returns in place of the
 * full row list. EventBus card-row messages that match the card's msg_key run each row's before
 * hook, then a handler chosen by msg_type, then each row's after hook. Fold and aspect-ratio
 * changes re-derive card classes and row ratios.
 */
package org.velreren.basecard.v3.viewmodelholder;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import org.velreren.basecard.common.utils.StringUtils2;

import app.devicecheck.DeviceChecks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import screen.size.ScreenSizes;

import attach.CardAttach;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.eventbus.handler.CardMessageEventHandleManager;
import org.velreren.basecard.v3.eventbus.handler.ICardMessageEventHandler;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecard.v3.exception.statistics.model.CardExStatsCardModel;
import org.velreren.basecard.v3.foldUtils.CardTransformCenterForFold;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mix.cardlayout.MixCardLayoutTransform;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodel.row.CombinedRowModel;
import org.velreren.context.QyContext;
import org.velreren.screentools.WindowSizeType;

import app.screen.PopWrapLauncher;
import app.screen.ScreenUtils2;

public class CardModelHolder extends ViewModelHolder<AbsRowModel> {

    /**
     * Start time of the current visible span in milliseconds. It is 0 before the first onVisible
     * and -1 after onInvisible; both mean no span is open.
     */
    private long mVisibleStart = 0;
    /**
     * Length of the last completed visible span; stays -1 until onVisible and then onInvisible
     * have run once.
     */
    private long mVisibleDuration = -1;
    protected Card mCard;
    protected PageBase mPageBase;
    /**
     * 分批展示区域的索引
     */
    protected int mBatchIndex = 0;
    /**
     * Number of batches; 1 unless the constructor or switchCardData derives another value.
     */
    protected int mBatchCount = 1;
    /**
     * Bit mask with bit n set when the pingback for batch n is marked cached.
     */
    private int mPingbackCache;

    /**
     * 默认为null，按需创建的Bundle，用于业务存储自定义数据
     */
    private Bundle bizBundle;

    /**
     * Rows refilled by the latest switchCardData call; the list is reused and cleared on each
     * call.
     */
    private List<AbsRowModel> mBatchRowList;

    /**
     * Counts batches as (blocks - show_num) / showNum + 1, so 12 blocks with show_num 4 and
     * showNum 4 give 3. showNum must be non-zero, or the integer division throws
     * ArithmeticException.
     */
    public List<AbsRowModel> switchCardData(Context context, int showNum) {
        if (mCard == null) {
            return Collections.emptyList();
        }
        int size = mCard.blockList.size();
        mBatchCount = (size - mCard.show_control.show_num) / showNum + 1;
        // From the last batch the index wraps to 0, after adjustNonMultipleList has read the old
        // index; otherwise it steps forward by one.
        if (mBatchIndex == mBatchCount - 1) {
            adjustNonMultipleList(showNum);
            setBatchIndex(0);
        } else {
            setBatchIndex(mBatchIndex + 1);
        }
        List<AbsRowModelBlock> blockBodyList = new ArrayList<>();
        // Collects top-level body block rows, and body block rows nested one level inside combined
        // rows, in list order.
        for (AbsRowModel rowModel : mModelList) {
            if (rowModel.getRowType() == RowModelType.BODY && rowModel instanceof AbsRowModelBlock) {
                blockBodyList.add((AbsRowModelBlock) rowModel);
            }
            if (rowModel.getRowType() == RowModelType.BODY && rowModel instanceof CombinedRowModel) {
                List<AbsRowModel> rowModels = ((CombinedRowModel) rowModel).getRowList();
                for (AbsRowModel curRowModel : rowModels) {
                    if (curRowModel.getRowType() == RowModelType.BODY && curRowModel instanceof AbsRowModelBlock) {
                        blockBodyList.add((AbsRowModelBlock<?>) curRowModel);
                    }
                }
            }
        }
        if (mBatchRowList == null) {
            mBatchRowList = new ArrayList<>(3);
        } else {
            mBatchRowList.clear();
        }
        // With no body block rows the index has already moved, and the cleared batch list is
        // returned.
        if (CollectionUtils.sizeOf(blockBodyList) == 0) {
            //数据为空.
            CardV3ExceptionHandler.onDataMissing(mCard, "card_data_missing",
                    "itemList is empty on [switchCardData]");
            CardExStatsCardModel.obtain().setCard(mCard).setExType("card_data_missing")
                    .setExDes("itemList is empty on [switchCardData]").setCt("runerr").send();
            return mBatchRowList;
        }
        // 倒序刷新blockRowList
        int fromIndex = mCard.show_control.show_num + mBatchIndex * showNum;
        int total = 0;
        AbsRowModelBlock<?> start;
        // fromIndex starts as the exclusive end of the new batch and walks down: each row takes as
        // many blocks as it currently shows, ending at that boundary. Example with show_num 4,
        // showNum 4, two rows of 2 and new index 1: the end is 8, so the last row gets [6, 8) and
        // the first row [4, 6). Filling stops once showNum blocks are assigned.
        for (int index = blockBodyList.size() - 1; index >= 0; --index) {
            start = blockBodyList.get(index);
            List<?> blockData = start.getBlockData();
            if (blockData != null && total < showNum) {
                int blockSize = blockData.size();
                int toIndex = fromIndex;
                fromIndex = toIndex - blockSize;
                start.switchData(context, subListSafe(mCard.blockList, fromIndex, toIndex));
                total += blockSize;
                mBatchRowList.add(start);
            }
        }
        return mBatchRowList;
    }

    @Override
    public Card getCard() {
        return mCard;
    }

    /**
     * Same batching, restricted to the card's own range of blockList: footIndex[0] is its first
     * index and footIndex[1] its exclusive end. The batch count therefore uses end - start instead
     * of the whole list size. Only top-level body block rows are refilled, not rows inside
     * combined rows.
     */
    public List<AbsRowModel> switchCardData(Context context, int showNum, int[] footIndex) {
        int start = footIndex[0];
        int end = footIndex[1];
        int size = end - start;

        if (mCard == null) {
            return Collections.emptyList();
        }
        mBatchCount = (size - mCard.show_control.show_num) / showNum + 1;
        if (mBatchIndex == mBatchCount - 1) {
            adjustNonMultipleList(showNum);
            setBatchIndex(0);
        } else {
            setBatchIndex(mBatchIndex + 1);
        }

        //拿到所有 BODY 类型的 block RowModel。
        List<AbsRowModelBlock> blockBodyList = new ArrayList<>();
        for (AbsRowModel rowModel : mModelList) {
            if (rowModel.getRowType() == RowModelType.BODY) {
                if (rowModel instanceof AbsRowModelBlock) {
                    blockBodyList.add((AbsRowModelBlock) rowModel);
                }
            }
        }
        if (mBatchRowList == null) {
            mBatchRowList = new ArrayList<>(3);
        } else {
            mBatchRowList.clear();
        }
        if (CollectionUtils.sizeOf(blockBodyList) == 0) {
            //数据为空.
            CardV3ExceptionHandler.onDataMissing(mCard, "card_data_missing",
                    "itemList is empty on [switchCardData]");
            CardExStatsCardModel.obtain().setCard(mCard).setExType("card_data_missing")
                    .setExDes("itemList is empty on [switchCardData]").setCt("runerr").send();
            return mBatchRowList;
        }
        // 倒序刷新blockRowList
        int currentSize = mCard.show_control.show_num + mBatchIndex * showNum;
        int total = 0;
        AbsRowModelBlock<?> rowModelBlock;
        // Here fromIndex is the exclusive end and toIndex the start of each slice, both offset by
        // footIndex[0]. Example with start 10, show_num 4, showNum 4, two rows of 2 and index 1:
        // currentSize 8 gives [16, 18) for the last row, then [14, 16).
        for (int i = blockBodyList.size() - 1; i >= 0; --i) {
            rowModelBlock = blockBodyList.get(i);
            List<?> blockData = rowModelBlock.getBlockData();
            if (blockData != null && total < showNum) {
                int rowBlockSize = blockData.size();
                int fromIndex = start + currentSize;
                int toIndex = fromIndex - rowBlockSize;
                rowModelBlock.switchData(context, subListSafe(mCard.blockList, toIndex, fromIndex));
                currentSize -= rowBlockSize;
                total += rowBlockSize;
                mBatchRowList.add(rowModelBlock);
            }
        }
        return mBatchRowList;
    }

    /**
     * Creates the list on first use and ignores null rows. Unlike addViewModels, it does not set
     * this holder on the row.
     */
    @Override
    public void addViewModel(AbsRowModel absRowModel) {
        if (absRowModel == null) {
            return;
        }
        if (mModelList == null) {
            mModelList = new LinkedList<>();
        }
        mModelList.add(absRowModel);
    }

    /**
     * The index must lie within 0..size, or LinkedList.add throws IndexOutOfBoundsException.
     */
    @Override
    public void addViewModel(AbsRowModel absRowModel, int index) {
        if (absRowModel == null) {
            return;
        }
        if (mModelList == null) {
            mModelList = new LinkedList<>();
        }
        mModelList.add(index, absRowModel);
    }

    /**
     * Fold-device class mapping runs before the card is stored. The initial batch count is
     * total_num / show_num, e.g. 12 / 4 = 3. It stays 1 when total_num is 0 or show_num is missing
     * or not positive.
     */
    public CardModelHolder(Card card, PageBase pageBase) {
        super(card);
        transformCardForFold(card);
        mCard = card;
        mPageBase = pageBase;
        int totalNum = card.total_num;
        if (totalNum != 0
                && card.show_control != null
                && card.show_control.show_num > 0) {
            mBatchCount = totalNum / card.show_control.show_num;
        }
    }

    /**
     * Runs only when the card's kv flexible_batch is "1". It moves every block after the current
     * last batch's end to the front of blockList, so the leftover blocks open the next round.
     * Example with 11 blocks, show_num 4, showNum 4 and index 1: the end is 8, so blocks 8–10 move
     * to the front, and batch 0 then shows them followed by the old first block. removeAll drops
     * every element equal to a moved block, including equal ones earlier in the list.
     */
    private void adjustNonMultipleList(int showNum) {
        boolean flexibleBatch = "1".equals(mCard.getValueFromKv("flexible_batch"));
        if (!flexibleBatch) {
            return;
        }
        int subLoc = mCard.show_control.show_num + showNum * mBatchIndex;
        int size = mCard.blockList.size();
        if (subLoc < size) {
            List<Block> blockSubList = new ArrayList<>(mCard.blockList.subList(subLoc, mCard.blockList.size()));

            mCard.blockList.removeAll(blockSubList);
            mCard.blockList.addAll(0, blockSubList);
        }
    }

    /**
     * Re-derives the row's ratio list from its origin row, or from a clone made by cloneOrigin()
     * when none is recorded. Repeated transforms therefore start from the untransformed layout.
     * Only the ratio list is copied back.
     */
    private void transformAbsRowModelBlock(MixCardLayoutTransform transForm, AbsRowModelBlock<?> curRowModel) {
        CardLayout.CardRow row = curRowModel.getRow();
        if (row == null) {
            return;
        }
        CardLayout.CardRow originRow = row.getOriginRow();
        if (originRow == null) {
            originRow = row.cloneOrigin();
        }
        CardLayout.CardRow cardRow = transForm.transformRow(mCard, originRow);
        row.setRatioList(cardRow.getRatioList());
    }

    /**
     * Only on foldable devices, maps the card's classes for the current screen size type.
     */
    private void transformCardForFold(Card card){
        if (DeviceChecks.isFoldableDevice(QyContext.getAppContext())) {
            CardTransformCenterForFold.cardClassMapping(card, ScreenSizes.getSizeType());
        }
    }

    /**
     * Appends each row and binds it to this holder; the list is created on the first non-empty
     * input.
     */
    @Override
    public void addSubViewModels(List<AbsRowModel> modelList) {
        if (!CollectionUtils.isCollectionEmpty(modelList)) {
            if (mSubModelList == null) {
                mSubModelList = new LinkedList<>();
            }
            for (AbsRowModel m : modelList) {
                mSubModelList.add(m);
                m.setCardHolder(this);
            }
        }
    }

    /**
     * Appends each row and binds it to this holder; the list is created on the first non-empty
     * input.
     */
    @Override
    public void addViewModels(List<AbsRowModel> modelList) {
        if (!CollectionUtils.isCollectionEmpty(modelList)) {
            if (mModelList == null) {
                mModelList = new LinkedList<>();
            }
            for (AbsRowModel m : modelList) {
                mModelList.add(m);
                m.setCardHolder(this);
            }
        }
    }

    public void attach(CardAttach attach) {
        mCard.attach(attach);
    }

    public CardAttach getAttach() {
        return mCard.getAttach();
    }

    public int getBatchIndex() {
        return mBatchIndex;
    }

    /**
     * Created lazily on first request and kept for the holder's lifetime.
     */
    public Bundle getBizBundle() {
        if (bizBundle == null) {
            bizBundle = new Bundle();
        }
        return bizBundle;
    }

    public PageBase getPageBase() {
        return mPageBase;
    }

    public int getPingbackBatchIndex() {
        return getBatchIndex();
    }

    /**
     * The shift binds tighter than &, so this tests bit mBatchIndex; index 2 checks mask 4.
     */
    @Override
    public boolean getPingbackCache() {
        return (mPingbackCache & 1 << mBatchIndex) != 0;
    }

    /**
     * Before any switch, or when the last switch found no body rows, the full model list is shown.
     */
    public List<AbsRowModel> getShowSectionRows() {
        if (CollectionUtils.isCollectionEmpty(mBatchRowList)) {
            return getModelList();
        }
        return mBatchRowList;
    }

    public long getVisibleDuration() {
        return mVisibleDuration;
    }

    /**
     * Runs on the main thread and reacts only to events whose action equals the card's msg_key.
     * Every row's before hook runs first, then the handler registered for the message's msg_type
     * if one exists, then every row's after hook. The size is read again before the after pass, so
     * rows added or removed by the handler are reflected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void handleCardRowMessageEvent(CardRowModelMessageEvent event) {
        if (event == null) {
            return;
        }
        String action = mCard.msg_key;
        String curAction = event.getAction();
        if (StringUtils2.isEqual(action, curAction)) {
            HashMap<String, String> msgMap = StringUtils2.toMap(event.getMsgData());
            int size = CollectionUtils.sizeOf(mModelList);
            for (int i = 0; i < size; i++) {
                AbsRowModel rowModel = mModelList.get(i);
                rowModel.beforeHandleMassage(this, event, msgMap);
            }
            String msgType = msgMap.get("msg_type");
            ICardMessageEventHandler messageEventHandler =
                    CardMessageEventHandleManager.getInstance().getHandler(msgType);
            if (messageEventHandler != null) {
                messageEventHandler.handleMessage(this, event, msgMap);
            }
            size = CollectionUtils.sizeOf(mModelList);
            for (int i = 0; i < size; i++) {
                AbsRowModel rowModel = mModelList.get(i);
                rowModel.afterHandleMassage(this, event, msgMap);
            }
        }
    }

    /**
     * False with no card; otherwise the card's isSeen answer for a null argument.
     */
    public boolean isShowPingbackSent() {
        return mCard != null && mCard.isSeen(null);
    }

    /**
     * Only in the HD package: picks the layout transform for the card's page width and reapplies
     * it to every block row, including block rows nested one level inside combined rows.
     */
    @Override
    public void onAspectRatioChange(float aspectRatio) {
        if(PopWrapLauncher.isHdPackage()){
            MixCardLayoutTransform transForm = MixCardLayoutTransform.getInstance(ScreenUtils2.toScreenType(mCard.getCardPageWidth()));
            for (AbsRowModel rowModel : mModelList) {
                if (rowModel instanceof AbsRowModelBlock) {
                    transformAbsRowModelBlock(transForm, (AbsRowModelBlock<?>) rowModel);
                } else if (rowModel instanceof CombinedRowModel) {
                    List<AbsRowModel> rowModelList = ((CombinedRowModel) rowModel).getRowList();
                    for (AbsRowModel curRowModel : rowModelList) {
                        if (curRowModel instanceof AbsRowModelBlock) {
                            transformAbsRowModelBlock(transForm, (AbsRowModelBlock<?>) curRowModel);
                        }
                    }
                }
            }
        }
    }
    /**
     * Does not call super, so rows are not notified from here; the card and this holder go to
     * CardTransformCenterForFold instead.
     */
    @Override
    public void onConfigOrWindowChange(Configuration configuration, WindowSizeType windowSizeType) {
        CardTransformCenterForFold.transformCard(mCard, this, windowSizeType);
    }

    /**
     * Only closes an open span: visible at 1000 ms and invisible at 4000 ms gives 3000. Repeated
     * calls keep the last duration.
     */
    public void onInvisible() {
        if (mVisibleStart > 0) {
            mVisibleDuration = System.currentTimeMillis() - mVisibleStart;
        }
        mVisibleStart = -1;
    }

    /**
     * Keeps the first start time when called again while already visible.
     */
    public void onVisible() {
        if (mVisibleStart <= 0) {
            mVisibleStart = System.currentTimeMillis();
        }
    }

    public void setBatchIndex(int sec) {
        mBatchIndex = sec;
    }

    public void setCard(Card mCard) {
        this.mCard = mCard;
    }

    /**
     * Sets or clears bit mBatchIndex, so each batch keeps its own flag.
     */
    @Override
    public void setPingbackCache(boolean pingbackCache) {
        if (pingbackCache) {
            mPingbackCache |= 0x1 << mBatchIndex;
        } else {
            mPingbackCache &= ~(0x1 << mBatchIndex);
        }
    }

    /**
     * Clears the existing sub rows before appending, so empty input leaves an empty list.
     */
    @Override
    public void setSubViewModels(List<AbsRowModel> list) {
        if (mSubModelList != null) {
            mSubModelList.clear();
        }
        addSubViewModels(list);
    }

    /**
     * Clears the existing rows before appending, so empty input leaves an empty list.
     */
    @Override
    public void setViewModels(List<AbsRowModel> rowModelList) {
        if (mModelList != null) {
            mModelList.clear();
        }
        addViewModels(rowModelList);
    }

    /**
     * 复制子列表，避免直接持有 subList 视图。
     */
    List<Block> subListSafe(List<Block> mBlockList, int fromIndex, int toIndex) {
        // blockList is reordered in place by adjustNonMultipleList, so a row holding a view rather
        // than this copy would later read different blocks.
        return new ArrayList<>(CollectionUtils.subListOrEmpty(mBlockList, fromIndex, toIndex));
    }


    @Override
    public String toString() {
        return "CardModelHolder{" +
                "mCard=" + mCard +
                ", mPageBase=" + mPageBase +
                ", mBatchIndex=" + mBatchIndex +
                ", mBatchCount=" + mBatchCount +
                ", mPingbackCache=" + mPingbackCache +
                '}';
    }
}

/*
 * Records which card blocks have been shown and reports their exposure through a CardStatsListener
 * taken from the adapter's card context. Each block is marked seen under this assistant's name so
 * it is reported once. doPingback then routes it by the card's statistics control: it is sent at
 * once on its own, held in mSeenBlocksAll until send, or held in mSeenBlocksInCard until
 * onCardCollectionDone. Held blocks are copied, grouped by card and dispatched on a background
 * job. onAttachToAdapter must run first, since both dispatch paths return early while the
 * dispatcher is null.
 */
package org.velreren.basecard.v3.pingback;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import app.card.stats.CardStatsListener;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.statistics.StatisticsControl;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.jobquequ.JobManagerUtils;


import app.logging.Logger2;

public class BlockPingbackAssistant {
    private static final String DEFAULT_NAME = "default-name";

    private static final String TAG = "BlockPingbackAssistant";

    /**
     * Blocks held until send is called with a reason that forces sending; guarded by synchronizing
     * on the set itself. Insertion order is kept and a block is held only once.
     */
    private final LinkedHashSet<Block> mSeenBlocksAll = new LinkedHashSet<>();

    /**
     * Blocks of legacy real-time cards that merge per card, held until onCardCollectionDone; also
     * guarded by its own monitor.
     */
    private final LinkedHashSet<Block> mSeenBlocksInCard = new LinkedHashSet<>();

    /**
     * Null until onAttachToAdapter and again after detachAdapter.
     */
    private CardStatsListener mPingbackDispatcher = null;

    /**
     * Key passed to Block.isSeen and setSeen, so assistants with different names track seen state
     * separately on the same block.
     */
    private String mName;

    private boolean mIsStarted;

    /** 引入锁主要是用于保护曝光标志位 */
    private final Object mLock = new Object();

    /**
     * 默认构造函数, 不自动开启
     */
    public BlockPingbackAssistant() {
        this(DEFAULT_NAME, false);
    }

    public BlockPingbackAssistant(String name, boolean autoStart) {
        mName = name;
        mIsStarted = autoStart;

        if (autoStart) {
            Logger2.log(TAG, "BlockPingback started: ", name);
        }
    }

    /**
     * 收集当前页面上(可见的)卡片中已经展示的区块. 部分区块会立即发送，
     * 其余的加入队列，需要调用 {@link #onCardCollectionDone(Bundle)} 及
     * {@link #send(SendReason)} 来发送.
     */
    public void collectBlocks(AbsRowModel rowModel, Bundle bundle) {
        if (!(rowModel instanceof AbsRowModelBlock))
            return;
        if (rowModel.manualCardShowPingback()) {
            return;
        }

        CardModelHolder cardModelHolder = rowModel.getCardHolder();
        if (cardModelHolder == null)
            return;
        Card card = cardModelHolder.getCard();
        if (!validateCard(card))
            return;
        // 判断 card 是否支持 block 埋点
        if (!BlockPingbackRules.isCardEnabled(card) || !shouldCollectBlocks(card))
            return;

        List<AbsBlockModel> blockModels = ((AbsRowModelBlock) rowModel).getVisibleBlockModels();
        int blockCount = blockModels == null ? 0 : blockModels.size();
        if (blockCount <= 0)
            return;

        // The copy keeps the loop's source at blockCount entries even if the row's own list
        // changes during iteration.
        List<AbsBlockModel> src = new ArrayList<>(blockModels);
        // 这里不使用迭代器，直接使用 for 循环遍历副本
        for (int i = 0; i < blockCount; i++) {
            AbsBlockModel blockModel = src.get(i);
            if (blockModel == null)
                continue;
            Block block = blockModel.getBlock();
            // 同一区块不记录多次曝光
            synchronized (mLock) {
                if (block.isSeen(mName))
                    continue;
                block.setSeen(mName, true);
            }

            // 发送或添加进准备要发送的队列
            handleBlockPingback(block, bundle);
        }
    }

    /**
     * Variant for blocks given directly: filtering is done per block by its own card and validity
     * instead of per row, and a block is marked seen only after doPingback has routed it.
     */
    public void collectBlocks(Collection<Block> blocks, Bundle bundle) {
        if (blocks == null || blocks.isEmpty())
            return;

        for (Block block : blocks) {
            if (!shouldCollectBlocks(block.card))
                continue;
            if (!BlockPingbackRules.isValidBlock(block))
                continue;
            if (block.isSeen(mName))
                continue;

            doPingback(block, bundle);
            block.setSeen(mName, true);
        }
    }

    private void clearSet(Collection<Block> blockQueue) {
        if (blockQueue == null || blockQueue.isEmpty())
            return;

        blockQueue.clear();
    }

    private void doPingback(final Block block, final Bundle bundle) {
        if (block == null || block.card == null || block.card.cardStatistics == null
                || block.card.cardStatistics.getStatistics_control() == null) {
            return;
        }
        // Routing example: block_show_pingback 2 sends at once; 0, or 1 with block_send_time 0,
        // goes to mSeenBlocksAll; 1 with send time 1 and block_merge_send 1 goes to
        // mSeenBlocksInCard; 1 with send time 1 and merge 0 sends at once. Because send time 0 is
        // taken by the earlier branch, only block_merge_send decides the merge branch here.
        Card card = block.card;
        StatisticsControl control = card.cardStatistics.getStatistics_control();
        // 新的机制
        if (isNewBlockShow(card, control)) {
            sendBlockSectionShowPingback(block, bundle);
            return;
        }
        // 非老机制或老的退出时上报
        if (!isLegacyBlockShow(card, control) || shouldSendOnExit(card, control)) {
            synchronized (mSeenBlocksAll) {
                mSeenBlocksAll.add(block);
            }
            return;
        }
        // 老的实时上报，按card合并区去处理
        if (shouldMergeBlocks(card, control)) {
            synchronized (mSeenBlocksInCard) {
                mSeenBlocksInCard.add(block);
            }
            return;
        }
        sendBlockSectionShowPingback(block, bundle);
    }

    /**
     * Overridable hooks that decide routing; each control-based hook returns false for a null
     * control.
     */
    protected boolean shouldCollectBlocks(Card card) {
        return !BlockPingbackRules.isStatisticsDisabled(card);
    }

    protected boolean isLegacyBlockShow(Card card, StatisticsControl control) {
        return control != null && control.block_show_pingback == 1;
    }

    protected boolean isNewBlockShow(Card card, StatisticsControl control) {
        return control != null && control.block_show_pingback == 2;
    }

    protected boolean shouldSendOnExit(Card card, StatisticsControl control) {
        return control != null && control.block_send_time == 0;
    }
    protected boolean shouldMergeBlocks(Card card, StatisticsControl control) {
        return control != null && (control.block_send_time == 0 || control.block_merge_send == 1);
    }

    /**
     * 拆分成不同卡片
     */
    private static Map<Card, ArrayList<Block>> groupBlocksByCard(List<Block> blocks) {
        // Returns null, not an empty map, for an empty list, and the caller checks both. A list
        // with only invalid blocks or disabled cards yields an empty map. Grouping goes through
        // HashMap, so Card's equals and hashCode decide which blocks share a group.
        final Map<Card, ArrayList<Block>> blocksByCard = new HashMap<Card, ArrayList<Block>>(4);
        if (blocks.isEmpty())
            return null;

        // group by card
        ArrayList<Block> group;
        for (Block block : blocks) {
            Card card = block.card;
            if (!BlockPingbackRules.isValidBlock(block) || !BlockPingbackRules.isCardEnabled(card))
                continue;
            group = blocksByCard.get(card);
            if (group == null) {
                group = new ArrayList<>();
                blocksByCard.put(card, group);
            }
            group.add(block);
        }
        return blocksByCard;
    }

    /**
     * 处理区块的埋点
     */
    private void handleBlockPingback(Block block, Bundle bundle) {
        if (!BlockPingbackRules.isValidBlock(block))
            return;

        doPingback(block, bundle);
    }
    /**
     * Sends one block alone through onBlockEvent on a job submitted with JobManagerUtils.k under
     * TAG.
     */
    private void sendBlockSectionShowPingback(final Block block, final Bundle bundle) {
        final CardStatsListener dispatcher = mPingbackDispatcher;
        if (dispatcher == null || block == null)
            return;
        // The dispatcher is read when the job is queued, not when it runs.
        JobManagerUtils.k(new Runnable() {
            @Override
            public void run() {
                dispatcher.onBlockEvent(0, block, bundle);
            }
        }, TAG);
    }

    /**
     * 发送区块展示事件.
     */
    private void sendBlockShowPingback(final Collection<Block> blocks, final Bundle bundle) {
        // dispatcher 可用及发送队列不为空
        final CardStatsListener dispatcher = mPingbackDispatcher;
        if (dispatcher == null)
            return;
        if (blocks == null || blocks.isEmpty())
            return;

        // The copy is taken on the caller's thread, where send and onCardCollectionDone hold the
        // set's lock, so clearing the set afterwards does not affect the queued job.
        final List<Block> blockList = new ArrayList<>(blocks);

        // 提交线程进行处理
        JobManagerUtils.k(new Runnable() {
            @Override
            public void run() {
                Map<Card, ArrayList<Block>> blocksByCard = groupBlocksByCard(blockList);
                if (blocksByCard == null || blocksByCard.isEmpty())
                    return;

                Bundle transformBundle = bundle;
                if (transformBundle == null)
                    transformBundle = new Bundle();
                // A caller-supplied bundle is modified in place, and the same bundle is passed to
                // every card's call.
                transformBundle.putString("t", "29");
                // One onCardExposure call per card group; for example three blocks from two cards
                // give two calls.
                for (Map.Entry<Card, ArrayList<Block>> card : blocksByCard.entrySet()) {
                    dispatcher.onCardExposure(0, card.getKey(), card.getValue(), transformBundle);
                }
            }
        }, TAG);
    }

    /**
     * 发送.
     */
    public void send(SendReason reason) {
        boolean clear = false;
        boolean forceSend = false;

        // UNKNOWN, SWITCH and EXIT all send and then clear mSeenBlocksAll; STOP and REAL_TIME
        // leave it untouched, so its blocks wait for a later send.
        switch (reason) {
            // 不用区分
            case UNKNOWN:
                clear = forceSend = true;
                break;
            // 发送并清空
            case SWITCH:
            case EXIT:
                clear = forceSend = true;
                break;
            // 不发送也不清空
            case STOP:
            case REAL_TIME:
                break;
        }

        // do pingback
        if (forceSend) {
            synchronized (mSeenBlocksAll) {
                Bundle bundle = new Bundle();
                BlockPingbackRules.addCommonParams(bundle);
                sendBlockShowPingback(mSeenBlocksAll, bundle);
            }
        }

        // 可能需要清空数据
        if (clear) {
            // Only mSeenBlocksAll is emptied; the blocks' seen flags stay set, so cleared blocks
            // are not collected again under this name.
            clear();
        }
    }

    public void detachAdapter(ICardAdapter adapter) {
        // Jobs already queued keep the dispatcher they captured; later sends return early until a
        // new attach.
        mPingbackDispatcher = null;
    }

    public void start() {
        Logger2.log(TAG, "BlockPingback started: ", mName);
        mIsStarted = true;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * 收集完区块后调用此函数来发送按卡片合并的区块
     */
    public void onCardCollectionDone(Bundle bundle) {
        synchronized (mSeenBlocksInCard) {
            if (!mSeenBlocksInCard.isEmpty()) {
                // Common params go in first, so keys from the caller's bundle overwrite them.
                Bundle data = new Bundle();
                BlockPingbackRules.addCommonParams(data);
                if (bundle != null) {
                    data.putAll(bundle);
                }
                sendBlockShowPingback(mSeenBlocksInCard, data);
                // Cleared after the copy is taken, and also when no dispatcher is attached, in
                // which case these blocks are dropped unsent.
                mSeenBlocksInCard.clear();
            }
        }
    }

    public void onAttachToAdapter(ICardAdapter adapter) {
        // The service is cast directly, so one of another type throws ClassCastException here.
        mPingbackDispatcher = (CardStatsListener) adapter.getCardContext().getService("pingback-dispatcher-service");
    }

    public void clear() {
        synchronized (mSeenBlocksAll) {
            clearSet(mSeenBlocksAll);
        }
    }

    /**
     * Only null-checks; subclasses can add stricter checks for the row-based collectBlocks.
     */
    protected boolean validateCard(Card card) {
        return card != null;
    }

    /**
     * Passed to send, which decides from it whether to flush and clear mSeenBlocksAll.
     */
    public enum SendReason {
        /** 退出统计 */
        EXIT,
        /** 暂停时统计 */
        STOP,
        /** 切换时统计 */
        SWITCH,
        /** 实时统计 */
        REAL_TIME,
        /** 未知原因 */
        UNKNOWN
    }
}

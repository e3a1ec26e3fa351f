/*
 * Adds block-level fields, the block id as "bid" and the block type as "blktype". It then fills
 * the card and page fields from the block's own card and that card's page. Instances are reused
 * through a shared pool fed by obtain and release.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.component.Block;

/**
 * @file CardExStatsBlockModel
 * @describe：块级公共参数
 */

public class CardExStatsBlockModel extends CardExStatsCardModel {
    private static final String TAG = "CardExStatsBlockModel";
    /**
     * Holds at most two idle instances; acquire returns null when the pool is empty, in which case
     * obtain builds a new one.
     */
    private static final Pools.SynchronizedPool<CardExStatsBlockModel> POOL = new Pools.SynchronizedPool<>(2);
    protected Block mBlock;

    public static CardExStatsBlockModel obtain() {
        CardExStatsBlockModel model = POOL.acquire();
        if (model == null) {
            model = new CardExStatsBlockModel();
        }
        return model;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }

    @Override
    protected void reset() {
        super.reset();
        mBlock = null;
    }

    // 获取 BLOCK ID
    // 获取 BLOCK TYPE
    public CardExStatsBlockModel setBlock(Block block) {
        try {
            mBlock = block;
            if (mBlock != null) {
                addParams("bid", mBlock.block_id);
                addParams("blktype", StringUtils2.stringOf(mBlock.block_type));

                // setCard also sets the page, so the page fields below are written twice;
                // addParams keeps the first values, so the second pass changes nothing.
                mCard = mBlock.card;
                if (mCard != null) {
                    setCard(mCard);

                    mPage = mCard.page;
                    if (mPage != null) {
                        setPage(mPage);
                    }
                }
            }
        } catch (Exception e) {
            CardLogger.logVerbose(TAG, "block set exception error");
        }
        return this;
    }


}

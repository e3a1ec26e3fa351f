/*
 * Adds card-level fields, the card class, id, name and type, on top of the page model, and then
 * the fields of the page the card belongs to. Block and element models reach these through
 * setCard. Instances come from and return to a pool of up to two through obtain and release.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

import org.velreren.basecard.common.utils.StringUtils2;

import org.velreren.basecard.common.utils.CardLogger;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;

/**
 * @file CardExStatsCardModel
 * @Description 卡片默认使用的统计公共参数
 */

public class CardExStatsCardModel extends CardExStatsPageModel {
    private static final String TAG = "CardExStatsCardModel";
    private static final Pools.SynchronizedPool<CardExStatsCardModel> POOL = new Pools.SynchronizedPool<>(2);
    protected Card mCard;

    public static CardExStatsCardModel obtain() {
        CardExStatsCardModel model = POOL.acquire();
        if (model == null) {
            model = new CardExStatsCardModel();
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
        mCard = null;
    }

    // 获取 card class
    // 获取 card id
    // 获取 card name
    // 获取 card type
    public CardExStatsCardModel setCard(Card card) {
        try {
            mCard = card;
            if (mCard != null) {
                // Any of these keys already present, for example from an earlier setCard call on a
                // different card, keeps its old value until reset.
                addParams("cclass", mCard.card_Class);
                addParams("cid", mCard.id);
                addParams("cname", mCard.name);
                addParams("ctype", StringUtils2.stringOf(mCard.card_Type));

                // 同时补充所在页面的参数
                mPage = mCard.page;
                if (mPage != null) {
                    setPage(mPage);
                }
            }
        } catch (Exception e) {
            CardLogger.logVerbose(TAG, "card exception error");
        }
        return this;
    }


}

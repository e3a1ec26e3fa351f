/*
 * Reports a generic exception with extype "exception" and exid "default", using only the base
 * fields and a pool of up to two instances.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

/**
 * @file CardExStatsDefaultModel
 * @describe：统计最基本的异常情况
 */

public class CardExStatsDefaultModel extends CardExStatsBaseModel {
    private static final Pools.SynchronizedPool<CardExStatsDefaultModel> POOL = new Pools.SynchronizedPool<>(2);

    public static CardExStatsDefaultModel obtain() {
        CardExStatsDefaultModel model = POOL.acquire();
        if (model == null) {
            model = new CardExStatsDefaultModel();
        } else {
            // A pooled instance has been through reset, which cleared these keys, so they are set
            // again here; new instances get them from the constructor.
            model.setExType("exception").setDataId("default");
        }
        return model;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }

    public CardExStatsDefaultModel() {
        setExType("exception").setDataId("default");
    }


}

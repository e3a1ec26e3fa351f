/*
 * Reports a runtime error using only the base fields set through the inherited setters, with
 * instances reused from a pool of up to two.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

/**
 * @file CardExStatsRuntimeModel
 * @describe：运行时错误的统计逻辑
 */

public class CardExStatsRuntimeModel extends CardExStatsBaseModel {
    private static final String TAG = "CardExStatsBlockModel";
    private static final Pools.SynchronizedPool<CardExStatsRuntimeModel> POOL = new Pools.SynchronizedPool<>(2);

    /**
     * A pooled instance has already been emptied by reset, so callers set every field again.
     */
    public static CardExStatsRuntimeModel obtain() {
        CardExStatsRuntimeModel model = POOL.acquire();
        if (model == null) {
            model = new CardExStatsRuntimeModel();
        }
        return model;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }
}

/*
 * Provides one shared RecyclerView view pool, through which any list given getInstance() recycles
 * card view holders. enable() reads the remote switch that turns its use on.
 */
package org.velreren.basecard.v3.viewmodelholder;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.common.statics.CardContext;

import app.switches.SwitchCenter;

public final class CardViewModelPool extends RecyclerView.RecycledViewPool {
    private CardViewModelPool() {
    }

    private static final CardViewModelPool INSTANCE = new CardViewModelPool();

    public static CardViewModelPool getInstance() {
        return INSTANCE;
    }

    public static boolean enable() {
        return TextUtils.equals("1", SwitchCenter.getSwitchQuery().getValue("card_view_pool_open_v1315"));
    }

    @Override
    public int getRecycledViewCount(int viewType) {
        return super.getRecycledViewCount(viewType);
    }

    /**
     * Outside debug builds, a pool error yields null, which RecyclerView treats as a miss and
     * answers by creating a new holder. Debug builds rethrow the error.
     */
    @Override
    public RecyclerView.ViewHolder getRecycledView(int viewType) {
        try {
            return super.getRecycledView(viewType);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        return null;
    }

    /**
     * Outside debug builds, a failed put is dropped silently, so that holder is simply not reused.
     */
    @Override
    public void putRecycledView(RecyclerView.ViewHolder scrap) {
        try {
            super.putRecycledView(scrap);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }
}

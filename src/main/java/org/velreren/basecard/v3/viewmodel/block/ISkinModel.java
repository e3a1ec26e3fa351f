package org.velreren.basecard.v3.viewmodel.block;

import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * A card view model (row or block) that can put a skin on the views of its holder and take it
 * off again.
 */
public interface ISkinModel {

    /**
     * Puts the skin on the holder's views.
     */
    void apply(AbsViewHolder holder);

    /**
     * Takes the skin off the holder's views again.
     */
    void unApply(AbsViewHolder holder);
}

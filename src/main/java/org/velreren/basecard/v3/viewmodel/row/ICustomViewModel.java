package org.velreren.basecard.v3.viewmodel.row;

/**
 * Marks a view model that stands alone, outside a card's row/block models (empty, divider and
 * placeholder rows): the card adapter removes such a model by itself, without its card holder.
 */
public interface ICustomViewModel {
}

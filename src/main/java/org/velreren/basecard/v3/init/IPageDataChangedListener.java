package org.velreren.basecard.v3.init;

/**
 * Hears that the data of a card page changed (a page was set, added or removed), for every page
 * served by the card config it is registered with.
 */
public interface IPageDataChangedListener {

    void onPageDataChanged(ICardPageDelegate pageDelegate);
}

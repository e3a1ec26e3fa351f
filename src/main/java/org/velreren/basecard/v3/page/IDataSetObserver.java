package org.velreren.basecard.v3.page;

/**
 * Hears that the data shown by a card page changed.
 */
public interface IDataSetObserver {

    void onChanged();
}

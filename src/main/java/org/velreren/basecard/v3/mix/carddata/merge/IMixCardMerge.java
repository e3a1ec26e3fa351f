package org.velreren.basecard.v3.mix.carddata.merge;

import org.velreren.basecard.v3.data.Page;

/**
 * Merges related cards of a mixed page into one (e.g. several album cards into a single card).
 */
public interface IMixCardMerge {

    void merge(Page page);
}

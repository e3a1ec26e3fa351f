package org.velreren.basecard.v3.mix.carddata.merge;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.mix.carddata.merge.impl.MixCardMergeAlbums;
import org.velreren.basecard.v3.mix.carddata.merge.impl.MixCardMergeFilmBig;
import org.velreren.basecard.v3.mix.carddata.merge.impl.MixCardMergeSearch;

/**
 * The card merges of the mixed (pad) layout: each merges cards of a page into fewer, wider
 * ones. They run in registration order on the page; a merge that throws is skipped.
 */
public class MixCardMergeCenter {

    private static final List<IMixCardMerge> sMerges = new ArrayList<>();

    static {
        addCardMerge(new MixCardMergeAlbums());
        addCardMerge(new MixCardMergeFilmBig());
        addCardMerge(new MixCardMergeSearch());
    }

    public static void addCardMerge(IMixCardMerge merge) {
        if (merge != null) {
            sMerges.add(merge);
        }
    }

    public static void mergeCard(Page page) {
        if (page == null || page.cardList == null) {
            return;
        }
        for (IMixCardMerge merge : sMerges) {
            try {
                merge.merge(page);
            } catch (RuntimeException e) {
                // The page stays as the earlier merges left it.
            }
        }
    }
}

package org.velreren.basecard.v3.mix.carddata.mapping;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;

/**
 * The card mappings of the mixed (pad) layout that run after a page has been parsed (the
 * MixCardMappingCenter ones run before the page's cards are built). Mappings are added with
 * addCardMapping and run in that order on every card; one failing mapping skips only itself.
 */
public class MixCardMappingCenterAfterParse {

    private static final List<IMixCardMapping> sMappings = new CopyOnWriteArrayList<>();

    public static void addCardMapping(IMixCardMapping mapping) {
        if (mapping != null) {
            sMappings.add(mapping);
        }
    }

    public static void mappingCard(Page page) {
        if (page == null || page.cardList == null || sMappings.isEmpty()) {
            return;
        }
        for (Card card : page.cardList) {
            for (IMixCardMapping mapping : sMappings) {
                try {
                    mapping.mapping(page, card);
                } catch (RuntimeException e) {
                    // A failing mapping leaves this card as the earlier mappings left it.
                }
            }
        }
    }
}

/*
 * Flattens a Card into a record for exception reports. The record holds the card's ids, counts,
 * statistics, banner block counts, divider styles and the card's position in its page's card list.
 */
package org.velreren.basecard.v3.exception.detail;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;

class CardInfo {
    public String card_id;
    public String name;
    public String alias_name;
    public int card_Type;
    public String card_class;
    public int total_num;
    public int has_top_bg;
    public int has_bottom_bg;
    public int body_block_count;

    public String block;
    public String from_type;
    public String from_subtype;
    public int is_cupid;
    public String zone_id;
    public String ad_index;
    public String bstp;
    public int header_block_count;
    public int footer_block_count;
    /**
     * Stays -1 in three cases: the card has no page, the page's card list is empty, or indexOf
     * cannot find the card in that list.
     */
    public int index_of_page = -1;

    public String top_divider;
    public String bottom_divider;
    public String row_divider;


    /**
     * A null card leaves every field at its default, so index_of_page stays -1 and all other
     * numbers stay 0.
     */
    public CardInfo(Card card) {
        if (card != null) {
            card_id = card.id;
            name = card.name;
            alias_name = card.alias_name;
            card_Type = card.card_Type;
            card_class = card.card_Class;
            total_num = card.total_num;
            has_top_bg = card.has_top_bg;
            has_bottom_bg = card.has_bottom_bg;
            // Counts only the body blockList. Header and footer blocks are counted separately from
            // the top and bottom banners.
            body_block_count = CollectionUtils.sizeOf(card.blockList);

            if (card.cardStatistics != null) {
                block = card.cardStatistics.getBlock();
                from_type = card.cardStatistics.getFrom_type();
                from_subtype = card.cardStatistics.getFrom_subtype();
                is_cupid = card.cardStatistics.getIs_cupid();
                zone_id = card.cardStatistics.getZone_id();
                ad_index = card.cardStatistics.getAd_index();
                bstp = card.cardStatistics.getBstp();
            }

            if (card.topBanner != null) {
                header_block_count = card.topBanner.blockCount();
            }
            if (card.bottomBanner != null) {
                footer_block_count = card.bottomBanner.blockCount();
            }

            // The size check guards indexOf against an empty card list. A card third in its page's
            // list gets index_of_page 2.
            if (card.page != null && CollectionUtils.sizeOf(card.page.cardList) > 0) {
                index_of_page = card.page.cardList.indexOf(card);
            }

            // The three divider styles are read only when show_control is present, and stay null
            // otherwise.
            if (card.show_control != null) {
                top_divider = card.show_control.top_separate_style;
                bottom_divider = card.show_control.bottom_separate_style;
                row_divider = card.show_control.row_separate_style;
            }
        }
    }
}

/*
 * Holds an ordered list of card filters and decides whether a card should be removed. The first
 * filter that returns true decides, and a filter that throws is skipped.
 */
package org.velreren.basecard.v3.mix.carddata.filter;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.mix.carddata.filter.impl.MixCardFilterAd;
import org.velreren.basecard.v3.mix.carddata.filter.impl.MixCardFilterCommon;
import org.velreren.basecard.v3.mix.carddata.filter.impl.MixCardFilterWaterfall;

public class MixCardFilterCenter {

    /**
     * Registration order is evaluation order, and the static block adds the ad, common and
     * waterfall filters.
     */
    private static List<IMixCardFilter> cardFilterList = new ArrayList<>();

    static {
        addCardFilterList(new MixCardFilterAd());
        addCardFilterList(new MixCardFilterCommon());
        addCardFilterList(new MixCardFilterWaterfall());
    }

    public static void addCardFilterList(IMixCardFilter filter){
        cardFilterList.add(filter);
    }

    public static boolean shouldFilter(Card card){
        boolean hasfilter = false;
        // Once a filter asks for removal, the later filters are not run, so their in-place edits
        // to the card do not happen.
        for(IMixCardFilter filter: cardFilterList) {
            try {
                hasfilter = filter.filter(card);
                if(hasfilter){
                    break;
                }
            } catch (Exception e){

            }
        }
        return hasfilter;
    }
}

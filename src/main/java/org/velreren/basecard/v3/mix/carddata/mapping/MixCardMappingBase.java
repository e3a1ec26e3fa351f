/*
 * Base for mappings that select cards by lists of values. Subclasses override any of the three
 * getters, and each getter returns null by default.
 */
package org.velreren.basecard.v3.mix.carddata.mapping;

import org.velreren.basecard.v3.data.Card;

import app.screen.ScreenUtils2;

public abstract class MixCardMappingBase implements IMixCardMapping {

    /**
     * Tests card_component, then id, then card_Class against the subclass lists and returns true
     * at the first list that contains the value.
     */
    public boolean matchCard(Card card) {

        String[] components = getComponents();
        if(ScreenUtils2.containsString(components, card.card_component)){
            return true;
        }

        String[] cardIds = getCardIds();
        if(ScreenUtils2.containsString(cardIds, card.id)){
            return true;
        }

        String[] cardClassArr = getCardClasses();
        if(ScreenUtils2.containsString(cardClassArr, card.card_Class)){
            return true;
        }

        return false;
    }

    protected String[] getComponents(){
        return null;
    }

    protected String[] getCardIds(){
        return null;
    }

    protected String[] getCardClasses(){
        return null;
    }

}

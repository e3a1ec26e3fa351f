/*
 * Contract for a card mode: it supplies a card's theme, layout theme, mode name and CardLayout,
 * and the layout lookup may throw LayoutMissException.
 */
package org.velreren.basecard.v3.mode;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.exception.simple.LayoutMissException;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.Theme;

public interface ICardMode {
    Theme getTheme(Card card);

    Theme getLayoutTheme(Card card);

    String getCardMode();

    CardLayout getCardLayout(Card card) throws LayoutMissException;
}

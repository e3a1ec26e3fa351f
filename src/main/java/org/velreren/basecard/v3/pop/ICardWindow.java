package org.velreren.basecard.v3.pop;

/**
 * A pop window a card opens (a menu, a sheet) over its page.
 */
public interface ICardWindow {

    void setOnDismissListener(ICardWindowDismissListener listener);
}

package org.velreren.basecard.v3.pop;

/**
 * Hears that a card pop window was dismissed.
 */
public interface ICardWindowDismissListener {

    void onDismiss();
}

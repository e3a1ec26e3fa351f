package org.velreren.basecard.v3.eventbus;

/**
 * Tells card rows about skin changes ("CARD_APPLY_SKIN", "CARD_CLEAR_SKIN") and the skin row's
 * editing ("SKIN_SCROLL_LEFT", "SKIN_HIDE_EDIT_BUTTON"). Whether the skin row is being edited is
 * shared process-wide.
 */
public class SkinMessageEvent extends BaseMessageEvent<SkinMessageEvent> {

    private static volatile boolean sIsEditting;

    @Override
    public SkinMessageEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public static boolean isEditting() {
        return sIsEditting;
    }

    public static void setIsEditting(boolean isEditting) {
        sIsEditting = isEditting;
    }
}

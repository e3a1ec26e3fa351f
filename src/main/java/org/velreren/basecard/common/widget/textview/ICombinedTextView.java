package org.velreren.basecard.common.widget.textview;

/**
 * A view made of an icon and a text (a button, an icon text); it says which kind it is, so a
 * renderer can style the two parts the way the kind wants.
 */
public interface ICombinedTextView {

    enum IconTextViewType {
        ICON_TEXT_VIEW,
        BUTTON_VIEW
    }

    IconTextViewType getViewType();
}

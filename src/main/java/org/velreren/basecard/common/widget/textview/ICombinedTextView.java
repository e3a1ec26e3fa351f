package org.velreren.basecard.common.widget.textview;

/**
 * A view made of an icon and a text (a button, an icon text); it says which kind it is, so a
 * renderer can style the two parts the way the kind wants.
 */
public interface ICombinedTextView {

    /**
     * The kinds, as the first-commit ICombinedTextView$IconTextViewType file names them (a file
     * javac cannot take because of the "$" in its name).
     */
    enum IconTextViewType {
        META_VIEW,
        BUTTON_VIEW
    }

    IconTextViewType getViewType();
}

/*
 * Kinds of icon-and-text view; CombinedButtonView reports BUTTON_VIEW.
 */
package org.velreren.basecard.common.widget.textview;

/**
 * 图文组合View的类型
 */
public enum ICombinedTextView$IconTextViewType {
    META_VIEW,
    BUTTON_VIEW
}

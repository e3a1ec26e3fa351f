/*
 * A tip that also supplies default text to show.
 */
package app.tip;

/**
 * 带默认提示文字的提示框
 */
public interface DefaultTextTip extends Tip {

    String getDefaultTipText();
}

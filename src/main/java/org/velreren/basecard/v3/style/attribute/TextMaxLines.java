/*
 * Adapter that passes through the maximum line count of a wrapped qyui CSS max-lines value.
 */
package org.velreren.basecard.v3.style.attribute;

public class TextMaxLines extends AbsStyle<Integer> {
    private com.velreren.qyui.style.css.TextMaxLines mTextMaxLines;

    public TextMaxLines(com.velreren.qyui.style.css.TextMaxLines textMaxLines) {
        mTextMaxLines = textMaxLines;
    }

    @Override
    public Integer getAttribute() {
        return mTextMaxLines.getAttribute();
    }
}

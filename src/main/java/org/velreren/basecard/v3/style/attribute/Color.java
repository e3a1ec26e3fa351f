/*
 * Deprecated adapter exposing a qyui CSS colour as an AbsStyle holding its integer value.
 */
package org.velreren.basecard.v3.style.attribute;

@Deprecated
public class Color extends AbsStyle<Integer> {
    private com.velreren.qyui.style.css.Color mOriginColor;
    public Color(com.velreren.qyui.style.css.Color color) {
        mOriginColor = color;
    }

    @Override
    public Integer getAttribute() {
        return mOriginColor.getAttribute();
    }
}

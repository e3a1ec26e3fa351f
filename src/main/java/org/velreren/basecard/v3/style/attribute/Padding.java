/*
 * Deprecated adapter exposing a qyui CSS padding as a Spacing object, which is built anew on each
 * getAttribute call.
 */
package org.velreren.basecard.v3.style.attribute;

import org.velreren.basecard.v3.style.unit.Spacing;

@Deprecated
public class Padding extends AbsStyle<Spacing> {
    private com.velreren.qyui.style.css.Padding mPadding;

    public Padding(com.velreren.qyui.style.css.Padding padding) {
        mPadding = padding;
    }

    @Override
    public Spacing getAttribute() {
        Spacing spacing = new Spacing();
        spacing.setOriginSpacing(mPadding.getAttribute());
        return spacing;
    }

}

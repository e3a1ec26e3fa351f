/*
 * Deprecated adapter exposing a qyui CSS margin as Spacing. getAttribute builds a new Spacing on
 * each call, and valid defers to the wrapped margin.
 */
package org.velreren.basecard.v3.style.attribute;

import org.velreren.basecard.v3.style.unit.Spacing;

@Deprecated
public class Margin extends AbsStyle<Spacing>{
    private final com.velreren.qyui.style.css.Margin mMargin;

    @Override
    public Spacing getAttribute() {
        Spacing spacing = new Spacing();
        spacing.setOriginSpacing(mMargin.getAttribute());
        return spacing;
    }

    public Margin(com.velreren.qyui.style.css.Margin margin) {
        mMargin= margin;
    }

    public boolean valid() {
        return mMargin.valid();
    }
}

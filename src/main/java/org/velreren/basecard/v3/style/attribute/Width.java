/*
 * Adapter turning a qyui CSS width into a Sizing via Sizing.obtain on each getAttribute call.
 */
package org.velreren.basecard.v3.style.attribute;

import org.velreren.basecard.v3.style.unit.Sizing;

public class Width extends AbsStyle<Sizing> {
    private com.velreren.qyui.style.css.Width mWidth;

    public Width(com.velreren.qyui.style.css.Width width) {
        mWidth = width;
    }

    @Override
    public Sizing getAttribute() {
        return Sizing.obtain(mWidth.getAttribute());
    }

}

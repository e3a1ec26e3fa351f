/*
 * Deprecated adapter turning a qyui CSS height into a Sizing through Sizing.obtain on each
 * getAttribute call.
 */
package org.velreren.basecard.v3.style.attribute;

import org.velreren.basecard.v3.style.unit.Sizing;

@Deprecated
public class Height extends AbsStyle<Sizing>{
    private com.velreren.qyui.style.css.Height mHeight;

    public Height(com.velreren.qyui.style.css.Height height) {
         mHeight = height;
    }

    @Override
    public Sizing getAttribute() {
        Sizing sizing = Sizing.obtain(mHeight.getAttribute());
        return sizing;
    }


}

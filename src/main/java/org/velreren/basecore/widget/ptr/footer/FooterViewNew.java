/*
 * A footer variant that recomputes 53 dp from the current context each time getFooterHeight is
 * called, instead of reading the stored field.
 */
package org.velreren.basecore.widget.ptr.footer;

import android.content.Context;
import android.util.AttributeSet;

import density.DensityUtils;

public class FooterViewNew extends FooterView {

    public FooterViewNew(final Context context) {
        super(context);
    }

    public FooterViewNew(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterViewNew(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getFooterHeight() {
        // This runs from the superclass constructor through initViews, so it must not rely on any
        // field of this subclass.
        return DensityUtils.dipToPx(getContext(), 53f);
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
    }
}

package org.velreren.basecard.v3.data.elementv4;

import android.os.Parcel;

import org.velreren.basecard.v3.data.element.Element;

/**
 * Base of the version 4 elements ("base_image", "base_meta", "lottie"): elements whose resources
 * are chosen per page theme by their own mode data rather than by Element's fields.
 */
public abstract class ElementV4 extends Element {
    private static final long serialVersionUID = 1L;

    public ElementV4() {
    }

    protected ElementV4(Parcel in) {
        super(in);
    }
}

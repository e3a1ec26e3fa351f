package org.velreren.basecard.v3.style.attribute;

/**
 * The card framework's old style attribute: a wrapper over one property of the new style engine
 * that hands its value out in the old unit types.
 */
@Deprecated
public abstract class AbsStyle<T> {

    public abstract T getAttribute();

    /**
     * Whether the wrapped property holds a usable value; true unless a subclass knows better.
     */
    public boolean valid() {
        return getAttribute() != null;
    }
}

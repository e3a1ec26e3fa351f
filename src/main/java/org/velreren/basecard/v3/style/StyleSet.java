package org.velreren.basecard.v3.style;

import com.velreren.qyui.style.AbsStyle;

/**
 * The card framework's old style set type, kept for the deprecated {@code getStyleSet} lookups.
 * It only wraps the style set that the theme resolves through {@code getStyleSetV2}; new code
 * uses that one ({@link #getOrigin()}) directly.
 */
@Deprecated
public class StyleSet {

    private final com.velreren.qyui.style.StyleSet mOrigin;

    public StyleSet(com.velreren.qyui.style.StyleSet origin) {
        mOrigin = origin;
    }

    /**
     * The resolved style set this one stands for.
     */
    public com.velreren.qyui.style.StyleSet getOrigin() {
        return mOrigin;
    }

    public String getName() {
        return mOrigin != null ? mOrigin.getName() : null;
    }

    public AbsStyle<?> getBackgroundColor() {
        return mOrigin != null ? mOrigin.getBackgroundColor() : null;
    }

    @Override
    public String toString() {
        return "StyleSet{" + mOrigin + '}';
    }
}

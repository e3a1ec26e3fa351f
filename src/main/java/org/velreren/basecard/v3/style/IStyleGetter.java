package org.velreren.basecard.v3.style;

import com.velreren.qyui.style.StyleSet;

/**
 * A card element or row that has a CSS class: the style set its class resolves to in a theme,
 * which the view style renderers apply to its view.
 */
public interface IStyleGetter {

    /**
     * The style set of this item's class in theme; null when the theme has none for it.
     */
    StyleSet getStyleSetV2(Theme theme);

    /**
     * The old style set type of this item's class; kept for old callers, use getStyleSetV2.
     */
    @Deprecated
    org.velreren.basecard.v3.style.StyleSet getStyleSet(Theme theme);
}

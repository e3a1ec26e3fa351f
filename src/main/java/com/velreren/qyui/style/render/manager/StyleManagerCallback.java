package com.velreren.qyui.style.render.manager;

import com.velreren.qyui.style.StyleSet;

/**
 * Receives style change, style-set application and removal events for views of type V.
 */
public interface StyleManagerCallback<V> {
    void onStyleChanged(String target, String source);

    void onStyleSetApplied(StyleSet styleSet, int total, int appliedCount);

    void onStyleRemoved(String name);

    /**
     * Styles the view with the style set of that name (its css class) in the view's theme, as a
     * style change does.
     */
    default void setStyle(String cssStyle) {
        onStyleChanged(null, cssStyle);
    }

    /** Same, with the style set looked up in the tag's namespace of the theme. */
    default void setStyle(String tagId, String cssStyle) {
        onStyleChanged(tagId, cssStyle);
    }
}

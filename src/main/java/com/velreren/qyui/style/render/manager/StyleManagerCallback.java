package com.velreren.qyui.style.render.manager;

import com.velreren.qyui.style.StyleSet;

/**
 * Receives style change, style-set application and removal events for views of type V.
 */
public interface StyleManagerCallback<V> {
    void onStyleChanged(String target, String source);

    void onStyleSetApplied(StyleSet styleSet, int total, int appliedCount);

    void onStyleRemoved(String name);
}

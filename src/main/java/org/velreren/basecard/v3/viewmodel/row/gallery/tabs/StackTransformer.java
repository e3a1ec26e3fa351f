/*
 * Stacks pager pages: a page leaving to the left moves only half as far, and a translationZ equal
 * to position draws pages further right above it.
 */
package org.velreren.basecard.v3.viewmodel.row.gallery.tabs;

import android.view.View;

import util.FloatUtils;

import org.velreren.basecore.widget.ultraviewpager.transformer.ScaleTransformer;

public class StackTransformer extends ScaleTransformer {

    @Override
    public void transformPage(View view, float position) {
        int w = view.getWidth();
        if (position <= -1.0f) {
            view.setTranslationX(0);
        } else if (position <= 0f && position > -1.0f) {
            // Example with width 1000 and position -0.5: a translation of 250 offsets the pager's
            // -500 shift, leaving -250.
            view.setTranslationX(w * -position * 0.5f);
        }
        if(!FloatUtils.isEqual(Float.NaN, position))
            view.setTranslationZ(position);
    }
}

/*
 * Builds a horizontal, bottom-aligned row of four empty ImageView slots with child clipping turned
 * off. The first three slots get a fixed height of dip2px(36f), and the fourth fills the row
 * height with side margins of dip2px(5f). No images or animations are set here.
 */
package org.velreren.basecore.widget.leonids.like;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import density.DensityUtils;

public class LikeAnimationTextPartView extends LinearLayout {
    private Long animationDuration = 133L;

    public LikeAnimationTextPartView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        ImageView imageView;
        setClipChildren(false);
        // The first two slots share this one params object, so a change to it affects both.
        LayoutParams normalParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(36f));
        LayoutParams heartParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        heartParam.leftMargin = DensityUtils.dip2px(5f);
        heartParam.rightMargin = DensityUtils.dip2px(5f);
        removeAllViews();
        for (int i = 0; i < 4; i++) {
            if (i < 3) {
                if (i == 2) {
                    LayoutParams partParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(36f));
                    // The -5 margin cancels the fourth slot's left margin of 5, so the third and
                    // fourth slots sit flush.
                    partParam.rightMargin = DensityUtils.dip2px(-5f);
                    imageView = new ImageView(context);
                    addView(imageView, partParam);
                } else {
                    imageView = new ImageView(context);
                    addView(imageView, normalParam);
                }
            } else {
                imageView = new ImageView(context);
                addView(imageView, heartParam);
            }
        }
    }
}

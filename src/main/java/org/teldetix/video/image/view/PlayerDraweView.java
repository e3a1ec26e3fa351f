package org.teldetix.video.image.view;

import android.content.Context;
import android.util.AttributeSet;

import image.ImageConfig;

import org.teldetix.video.adapter.sdk.image.PlayerDraweViewNew;

/**
 * The player's drawee view that also takes an {@link ImageConfig} (shape and border) with the
 * address; everything else is {@link PlayerDraweViewNew}.
 */
public class PlayerDraweView extends PlayerDraweViewNew {

    public PlayerDraweView(Context context) {
        super(context);
    }

    public PlayerDraweView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerDraweView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** An empty address is ignored; a null config shows the image plain. */
    public void setImageURI(String uri, ImageConfig config) {
        if (config == null) {
            setImageURI(uri);
        } else {
            setImageURI(uri, config.toHierarchyOptions());
        }
    }
}

package com.velreren.danmaku.bullet;

import android.graphics.Bitmap;

/**
 * One rendered character handed to the native engine when it asks for a glyph (see
 * CharCache.createDescription): an ALPHA_8 bitmap with the paint's ascent and descent.
 */
public class CharDescription {

    public int charId;
    public Bitmap bitmap;
    public boolean hasCached = false;
    public float ascender;
    public float descender;
}

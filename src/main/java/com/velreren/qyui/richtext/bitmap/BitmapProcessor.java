/*
 * Marks a CacheLoader that yields Bitmap values and adds no members of its own.
 */
package com.velreren.qyui.richtext.bitmap;

import android.graphics.Bitmap;

import app.common.CacheLoader;

public interface BitmapProcessor extends CacheLoader<Bitmap> {
}

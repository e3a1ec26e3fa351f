/*
 * An object that holds a Drawable along with its URL.
 */
package org.velreren.basecard.common.utils;

import android.graphics.drawable.Drawable;

public interface UrlDrawableHolder {
    Drawable getDrawable();
    void setUrl(String url);
    String getUrl();
}

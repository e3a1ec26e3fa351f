/*
 * Loads fonts from assets by name and keeps each loaded Typeface in a static map, so each name is
 * read from assets only once.
 */
package org.velreren.basecard.common.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

public class TypefaceCache {
    private static HashMap<String, Typeface> typefaceCache;

    public static Typeface loadTypeface(Context context, String fontName) {
        try {
            Typeface typeFound = null;
            if (typefaceCache != null) {
                typeFound = typefaceCache.get(fontName);
            }
            if (typeFound == null) {
                if (context != null) {
                    // Reads fonts/<name>.ttf from assets. A null context with no cached entry
                    // returns null.
                    typeFound = Typeface.createFromAsset(context.getAssets(), "fonts" + File.separator + fontName + ".ttf");
                    if (typeFound != null) {
                        if (typefaceCache == null) {
                            typefaceCache = new HashMap<String, Typeface>();
                        }
                        typefaceCache.put(fontName, typeFound);
                    }
                }
            }
            return typeFound;
        } catch (RuntimeException re) {
            return null;
        }
    }
}

/*
 * Supplies typefaces by name from a map of per-font factories. Each factory loads its font
 * resource and keeps it behind a soft reference, so it is reloaded if the runtime reclaims it.
 * getTypeface falls back to Typeface.DEFAULT when the name has no factory or the font fails to
 * load.
 */
package com.galrivan.iv.home.page.tile.provider;

import android.content.Context;
import android.graphics.Typeface;

import app.context.AppContext;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import typeface.TypefaceProvider;

public class TypeFaceProvider implements TypefaceProvider {

    public static TypeFaceProvider getInstance() {
        return SINGLE.INSTANCE;
    }
    private static class SINGLE {
        public static final TypeFaceProvider INSTANCE = new TypeFaceProvider();
    }

    private static class TypefaceFactory {
        private SoftReference<Typeface> mReference;
        private final int fontId;

        public Typeface create(Context context) {
            Typeface typeface = mReference == null ? null : mReference.get();
            if (typeface != null) {
                return typeface;
            }
            typeface = context.getResources().getFont(fontId);

            // A null result is not stored, so the next call tries loading again.
            if (typeface == null) {
                return null;
            }

            mReference = new SoftReference<>(typeface);
            return typeface;
        }

        TypefaceFactory(int fontId) {
            this.fontId = fontId;
        }
    }

    private final Map<String, TypefaceFactory> mCache;

    private TypeFaceProvider() {
        mCache = new ConcurrentHashMap<>();
    }

    @Override
    public Typeface getTypeface(Context context, String s) {
        TypefaceFactory typefaceFactory = mCache.get(s);
        Typeface create = typefaceFactory == null ? null : typefaceFactory.create(context);
        return create == null ? Typeface.DEFAULT : create;
    }

    /**
     * Looks up a fixed name and uses the application context from AppContext; unlike getTypeface,
     * it has no DEFAULT fallback.
     */
    public Typeface getBold() {
        return mCache.get("notosans_cjksc_bold").create(AppContext.getInstance());
    }

    public Typeface getRegular() {
        return mCache.get("notosans_cjksc_regular").create(AppContext.getInstance());
    }

}

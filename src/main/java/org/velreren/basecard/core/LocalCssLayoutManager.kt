/*
 * Serves style and layout strings held by a native library, which must be loaded through
 * initFromFile before lookups find anything. Every caller shares one eagerly created instance. The
 * CSS and layout lookups hash the key first. The dark and light style lookups pass the key text as
 * it is. A lock keeps lookups from overlapping a load until loading has succeeded. After that the
 * getters skip the lock.
 */
package org.velreren.basecard.core

import android.content.Context
import android.content.res.AssetManager
import android.text.TextUtils

/**
 * CSS Layout management class
 */
class LocalCssLayoutManager {

    companion object {
        /**
         * Created once when the class loads, so every getInstance call returns this same object.
         */
        private val INSTANCE = LocalCssLayoutManager()

        @JvmStatic
        fun getInstance(): LocalCssLayoutManager {
            return INSTANCE
        }
    }

    private val styleNames: Map<String, String> = mapOf(
        "a" to "include-font-padding",
        "b" to "font-weight",
        "c" to "press-border-radius",
        "d" to "border-width",
        "e" to "border-gradient-angle",
        "f" to "font-style",
        "g" to "max-width",
        "h" to "border-end-color",
        "i" to "background-press-color",
        "j" to "press-alpha",
        "k" to "min-width",
        "l" to "text-decoration-color",
        "m" to "text-shadow",
        "n" to "border-color",
        "o" to "border-start-color",
        "p" to "start-color",
        "q" to "press-color",
        "r" to "background-color",
        "s" to "font-color",
        "t" to "selected-color",
        "u" to "background-gradient-color",
        "v" to "press-border-width",
        "w" to "inner-align",
        "x" to "touch-padding",
        "y" to "line-height",
        "z" to "background-press-ripple-color",
        "A" to "text-lines",
        "B" to "text-decoration",
        "C" to "background-selected-color",
        "D" to "text-lines",
        "E" to "border-radius",
        "F" to "font-family",
        "G" to "text-color",
        "H" to "end-color",
        "I" to "text-align",
        "J" to "text-gradient",
        "K" to "font-size",
        "L" to "line-space",
        "M" to "border-style",
        "N" to "gradient-angle",
        "O" to "shadow-padding",
        "P" to "height",
        "Q" to "margin",
        "R" to "imgmode",
        "S" to "margin",
        "T" to "color",
        "U" to "shadow",
        "V" to "align",
        "W" to "padding",
        "X" to "width"
    )

    private var initState = -1

    /**
     * Written only inside the lock in initFromFile. Once true, the getters stop taking the lock.
     */
    private var initialized = false

    private val lock = Any()

    private val isInitialized: Boolean
        get() = initialized

    private external fun nativeInitFromFile(filePath: String?): Boolean
    private external fun nativeGetCss(keyCode: Int): String?
    private external fun nativeGetLayout(keyCode: Int): String?
    private external fun nativeInitFromAssets(assetManager: AssetManager?, fileName: String?): Boolean
    private external fun nativeGetDarkStyle(key: String?): String?
    private external fun nativeGetLightStyle(key: String?): String?

    fun getCss(key: String?): String? {
        // A null or empty key returns "" without calling native code. Past this check the key is a
        // non-empty String.
        if (TextUtils.isEmpty(key)) {
            return ""
        }
        return try {
            if (isInitialized) {
                // The native side is keyed by String.hashCode, not by the text. For example, the
                // key "a" is looked up as 97.
                nativeGetCss(key.hashCode())
            } else {
                // Before a load succeeds, lookups share the lock with initFromFile, so a lookup
                // cannot run while a load is in progress.
                synchronized(lock) {
                    nativeGetCss(key.hashCode())
                }
            }
        } catch (e: Exception) {
            // A thrown exception gives "". A null returned by the native lookup is passed through
            // as null.
            e.printStackTrace()
            ""
        }
    }

    fun getDarkStyle(key: String?): String? {
        if (TextUtils.isEmpty(key))  return ""
        try {
            return if (isInitialized){
                // Unlike getCss and getLayout, the style lookups hand the raw key string to native
                // code.
                nativeGetDarkStyle(key)
            } else {
                synchronized(lock){
                    nativeGetDarkStyle(key)
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
            return ""
        }
    }

    fun getLayout(key: String?): String? {
        if (TextUtils.isEmpty(key)) {
            return ""
        }
        return try {
            if (isInitialized) {
                nativeGetLayout(key.hashCode())
            } else {
                synchronized(lock) {
                    nativeGetLayout(key.hashCode())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    fun getLightStyle(key: String?): String? {
        if (TextUtils.isEmpty(key)) return ""
        try {
            return if (isInitialized){
                nativeGetLightStyle(key)
            }else {
                synchronized(lock){
                    nativeGetLightStyle(key)
                }
            }
        }catch (e : Exception){
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Both a null and an empty result from getCss count as absent, so an empty or null key always
     * gives false.
     */
    fun hasCss(key: String?): Boolean {
        return !TextUtils.isEmpty(getCss(key))
    }

    /**
     * Initialize the file resource bundle
     */
    fun initFromFile(context: Context, path: String): Boolean {
        try {
            synchronized(lock) {
                // When already loaded, the native loader is not called again and the method falls
                // through to return true.
                if (!initialized) {
                    // A failed native load leaves the flag false, so a later call tries again.
                    // initState changes only on success.
                    initialized = nativeInitFromFile(path)
                    if (initialized) {
                        initState = 2
                    }
                    return initialized
                }
            }
            return true
        } catch (e: Exception) {
            // An exception returns false and leaves the initialized flag unchanged.
            e.printStackTrace()
            return false
        }
    }
}

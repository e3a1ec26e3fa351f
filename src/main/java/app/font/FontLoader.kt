/*
 * Loads a TrueType font from the app's assets at fonts/<fontFamily>.ttf, for example
 * "fonts/Foo.ttf" for "Foo", and caches it by family name in a concurrent map that is created on
 * first use, so later calls return the same Typeface. Any exception, such as a missing asset, is
 * logged and turned into a null result; nothing is cached in that case, so the next call tries
 * again.
 */
package app.font

import android.content.Context
import android.graphics.Typeface
import com.velreren.qyui.utils.Logger2
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Font family loader to read typeface from asset folder and cache it for use.
 */
object FontLoader {
    private var typefaceCache: ConcurrentHashMap<String, Typeface>? = null
    fun loadTypeface(context: Context, fontFamily: String): Typeface? {
        return try {
            var typeface = if (typefaceCache != null) typefaceCache!![fontFamily] else null
            if (typeface == null) {
                typeface =
                    Typeface.createFromAsset(context.assets, "fonts" + File.separator + fontFamily + ".ttf")
                if (typeface != null) {
                    if (typefaceCache == null) {
                        typefaceCache = ConcurrentHashMap()
                    }
                    typefaceCache!![fontFamily] = typeface
                }
            }
            typeface
        } catch (e: Exception) {
            Logger2.errorIfEnabled("CardFontFamily", e)
            null
        }
    }
}

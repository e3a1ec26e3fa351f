/*
 * Describes one style lookup: a space-separated key list, an optional inline style map, a font
 * size level and a namespace. cacheKey folds these into the string under which Theme2 and
 * ThemeContext store and find parsed StyleSets. The emptiness checks decide whether a lookup is
 * attempted at all.
 */
package app.theme

import android.text.TextUtils
import app.style.api.StyleProvider2
import com.velreren.qyui.style.font.CssFontSizeLevelManager

class StyleParseInfo(
    /*** key 可能包含多个key 空格隔开 */
    val key: String?,
    val styleMap: Map<String, Any>?,

    val fondSizeLevel: CssFontSizeLevelManager.FontSizeLevel,
    val namespace: String?

) {

    /**
     * When set, ThemeContext uses this provider instead of its own themeTokenProvider to resolve
     * references for this lookup.
     */
    var styleProvider: StyleProvider2? = null

    /**
     * The font size level this style is parsed for; the same value as fondSizeLevel.
     */
    val fontSizeLevel: CssFontSizeLevelManager.FontSizeLevel
        get() = fondSizeLevel

    var cacheKey: String = ""
        get() {
            // Nothing in this class assigns the field, so it stays empty and every read rebuilds
            // the key from the current values.
            if (TextUtils.isEmpty(field)) {
                return buildCacheKey(key, styleMap, fondSizeLevel, namespace)
            }
            return field
        }
        private set

    fun isKeyEmpty(): Boolean {
        return key.isNullOrEmpty()
    }

    fun isStyleMapEmpty(): Boolean {
        // A null map counts as empty.
        styleMap?.isEmpty()?.let {
            return it
        }
        return true
    }

    fun isEmpty(): Boolean {
        // The info is empty only when both parts are missing, so a key alone or a map alone is
        // enough to attempt a lookup.
        return isStyleMapEmpty() && isKeyEmpty()
    }


    val extraStyles: MutableMap<String, Any> = mutableMapOf()

    /**
     * The parsed CSS entries, i.e. the style map; empty when there is none.
     */
    val cssMap: Map<String, Any>
        get() = styleMap ?: emptyMap()

    companion object {
        fun buildCacheKey(
            key: String?,
            styleMap: Map<String, Any>?,
            fondSizeLevel: CssFontSizeLevelManager.FontSizeLevel,
            namespace: String?
        ): String {

            //缓存区分
            val builder = StringBuilder()

            //根据key缓存
            if (!key.isNullOrEmpty()) {
                builder.append(key)
            }

            //根据styleMap缓存
            if (!styleMap.isNullOrEmpty()) {
                // The map contributes only its hashCode, so maps with equal contents give the same
                // key. For example, key "title sub", a map hashing to 42, namespace "home" and
                // LEVEL_1 give "title sub&42&home&LEVEL_1". With no key or map this becomes
                // "&home&LEVEL_1".
                builder.append("&")
                builder.append(styleMap.hashCode())
            }

            //根据组件命名空间
            if (!namespace.isNullOrEmpty()) {
                builder.append("&")
                builder.append(namespace)
            }
            builder.append("&")
            builder.append(fondSizeLevel.name)
            return builder.toString()
        }
    }
}

/*
 * Returns the cached Theme2 for a name, or builds one through newTheme, attaches a provider from
 * createStyleProvider and caches it under that name.
 */
package app.theme

import android.content.Context
import com.velreren.qyui.style.render.provider.StyleProviderManager
import com.velreren.qyui.utils.Logger2

class ThemeFactory {

    /**
     * Locking this factory makes the lookup, build and put one step, so concurrent callers on the
     * same factory get one shared theme per name.
     */
    @Synchronized
    fun getTheme(context: Context, themeName: String): Theme2 {
        var theme = ThemeCache.get(themeName)
        Logger2.logError("Res_ThemeFactory", "createTheme:", themeName, " theme is null ", theme == null)
        if (theme == null) {
            theme = newTheme(context, themeName)
            theme.styleProvider = createStyleProvider(context, themeName)
            ThemeCache.put(themeName, theme)
        }
        return theme
    }

    open fun createStyleProvider(context: Context, themeName: String): StyleProviderManager {
        return StyleProviderManager()
    }

    open fun newTheme(context: Context, name: String): Theme2 {
        return Theme2(name)
    }

    companion object
}

/*
 * Turns a JSON payload into a Theme2. parse first deserializes the text into a CssModel with a
 * Gson instance created on first use. It then hands the model to onParse, which gets a theme for
 * the id from themeFactory and fills it through a fresh ThemeParser. A null model or a failed
 * conversion makes parse return null, and subclasses can replace each step through the open hooks.
 */
package app.theme

import app.config5.AppEnv
import com.google.gson.Gson
import com.velreren.qyui.res.ResParser
import com.velreren.qyui.style.theme.CssModel
import com.velreren.qyui.utils.Logger2
import style.StyleManager
import theme.ThemeParser

open class ResThemeParser : ResParser<Theme2> {

    private var gson: Gson? = null

    var themeFactory: ThemeFactory = ThemeFactory()

    override fun parse(id: String, result: String, invalidateCaches: Boolean): Theme2? {
        val cssModel = onParserCssModel(id, result)
        Logger2.logError(TAG, "convert json to cssModel success is ${cssModel != null}")
        cssModel?.let {
            return onParse(id, result, it, invalidateCaches)
        }
        return null
    }

    open fun onCreateThemeParser(): ThemeParser {
        return ThemeParser()
    }

    open fun onParse(id: String, result: String, cssModel: CssModel, invalidateCaches: Boolean): Theme2? {
        val theme = themeFactory.getTheme(AppEnv.getAppContext(), id)
        // This local result shadows the JSON parameter and holds only whether convertCssModel
        // succeeded.
        val result = onCreateThemeParser().convertCssModel(theme, cssModel)
        return if (result) {
            // Only after a successful conversion, and only when a current style name exists, is
            // the provider under that name removed from the theme's registry.
            val name = StyleManager.getStyleName(AppEnv.getAppContext())
            if (name != null) {
                theme.styleProvider?.removeProvider(name)
            }
            Logger2.logError(TAG, "theme parse onParse createTheme is  ${theme != null}")
            theme
        } else null
    }

    open fun onParserCssModel(id: String, result: String): CssModel? {
        // The Gson instance is built lazily and reused by every later call on this parser.
        if (gson == null) {
            gson = Gson()
        }
        return gson!!.fromJson(result, CssModel::class.java)
    }


    companion object {
        private const val TAG = "ResThemeParser"
    }

}

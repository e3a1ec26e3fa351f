/*
 * Keeps one StyleManager per theme key, plus a default singleton, and resolves StyleSets and
 * colours from each manager's lazily loaded Theme2. initialize must run before the first
 * getDefault call: the constructor's default theme name is read from the stored
 * ThemeInitialization, and the singleton is never rebuilt. getDefault and getOrCreate build
 * managers under a lock on the class. Each new manager takes its theme from themeCache, and if
 * themeRegistry already maps that theme to a style name, it passes that name to removeProvider.
 * setStyleForTheme records style names in themeRegistry, and the render-manager getters reach
 * views through each manager's renderManagerRetriever.
 */
package style

import android.app.Application
import android.content.Context
import android.view.View
import androidx.lifecycle.LifecycleOwner
import app.config5.AppEnv
import app.common.CssConfig
import app.common.DebugFlags
import app.common.DeviceInfo
import app.common.KeyValueStore
import app.style.api.CssTokenManager
import app.theme.StyleSetFactory
import app.theme.Theme2
import app.theme.ThemeCache
import app.theme.ThemeInitialization
import app.theme.ThemeLoader
import app.theme.ThemeRegistry
import com.velreren.qyui.screen.ScreenUtils2
import com.velreren.qyui.style.StyleSet
import com.velreren.qyui.style.css.Color
import com.velreren.qyui.style.render.manager.BaseViewRenderManager
import com.velreren.qyui.style.render.manager.ViewRenderManagerRetriever
import com.velreren.qyui.utils.Logger2

/**
 * The default themeName is evaluated at construction time: it is the fallback name if initialize
 * has already stored one, otherwise "base_layout".
 */
class StyleManager private constructor(val themeName: String = initialization?.fallback?.name ?: "base_layout") : StyleSetFactory {
    private var theme: Theme2? = null
    val renderManagerRetriever = ViewRenderManagerRetriever(this, null)

    /**
     * With no attribute map, the style is resolved by tag name alone; with a map, the attributes
     * and the tag are resolved together. The result is null whenever no theme can be resolved.
     */
    override fun getStyleSet(tagName: String?, attrs: Map<String, String>?): StyleSet? {
        return if (attrs == null) {
            getTheme()?.resolveStyle(tagName)
        } else getTheme()?.resolveStyleFromMap(attrs, tagName)
    }

    /** The theme whose style provider this manager's views are styled from (see [getTheme]). */
    val styleProvider: Theme2?
        get() = getTheme()

    /**
     * The theme may already have been seeded from themeCache by the companion's creators; only
     * when it is still null is ThemeLoader asked. A null result is not cached, so the load is
     * retried on the next call.
     */
    fun getTheme(): Theme2? {
        if (theme == null) {
            theme = ThemeLoader.resolveTheme(themeName, true)
        }
        return theme
    }

    companion object {
        /**
         * Holds the managers created through getOrCreate for non-fallback keys; the default
         * singleton is kept in instance instead and never enters this map.
         */
        private val instances = hashMapOf<String, StyleManager>()
        private var themeCache: KeyValueStore<String, Theme2> = ThemeCache
        /**
         * Only the first ThemeInitialization passed to initialize is kept here.
         */
        private var initialization: ThemeInitialization? = null
        /**
         * Maps a manager's themeName to the style name last set for it by setStyleForTheme.
         */
        private var themeRegistry: KeyValueStore<String, String> = ThemeRegistry()
        private var instance: StyleManager? = null
        /**
         * Runs only inside the class lock taken by getOrCreate, after a second lookup, so each key
         * gets at most one manager.
         */
        private fun createInstance(context: Context?, theme: String): StyleManager {
            val manager = StyleManager(theme)
            instances[theme] = manager
            manager.theme = themeCache.get(theme)
            val themeName: String? = themeRegistry.get(theme)
            if (themeName != null) {
                // Requires the resolved theme and its styleProvider to be non-null; otherwise the
                // !! operators throw NullPointerException.
                manager.getTheme()!!.styleProvider!!.removeProvider(themeName)
            }
            Logger2.debug("QyUi", "checkAndInitialize set styleName:",themeRegistry.get(theme))

            return manager
        }

        /**
         * Follows the same steps as createInstance, but for the singleton, whose name comes from
         * the constructor default.
         */
        private fun initDefault(context: Context?) {
            StyleManager().also { instance = it }
            instance!!.theme = themeCache.get(instance!!.themeName)
            val styleName: String? = themeRegistry.get(instance!!.themeName)
            if (styleName != null) {
                instance!!.getTheme()!!.styleProvider!!.removeProvider(styleName)
            }
            Logger2.debug("QyUi", "checkAndInitialize set styleName:",themeRegistry.get(instance!!.themeName))
        }

        fun getDefault(context: Context?): StyleManager {
            if (instance == null) {
                synchronized(StyleManager::class.java) {
                    if (instance == null) {
                        initDefault(context)
                    }
                }
            }
            return instance!!
        }

        /**
         * A key equal to the fallback name goes to the singleton, so that theme has a single
         * manager. If initialize never ran, no key matches and every key gets its own entry. The
         * return inside synchronized leaves getOrCreate directly, because synchronized is an
         * inline function.
         */
        fun getOrCreate(context: Context?, themeKey: String): StyleManager {
            return if (themeKey == initialization?.fallback?.name) {
                getDefault(context)
            } else instances[themeKey] ?: synchronized(StyleManager::class.java) {
                return instances[themeKey] ?: createInstance(context, themeKey)
            }
        }

        @JvmStatic
        fun getColor(context: Context, colorRef: String): Int {
            val styleManager = getDefault(context)
            val style = styleManager.getTheme()?.styleProvider?.getDefaultProvider()?.getStyle(colorRef)
            return if (style is Color) {
                (style.attribute as Number).toInt()
            } else {
                Logger2.error("QyUi","cannot get color: " , colorRef, " form: " , styleManager.getTheme())
                0
            }
        }

        @JvmStatic
        fun findStyleSet(context: Context, styleSetName: String): StyleSet? {
            return getDefault(context).getTheme()?.resolveStyle(styleSetName)
        }

        @JvmStatic
        fun getStyleName(context: Context): String? {
            // Returns null until a style name has been set for the default manager's theme.
            return themeRegistry.get(getDefault(context).themeName)
        }

        @JvmStatic
        fun initialize(
            context: Context, debugFlags: DebugFlags?, initialization: ThemeInitialization, cssConfig: CssConfig?,
            deviceInfo: DeviceInfo?
        ) {
            // The order matters: AppEnv gets the application context only when it has none, then
            // ScreenUtils2 is set up. The cast throws if applicationContext is not an Application.
            if (AppEnv.getAppContext() == null) {
                AppEnv.init(context.applicationContext)
            }
            ScreenUtils2.init(context.applicationContext as Application)
            if (debugFlags != null) {
                AppEnv.setDebugSwitch(debugFlags)
            }
            if (cssConfig != null) {
                AppEnv.setCssConfig(cssConfig)
            }
            if (deviceInfo != null) {
                AppEnv.setDeviceInfo(deviceInfo)
            }
            // Later calls do not replace the stored initialization, yet they still pass their own
            // argument to ThemeLoader.initTheme.
            if (StyleManager.initialization == null) {
                StyleManager.initialization = initialization
            }
            ThemeLoader.initTheme(context, initialization)
        }

        @JvmStatic
        fun setStyleName(context: Context, styleName: String) {
            setStyleForTheme(context, getDefault(context).themeName, styleName)
        }

        @JvmStatic
        fun setStyleForTheme(context: Context, themeKey: String, styleName: String) {
            // The CssTokenManager default theme is set for every theme key, not just themeKey. The
            // registry entry is keyed by the manager's themeName, so a fallback key writes under
            // the singleton's name.
            CssTokenManager.setDefaultTheme(styleName)
            themeRegistry.put(getOrCreate(context, themeKey).themeName, styleName)
            getOrCreate(context, themeKey).getTheme()?.styleProvider?.removeProvider(styleName)
        }

        //获取RenderManager
        @JvmStatic
        fun getRenderManager(context: Context): BaseViewRenderManager {
            return getDefault(context).renderManagerRetriever.get(context)
        }

        //按主题获取RenderManager
        fun getRenderManagerForTheme(context: Context, themeName: String): BaseViewRenderManager {
            return getOrCreate(context, themeName).renderManagerRetriever.get(context)
        }

        //为特定View获取RenderManager
        @JvmStatic
        fun getRenderManagerForView(view: View): BaseViewRenderManager {
            val context = view.context
            // Lifecycle-owning contexts get a manager scoped to that owner; any other context
            // falls back to a lookup by view on the singleton.
            return if (context is LifecycleOwner) {
                getRenderManagerForLifecycle(context as LifecycleOwner, view.context)
            } else getDefault(context).renderManagerRetriever.getView(view)
        }

        //为特定LifecycleOwner获取RenderManager
        fun getRenderManagerForLifecycle(lifecycleOwner: LifecycleOwner, context: Context): BaseViewRenderManager {
            // The singleton is always fetched with the application context; the given context is
            // passed only to getForLifecycle.
            return getDefault(AppEnv.getAppContext()).renderManagerRetriever.getForLifecycle(lifecycleOwner, context)
        }
    }
}

/*
 * Loads themes by name through a ResDownloaderManager and keeps per-name ThemeInitialization
 * records. initTheme registers a record under its fallback's name and starts loading that default
 * theme. Each later loadTheme call builds a Res request, taking its fallback, parser, requester,
 * data source and version from the caller, from the record for the name, or from the fallback's
 * record. When nothing is loaded or cached, getBuiltInTheme and resolveTheme can instead parse a
 * registered fallback's bytes directly and push the result into the manager.
 */
package app.theme

import android.content.Context
import app.config5.AppEnv
import app.common.ResultCallback
import com.velreren.qyui.res.AbsResRequest
import com.velreren.qyui.res.Res
import com.velreren.qyui.res.ResDownloaderManager
import com.velreren.qyui.res.ResFallback
import com.velreren.qyui.res.ResParser
import com.velreren.qyui.res.ResVersion
import com.velreren.qyui.utils.Logger2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

object ThemeLoader {

    /** The loader itself, for callers that reach it as ThemeLoader.instance (Java: a static field). */
    @JvmField
    val instance: ThemeLoader = this

    private val memoryCache = ResDownloaderManager<Theme2>()
    /**
     * Keyed by fallback name, because only initTheme adds entries; lookups by any other theme name
     * miss.
     */
    private val initializations = ConcurrentHashMap<String, ThemeInitialization>(2)
    /**
     * Counts loads, so each Res gets a rising index that pairs its start and end log lines.
     */
    private val loadSequence = AtomicInteger(0)

    /**
     * The last record passed to initTheme, used as the last source of a fallback when a name has
     * no record of its own.
     */
    private var currentInitialization: ThemeInitialization? = null

    val currentTheme: Theme2?
        get() {
            val res = memoryCache.currentRes
            return if (res?.result != null) res.result else null
        }

    /**
     * Only when the manager has no current Res does this parse the registered fallback bytes and
     * install the result as the current Res. Otherwise it returns the current result unchanged,
     * even if that theme has a different name.
     */
    fun getBuiltInTheme(name: String): Theme2? {
        val res = memoryCache.currentRes
        var theme: Theme2?
        if (res == null) {

            val themeInitialization = initializations[name]
            Logger2.logError("ThemeLoader", "getBuildInCache themeInitialization is null ${themeInitialization == null}")
            val fallbackArray = themeInitialization?.fallback?.fallback()
            Logger2.logError("ThemeLoader", "fallbackArray is null ${fallbackArray == null}")

            var themeProcessorKey = name
            // With renaming on, parsing for "dark" uses the key "dark_backup", but the Res
            // installed below is still named "dark".
            if (AppEnv.getCssConfig()?.renameBuildInTheme() == true) {
                themeProcessorKey = name + "_backup"
            }

            theme = if (fallbackArray != null && themeInitialization != null) {
                themeInitialization.parser?.parse(themeProcessorKey, String(fallbackArray), false)
            } else null

            if (theme != null) {
                val builder = Res.Builder<Theme2>(name)
                // A parsed theme without a version throws here, before anything is installed.
                val themeVersion = theme.version!!
                val fallBack = builder.withResVersion(ResVersion(themeVersion)).build()
                fallBack.result = theme
                memoryCache.updateCurrentRes(fallBack)
            }
        } else {
            theme = res.result
        }
        return theme
    }

    fun getCachedTheme(name: String): Theme2? {
        return resolveTheme(name, false)
    }

    /**
     * With fallback false this is a plain cache read. With true, a miss parses the registered
     * fallback bytes and puts the theme into the cache under its name and version, so the next
     * call hits.
     */
    fun resolveTheme(name: String, fallback: Boolean): Theme2? {
        val res = memoryCache.getCached(name)
        var theme = if (res != null) res.result else null
        if (!fallback) {
            return theme
        }
        if (theme == null) {
            Logger2.logError("ThemeLoader", "getCache name=", name, " theme is null  start fallback")
            val themeInitialization = initializations[name]
            Logger2.logError("ThemeLoader", "themeInitialization is null = ", themeInitialization == null)
            val fallbackArray = themeInitialization?.fallback?.fallback()
            Logger2.logError("ThemeLoader", "fallbackArray is null = ", fallbackArray == null)
            if (fallbackArray != null) {
                theme = themeInitialization?.parser?.parse(name, String(fallbackArray), false)
                if (theme != null) {
                    val builder = Res.Builder<Theme2>(name)
                    val themeVersion = theme.version!!
                    memoryCache.put(builder.withResVersion(ResVersion(themeVersion)).build(), theme)
                }
            }
        }
        return theme
    }

    /**
     * If the initialization has no fallback, it only becomes the current record: nothing is
     * registered and nothing is loaded.
     */
    fun initTheme(context: Context, initialization: ThemeInitialization) {
        Logger2.logError("ThemeLoader", "initTheme initialization=", initialization)
        currentInitialization = initialization
        val fallback = initialization.fallback
        if (fallback != null) {
            initializations[fallback.name] = initialization

            val version = fallback.version
            // The default load runs with an empty label, no callback and cacheable set to false.
            loadDefaultTheme(context, fallback.name, version.version)
        }
    }

    private fun loadDefaultTheme(context: Context, defaultTheme: String, version: String) {
        loadTheme(context, "", defaultTheme, version, null)
    }

    fun loadTheme(
        context: Context,
        label: String?,
        name: String,
        version: String?,
        callback: ResultCallback<Theme2>?
    ) {
        loadThemeWithOption(context, label, name, version, false, callback)
    }

    fun loadThemeWithOption(
        context: Context,
        label: String?,
        name: String,
        version: String?,
        cacheable: Boolean,
        callback: ResultCallback<Theme2>?
    ) {
        loadThemeInternal(context, label, name, version, cacheable, callback, null, null, null)
    }

    /**
     * Example: loading "night" with a null version, when only "default" was registered by
     * initTheme, takes the current record's fallback. It then takes the parser and requester
     * registered under "default" and the fallback's version. It gets no data source, because that
     * is looked up by "night" alone.
     */
    private fun loadThemeInternal(
        context: Context,
        label: String?,
        name: String,
        version: String?,
        cacheable: Boolean,
        callback: ResultCallback<Theme2>?,
        fallback: ResFallback?,
        parser: ResParser<Theme2>?,
        requester: AbsResRequest<Theme2>?
    ) {
        val builder = Res.Builder<Theme2>(name).withLabel(label)
        // Fallback: the given one, else the one registered for this name, else the current initialization's
        var resFallback: ResFallback? = fallback
        if (resFallback == null) {
            val initialization = initializations[name]
            resFallback = if (initialization != null) initialization.fallback else null
            if (resFallback == null) {
                resFallback = if (currentInitialization != null) currentInitialization!!.fallback else null
            }
        }

        if (resFallback != null) {
            builder.withFallback(resFallback)
        }

        if (parser == null) {
            val initialization = initializations[name]
            val initParser = if (initialization != null) initialization.parser else null
            // A null return from withParser is treated like a missing parser, so the fallback
            // name's record is tried next.
            if (initParser == null || builder.withParser(initParser) == null) {
                val initialization1 = if (resFallback != null) initializations[resFallback.name] else null
                val parser1 = if (initialization1 != null) initialization1.parser else null
                if (parser1 != null) {
                    builder.withParser(parser1)
                }
            }
        } else {
            builder.withParser(parser)
        }

        val init = initializations[name]
        builder.withDataSource(if (init != null) init.bytesCache else null)

        if (requester != null) {
            builder.withRequest(requester)
        } else {
            val initialization = initializations[name]
            var request = if (initialization != null) initialization.requester else null
            // Same order as for the parser: the name's own record first, then the fallback name's
            // record.
            if (request == null || builder.withRequest(request) == null) {
                var fallbackName: String? = null
                if (resFallback != null) {
                    fallbackName = resFallback.name
                }
                val init = if (fallbackName != null) initializations[fallbackName] else null
                request = if (init != null) init.requester else null
                if (request != null) {
                    builder.withRequest(request)
                }
            }
        }

        // An explicit version wins. A null version, or one for which withResVersion returns null,
        // is replaced by the fallback's version.
        if (version == null || builder.withResVersion(ResVersion(version)) == null) {
            if (resFallback != null) {
                builder.withResVersion(resFallback.version)
            }
        }

        builder.withCacheable(cacheable)
        val res = builder.build()
        // The index is set after build() and before load(), so the start log below already shows
        // it.
        res.index = loadSequence?.incrementAndGet()
        Logger2.logError("ThemeLoader", "loadTheme >>>>> start index=${res.index} ", res)
        memoryCache.load(res, LoadCallback(callback, res))
    }

    /**
     * Wraps the caller's optional callback so that every result is logged with its request's
     * index, after the caller has received it.
     */
    private class LoadCallback(private val callback: ResultCallback<Theme2>?, private val res: Res<Theme2>) :
        ResultCallback<Theme2> {
        override fun onResult(e: Exception?, theme: Theme2?) {
            if (callback != null) {
                callback.onResult(e, theme)
            }
            Logger2.logError("ThemeLoader", "loadTheme <<<<< end   index=${res.index} callBack onResult theme =", theme)
        }
    }
}

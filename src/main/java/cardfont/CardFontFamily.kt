/*
 * Loads a bundled font by name and keeps it in a per-name cache, so later calls for the same name
 * reuse the first Typeface. The cache map is created only after the first successful load.
 * Failures are either rethrown or logged, depending on the debug switch.
 */
package cardfont

import android.content.Context
import android.graphics.Typeface
import app.config5.AppEnv
import com.velreren.qyui.utils.Logger2
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * 根据名字加载 FontFamily 文件
 */
object CardFontFamily {

    /**
     * 加载 FontFamily 过程中的实例缓存，用于避免重复加载
     */
    private var typefaceCache: ConcurrentHashMap<String, Typeface>? = null

    /**
     * 去内置资源目录 `fonts/` 中加载指定的 FontFamily
     *
     * @param context 任意的 Android 上下文
     * @param fontFamily FontFamily 查询标识，被当作文件名使用
     * @return FontFamily 实例，如果为未查询到则返回 `null`
     */
    fun loadTypeface(context: Context, fontFamily: String): Typeface? {
        try {
            var typeface = typefaceCache?.get(fontFamily)
            if (typeface == null) {
                // For fontFamily "Roboto" the asset path is fonts/Roboto.ttf. A missing asset
                // makes createFromAsset throw, so control goes to the catch block below rather
                // than getting a null result.
                typeface = Typeface.createFromAsset(context.assets,
                    "fonts" + File.separator + fontFamily
                            + ".ttf"
                )
                if (typeface != null) {
                    val cache =
                        typefaceCache
                            ?: ConcurrentHashMap<String, Typeface>().also { typefaceCache = it }
                    cache[fontFamily] = typeface
                }
            }
            return typeface
        } catch (e: Exception) {
            // When the debug switch is on, the caller sees the exception. Otherwise it is only
            // logged, and the method falls through to return null.
            if (AppEnv.isDebugSwitchOn()) {
                throw e
            } else {
                Logger2.errorIfEnabled("CardFontFamily", e)
            }
        }
        return null
    }
}

/*
 * Supplies one shared ThemeProvider: getInstance creates the built-in default on first use and
 * returns that same object on later calls. The default reports light text mode, no dark mode and
 * version 2.
 */
package qyui.theme

import com.velreren.qyui.component.attr.QYCTextMode

interface ThemeProvider {

    companion object {
        private var provider: ThemeProvider? = null

        fun getInstance(): ThemeProvider {
            if (provider == null) {
                provider = DefaultThemeProvider()
            }
            return provider as ThemeProvider
        }

        private class DefaultThemeProvider: ThemeProvider {
            override fun getTextMode(): QYCTextMode {
                return QYCTextMode.LIGHT
            }

            override fun isDarkMode(): Boolean {
                return false
            }

            override fun getVersion(): Int {
                return 2
            }

        }
    }

    fun getTextMode(): QYCTextMode
    fun isDarkMode(): Boolean
    fun getVersion(): Int
}

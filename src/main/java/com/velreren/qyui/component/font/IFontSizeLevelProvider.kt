/*
 * Supplies the current font size level through a provider kept in the companion object, whose
 * getProvider lazily creates a default that reports LEVEL_0. Each level holds a name suffix and a
 * link to a lower level.
 */
package com.velreren.qyui.component.font

interface IFontSizeLevelProvider {

    fun getFontSizeLevel(): FontSizeLevel

    companion object ProviderHolder {
        private var provider: IFontSizeLevelProvider? = null

        fun getProvider(): IFontSizeLevelProvider {
            if (provider == null) {
                provider = DefaultFontSizeLevelProvider()
            }
            return provider!!
        }

        private class DefaultFontSizeLevelProvider : IFontSizeLevelProvider {
            override fun getFontSizeLevel(): FontSizeLevel = FontSizeLevel.LEVEL_0
        }
    }

    /**
     * Following lowFontSizeLevel from LEVEL_4 goes to LEVEL_2, then LEVEL_1, then LEVEL_0, whose
     * null ends the chain.
     */
    enum class FontSizeLevel(val suffixName: String, val lowFontSizeLevel: FontSizeLevel?) {
        /** default */
        LEVEL_0("", null),
        LEVEL_1("_l", LEVEL_0),
        LEVEL_2("_xl", LEVEL_1),
        LEVEL_3("_xxl", LEVEL_2),
        LEVEL_4("_xxxl", LEVEL_2)
    }
}

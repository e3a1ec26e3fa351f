package com.velreren.qyui.component.token

/**
 * Holds the default token set. It is itself the built-in theme (the first of the themes a text
 * component can pick by index, next to [CompactTokens] and [ExpandedTokens]), and hands out
 * [TokenManager], the set components and the token resolver fall back to.
 */
object TokenHolder : DefaultTokenTheme() {

    /** The set TokenResolver reads when it is given none. */
    @JvmField
    val defaultTokens: TokenOverrides = com.velreren.qyui.component.token.TokenManager

    /** The same set, under the names the card code uses. */
    @JvmField
    val DEFAULT_TOKEN: TokenOverrides = com.velreren.qyui.component.token.TokenManager

    @JvmField
    val manager: TokenOverrides = com.velreren.qyui.component.token.TokenManager

    @JvmField
    val tokens: TokenOverrides = com.velreren.qyui.component.token.TokenManager

    /** The same set, under the name the components use. */
    @JvmField
    val TokenManager: TokenOverrides = com.velreren.qyui.component.token.TokenManager

    /** The spacing of marks on pictures (see [TokenRegistry]). */
    @JvmStatic
    val theme: MarkTokens
        get() = TokenRegistry.theme

    /**
     * A new gradient token of the "collected" fill (the brand gradient), left to right; the
     * caller may change its angle.
     */
    @JvmStatic
    fun build(): GradientToken = GradientToken.of(defaultTokens.collectFillGradient(), 90)

    /** The fallback token set of a component that has none applied. */
    @JvmStatic
    val defaultToken: TokenOverrides
        get() = defaultTokens
}

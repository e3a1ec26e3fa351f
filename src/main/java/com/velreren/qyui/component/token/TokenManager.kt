package com.velreren.qyui.component.token

/**
 * The token set the components draw with when no token set has been applied to them: the
 * built-in values of [DefaultTokenTheme] and [TokenOverrides]. A skin does not write into it; it
 * comes as its own [SkinTokens] and is applied where it is parsed.
 */
object TokenManager : DefaultTokenTheme() {

    /** The set itself, for callers that read it as TokenManager.DEFAULT (Java: a static field). */
    @JvmField
    val DEFAULT: TokenOverrides = this
}

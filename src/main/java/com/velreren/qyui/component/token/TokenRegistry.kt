package com.velreren.qyui.component.token

/**
 * The built-in tokens as the picture components (avatars, images, marks) read them: the token
 * getters of [DefaultTokenTheme] and the mark spacing in [theme].
 */
object TokenRegistry : DefaultTokenTheme() {

    /** The spacing of marks on pictures; read once. */
    val theme: MarkTokens by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MarkTokens() }
}

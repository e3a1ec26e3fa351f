package com.velreren.qyui.component.token

/**
 * The theme a text component picks with index 2 (expanded). No expanded table stands in the tree,
 * so it gives the built-in values of [DefaultTokenTheme]; an expanded table overrides its getters
 * here.
 */
object ExpandedTokens : DefaultTokenTheme()

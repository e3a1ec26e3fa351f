package com.velreren.qyui.component.token

/**
 * The theme a text component picks with index 1 (compact). No compact table stands in the tree,
 * so it gives the built-in values of [DefaultTokenTheme]; a compact table overrides its getters
 * here.
 */
object CompactTokens : DefaultTokenTheme()

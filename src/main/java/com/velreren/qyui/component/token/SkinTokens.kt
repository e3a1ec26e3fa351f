package com.velreren.qyui.component.token

/**
 * The tokens one skin (a downloaded theme) gives: the values put in by key (see
 * [DefaultTokens.putInteger]) over the built-in ones. The theme parser fills one per skin and
 * hands it to the skin's token cache.
 */
class SkinTokens : DefaultTokens()

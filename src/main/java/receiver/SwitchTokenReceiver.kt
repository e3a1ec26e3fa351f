package receiver

import player.ui.TokenReceiver

/**
 * A switch of the design system: takes a token set (applyToken) from its style, as any token
 * receiving component.
 */
interface SwitchTokenReceiver : TokenReceiver

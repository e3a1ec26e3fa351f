package receiver

import player.ui.TokenReceiver

/**
 * A radio button of the design system: takes a token set (applyToken) and a colour mode
 * (setQyMode) from its style, as any token receiving component.
 */
interface RadioTokenReceiver : TokenReceiver

package player.ui

import com.velreren.qyui.component.token.TokenOverrides

/**
 * applySize is overridden with an empty body like the base, and the other overrides forward to
 * TokenReceiver unchanged.
 */
interface BasicTokenReceiver : TokenReceiver {

    /**
     * Apply state.
     *
     * @param state The state.
     */
    override fun applyState(state: Int) {
        super.applyState(state)
    }

    /**
     * Apply size.
     *
     * @param size The size.
     */
    override fun applySize(size: Int) {
    }

    /**
     * Apply mode.
     *
     * @param mode The mode.
     */
    override fun applyMode(mode: Int) {
        super.applyMode(mode)
    }

    /**
     * Apply token.
     *
     * @param token Token
     */
    override fun applyToken(token: TokenOverrides) {
        super.applyToken(token)
    }
}

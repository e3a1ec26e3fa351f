package player.ui

import com.velreren.qyui.component.token.TokenOverrides
import com.velreren.qyui.component.token.UIColor

/**
 * Each override only forwards to TokenReceiver, so behaviour matches the base defaults.
 */
interface ColorTokenReceiver : TokenReceiver {

    /**
     * Apply state.
     *
     * @param state The state.
     */
    override fun applyState(state: Int) {
        super.applyState(state)
    }

    /**
     * Apply token.
     *
     * @param token Token
     */
    override fun applyToken(token: TokenOverrides) {
        super.applyToken(token)
    }

    /**
     * Get color.
     *
     * @param color The color
     * @param mode The mode
     */
    override fun getColor(color: UIColor, mode: Int): Int {
        return super.getColor(color, mode)
    }

    /** The colour of the token for the component's mode; same as [getColor]. */
    fun resolveColor(color: UIColor, mode: Int): Int {
        return getColor(color, mode)
    }

    /** The picture url of an avatar component; others ignore it. */
    fun setAvatarUrl(url: String?) {
    }

    /** The url of the small tag picture on an avatar component; others ignore it. */
    fun setTagUrl(url: String?) {
    }
}

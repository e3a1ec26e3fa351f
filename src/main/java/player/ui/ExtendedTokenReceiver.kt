package player.ui

import attribute.ComponentStyle
import com.velreren.qyui.component.token.TokenOverrides
import com.velreren.qyui.component.token.UIColor

/**
 * Adds applyAlpha, a no-op by default that applyInfo never calls, so it takes effect only when
 * called directly. The other overrides forward to TokenReceiver, and applySize does nothing.
 */
interface ExtendedTokenReceiver : TokenReceiver {

    /**
     * Apply state.
     *
     * @param state The state.
     */
    override fun applyState(state: Int) {
        super.applyState(state)
    }

    /**
     * Apply alpha.
     *
     * @param alpha The alpha.
     */
    fun applyAlpha(alpha: Int) {
    }

    /** The component attributes (mqyc) of the view's css style set; by default as [applyInfo]. */
    fun applyStyleSet(style: ComponentStyle?) {
        applyInfo(style)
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

    /**
     * Get color.
     *
     * @param color The color
     * @param mode The mode
     */
    override fun getColor(color: UIColor, mode: Int): Int {
        return super.getColor(color, mode)
    }
}

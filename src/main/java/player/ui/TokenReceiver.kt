package player.ui

import attribute.ComponentStyle
import com.velreren.qyui.component.attr.QYCTextMode
import com.velreren.qyui.component.token.TokenOverrides
import com.velreren.qyui.component.token.UIColor

/**
 * Every method has a no-op or forwarding default, so implementers override only what they handle.
 */
interface TokenReceiver {

    /**
     * Apply state.
     *
     * @param state The state.
     */
    fun applyState(state: Int) {
    }

    /**
     * Apply size.
     *
     * @param size The size.
     */
    fun applySize(size: Int) {
    }

    /**
     * Apply mode.
     *
     * @param mode The mode.
     */
    fun applyMode(mode: Int) {
    }

    /**
     * Apply info.
     *
     * @param info The component info.
     */
    fun applyInfo(info: ComponentStyle?) {
        // Nothing is applied when info or its token is null.
        info?.token?.let { applyToken(it) }
    }

    /**
     * Apply token.
     *
     * @param token The token.
     */
    fun applyToken(token: TokenOverrides) {
    }

    /** The component's colour mode (0 light, 1 dark, 2 both, 3 static). */
    fun setQyMode(mode: Int) {
    }

    /** The design version the component follows. */
    fun setQyVersion(version: Int) {
    }

    /** The component's size level. */
    fun setSizes(sizes: Int) {
    }

    /** The component's orientation (horizontal or vertical); components without one ignore it. */
    fun setQyOrientation(orientation: Int) {
    }

    /** The colour of a token for the given mode (0 light, 1 dark, 2 both, 3 static); 0 for none. */
    fun resolveDimension(token: UIColor?, mode: Int): Int {
        return token?.getColorForMode(QYCTextMode.fromKey(mode)) ?: 0
    }

    /**
     * Get color.
     *
     * @param color The color.
     * @param mode The mode
     */
    fun getColor(color: UIColor, mode: Int): Int {
        return color.getColorForMode(QYCTextMode.fromKey(mode))
    }

    /**
     * The receiver calls of the Java helper classes (OrientationAware, ScreenAware, SizeAware,
     * QyIconHolder): each hands the value to the target's own receiver method.
     */
    object TokenDefaults {
        @JvmStatic
        fun onStateChanged(target: TokenReceiver, state: Int) = target.applyState(state)

        @JvmStatic
        fun onModeChanged(target: TokenReceiver, mode: Int) = target.applyMode(mode)

        @JvmStatic
        fun onSizeChanged(target: TokenReceiver, size: Int) = target.applySize(size)

        @JvmStatic
        fun applyInfo(target: TokenReceiver, style: ComponentStyle?) = target.applyInfo(style)
    }
}

/*
 * Returns a UIColor from three fixed Ints, each literal small enough to be an Int already.
 */
package com.velreren.qyui.component.token24

import com.velreren.qyui.component.token.UIColor

// UIToken.qy_ali_color_line_primary
internal object UITokenQyAliColorLinePrimary : () -> UIColor {
    override fun invoke(): UIColor {
        return UIColor(0x1A000000.toInt(), 0x26FFFFFF.toInt(), 0x26FFFFFF.toInt())
    }
}

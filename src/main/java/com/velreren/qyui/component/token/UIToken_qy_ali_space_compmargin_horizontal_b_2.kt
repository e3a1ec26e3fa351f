/*
 * File-private () -> String token whose invoke returns the literal "8px".
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_space_compmargin_horizontal_b_2 : () -> String {
    override fun invoke(): String {
        return "8px"
    }
}

/*
 * Invoke returns the literal "12px", so every call yields the same string.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_space_compmargin_horizontal_c_2 : () -> String {
    override fun invoke(): String {
        return "12px"
    }
}

/*
 * Returns the constant string "4px" each time invoke is called.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_space_compmargin_horizontal_a_2 : () -> String {
    override fun invoke(): String {
        return "4px"
    }
}

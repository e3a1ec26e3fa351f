/*
 * Returns the string "16px" from a file-private function object.
 */
package com.velreren.qyui.component.token

private object UIToken_qy_ali_space_compmargin_horizontal_d_2 : () -> String {
    override fun invoke(): String {
        return "16px"
    }
}

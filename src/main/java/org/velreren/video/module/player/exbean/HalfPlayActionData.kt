/*
 * Holds a generic action code with optional numeric, text, flag and object arguments, all
 * nullable.
 */
package org.velreren.video.module.player.exbean

data class HalfPlayActionData(
    var action: Int? = null,
    var arg1: Int? = null,
    var arg2: Int? = null,
    var arg3: String? = null,
    var arg4: String? = null,
    var arg5: Boolean? = null,
    var arg6: Boolean? = null,
    var obj: Any? = null
)

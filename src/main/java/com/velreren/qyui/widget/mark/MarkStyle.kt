/*
 * Carries a mark's placement as MarkData.info: gravity flags, an optional color, mutable margins
 * on each side, and float values offsetX, offsetY, scale and alpha.
 */
package com.velreren.qyui.widget.mark

/**
 * 样式信息
 */
class MarkStyle(
    val gravity: Int,
    val color: Int?=null,
    var marginLeft: Int = 0,
    var marginTop: Int = 0,
    var marginRight: Int = 0,
    var marginBottom: Int = 0,
    val offsetX:Float=0f,
    val offsetY:Float=0f,
    val scale:Float=0f,
    val alpha:Float=0f
) {

    companion object{

    }
}

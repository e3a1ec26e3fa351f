/*
 * Holds ventilation and heating power for one seat, defaulting seatID to row 0, column 1.
 */
package com.galrivan.iv.ivcore.atmoslamp.bean

class AirSeatEmotion(var ventPower: Int, var heatPower: Int) {
    //seatID = row|column.
    var seatID = "0|1"
    override fun toString(): String {
        return "AirSeatEmotion(seatID='$seatID', ventPower=$ventPower, heatPower=$heatPower)"
    }
}

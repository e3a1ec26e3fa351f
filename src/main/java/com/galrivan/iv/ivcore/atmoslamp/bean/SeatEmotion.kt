/*
 * Describes a seat effect combining vibration (quake) and massage settings for one seat location.
 * Numbers start at -1 and modes at named defaults; setQuake returns this so calls can chain.
 */
package com.galrivan.iv.ivcore.atmoslamp.bean

class SeatEmotion : BaseEmotion() {

    /**
     * 座椅位置
     */
    var seatLocation = "0|1"
    var quakePower: Int = -1
    var quakeLoc: Int = -1
    var quakeMode = "general"
    /**
     * Neither setter touches quakeLoop, so it must be assigned directly.
     */
    var quakeLoop = -1

    var massagePower: Int = -1
    var massageMode = "wave"
    fun setMassage(massagePower: Int, mode: String) {
        this.massagePower = massagePower
        massageMode = mode
    }

    fun setQuake(quakePower: Int, mode: String, quakeLoc: Int): SeatEmotion {
        this.quakePower = quakePower
        this.quakeMode = mode
        this.quakeLoc = quakeLoc
        return this
    }

    override fun toString(): String {
        return "SeatEmotion(seatLocation='$seatLocation', quakePower=$quakePower, quakeLoc=$quakeLoc, quakeMode='$quakeMode', quakeLoop=$quakeLoop, massagePower=$massagePower, massageMode='$massageMode')"
    }

}

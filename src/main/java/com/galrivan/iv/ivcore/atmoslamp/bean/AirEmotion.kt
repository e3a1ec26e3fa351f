/*
 * Carries an air-conditioning blow mode and power for an emotion effect; both stay at -1 unless
 * set through the two-argument constructor or assigned directly.
 */
package com.galrivan.iv.ivcore.atmoslamp.bean

class AirEmotion : BaseEmotion {

    var airBlowMode: Int = -1
    var airPower: Int = -1

    constructor()

    constructor(
            airBlowMode: Int,
            airPower: Int
    ) : this() {
        this.airBlowMode = airBlowMode
        this.airPower = airPower
    }

    companion object {
        /**
         * The MODE_ values are mutable vars exposed as static fields, not constants.
         */
        @JvmStatic
        var MODE_FACE = 1 // 吹脸
        @JvmStatic
        var MODE_FACE_FOOT = 2 // 吹脸脚
        @JvmStatic
        var MODE_FOOT = 3 // 吹脚
        @JvmStatic
        var MODE_FOOT_WIN = 4 // 吹脚窗
    }

    override fun toString(): String {
        return ("AirEmotion(seatID=' airBlowMode=" + airBlowMode + ", airPower="
                + airPower + ")")
    }
}

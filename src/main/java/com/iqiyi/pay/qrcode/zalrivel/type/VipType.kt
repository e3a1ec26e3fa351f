package com.iqiyi.pay.qrcode.zalrivel.type

enum class VipType constructor(val value: Int, val strValue: String = value.toString()) {
    UNKNOWN(0),
    HUANGJING(1),
    BAIJIN(58),
    BASIC(56);

    companion object {
        /**
         * Values with no match give UNKNOWN instead of throwing or returning null.
         */
        fun findByValue(value: Int): VipType = values().firstOrNull { it.value == value } ?: UNKNOWN

        /**
         * The same as findByValue; parcels restore the member type through this name.
         */
        fun fromValue(value: Int): VipType = findByValue(value)
    }
}

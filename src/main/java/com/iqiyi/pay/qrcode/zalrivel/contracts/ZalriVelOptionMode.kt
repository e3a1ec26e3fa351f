/*
 * Holds one option as a Parcelable value that implements IZalriVelContracts.IZalriVelOptionMode
 * and adds a local selected flag. The main constructor sets every field; selected, operateAmount
 * and operateAutoRenew default to false and empty. The CREATOR companion rebuilds an instance
 * through the Parcel constructor, which must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.iqiyi.pay.qrcode.zalrivel.contracts

import android.os.Parcel
import android.os.Parcelable
import com.iqiyi.pay.qrcode.zalrivel.type.VipType

class ZalriVelOptionMode : IZalriVelContracts.IZalriVelOptionMode {

    override val name: String
    override var subName: String
    override val vipType: VipType
    override var fc: String
    override val pid: String
    override val fv: String
    override val rPage: String
    var selected: Boolean
    override var operateAmount: String
    override var operateAutoRenew: String

    constructor(
        name: String,
        subName: String,
        vipType: VipType,
        fc: String,
        pid: String,
        fv: String,
        rPage: String,
        selected: Boolean = false,
        operateAmount: String = "",
        operateAutoRenew: String = "",
    ) {
        this.name = name
        this.subName = subName
        this.vipType = vipType
        this.fc = fc
        this.pid = pid
        this.fv = fv
        this.rPage = rPage
        this.selected = selected
        this.operateAmount = operateAmount
        this.operateAutoRenew = operateAutoRenew
    }

    // region for Parcelable.Creator

    override fun describeContents(): Int = 0

    /**
     * The Parcel constructor reads fields back one for one in this order. Adding or reordering a
     * field here needs the same change there, or later values come from the wrong slots.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(subName)
        // vipType travels as its int value and is turned back into a VipType by VipType.fromValue
        // when read.
        parcel.writeInt(vipType.value)
        parcel.writeString(fc)
        parcel.writeString(pid)
        parcel.writeString(fv)
        parcel.writeString(rPage)
        // selected travels as an int, 1 for true. On reading, any other int becomes false.
        parcel.writeInt(if (selected) 1 else 0)
        parcel.writeString(operateAmount)
        parcel.writeString(operateAutoRenew)
    }

    constructor(parcel: Parcel) {
        // A null string read from the parcel becomes an empty string, so these non-null properties
        // never hold null.
        name = parcel.readString() ?: ""
        subName = parcel.readString() ?: ""
        vipType = VipType.fromValue(parcel.readInt())
        fc = parcel.readString() ?: ""
        pid = parcel.readString() ?: ""
        fv = parcel.readString() ?: ""
        rPage = parcel.readString() ?: ""
        selected = parcel.readInt() == 1
        operateAmount = parcel.readString() ?: ""
        operateAutoRenew = parcel.readString() ?: ""
    }

    companion object CREATOR : Parcelable.Creator<ZalriVelOptionMode> {
        override fun createFromParcel(parcel: Parcel) = ZalriVelOptionMode(parcel)
        override fun newArray(size: Int): Array<ZalriVelOptionMode?> = arrayOfNulls(size)
    }
    // endregion
}

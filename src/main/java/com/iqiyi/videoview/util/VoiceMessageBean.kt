/*
 * A parcelable singleton. Writing puts a single int into the parcel, and reading consumes that int
 * and returns the same object, so action and param are not carried through the parcel and keep
 * whatever values this process already holds.
 */
package com.iqiyi.videoview.util

import android.os.Parcel
import android.os.Parcelable

object VoiceMessageBean : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class ParcelCreator : Parcelable.Creator<VoiceMessageBean> {
        override fun createFromParcel(parcel: Parcel): VoiceMessageBean {
            parcel.readInt()
            return VoiceMessageBean
        }

        override fun newArray(size: Int): Array<VoiceMessageBean?> {
            return arrayOfNulls<VoiceMessageBean>(size)
        }
    }

    @JvmField
    val CREATOR: Parcelable.Creator<VoiceMessageBean> = ParcelCreator()
    var action: String? = null
    var param: String? = null
}

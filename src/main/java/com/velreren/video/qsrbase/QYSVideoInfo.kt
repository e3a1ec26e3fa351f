/*
 * A Parcelable carrier for a video's name, duration, position, aid, tvid, image URL and key,
 * written and read in one fixed field order.
 */
package com.velreren.video.qsrbase

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

/**
 * The lint check is silenced because the Creator is supplied by the companion object named
 * CREATOR.
 */
@SuppressLint("ParcelCreator")
class QYSVideoInfo(private val name: String, private val duration: Long, private val position: Long, private val aid: String, private val tvid: String, private val imgUrl: String, private val key: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeLong(duration)
        out.writeLong(position)
        out.writeString(aid)
        out.writeString(tvid)
        out.writeString(imgUrl)
        out.writeString(key)
    }

    companion object CREATOR : Parcelable.Creator<QYSVideoInfo> {
        /**
         * The reads must follow writeToParcel's order exactly, and a null string in any slot
         * throws through !!.
         */
        override fun createFromParcel(parcel: Parcel): QYSVideoInfo = QYSVideoInfo(
            parcel.readString()!!,
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!)

        override fun newArray(size: Int): Array<QYSVideoInfo?> = arrayOfNulls(size)
    }
}

/*
 * Wraps one QimoVideoDesc in a Parcelable event whose base action is tagged "Qimo". The video
 * description is written as a nested Parcelable after the base class part. The parcel constructor
 * reads it back with that class's loader. reset clears the video reference along with the base
 * state.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

import app.logging.Logger2;

@Keep
public class QimoNotifyData extends BaseEventBusMessageEvent<QimoNotifyData> {
    public static final String TAG = QimoNotifyData.class.getSimpleName();
    protected QimoVideoDesc mVideoData;

    /**
     * mMessageInfoAction is logged only after super(in) has restored it; the nested description is
     * read with its own class loader so the parcel can resolve its type.
     */
    public QimoNotifyData(Parcel in) {
        super(in);
        Logger2.errorArgs(TAG, "read mMessageInfoAction is: ", mMessageInfoAction);
        mVideoData = in.readParcelable(QimoVideoDesc.class.getClassLoader());
    }

    public static final Parcelable.Creator<QimoNotifyData> CREATOR = new Parcelable.Creator<QimoNotifyData>() {
        @Override
        public QimoNotifyData createFromParcel(Parcel in) {
            return new QimoNotifyData(in);
        }

        @Override
        public QimoNotifyData[] newArray(int size) {
            return new QimoNotifyData[size];
        }
    };

    /**
     * Sets the action tag before anything is written, so writeToParcel sends "Qimo" and the parcel
     * constructor logs it on the other side.
     */
    public QimoNotifyData(QimoVideoDesc videoData) {
        super();
        mMessageInfoAction = "Qimo";
        Logger2.errorArgs(TAG, "write mMessageInfoAction is: ", mMessageInfoAction);
        mVideoData = videoData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mVideoData, flags);
    }

    public QimoVideoDesc getVideoData() {
        return mVideoData;
    }

    /**
     * Calls the base reset first, then drops the video reference so a reused event holds no stale
     * description.
     */
    @Override
    public void reset() {
        super.reset();
        mVideoData = null;
    }
}

/*
 * Holds one FloatData under the JSON key "float" and a map of FloatData under the key "floats".
 * The single value is parceled as a Parcelable and the map through Java serialization, which
 * relies on FloatData and FloatItem being Serializable.
 */
package org.velreren.basecard.v3.data.component;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class Tab implements Serializable, Parcelable {
    @SerializedName("float")
    public FloatData mFloatData;
    @SerializedName("floats")
    public HashMap<String,FloatData> mFloatsData;



    public Tab() {

    }

    protected Tab(Parcel in) {
        mFloatData = in.readParcelable(FloatData.class.getClassLoader());
        mFloatsData = (HashMap<String,FloatData>) in.readSerializable();
    }


    public static final Creator<Tab> CREATOR = new Creator<Tab>() {
        @Override
        public Tab createFromParcel(Parcel in) {
            return new Tab(in);
        }

        @Override
        public Tab[] newArray(int size) {
            return new Tab[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fills an existing Tab from a parcel, in the same order used by the parcel constructor and by
     * writeToParcel.
     */
    public void readFromParcel(Parcel p) {
        mFloatData = p.readParcelable(FloatData.class.getClassLoader());
        mFloatsData = (HashMap<String,FloatData>)p.readSerializable();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable also records the class name, and it accepts a null mFloatData, which
        // reads back as null.
        dest.writeParcelable(mFloatData, flags);
        dest.writeSerializable(mFloatsData);

    }


}

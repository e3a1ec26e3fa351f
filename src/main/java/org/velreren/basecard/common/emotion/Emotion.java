/*
 * Holds one emotion entry (order, id, name, content, image URL and a local image path) that is
 * built from a JSON object and can be passed around as a Parcelable or serialized. The JSON
 * constructor fills every field except the image path, which callers attach afterwards with
 * setImagePath. The Parcel constructor and writeToParcel must read and write the six fields in the
 * same order.
 */
package org.velreren.basecard.common.emotion;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 表情对象
 */
public class Emotion implements Serializable, Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor, so unparcelling depends on that
     * constructor's read order.
     */
    public static final Creator<Emotion> CREATOR = new Creator<Emotion>() {
        @Override
        public Emotion createFromParcel(Parcel in) {
            return new Emotion(in);
        }

        @Override
        public Emotion[] newArray(int size) {
            return new Emotion[size];
        }
    };

    private int mOrder;
    private int mId;
    private String mName;
    private String mContent;
    private String mImagePath;
    private String mImageUrl;

    /**
     * Reads in the order writeToParcel writes: order, id, name, image path, content, image URL;
     * the image path comes before the content here, unlike the field declarations.
     */
    protected Emotion(Parcel in) {
        mOrder = in.readInt();
        mId = in.readInt();
        mName = in.readString();
        mImagePath = in.readString();
        mContent = in.readString();
        mImageUrl = in.readString();
    }

    /**
     * A null object leaves the ints at 0 and the strings null. For a non-null object, a missing
     * key gives 0 from optInt and an empty string from optString. The image path stays null either
     * way.
     */
    public Emotion(JSONObject emotionData) {
        if (emotionData != null) {
            mOrder = emotionData.optInt("order");
            mId = emotionData.optInt("id");
            mName = emotionData.optString("name");
            mContent = emotionData.optString("content");
            mImageUrl = emotionData.optString("picUrl");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mOrder);
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeString(mImagePath);
        dest.writeString(mContent);
        dest.writeString(mImageUrl);
    }

    @Override
    public String toString() {
        return new StringBuilder(100).append("Emotion@").append(Integer.toHexString(hashCode()))
                .append("mOrder = ").append(mOrder)
                .append(",mId = ").append(mId)
                .append(",mName = ").append(mName)
                .append(",mContent = ").append(mContent)
                .append(",mImagePath = ").append(mImagePath)
                .append(",mImageUrl = ").append(mImageUrl)
                .toString();
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getContent() {
        return mContent;
    }

    public String getImagePath() {
        return mImagePath;
    }

    /**
     * Returns this so the path can be set in the same expression that builds or looks up the
     * emotion.
     */
    public Emotion setImagePath(String imagePath) {
        this.mImagePath = imagePath;
        return this;
    }

    public int getOrder() {
        return mOrder;
    }

    @Deprecated
    public String getmImageUrl() {
        return mImageUrl;
    }
}

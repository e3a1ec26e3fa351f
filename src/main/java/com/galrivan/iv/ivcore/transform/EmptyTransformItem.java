/*
 * A no-op item with no parcelled state. TransformItemHelper writes it into an intent after
 * dispatch or cancel, and getTransform returns null for it, so the item that was there cannot run
 * again.
 */
package com.galrivan.iv.ivcore.transform;

import android.os.Parcel;
import android.os.Parcelable;

public class EmptyTransformItem extends TransformItem {
    public EmptyTransformItem() {
    }

    protected EmptyTransformItem(Parcel in) {
    }

    public static final Parcelable.Creator<EmptyTransformItem> CREATOR = new Parcelable.Creator<EmptyTransformItem>() {
        @Override
        public EmptyTransformItem createFromParcel(Parcel in) {
            return new EmptyTransformItem(in);
        }

        @Override
        public EmptyTransformItem[] newArray(int size) {
            return new EmptyTransformItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected void onRun() {

    }

    /**
     * Writes nothing, matching the Parcel constructor, which reads nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}

package org.velreren.video.module.message.exbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the messages sent over the module bus and between processes. Every message carries an
 * action naming what it is about; subclasses parcel their own fields after it. T is the subclass,
 * so the setters chain.
 */
public abstract class BaseEventBusMessageEvent<T extends BaseEventBusMessageEvent<T>> implements Parcelable {

    /** The action naming what the message is about (subclasses set it directly too). */
    protected String mMessageInfoAction;

    protected BaseEventBusMessageEvent() {
    }

    protected BaseEventBusMessageEvent(Parcel in) {
        mMessageInfoAction = in.readString();
    }

    public String getAction() {
        return mMessageInfoAction;
    }

    @SuppressWarnings("unchecked")
    public T setAction(String action) {
        this.mMessageInfoAction = action;
        return (T) this;
    }

    /**
     * Clears the fields so a pooled message can be used again.
     */
    public void reset() {
        mMessageInfoAction = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMessageInfoAction);
    }
}

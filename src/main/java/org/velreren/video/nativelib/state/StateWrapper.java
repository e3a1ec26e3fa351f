/*
 * Carries one AbstractState through a Parcel by writing it with Java serialization; the wrapper
 * itself is also Serializable.
 */
package org.velreren.video.nativelib.state;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class StateWrapper implements Parcelable, Serializable {

    public static Parcelable.Creator<StateWrapper> CREATOR = new Parcelable.Creator<StateWrapper>() {
        @Override
        public StateWrapper createFromParcel(Parcel parcel) {
            return null;
        }

        @Override
        public StateWrapper[] newArray(int i) {
            return new StateWrapper[0];
        }
    };

    private AbstractState mState;

    private StateWrapper(Parcel in) {
        mState = (AbstractState) in.readSerializable();
    }

    public StateWrapper(AbstractState mState) {
        this.mState = mState;
    }

    public AbstractState getState() {
        return mState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeSerializable uses Java serialization, so the state and every object it references
        // must be Serializable, or writing throws a RuntimeException.
        parcel.writeSerializable(mState);
    }

}

/*
 * Starts an activity for result in whichever process unparcels it and reports the outcome to its
 * replyTo Messenger. Each report is a Message whose what is the request code and arg1 the result
 * code; a real result also carries the returned Intent in its data bundle under "data". The only
 * constructor reads from a parcel and the activity is not parcelled, so setActivity must be called
 * on the received copy before run.
 */
package com.galrivan.iv.ivcore.transform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

public class IntentTransformItem extends TransformItem {
    /**
     * Transient and never parcelled; null until setActivity is called.
     */
    private transient Activity activity;
    private Intent intent;
    private Messenger replyTo;
    private int requestCode;

    protected IntentTransformItem(Parcel in) {
        requestCode = in.readInt();
        intent = in.readParcelable(Intent.class.getClassLoader());
        replyTo = Messenger.readMessengerOrNullFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void onCancel() {
        // Any failure while sending, including a null replyTo, is swallowed so cancelling never
        // throws.
        try {
            Message msg = Message.obtain();
            msg.what = requestCode;
            // A cancel carries RESULT_CANCELED and no data bundle.
            msg.arg1 = Activity.RESULT_CANCELED;
            replyTo.send(msg);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onRun() {
        activity.startActivityForResult(intent, requestCode);
    }

    public void sendResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored: with requestCode 7, an incoming code of 8
        // sends nothing.
        if (this.requestCode == requestCode) {
            try {
                Message msg = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", data);
                msg.setData(bundle);
                msg.what = this.requestCode;
                msg.arg1 = resultCode;
                replyTo.send(msg);
            } catch (Exception ignore) {
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: request code, intent, then the nullable
        // messenger.
        dest.writeInt(requestCode);
        dest.writeParcelable(intent, flags);
        Messenger.writeMessengerOrNullToParcel(replyTo, dest);
    }

    public static final Parcelable.Creator<IntentTransformItem> CREATOR = new Parcelable.Creator<IntentTransformItem>() {
        @Override
        public IntentTransformItem createFromParcel(Parcel in) {
            return new IntentTransformItem(in);
        }

        @Override
        public IntentTransformItem[] newArray(int size) {
            return new IntentTransformItem[size];
        }
    };
}

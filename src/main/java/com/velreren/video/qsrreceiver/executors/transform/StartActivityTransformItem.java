/*
 * Holds an Intent and a Callback2 as a parcelable TransformItem that launches the intent through
 * QysIntentLauncher and reports the outcome. onRun sends status 200 if the launch returned
 * normally and -500 if it threw. onCancel sends -502 without launching. Because both fields
 * survive a Parcel, VoiceCommandHandler can attach an item to a Bundle, launch the main activity,
 * and have the item run later.
 */
package com.velreren.video.qsrreceiver.executors.transform;

import android.content.Intent;
import android.os.Parcel;
import android.os.RemoteException;

import com.galrivan.iv.ivcore.transform.TransformItem;
import com.velreren.video.iv.qys.pub.QysIntentLauncher;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

import ipc.Callback2;

public class StartActivityTransformItem extends TransformItem {

    private Intent intent;
    private Callback2 callback;

    protected StartActivityTransformItem(Parcel in) {
        // Reads the intent and then the callback binder, matching the order in writeToParcel.
        intent = (Intent) in.readParcelable(Intent.class.getClassLoader());
        callback = Callback2.AbstractResponseListener.asInterface(in.readStrongBinder());
    }

    public static final Creator<StartActivityTransformItem> CREATOR = new Creator<StartActivityTransformItem>() {
        @Override
        public StartActivityTransformItem createFromParcel(Parcel in) {
            return new StartActivityTransformItem(in);
        }

        @Override
        public StartActivityTransformItem[] newArray(int size) {
            return new StartActivityTransformItem[size];
        }
    };

    /**
     * Leaves intent and callback null; running the item needs both to be set.
     */
    public StartActivityTransformItem() {
    }

    public StartActivityTransformItem(Intent intent, Callback2 callback) {
        this.intent = intent;
        this.callback = callback;
    }

    @Override
    protected void onRun() {
        // result turns true only when start returns without throwing; any launch exception leaves
        // it false, which selects the -500 reply below.
        boolean result = false;

        try {
            QysIntentLauncher.start(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Sending the reply has its own try block, so a failure here, including a null callback,
        // is only printed and never turns a successful launch into -500.
        try {
            if (result) {
                IQYSResponse response = new IQYSResponse();
                response.status = 200;
                response.message = new IQYSString("SUCCESS");
                callback.onResponse(response);
            } else {
                IQYSResponse response = new IQYSResponse();
                response.status = -500;
                response.message = new IQYSString("未知异常");
                callback.onResponse(response);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override protected void onCancel() {
        try {
            // keeps the RemoteException handler below valid
            if (false) {
                throw (RemoteException) null;
            }
            // Uses the same -502 cancel reply as PrivatePermissionTransformItem; only
            // RemoteException is caught, so callback must be non-null.
            IQYSResponse response = new IQYSResponse();
            response.status = -502;
            response.message = new IQYSString("操作已取消");
            callback.onResponse(response);
        } catch (RemoteException e) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Intent first, then callback binder; this order must mirror the Parcel constructor.
        dest.writeParcelable(intent, flags);
        dest.writeStrongInterface(callback);
    }
}

/*
 * Asks HomeService to open url, passing the external flag through, and reports to a binder
 * callback. It sends 200 if openWeb returns without throwing and -500 if it throws; cancelling
 * sends -502. The url, the flag and the callback are parceled in that order, with the flag present
 * only on API 29 (Q) and above.
 */
package com.velreren.video.qsrreceiver.executors.transform;

import app.locator.ServiceManager;
import home.service.HomeService;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.galrivan.iv.ivcore.transform.TransformItem;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

import ipc.Callback2;

public class OpenWebTransformItem extends TransformItem {
    private String url;
    /**
     * Passed to openWeb as given. Below Q it is neither written nor read, so an instance rebuilt
     * from a Parcel there holds false.
     */
    private boolean external;

    private Callback2 callback;

    public OpenWebTransformItem() {
    }

    protected OpenWebTransformItem(Parcel in) {
        url = in.readString();
        // Uses the same SDK check as writeToParcel, and readBoolean and writeBoolean exist only
        // from Q. Both sides skip the flag below Q, which keeps the callback binder at the same
        // position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            external = in.readBoolean();
        }
        // Read last, after the url and the optional flag, mirroring the write order.
        callback = Callback2.AbstractResponseListener.asInterface(in.readStrongBinder());
    }

    public OpenWebTransformItem(String url, boolean external, Callback2 callback) {
        this.url = url;
        this.external = external;
        this.callback = callback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dest.writeBoolean(external);
        }
        dest.writeStrongInterface(callback);
    }

    public static final Parcelable.Creator<OpenWebTransformItem> CREATOR = new Parcelable.Creator<OpenWebTransformItem>() {
        @Override
        public OpenWebTransformItem createFromParcel(Parcel source) {
            return new OpenWebTransformItem(source);
        }

        @Override
        public OpenWebTransformItem[] newArray(int size) {
            return new OpenWebTransformItem[size];
        }
    };

    @Override
    protected void onRun() {
        // Starts false; only a call that returns normally sets it to true.
        boolean success = false;
        try {
            ServiceManager.getService(HomeService.class).openWeb(url, external);
            success = true;
        } catch (Exception ignored) {
            ignored.printStackTrace();
            success = false;
        }
        // Failures while sending the response, such as a failed binder call or a null callback,
        // are printed and dropped.
        try {
            IQYSResponse response;
            if (success) {
                response = new IQYSResponse();
                response.status = 200;
                response.message = new IQYSString("SUCCESS");
                callback.onResponse(response);
            } else {
                response = new IQYSResponse();
                response.status = -500;
                response.message = new IQYSString("未知异常");
                callback.onResponse(response);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    protected void onCancel() {
        try {
            // Reports -502 with a fresh response; only RemoteException is caught.
            IQYSResponse response = new IQYSResponse();
            response.status = -502;
            response.message = new IQYSString("操作已取消");
            callback.onResponse(response);
        } catch (RemoteException ignored) {}
    }
}

/*
 * Wraps a request and its Callback2 as a parcelable TransformItem, so the pair can cross a Parcel
 * and be acted on later. When run, it routes the request through ServiceRouter with the stored
 * callback. When cancelled, it answers the callback itself with status -502 and does not route
 * anything. The Parcel constructor reads the request and then the callback binder, in the same
 * order that writeToParcel writes them.
 */
package com.velreren.video.qsrreceiver.executors.transform;

import android.os.Parcel;
import android.os.RemoteException;

import com.galrivan.iv.ivcore.transform.TransformItem;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

import router.ServiceRouter;

import ipc.Callback2;

public class PrivatePermissionTransformItem extends TransformItem {


    private IQYSRequest request;
    private Callback2 callback;

    /**
     * Restores the fields in the order writeToParcel wrote them: the request first, then the
     * callback rebuilt from its strong binder through asInterface.
     */
    protected PrivatePermissionTransformItem(Parcel in) {
        request = in.readParcelable(IQYSRequest.class.getClassLoader());
        callback = Callback2.AbstractResponseListener.asInterface(in.readStrongBinder());
    }

    /**
     * Factory the platform uses to recreate items from a Parcel; newArray only allocates an empty
     * array of the given size.
     */
    public static final Creator<PrivatePermissionTransformItem> CREATOR = new Creator<PrivatePermissionTransformItem>() {
        @Override
        public PrivatePermissionTransformItem createFromParcel(Parcel in) {
            return new PrivatePermissionTransformItem(in);
        }

        @Override
        public PrivatePermissionTransformItem[] newArray(int size) {
            return new PrivatePermissionTransformItem[size];
        }
    };

    public PrivatePermissionTransformItem(IQYSRequest request, Callback2 callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override protected void onRun() {
        try {
            // Any exception from routing is swallowed, so onRun itself reports no failure to the
            // callback.
            ServiceRouter.getInstance().sendWithCallback(null, request, callback);
        } catch (Exception e) {
        }
    }

    @Override protected void onCancel() {
        try {
            // keeps the RemoteException handler below valid
            if (false) {
                throw (RemoteException) null;
            }
            // Cancellation replies directly with status -502 instead of routing the request;
            // callback must be non-null here because only RemoteException is caught.
            IQYSResponse response = new IQYSResponse();
            response.status = -502;
            response.message = new IQYSString("操作已取消");
            callback.onResponse(response);
        } catch (RemoteException e) {
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // Request first, then callback binder; changing this order breaks the Parcel constructor.
        dest.writeParcelable(request, flags);
        dest.writeStrongInterface(callback);
    }
}

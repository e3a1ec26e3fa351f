/*
 * Asks HomeService to open the catlib given by catlibId and catlibName, then tells a binder
 * callback the result. It sends 200 if openFreeCatlib returns without throwing and -500 if it
 * throws; cancelling sends -502. The id, the name and the callback are parceled in that order.
 */
package com.velreren.video.qsrreceiver.executors.transform;

import app.locator.ServiceManager;
import home.service.HomeService;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.galrivan.iv.ivcore.transform.TransformItem;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

import ipc.Callback2;

public class OpenFreeTransformItem extends TransformItem {

    /**
     * The id and the name go to openFreeCatlib as given; the no-arg constructor leaves them 0 and
     * null.
     */
    private int catlibId;
    private String catlibName;

    private Callback2 callback;

    public OpenFreeTransformItem() {
    }

    public OpenFreeTransformItem(int catlibId, String catlibName, Callback2 callback) {
        this.catlibId = catlibId;
        this.catlibName = catlibName;
        this.callback = callback;
    }

    /**
     * Reads catlibId, then catlibName, then the callback binder, in writeToParcel's order; the
     * name is read back with readString, which also carries null.
     */
    protected OpenFreeTransformItem(Parcel in) {
        catlibId = in.readInt();
        catlibName = in.readString();
        callback = Callback2.AbstractResponseListener.asInterface(in.readStrongBinder());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(catlibId);
        dest.writeString(catlibName);
        dest.writeStrongInterface(callback);
    }

    public static final Parcelable.Creator<OpenFreeTransformItem> CREATOR = new Parcelable.Creator<OpenFreeTransformItem>() {
        @Override
        public OpenFreeTransformItem createFromParcel(Parcel source) {
            return new OpenFreeTransformItem(source);
        }

        @Override
        public OpenFreeTransformItem[] newArray(int size) {
            return new OpenFreeTransformItem[size];
        }
    };

    @Override
    protected void onRun() {
        // Starts false, so any exception from getService or openFreeCatlib leads to the -500
        // branch.
        boolean success = false;
        try {
            ServiceManager.getService(HomeService.class).openFreeCatlib(catlibId, catlibName);
            success = true;
        } catch (Exception ignored) {
            ignored.printStackTrace();
            success = false;
        }
        // Failures while sending the response, a failed binder call or a null callback among them,
        // are printed and swallowed, so onRun does not throw from here.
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
            // Builds a fresh response on each cancel and reports -502; only RemoteException is
            // caught.
            IQYSResponse response = new IQYSResponse();
            response.status = -502;
            response.message = new IQYSString("操作已取消");
            callback.onResponse(response);
        } catch (RemoteException ignored) {}
    }
}

/*
 * Opens a channel by its id through HomeService and reports to a binder callback. The callback
 * gets 200 if openChannelIP returns without throwing and -500 if it throws; cancelling sends -502.
 * Only the channel id and the callback are parceled, in that order.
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

public class OpenChannelIpTransformItem extends TransformItem {

    /**
     * Passed unchanged to openChannelIP; the no-arg constructor leaves it 0 and the callback null.
     */
    private int channelId;

    private Callback2 callback;

    public OpenChannelIpTransformItem() {
    }

    public OpenChannelIpTransformItem(int channelId, Callback2 callback) {
        this.channelId = channelId;
        this.callback = callback;
    }

    /**
     * Reads the id, then the callback binder, matching writeToParcel.
     */
    protected OpenChannelIpTransformItem(Parcel in) {
        channelId = in.readInt();
        callback = Callback2.AbstractResponseListener.asInterface(in.readStrongBinder());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(channelId);
        dest.writeStrongInterface(callback);
    }

    public static final Parcelable.Creator<OpenChannelIpTransformItem> CREATOR = new Parcelable.Creator<OpenChannelIpTransformItem>() {
        @Override
        public OpenChannelIpTransformItem createFromParcel(Parcel source) {
            return new OpenChannelIpTransformItem(source);
        }

        @Override
        public OpenChannelIpTransformItem[] newArray(int size) {
            return new OpenChannelIpTransformItem[size];
        }
    };

    @Override
    protected void onRun() {
        // Success rests only on the call not throwing; an exception from getService or
        // openChannelIP selects the -500 branch.
        boolean success = false;
        try {
            ServiceManager.getService(HomeService.class).openChannelIP(channelId);
            success = true;
        } catch (Exception ignored) {
            ignored.printStackTrace();
            success = false;
        }
        // Failures while sending the response, such as a failed binder call or a null callback,
        // are printed and dropped, so onRun does not throw from here.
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
            // Reports -502; only RemoteException is caught here.
            IQYSResponse response = new IQYSResponse();
            response.status = -502;
            response.message = new IQYSString("操作已取消");
            callback.onResponse(response);
        } catch (RemoteException ignored) {}
    }
}

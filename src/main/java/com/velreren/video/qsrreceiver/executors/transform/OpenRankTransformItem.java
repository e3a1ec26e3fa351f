/*
 * Parcelable item holding a ranking id, a response callback and a new-video flag. It is written as
 * an int, a strong binder and an int flag, and rebuilt through CREATOR. onRun chooses one
 * HomeService call by the flag and then sends exactly one status to the callback.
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

/**
 * Opens a ranking list by rankingId through HomeService, or the channel's new videos when made for
 * them (newVideo). It reports 200 if the call returns without throwing and -500 if it throws;
 * cancelling reports -502.
 */
public class OpenRankTransformItem extends TransformItem {
    /**
     * Sent to openNewVideo or openRankingList, depending on newVideo.
     */
    private int rankingId;

    private Callback2 callback;

    /**
     * Defaults to false, so both the no-arg and the two-argument constructors lead to
     * openRankingList.
     */
    private boolean newVideo;

    public OpenRankTransformItem() {
    }

    public OpenRankTransformItem(int rankingId, Callback2 callback) {
        this.rankingId = rankingId;
        this.callback = callback;
    }

    public OpenRankTransformItem(int rankingId, Callback2 callback, boolean newVideo) {
        // Chains to the two-argument constructor, then sets the flag.
        this(rankingId, callback);
        this.newVideo = newVideo;
    }

    /**
     * Fields are read in the order writeToParcel writes them: rankingId, the callback binder, then
     * the new-video flag.
     */
    protected OpenRankTransformItem(Parcel in) {
        rankingId = in.readInt();
        callback = Callback2.AbstractResponseListener.asInterface(in.readStrongBinder());
        // Any non-zero int reads as true, matching the 1 or 0 written by writeToParcel.
        newVideo = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rankingId);
        dest.writeStrongInterface(callback);
        // The flag is stored as an int (1 or 0) after the binder, and the constructor reads it at
        // that same position.
        dest.writeInt(newVideo ? 1 : 0);
    }

    public static final Parcelable.Creator<OpenRankTransformItem> CREATOR = new Parcelable.Creator<OpenRankTransformItem>() {
        @Override
        public OpenRankTransformItem createFromParcel(Parcel source) {
            return new OpenRankTransformItem(source);
        }

        @Override
        public OpenRankTransformItem[] newArray(int size) {
            return new OpenRankTransformItem[size];
        }
    };

    @Override
    protected void onRun() {
        // Starts false, so a throw from getService or from either open call selects -500.
        boolean success = false;
        try {
            // Example: new OpenRankTransformItem(5, cb, true) calls openNewVideo(5); with the flag
            // false or omitted, it calls openRankingList(5).
            if (newVideo) {
                ServiceManager.getService(HomeService.class).openNewVideo(rankingId);
            } else {
                ServiceManager.getService(HomeService.class).openRankingList(rankingId);
            }
            success = true;
        } catch (Exception ignored) {
            ignored.printStackTrace();
            success = false;
        }
        // Failures while sending the response are printed and dropped, so no exception leaves
        // onRun from this block.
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
            // Only RemoteException is caught; the response is built fresh on each cancel.
            IQYSResponse response = new IQYSResponse();
            response.status = -502;
            response.message = new IQYSString("操作已取消");
            callback.onResponse(response);
        } catch (RemoteException ignored) {}
    }
}

/*
 * Scrolls the home tab up or down by a count through HomeService and reports the outcome to a
 * binder callback. The callback gets 200 when the service returns true and -500 when it returns
 * false; cancelling sends -502. Direction, count and callback are the only state, and they cross
 * processes via Parcel in that order.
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

public class HomeTabScrollTransformItem extends TransformItem {

    public static int DIRECTION_UP = 1;
    public static int DIRECTION_DOWN = -1;

    private int direction;

    private int scrollCount;

    private Callback2 callback;

    public static final Parcelable.Creator<HomeTabScrollTransformItem> CREATOR = new Parcelable.Creator<HomeTabScrollTransformItem>() {
        @Override
        public HomeTabScrollTransformItem createFromParcel(Parcel source) {
            return new HomeTabScrollTransformItem(source);
        }

        @Override
        public HomeTabScrollTransformItem[] newArray(int size) {
            return new HomeTabScrollTransformItem[size];
        }
    };

    public HomeTabScrollTransformItem() {
    }

    public HomeTabScrollTransformItem(int direction, int count, Callback2 callback) {
        this.direction = direction;
        this.scrollCount = count;
        this.callback = callback;
    }

    /**
     * Reads direction, then count, then the callback binder, matching writeToParcel's order.
     */
    protected HomeTabScrollTransformItem(Parcel in) {
        direction = in.readInt();
        scrollCount = in.readInt();
        callback = Callback2.AbstractResponseListener.asInterface(in.readStrongBinder());
    }

    /**
     * Runs synchronously on whatever thread calls onRun. An exception from performScroll is not
     * caught here. Any exception while building or sending the response, such as a failed binder
     * call, is printed and dropped.
     */
    private void doScroll() {
        boolean success = performScroll();
        try {
            if (success) {
                IQYSResponse resp = new IQYSResponse();
                resp.status = 200;
                resp.message = new IQYSString("SUCCESS");
                callback.onResponse(resp);
            } else {
                IQYSResponse response;
                response = new IQYSResponse();
                response.status = -500;
                response.message = new IQYSString("未知异常");
                callback.onResponse(response);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    private boolean performScroll() {
        // Compared by value against DIRECTION_UP, and every other value goes to scrollDown,
        // including the 0 left by the no-arg constructor. For example, direction -1 with count 2
        // calls scrollDown(2).
        if (direction == DIRECTION_UP) {
            return ServiceManager.getService(HomeService.class).scrollUp(scrollCount);
        } else {
            return ServiceManager.getService(HomeService.class).scrollDown(scrollCount);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(direction);
        dest.writeInt(scrollCount);
        dest.writeStrongInterface(callback);
    }

    @Override
    protected void onRun() {
        doScroll();
    }

    @Override
    protected void onCancel() {
        // Cancelling reports -502; unlike doScroll, only RemoteException is caught here.
        try {
            IQYSResponse response = new IQYSResponse();
            response.status = -502;
            response.message = new IQYSString("操作已取消");
            callback.onResponse(response);
        } catch (RemoteException ignored) {
        }
    }
}

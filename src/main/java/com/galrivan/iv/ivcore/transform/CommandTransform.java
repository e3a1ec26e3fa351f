/*
 * Carries a target, command and param across processes and, when run, sends them to QysService as
 * one URI, then passes the status, message and display id to the caller's callback. The callback
 * is wrapped as a Callback2 binder listener, so a copy unparcelled in another process still
 * reports to the process that created the item. Cancelling reports status -502 instead of running.
 */
package com.galrivan.iv.ivcore.transform;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.velreren.video.iv.qys.pub.QysService;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;
import com.velreren.video.qys.IQYSStringWrapper;
import ipc.Callback2;

public class CommandTransform extends TransformItem {
    private String target;
    private String command;
    private String param;

    private Callback2 listener;

    public CommandTransform(String target, String command, String param, final QysService.QysServiceCallback callback) {
        this.target = target;
        this.command = command;
        this.param = param;
        // A null callback leaves no listener, so results and cancellation are then dropped.
        this.listener = callback == null ? null : new Callback2.AbstractResponseListener() {
            @Override
            public void onResponse(IQYSResponse response) {
                int code = response.status;
                IQYSStringWrapper message = response.message;
                // Either wrapper may be absent; its text is then passed on as null.
                String messageText = message == null ? null : message.get();
                IQYSStringWrapper displayIdWrapper = response.displayId;
                String displayId = displayIdWrapper == null ? null : displayIdWrapper.get();

                callback.onResult(code, messageText, displayId);
            }
        };
    }

    private void deliverResponse(int status, String message, String displayId) {
        // A RemoteException, such as from a listener whose process has gone, is swallowed so
        // delivering the result does not fail.
        try {
            IQYSResponse response = new IQYSResponse();
            response.status = status;
            response.message = new IQYSString(message);
            response.displayId = new IQYSString(displayId);
            Callback2 listener = this.listener;
            if (listener != null) {
                listener.onResponse(response);
            }
        } catch (RemoteException ignore) {
        }

    }

    /**
     * Must read in the order writeToParcel writes: target, command, param, then the listener
     * binder.
     */
    protected CommandTransform(Parcel in) {
        target = in.readString();
        command = in.readString();
        param = in.readString();
        listener = Callback2.AbstractResponseListener.asInterface(in.readStrongBinder());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected void onCancel() {
        try {
            IQYSResponse response = new IQYSResponse();
            // A cancel sets only status and message; displayId is left unset here.
            response.status = -502;
            response.message = new IQYSString("操作已取消");
            Callback2 listener = this.listener;
            if (listener != null) {
                listener.onResponse(response);
            }
        } catch (RemoteException ignore) {
        }
    }

    @Override
    protected void onRun() {
        IQYSString uri = new IQYSString("iqiyi://com.velreren.video.iv/" + target + "?command=" + command + "&param=" + param);
        QysService.getInstance().execute(uri.get(), (status, message, displayId) -> deliverResponse(status, message, displayId));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(target);
        dest.writeString(command);
        dest.writeString(param);

        // Written as a binder so the receiving process gets a proxy that calls back into this one.
        dest.writeStrongInterface(listener);
    }

    public static final Parcelable.Creator<CommandTransform> CREATOR = new Parcelable.Creator<CommandTransform>() {
        @Override
        public CommandTransform createFromParcel(Parcel in) {
            return new CommandTransform(in);
        }

        @Override
        public CommandTransform[] newArray(int size) {
            return new CommandTransform[size];
        }
    };
}

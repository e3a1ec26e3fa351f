/*
 * Carries a host, a command and a param string plus a response callback across a Parcel. When run,
 * it hands the ServiceRouter a request for a URI built from those strings, together with that
 * callback. Cancelling reports status -502 to the callback directly.
 */
package com.velreren.video.qsrreceiver.executors.transform;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.galrivan.iv.ivcore.transform.TransformItem;
import com.velreren.video.qys.IQYSRequest;
import com.velreren.video.qys.IQYSResponse;
import com.velreren.video.qys.IQYSString;

import ipc.Callback2;
import router.ServiceRouter;

/**
 * Forwards the command to the router as an iqiyi:// request.
 */
public class CommandTransform extends TransformItem {
    /**
     * Parcelable requires this public static field; createFromParcel delegates to the Parcel
     * constructor, which reads the fields back.
     */
    public static final Parcelable.Creator<CommandTransform> CREATOR = new Parcelable.Creator<CommandTransform>() {
        @Override
        public CommandTransform createFromParcel(Parcel source) {
            return new CommandTransform(source);
        }

        @Override
        public CommandTransform[] newArray(int size) {
            return new CommandTransform[size];
        }
    };
    private String host;
    private String command;
    private String param;
    private Callback2 callback;

    /**
     * Reads host, command and param, then the callback binder, in the same order writeToParcel
     * writes them; changing one order without the other misaligns every later field.
     */
    protected CommandTransform(Parcel in) {
        this.host = in.readString();
        this.command = in.readString();
        this.param = in.readString();
        this.callback = Callback2.AbstractResponseListener.asInterface(in.readStrongBinder());
    }

    public CommandTransform(String host, String command, String param, Callback2 callback){
        this.host = host;
        this.command = command;
        this.param = param;
        this.callback = callback;
    }

    @Override
    protected void onRun() {
        try {
            // The strings are joined exactly as given: host "play", command "seek" and param "30"
            // yield .../iv/play?command=seek&param=30.
            IQYSString uri = new IQYSString(
                    "iqiyi://com.velreren.video.iv/" + host + "?command=" + command + "&param=" + param);
            ServiceRouter router = ServiceRouter.getInstance();
            // The callback travels with the request, so the reply comes from the router's handling
            // rather than from this item; a RemoteException is swallowed and nothing is sent from
            // here.
            router.registerCallback(
                    new IQYSRequest(uri), callback);
        } catch (RemoteException e) {
        }
    }

    @Override
    protected void onCancel() {
        try {
            // Reports -502 straight to the caller's callback; only a RemoteException from that
            // call is caught.
            IQYSResponse response = new IQYSResponse();
            response.status = -502;
            response.message = new IQYSString("操作已取消");
            callback.onResponse(response);
        } catch (RemoteException ignored) {}
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.host);
        dest.writeString(this.command);
        dest.writeString(this.param);
        // The callback is written as a strong binder, which the Parcel constructor turns back into
        // a Callback2 through asInterface.
        dest.writeStrongInterface(this.callback);
    }
}

/*
 * Carries one linkage message as eight public string fields: caller package, uuid, message type,
 * scene, function, connection id, params and message id. It can be sent between processes as a
 * Parcelable event. The fields are final and public, so receivers read them directly and no
 * getters exist. The parcel constructor and writeToParcel handle the fields in the same fixed
 * sequence, after the base class part.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@Keep
public class CastLinkageMsgEvent extends BaseEventBusMessageEvent<CastLinkageMsgEvent> {

    public final String mCallerPackageName;
    public final String msg_type;
    public final String msg_id;
    public final String scene;
    public final String function;
    public final String connection_id;
    public final String params;
    public final String uuid;

    /**
     * All arguments are Strings, so swapping two of them still compiles; msg_id comes last here
     * and in the parcel, even though its field is declared second.
     */
    public CastLinkageMsgEvent(String callerPackageName, String uuid, String msg_type, String scene, String function, String connection_id, String params, String msg_id) {
        mCallerPackageName = callerPackageName;
        this.uuid = uuid;
        this.msg_type = msg_type;
        this.msg_id = msg_id;
        this.scene = scene;
        this.function = function;
        this.connection_id = connection_id;
        this.params = params;
    }

    /**
     * The read order must match writeToParcel exactly (package, uuid, msg_type, scene, function,
     * connection_id, params, msg_id), or values land in the wrong fields.
     */
    protected CastLinkageMsgEvent(Parcel in) {
        super(in);
        mCallerPackageName = in.readString();
        uuid = in.readString();
        msg_type = in.readString();
        scene = in.readString();
        function = in.readString();
        connection_id = in.readString();
        params = in.readString();
        msg_id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mCallerPackageName);
        dest.writeString(uuid);
        dest.writeString(msg_type);
        dest.writeString(scene);
        dest.writeString(function);
        dest.writeString(connection_id);
        dest.writeString(params);
        dest.writeString(msg_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract under this exact name; it creates the event from a
     * parcel through the protected constructor.
     */
    public static final Parcelable.Creator<CastLinkageMsgEvent> CREATOR = new Parcelable.Creator<CastLinkageMsgEvent>() {
        @Override
        public CastLinkageMsgEvent createFromParcel(Parcel in) {
            return new CastLinkageMsgEvent(in);
        }

        @Override
        public CastLinkageMsgEvent[] newArray(int size) {
            return new CastLinkageMsgEvent[size];
        }
    };
}

/*
 * Carries a voice command as a module-bus message that can also be parcelled between processes,
 * with the action first, then command, then param; setters return the event so calls chain.
 */
package org.velreren.video.module.message.exbean.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

/**
 * A voice command for the player: the action ("player_control"), the command word and its
 * parameter as the voice assistant's URI gave them.
 */
public class VoiceMessageEvent extends BaseEventBusMessageEvent<VoiceMessageEvent> {

    private String command;
    private String param;

    public VoiceMessageEvent() {
    }

    /**
     * super(in) must run first because it reads the action; command and param follow in the order
     * writeToParcel wrote them, so swapping two reads would give each field the other's value.
     */
    protected VoiceMessageEvent(Parcel in) {
        super(in);
        command = in.readString();
        param = in.readString();
    }

    public String getCommand() {
        return command;
    }

    public VoiceMessageEvent setCommand(String command) {
        this.command = command;
        return this;
    }

    public String getParam() {
        return param;
    }

    public VoiceMessageEvent setParam(String param) {
        this.param = param;
        return this;
    }

    @Override
    public void reset() {
        // Without the super call a reused message would keep its old action.
        super.reset();
        command = null;
        param = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(command);
        dest.writeString(param);
    }

    /**
     * Parcel finds this field by the name CREATOR to rebuild the event through the protected
     * constructor.
     */
    public static final Parcelable.Creator<VoiceMessageEvent> CREATOR = new Parcelable.Creator<VoiceMessageEvent>() {
        @Override
        public VoiceMessageEvent createFromParcel(Parcel in) {
            return new VoiceMessageEvent(in);
        }

        @Override
        public VoiceMessageEvent[] newArray(int size) {
            return new VoiceMessageEvent[size];
        }
    };
}

package com.velreren.qyapm.agent.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One business-trace record: the fields a business reported for one step of a traced flow (with its uuid). It is kept as its JSON text, so it is stored in MMKV as a Parcelable
 * and posted as it is; getLength is that text's length, which the storages use to cap one post.
 */
public class BizTraceModel implements Parcelable {

    private final String json;

    public BizTraceModel(JSONObject data) {
        this.json = data == null ? "{}" : data.toString();
    }

    protected BizTraceModel(Parcel in) {
        String text = in.readString();
        this.json = text == null ? "{}" : text;
    }

    /** The record as JSON text. */
    public String getJson() {
        return json;
    }

    /** The record as a JSON object; an empty object when the text does not parse. */
    public JSONObject toJson() {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public long getLength() {
        return json.length();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BizTraceModel> CREATOR = new Creator<BizTraceModel>() {
        @Override
        public BizTraceModel createFromParcel(Parcel in) {
            return new BizTraceModel(in);
        }

        @Override
        public BizTraceModel[] newArray(int size) {
            return new BizTraceModel[size];
        }
    };
}

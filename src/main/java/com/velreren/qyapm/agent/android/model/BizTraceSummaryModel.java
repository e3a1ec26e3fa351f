package com.velreren.qyapm.agent.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One business-trace summary: the counts and times the summary job added up for one traced flow. It is kept as its JSON text, so it is stored in MMKV as a Parcelable
 * and posted as it is; getLength is that text's length, which the storages use to cap one post.
 */
public class BizTraceSummaryModel implements Parcelable {

    private final String json;

    public BizTraceSummaryModel(JSONObject data) {
        this.json = data == null ? "{}" : data.toString();
    }

    protected BizTraceSummaryModel(Parcel in) {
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

    public static final Creator<BizTraceSummaryModel> CREATOR = new Creator<BizTraceSummaryModel>() {
        @Override
        public BizTraceSummaryModel createFromParcel(Parcel in) {
            return new BizTraceSummaryModel(in);
        }

        @Override
        public BizTraceSummaryModel[] newArray(int size) {
            return new BizTraceSummaryModel[size];
        }
    };
}

/*
 * Carries one network request's measurements between collection, MMKV storage and posting: setters
 * fill the fields, writeToParcel and the Parcel constructor move them in and out of storage, and
 * toJson builds the object that is posted. getAllSize measures that same JSON text, so what counts
 * toward a post's cap matches what is sent. The Parcel layout and toJson are separate, so a new
 * field has to be added to writeToParcel, the Parcel constructor and toJson to survive storage and
 * reach the server.
 */
package com.velreren.qyapm.agent.android.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One network record of the agent: the request (url, method), its outcome (status or error code)
 * and its timings and sizes, plus the extra data a business attached later. Stored in MMKV as a
 * Parcelable until the storage posts it.
 */
public class HttpModel implements Parcelable {

    private String httpUrl;
    private String method;
    private int statusCode;
    private int errorCode;
    private long startTime;
    private long totalTime;
    private long dnsTime;
    private long connectTime;
    private long sslTime;
    private long firstByteTime;
    private long requestSize;
    private long responseSize;
    private String extraData;

    /**
     * Leaves both strings and extraData null and every number 0 until the setters run; toJson then
     * writes the null url and method as empty strings.
     */
    public HttpModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them (two strings, two ints,
     * eight longs, one string); any change in order or type shifts every later field, so records
     * already kept in MMKV would load with wrong values.
     */
    protected HttpModel(Parcel in) {
        httpUrl = in.readString();
        method = in.readString();
        statusCode = in.readInt();
        errorCode = in.readInt();
        startTime = in.readLong();
        totalTime = in.readLong();
        dnsTime = in.readLong();
        connectTime = in.readLong();
        sslTime = in.readLong();
        firstByteTime = in.readLong();
        requestSize = in.readLong();
        responseSize = in.readLong();
        extraData = in.readString();
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public long getDnsTime() {
        return dnsTime;
    }

    public void setDnsTime(long dnsTime) {
        this.dnsTime = dnsTime;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public long getSslTime() {
        return sslTime;
    }

    public void setSslTime(long sslTime) {
        this.sslTime = sslTime;
    }

    public long getFirstByteTime() {
        return firstByteTime;
    }

    public void setFirstByteTime(long firstByteTime) {
        this.firstByteTime = firstByteTime;
    }

    public long getRequestSize() {
        return requestSize;
    }

    public void setRequestSize(long requestSize) {
        this.requestSize = requestSize;
    }

    public long getResponseSize() {
        return responseSize;
    }

    public void setResponseSize(long responseSize) {
        this.responseSize = responseSize;
    }

    /** Extra data (JSON text) a business attached to this request, or null. */
    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Null url or method become empty strings, so the posted object always has both keys.
            json.put("url", httpUrl == null ? "" : httpUrl);
            json.put("method", method == null ? "" : method);
            json.put("status", statusCode);
            json.put("error", errorCode);
            json.put("start", startTime);
            json.put("total", totalTime);
            json.put("dns", dnsTime);
            json.put("connect", connectTime);
            json.put("ssl", sslTime);
            json.put("ttfb", firstByteTime);
            json.put("reqSize", requestSize);
            json.put("respSize", responseSize);
            // The extra key appears only when data was attached, and extraData goes in as a string
            // rather than a nested object, so its JSON text ends up escaped inside the record.
            if (extraData != null) {
                json.put("extra", extraData);
            }
        } catch (JSONException ignored) {
            // keys are constant and values finite
        }
        return json;
    }

    /** The length of the record as posted (its JSON text), used to cap one post. */
    public long getAllSize() {
        // Builds and serializes a fresh JSONObject on each call, so the size follows the current
        // fields, including extra data set after the record was made; a record whose JSON text is
        // 180 characters reports 180, counted in chars rather than encoded bytes.
        return toJson().toString().length();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(httpUrl);
        dest.writeString(method);
        dest.writeInt(statusCode);
        dest.writeInt(errorCode);
        dest.writeLong(startTime);
        dest.writeLong(totalTime);
        dest.writeLong(dnsTime);
        dest.writeLong(connectTime);
        dest.writeLong(sslTime);
        dest.writeLong(firstByteTime);
        dest.writeLong(requestSize);
        dest.writeLong(responseSize);
        dest.writeString(extraData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks this static field up by name to rebuild records read back from a Parcel.
     */
    public static final Creator<HttpModel> CREATOR = new Creator<HttpModel>() {
        @Override
        public HttpModel createFromParcel(Parcel in) {
            return new HttpModel(in);
        }

        @Override
        public HttpModel[] newArray(int size) {
            return new HttpModel[size];
        }
    };
}

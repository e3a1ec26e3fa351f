/*
 * Holds the options for one download: priority, retry count, resume, mobile-network, queue-jump,
 * manual and verification settings. It moves them between processes as a Parcelable, and toString
 * renders them as JSON for logging. Objects come either from a Parcel through CREATOR or from a
 * builder. Both private constructors set every field, and writeToParcel must keep the same field
 * order that the Parcel constructor reads.
 */
package org.velreren.video.nativelib.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadConfig  implements Parcelable, Serializable {

    public int priority = 0;
    public int maxRetry = 1; //max retry time
    public boolean needResume = true; //is it support break point resume.
    public boolean allowInMobile = false; //can download in mobile net-work.
    public boolean supportJumpQueue = false; // can download priority.
    public boolean isManual = false; // is download manually
    public boolean needVerify = false; // is need verify.
    public int verifyWay;
    public String verifyKey;

    /**
     * A holder with package-private fields whose values start at Java defaults (0, false, null),
     * not at the outer class's initializers.
     */
    public static class DownloadConfigBuilder {
        int priority;
        int maxRetry; //max retry time
        boolean needResume; //is it support break point resume.
        boolean allowInMobile; //can download in mobile net-work.
        boolean supportJumpQueue; // can download priority.
        boolean isManual; // is download manually
        boolean needVerify; // is need verify.
        int verifyWay;
        String verifyKey;
    }

    /**
     * Overwrites every initializer above, so an untouched builder yields maxRetry 0 and needResume
     * false instead of 1 and true.
     */
    private DownloadConfig(DownloadConfigBuilder builder) {
        priority =builder.priority;
        maxRetry = builder.maxRetry;
        needResume =builder.needResume;
        allowInMobile = builder.allowInMobile;
        supportJumpQueue = builder.supportJumpQueue;
        isManual = builder.isManual;
        needVerify = builder.needVerify;
        verifyWay = builder.verifyWay;
        verifyKey = builder.verifyKey;
    }

    /**
     * Reads in the exact order writeToParcel writes. Each boolean arrives as an int, and any value
     * above 0 counts as true.
     */
    private DownloadConfig(Parcel in) {
        priority = in.readInt();
        maxRetry = in.readInt();
        needResume = in.readInt()>0;
        allowInMobile = in.readInt()>0;
        supportJumpQueue = in.readInt()>0;
        isManual = in.readInt()>0;
        needVerify = in.readInt()>0;
        verifyWay = in.readInt();
        verifyKey = in.readString();
    }

    public static Creator<DownloadConfig> CREATOR = new Creator<DownloadConfig>() {
        @Override
        public DownloadConfig createFromParcel(Parcel in) {
            return new DownloadConfig(in);
        }

        @Override
        public DownloadConfig[] newArray(int size) {
            return new DownloadConfig[size];
        }
    };

    /**
     * Builds a JSON view of every field. If a put throws, the error is printed and the object
     * built so far is returned, so callers never see the exception.
     */
    public JSONObject toJson(){
        JSONObject json=new JSONObject();
        try {
            json.put("priority",priority);
            json.put("maxRetry",maxRetry );
            json.put("needResume",needResume);
            json.put("allowInMobile",allowInMobile);
            json.put("supportJumpQueue",supportJumpQueue);
            json.put("isManual",isManual);
            json.put("needVerify",needVerify);
            json.put("verifyWay",verifyWay);
            json.put("verifyKey",verifyKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(priority);
        dest.writeInt(maxRetry);
        // Booleans go out as 1 or 0 to match the greater-than-zero test on read.
        dest.writeInt(needResume?1:0);
        dest.writeInt(allowInMobile?1:0);
        dest.writeInt(supportJumpQueue?1:0);
        dest.writeInt(isManual?1:0);
        dest.writeInt(needVerify?1:0);
        dest.writeInt(verifyWay);
        dest.writeString(verifyKey);
    }
}

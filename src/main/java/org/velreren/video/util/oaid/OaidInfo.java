/*
 * Holds a device identifier record: the oaid, vaid and aaid strings plus an init result code, a
 * support flag, a timestamp and a sign string. It converts the record to and from JSON, using the
 * same keys in toString and in the JSON constructor, and to and from a Parcel, using the same
 * field order in writeToParcel and readFromParcel. merge overlays another record's usable fields
 * onto this one. computeSign and isSignChanged let a stored record be compared with the current
 * build.
 */
package org.velreren.video.util.oaid;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.download.bridge.AppInstallChecker;
import app.hash.FileHashUtil;

/**
 * OAID 信息类
 */
public class OaidInfo implements Parcelable {
    /**
     * 初始化返回码
     * */
    public int sdkInitResult = -1;
    /**
     * 是否支持OAID：true（支持）； false（不支持）
     */
    public boolean isSupport = false;
    /**
     * OAID：移动智能终端补充设备标识
     */
    public String oaid = "";

    /**
     * VAID
     */
    public String vaid = "";

    /**
     * AAID
     */
    public String aaid = "";

    /**
     * 时间戳
     */
    public long timeStamp = -1;
    /**
     * 系统版本 + 应用版本 + SDK版本 的签名
     * */
    public String sdkSign = "";
    public OaidInfo() {

    }
    /**
     * Hashes the build fingerprint, app version name, app version code and SDK version, joined
     * with underscores. The release version stands in when the fingerprint is empty.
     */
    public static String computeSign(Context c)
    {
        String s = Build.FINGERPRINT;
        if(TextUtils.isEmpty(s))
        {
            s=Build.VERSION.RELEASE;
        }
        return FileHashUtil.hash(
        s + "_"+ AppInstallChecker.getVersionName(c)+"_"+ AppInstallChecker.getVersionCode(c)+"_"+ OaidManager.getSdkVersion());
    }
    public OaidInfo(JSONObject jo) {
        // optInt defaults to 0 when the key is missing, unlike the field default of -1; optString
        // yields an empty string for a missing oaid, vaid or aaid.
        this.sdkInitResult = jo.optInt("sdkInitResult");
        this.isSupport = jo.optBoolean("isSupport");
        this.oaid = jo.optString("oaid");
        this.vaid = jo.optString("vaid");
        this.aaid = jo.optString("aaid");
        this.timeStamp = jo.optLong("timeStamp", -1);
        this.sdkSign = jo.optString("sdkSign", "");
    }

    /**
     * True when at least one of the three identifiers is non-empty.
     */
    protected boolean hasOaid() {
        return !TextUtils.isEmpty(this.oaid)
                || !TextUtils.isEmpty(this.vaid)
                || !TextUtils.isEmpty(this.aaid);
    }
    /**
     * Returns null, not this, when other is null. Strings are copied only when they are non-empty,
     * and numbers only when they are positive. For example, with this.oaid "a" and other.oaid "",
     * the oaid stays "a"; with other.timeStamp -1, the current timestamp is kept.
     */
    protected OaidInfo merge(OaidInfo other) {

        if(other ==null) return null;

        try {
            if (!TextUtils.isEmpty(other.oaid)) {
                this.oaid = other.oaid;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(other.vaid)) {
                this.vaid = other.vaid;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(other.aaid)) {
                this.aaid = other.aaid;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            if (other.sdkInitResult > 0) {
                this.sdkInitResult = other.sdkInitResult;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // isSupport is derived from the merged oaid alone and ignores both records' flags, so a
        // record with only vaid or aaid ends up false.
        this.isSupport =  !TextUtils.isEmpty(this.oaid);

        try {
            if (!TextUtils.isEmpty(other.sdkSign)) {
                this.sdkSign = other.sdkSign;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        try {
            if (other.timeStamp>0) {
                this.timeStamp = other.timeStamp;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return this;
    }
    public boolean isSignChanged(Context c)
    {
        String sign = computeSign(c);
        // TextUtils.equals accepts nulls, so a null stored sign against a non-null computed sign
        // counts as changed.
        if(TextUtils.equals(sign,this.sdkSign))
        {
            return false;
        }
        return true;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("sdkInitResult", this.sdkInitResult);
            jo.put("isSupport", this.isSupport);
            jo.put("oaid", this.oaid);
            jo.put("vaid", this.vaid);
            jo.put("aaid", this.aaid);
            jo.put("timeStamp", this.timeStamp);
            jo.put("sdkSign", this.sdkSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sdkInitResult);
        // The boolean is written as 1 or 0 and read back as "greater than 0".
        dest.writeInt(this.isSupport ? 1 : 0);
        dest.writeString(this.oaid);
        dest.writeString(this.vaid);
        dest.writeString(this.aaid);

        dest.writeLong(this.timeStamp);
        dest.writeString(this.sdkSign);
    }

    /**
     * Must read fields in the exact order writeToParcel writes them; any change to one requires
     * the same change to the other.
     */
    public void readFromParcel(Parcel source) {
        this.sdkInitResult = source.readInt();
        this.isSupport=source.readInt()>0;
        this.oaid = source.readString();
        this.vaid = source.readString();
        this.aaid = source.readString();
        this.timeStamp = source.readLong();
        this.sdkSign = source.readString();
    }

    public OaidInfo(Parcel in) {
        this.readFromParcel(in);
    }

    public static final Creator<OaidInfo> CREATOR = new Creator<OaidInfo>() {
        @Override
        public OaidInfo createFromParcel(Parcel source) {
            return new OaidInfo(source);
        }

        @Override
        public OaidInfo[] newArray(int size) {
            return new OaidInfo[size];
        }
    };
}

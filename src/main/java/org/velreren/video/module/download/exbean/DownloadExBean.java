package org.velreren.video.module.download.exbean;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to or an answer of the download module: the action, simple values (sValue1/2,
 * iValue, lValue) and the lists and objects an action carries (episodes, keys, caches, a
 * callback binder). Only the simple values and the episode list are parcelled.
 */
public class DownloadExBean extends ModuleBean {

    public Context mContext;
    public String sValue1;
    public String sValue2;
    public int iValue;
    public long lValue;
    public DownloadObject mVideoObj;
    public List<DownloadObject> mVideoList;
    public List<String> mDownloadKeyList;
    /** The episodes to add (batch items). */
    public List mBList;
    /** The episodes of an album as the download page lists them. */
    public List mSSDList;
    public List mFileObjectList;
    public List mFeedbackList;
    /** The cached episodes by key. */
    public Map mVideoCache;
    public Object mAutoEnitity;
    public Object mObj;
    public IBinder mBinder;

    public DownloadExBean() {
    }

    public DownloadExBean(int action) {
        this.mAction = action;
    }

    protected DownloadExBean(Parcel in) {
        super(in);
        sValue1 = in.readString();
        sValue2 = in.readString();
        iValue = in.readInt();
        lValue = in.readLong();
        mVideoObj = in.readParcelable(DownloadObject.class.getClassLoader());
        ArrayList<DownloadObject> list = new ArrayList<>();
        in.readTypedList(list, DownloadObject.CREATOR);
        mVideoList = list;
        mDownloadKeyList = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(sValue1);
        dest.writeString(sValue2);
        dest.writeInt(iValue);
        dest.writeLong(lValue);
        dest.writeParcelable(mVideoObj, flags);
        dest.writeTypedList(mVideoList);
        dest.writeStringList(mDownloadKeyList);
    }

    public static final Creator<DownloadExBean> CREATOR = new Creator<DownloadExBean>() {
        @Override
        public DownloadExBean createFromParcel(Parcel in) {
            return new DownloadExBean(in);
        }

        @Override
        public DownloadExBean[] newArray(int size) {
            return new DownloadExBean[size];
        }
    };
}

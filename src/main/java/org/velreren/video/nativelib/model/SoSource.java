/*
 * Describes one downloadable native library: its metadata, its download progress object and its
 * current state object. It notifies one registered StateListener when the state changes. Instances
 * are built from JSON, using the keys defined below (pkg comes from "cat", lib_refs from "base"),
 * or from a Parcel. Both paths end in fixCorruptData, which guarantees a non-null state bound to
 * this instance. Each switchTo method sets a new state object and calls onStateChanged, which
 * forwards only if the observer's careAbout accepts the source. toJson and writeToParcel write
 * back the fields the constructors read.
 */
package org.velreren.video.nativelib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.nativelib.download.LibraryDownloadObj;
import org.velreren.video.nativelib.state.AbstractState;
import org.velreren.video.nativelib.state.DownloadFailedState;
import org.velreren.video.nativelib.state.DownloadPauseState;
import org.velreren.video.nativelib.state.DownloadedState;
import org.velreren.video.nativelib.state.DownloadingState;
import org.velreren.video.nativelib.state.InitialState;
import org.velreren.video.nativelib.state.InstallFailedState;
import org.velreren.video.nativelib.state.InstalledState;
import org.velreren.video.nativelib.state.OfflineState;
import org.velreren.video.nativelib.state.StateFactory;
import org.velreren.video.nativelib.state.StateListener;
import org.velreren.video.nativelib.state.UninstalledState;

import util.DimenUtil;

/**
 * 资源类
 * 对应一个资源的实体类和行为
 */
public abstract class SoSource implements Parcelable, Serializable, Comparable<SoSource> {

    private static final String TAG = "SoSource";

    private static final String CLASS_NAME = "class.name";
    public static final String ABI_TYPE_ARMEABI = "armeabi";
    public static final String ABI_TYPE_ARMV7A = "armeabi-v7a";
    public static final String ABI_TYPE_ARMV8A = "arm64-v8a";
    private static final String LIB_ID = "id";
    /**
     * The external identifier pkg is stored under the key "cat", and getIdentity and careAbout
     * rely on it.
     */
    private static final String LIB_CAT = "cat";
    private static final String LIB_NAME  = "name";
    private static final String LIB_DESC = "desc";
    private static final String LIB_URL = "url";
    private static final String LIB_SIZE = "size";
    private static final String LIB_MD5 = "md5";
    private static final String LIB_TYPE = "type";
    private static final String LIB_VER = "ver";
    private static final String LIB_GRAY_VER = "gray_ver";
    private static final String LIB_MIN_VER = "l_ver";
    private static final String LIB_MAX_VER = "h_ver";
    /**
     * lib_refs is stored under the key "base" as a comma-separated list of pkg values.
     */
    private static final String LIB_REFS = "base";
    private static final String FORCE_UPDATE = "force_update";
    private static final String WIFI_DOWNLOAD_CONTROL = "c_dl_at";
    private static final String MOBILE_DOWNLOAD_CONTROL = "c_dl_mn";
    private static final String PRIORITY = "priority";
    private static final String FROM_TYPE = "from_type";
    private static final String FILE_TYPE = "file_type";
    public static final String FILE_TYPE_ZIP = "zip";
    public static final String FILE_TYPE_SO = "so";
    private static final String LOCAL_PATH = "local_path";
    private static final String ERROR_CODE = "error_code";
    private static final String LIB_INSTALL_DIR = "install_dir";
    private static final String LIB_FILES_MD5 = "files_md5";
    private static final String LIB_STATE = "lib_state";
    private static final String DOWNLOAD_OBJ = "download_obj";

    /**
     * Distinct powers of two (1, 4, 8, 16, 32) describing where a source came from. FROM_TYPE
     * falls back to SOURCE_FORM_ONLINE when the key is absent.
     */
    public static final int SOURCE_FORM_ONLINE = 1;
    public static final int SOURCE_FORM_APK = 1 << 2;
    public static final int SOURCE_FORM_ASSET = 1 << 3;
    public static final int SOURCE_FROM_CACHE = 1 << 4;
    public static final int SOURCE_FROM_SDCARD = 1 << 5;

    /**
     * 实现类
     */
    public String clsName;
    /**
     * 业务id
     */
    public String id;
    /**
     * 外部标识id
     */
    public String pkg;
    /**
     * so name
     */
    public String name;
    /**
     * 描述
     */
    public String desc;
    /**
     * 下载url
     */
    public String url;
    /**
     * so size
     */
    public long size;
    /**
     * md5
     */
    public String md5;
    /**
     * 区分架构
     * arm64-v8a
     * armeabi-v7a
     * armeabi
     */
    public String type;
    /**
     * 版本号
     */
    public String version;
    /**
     * 灰度版本
     */
    public String gray_ver;
    /**
     * 最小版本
     */
    public String min_ver;
    /**
     * 最大版本
     */
    public String max_ver;
    /**
     * 依赖库加载pkg，用逗号隔开
     */
    public String lib_refs = "";
    /**
     * 是否强制升级
     */
    public int force_update;
    /**
     * 是否移动网下载
     */
    public int c_dl_mn = 0;
    /**
     * 是否wifi下就下载
     */
    public int c_dl_at = 1;
    /**
     * 升级优先级
     */
    public int priority = 1;
    /**
     * 下载file类型
     */
    public String file_type = "zip";
    /**
     * 下载so路径
     */
    public String local_path;
    /**
     * 从哪里获取的lib
     */
    public int from_type;
    /**
     * 库文件安装目录
     */
    public String installDir;
    /**
     * 错误码
     */
    public int error_code = 0;
    /**
     * 各链接库的md5，方便check
     */
    public Map<String, String> filesMd5 = new HashMap<String, String>();
    /**
     * 下载对象
     */
    protected LibraryDownloadObj mDownloadObj;
    /**
     * 状态机对象
     */
    protected AbstractState mSourceState;
    /**
     * 状态有改变时，通过此observer将信息回调给更新者
     */
    protected transient StateListener mStateObserver;

    /**
     * Missing keys take these fallbacks: type becomes armeabi, c_dl_at becomes 1, from_type
     * becomes online and file_type becomes zip. Other strings become "" and numbers become 0. This
     * means priority read from JSON defaults to 0, overriding the field's initial value of 1.
     */
    public SoSource(JSONObject json) {
        clsName = json.optString(CLASS_NAME);
        id = json.optString(LIB_ID);
        pkg = json.optString(LIB_CAT);
        name = json.optString(LIB_NAME);
        desc = json.optString(LIB_DESC);
        url = json.optString(LIB_URL);
        size = json.optLong(LIB_SIZE);
        md5 = json.optString(LIB_MD5);
        type = json.optString(LIB_TYPE, ABI_TYPE_ARMEABI);
        version = json.optString(LIB_VER);
        gray_ver = json.optString(LIB_GRAY_VER);
        min_ver = json.optString(LIB_MIN_VER);
        max_ver = json.optString(LIB_MAX_VER);
        lib_refs = json.optString(LIB_REFS);
        force_update = json.optInt(FORCE_UPDATE);
        c_dl_mn = json.optInt(MOBILE_DOWNLOAD_CONTROL);
        c_dl_at = json.optInt(WIFI_DOWNLOAD_CONTROL, 1);
        priority = json.optInt(PRIORITY);
        from_type = json.optInt(FROM_TYPE, SOURCE_FORM_ONLINE);
        file_type = json.optString(FILE_TYPE, FILE_TYPE_ZIP);
        local_path = json.optString(LOCAL_PATH);
        error_code = json.optInt(ERROR_CODE);
        installDir = json.optString(LIB_INSTALL_DIR);

        // Entries with an empty key or value are dropped.
        JSONObject filesMd5Json = json.optJSONObject(LIB_FILES_MD5);
        if(filesMd5Json != null) {
            Iterator<String> iterator = filesMd5Json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = filesMd5Json.optString(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    filesMd5.put(key, value);
                }
            }
        }

        /**
         * 恢复下载对象和状态
         */
        JSONObject jsonObject = json.optJSONObject(DOWNLOAD_OBJ);
        // The download object and state are restored only when stored as JSON objects. toJson
        // writes "" when they are absent, and optJSONObject returns null for that, so both stay
        // null and fixCorruptData then supplies an InitialState.
        if(jsonObject != null) {
            mDownloadObj = new LibraryDownloadObj(this, jsonObject);
        }
        jsonObject = json.optJSONObject(LIB_STATE);
        if(jsonObject != null) {
            mSourceState = StateFactory.create(this, jsonObject);
        }

        /**
         * 1、重置数据
         * 2、修复脏数据
         */
        fixCorruptData();
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; any change to one must be
     * mirrored in the other.
     */
    protected SoSource(Parcel in) {
        clsName = in.readString();
        id = in.readString();
        pkg = in.readString();
        name = in.readString();
        desc = in.readString();
        url = in.readString();
        size = in.readLong();
        md5 = in.readString();
        type = in.readString();
        version = in.readString();
        gray_ver = in.readString();
        min_ver = in.readString();
        max_ver = in.readString();
        lib_refs = in.readString();
        force_update = in.readInt();
        c_dl_mn = in.readInt();
        c_dl_at = in.readInt();
        priority = in.readInt();
        from_type = in.readInt();
        file_type = in.readString();
        local_path = in.readString();
        error_code = in.readInt();
        installDir = in.readString();
        // readMap fills the existing filesMd5 map rather than replacing it.
        in.readMap(filesMd5, getClass().getClassLoader());
        mDownloadObj = in.readParcelable(LibraryDownloadObj.class.getClassLoader());

        // The state travels as a Serializable, unlike the download object, which is a Parcelable.
        mSourceState = (AbstractState) in.readSerializable();

        /**
         * 1、重置数据
         * 2、修复脏数据
         */
        fixCorruptData();
    }

    @Override
    public int compareTo(SoSource another) {
        // Ordering is entirely delegated to DimenUtil.compareSource.
        return DimenUtil.compareSource(this, another);
    }

    /**
     * 注册观察者
     * @param listener
     */
    public void registerObserver(StateListener listener) {
        // Only one observer is held; registering replaces any earlier one. The field is transient,
        // so it is lost on Java serialization.
        mStateObserver = listener;
    }

    /**
     * 注销
     * @return
     */
    public boolean unregisterObserver() {
        mStateObserver = null;

        return true;
    }

    /**
     * 注销，分清是哪个观察者
     * @return
     */
    public boolean unregisterObserver(StateListener listener) {
        // Uses reference equality, so the observer is cleared only when the same listener object
        // is passed.
        if(mStateObserver == listener) {
            mStateObserver = null;
            return true;
        }
        return false;
    }

    /**
     * 强制升级情况下，要修改最小版本号
     */
    private void fixCorruptData() {
        // Runs at the end of both constructors. A missing class name falls back to the runtime
        // class.
        if(TextUtils.isEmpty(clsName)) {
            clsName = getClass().getName();
        }

        // Under force update, min_ver is set to version when DimenUtil.compareVersion(min_ver,
        // version) is negative. For example, min_ver "1.0" and version "2.0" would make min_ver
        // "2.0" if the comparison orders them that way.
        if(force_update == 1 && DimenUtil.compareVersion(min_ver, version) < 0) {
            min_ver = version;
        }

        /**
         * 将错误的解析成为标准的写法，用以内部解析
         */
        if(TextUtils.equals("arm64_v8a", type)) {
            type = ABI_TYPE_ARMV8A;
        } else if(TextUtils.equals("armeabi_v7a", type)) {
            type = ABI_TYPE_ARMV7A;
        }

        // After this point mSourceState is never null, which makeReason and the level comparisons
        // depend on.
        if(mSourceState == null) {
            mSourceState = new InitialState(this, "init state");
        }
        // Binds a restored state, from JSON or a Parcel, back to this instance.
        mSourceState.setSource(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public LibraryDownloadObj getDownloadObj() {
        return mDownloadObj;
    }

    public long getDownloadTotalSize() {
        long result = size;
        // Prefers the download object's total when it is positive; otherwise uses the declared
        // size. For example, a size of 100 and a totalSize of 0 give 100.
        if(mDownloadObj != null && mDownloadObj.totalSize > 0) {
            result = mDownloadObj.totalSize;
        }

        return result;
    }

    public long getDownloadedSize() {
        long result = 0;
        // Returns 0 when there is no download object or its count is not positive.
        if(mDownloadObj != null && mDownloadObj.downloadedSize > 0) {
            result = mDownloadObj.downloadedSize;
        }

        return result;
    }

    /**
     * 每个lib的唯一身份对象，cat_ver
     * @return
     */
    public String getIdentity() {
        // The identity is pkg_version_type, with gray_ver inserted when it is non-empty. For
        // example, "x", "2" and "arm64-v8a" give "x_2_arm64-v8a"; adding gray "g" gives
        // "x_2_g_arm64-v8a". A null field is formatted as "null".
        return TextUtils.isEmpty(gray_ver) ? String.format("%s_%s_%s", pkg, version, type) : String.format("%s_%s_%s_%s", pkg, version, gray_ver, type);
    }

    public String getSaveFileName() {
        // Always uses the zip extension whatever file_type is, and leaves out type, so sources
        // differing only by ABI share a file name.
        return TextUtils.isEmpty(gray_ver) ? String.format("%s_%s.%s", pkg, version, FILE_TYPE_ZIP) : String.format("%s_%s_%s.%s", pkg, version, gray_ver, FILE_TYPE_ZIP);
    }

    public AbstractState getState() {
        return mSourceState;
    }

    public void onRestoreState() {
    }

    /**
     * 通知给关注者
     */
    public void onStateChanged(SoSource source) {
        // The source is passed to careAbout so that a RelySoSource observer can filter by its
        // dependency list.
        if (mStateObserver != null && mStateObserver.careAbout(source)) {
            mStateObserver.onStateChanged(source);
        }
    }

    /**
     * 根据id和版本号都相同来判别是否是相同的source
     * @param source
     * @return
     */
    public boolean isSameAs(SoSource source) {
        // Because identity is compared, gray_ver and type must also match.
        return TextUtils.equals(getIdentity(), source.getIdentity());
    }

    public void switchToDownloadFailedState(String reason, LibraryDownloadObj downloadObj) {
        // The download object is replaced even when the argument is null.
        mDownloadObj = downloadObj;

        mSourceState = new DownloadFailedState(this, makeReason(reason));

        onStateChanged(this);
    }

    public void switchToDownloadPausedState(String reason, LibraryDownloadObj downloadObj) {
        mDownloadObj = downloadObj;

        mSourceState = new DownloadPauseState(this, makeReason(reason));

        onStateChanged(this);
    }


    public void switchToDownloadedState(String reason, LibraryDownloadObj downloadObj) {
        mDownloadObj = downloadObj;

        // local_path changes only when the download reports a non-empty path; otherwise the
        // previous path is kept.
        if(downloadObj != null && !TextUtils.isEmpty(downloadObj.downloadPath)) {
            local_path = downloadObj.downloadPath;
        }

        mSourceState = new DownloadedState(this, makeReason(reason));

        onStateChanged(this);
    }

    public void switchToDownloadingState(String reason, LibraryDownloadObj downloadObj) {
        mDownloadObj = downloadObj;

        mSourceState = new DownloadingState(this, makeReason(reason));

        onStateChanged(this);
    }

    public void switchToInstallFailedState(String reason) {
        mSourceState = new InstallFailedState(this, makeReason(reason));

        onStateChanged(this);
    }

    public void switchToInstalledState(String reason) {
        mSourceState = new InstalledState(this, makeReason(reason));

        onStateChanged(this);
    }

    public void switchToOfflineState(String reason) {
        mSourceState = new OfflineState(this, makeReason(reason));

        onStateChanged(this);
    }

    public void switchToOriginalState(String reason) {
        mSourceState = new InitialState(this, makeReason(reason));

        onStateChanged(this);
    }

    /**
     * Unlike the other switches, this one notifies only on a level change.
     */
    public void switchToTargetState(AbstractState targetState) {
        AbstractState lastState = mSourceState;

        /**
         * 根据传入的state相应地初始化
         */
        AbstractState state;
        // 将target状态的数据复制一份
        state = StateFactory.create(this, targetState.toJson());
        if(state != null) {
            mSourceState = state;
        } else {
            mSourceState = targetState;
        }

        if(lastState.getStateLevel() != mSourceState.getStateLevel()) {
            onStateChanged(this);
        }
    }

    public void switchToUninstalledState(String reason) {
        mSourceState = new UninstalledState(this, makeReason(reason));

        onStateChanged(this);
    }

    // reason为空的情况下，使用当前的状态的reason，不然就使用提供的reason
    private String makeReason(String reason) {
        // Relies on mSourceState being non-null, which both constructors guarantee.
        String realReason = reason;
        if(TextUtils.isEmpty(realReason)) {
            realReason = mSourceState.mStateReason;
        }

        return realReason;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();

        // Because every put is inside one try, a JSONException stops the remaining fields and a
        // partly filled object is returned.
        try{
            object.put(CLASS_NAME, TextUtils.isEmpty(clsName) ? getClass().getName() : clsName);
            object.put(LIB_ID, id);
            object.put(LIB_CAT, pkg);
            object.put(LIB_NAME, name);
            object.put(LIB_DESC, desc);
            object.put(LIB_URL, url);
            object.put(LIB_SIZE, size);
            object.put(LIB_MD5, md5);
            object.put(LIB_TYPE, type);
            object.put(LIB_VER, version);
            object.put(LIB_GRAY_VER, gray_ver);
            object.put(LIB_MIN_VER, min_ver);
            object.put(LIB_MAX_VER, max_ver);
            object.put(LIB_REFS, lib_refs);
            object.put(FORCE_UPDATE, force_update);
            object.put(MOBILE_DOWNLOAD_CONTROL, c_dl_mn);
            object.put(WIFI_DOWNLOAD_CONTROL, c_dl_at);
            object.put(PRIORITY, priority);
            object.put(FROM_TYPE, from_type);
            object.put(FILE_TYPE, file_type);
            object.put(LOCAL_PATH, local_path);
            object.put(ERROR_CODE, error_code);
            object.put(LIB_INSTALL_DIR, installDir);

            JSONObject filesMd5Json = new JSONObject();
            for(Map.Entry<String, String> entry : filesMd5.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                try {
                    // A failing entry is logged and skipped without stopping the other entries.
                    filesMd5Json.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            object.put(LIB_FILES_MD5, filesMd5Json);

            // Absent objects are written as "", which the JSON constructor treats as missing.
            object.put(DOWNLOAD_OBJ, mDownloadObj != null ? mDownloadObj.toJson() : "");
            object.put(LIB_STATE, mSourceState != null ? mSourceState.toJson() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }

    /**
     * Copies descriptive and download-control fields from the argument into this object and
     * returns this. id, pkg, version, gray_ver, type, priority, from_type, the paths, the download
     * object and the state are left untouched. filesMd5 is replaced rather than merged.
     */
    public SoSource update(SoSource oldSource) {
        name = oldSource.name;
        desc = oldSource.desc;
        url = oldSource.url;
        size = oldSource.size;
        md5 = oldSource.md5;
        min_ver = oldSource.min_ver;
        max_ver = oldSource.max_ver;
        lib_refs = oldSource.lib_refs;
        force_update = oldSource.force_update;
        c_dl_mn = oldSource.c_dl_mn;
        c_dl_at = oldSource.c_dl_at;
        filesMd5.clear();
        filesMd5.putAll(oldSource.filesMd5);

        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field by field.
        dest.writeString(clsName);
        dest.writeString(id);
        dest.writeString(pkg);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(url);
        dest.writeLong(size);
        dest.writeString(md5);
        dest.writeString(type);
        dest.writeString(version);
        dest.writeString(gray_ver);
        dest.writeString(min_ver);
        dest.writeString(max_ver);
        dest.writeString(lib_refs);
        dest.writeInt(force_update);
        dest.writeInt(c_dl_mn);
        dest.writeInt(c_dl_at);
        dest.writeInt(priority);
        dest.writeInt(from_type);
        dest.writeString(file_type);
        dest.writeString(local_path);
        dest.writeInt(error_code);
        dest.writeString(installDir);
        dest.writeMap(filesMd5);
        // The download object is written with flags 0 rather than the flags passed in.
        dest.writeParcelable(mDownloadObj, 0);
        dest.writeSerializable(mSourceState);
    }
}

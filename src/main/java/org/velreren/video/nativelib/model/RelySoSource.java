/*
 * Models a native library whose visible state combines its own state, held by a wrapped SoSource,
 * with the states of the libraries listed comma-separated in lib_refs. Each switchTo call first
 * forwards to the wrapped instance. The downloaded and installed switches then recompute this
 * object's state in switchToCorrespondingState, which looks up each dependency through
 * LibraryManager; every other switch applies the same change to this object through the base
 * class. As a StateListener, careAbout accepts only sources whose pkg appears in lib_refs.
 */
package org.velreren.video.nativelib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import app.nativelib.manager.LibraryManager;
import org.velreren.video.nativelib.download.LibraryDownloadObj;
import org.velreren.video.nativelib.state.AbstractState;
import org.velreren.video.nativelib.state.DownloadFailedState;
import org.velreren.video.nativelib.state.DownloadedState;
import org.velreren.video.nativelib.state.InstallFailedState;
import org.velreren.video.nativelib.state.InstalledState;
import org.velreren.video.nativelib.state.StateListener;

/**
 * so依赖类
 * 自身状态与lib_refs中依赖库的状态共同决定当前状态
 */
public class RelySoSource extends SoSource implements StateListener {

    /**
     * JSON key holding the concrete class name of the wrapped instance; toString writes it and the
     * JSON constructor passes it to SoSourceFactory.create.
     */
    private static final String SELF_CLS_NAME = "self.class.name";

    // 当前lib
    public SoSource mSelfInstance;

    public RelySoSource(JSONObject object) {
        super(object);
        // The wrapped instance is built from the same JSON object. Unlike the two-argument
        // constructor, the combined state is not recomputed here, so the state restored by the
        // base constructor is kept.
        mSelfInstance = SoSourceFactory.create(object, object.optString(SELF_CLS_NAME));
    }

    public RelySoSource(JSONObject object, SoSource soSource) {
        super(object);
        mSelfInstance = soSource;

        // Replaces the state restored from JSON with one derived from the given instance and the
        // current dependency states. This is safe to call here because the base constructor's
        // fixCorruptData guarantees mSourceState is non-null, and it is used as lastState.
        switchToCorrespondingState("restore state from cache");
    }

    protected RelySoSource(Parcel in) {
        super(in);
        // Read after the base fields because writeToParcel writes the base fields first and then
        // mSelfInstance; the two orders must match.
        mSelfInstance = in.readParcelable(SoSource.class.getClassLoader());
    }

    public static Creator<RelySoSource> CREATOR = new Creator<RelySoSource>() {
        @Override
        public RelySoSource createFromParcel(Parcel in) {
            return new RelySoSource(in);
        }

        @Override
        public RelySoSource[] newArray(int size) {
            return new RelySoSource[size];
        }
    };

    @Override
    public void switchToDownloadFailedState(String reason, LibraryDownloadObj downloadObj) {
        mSelfInstance.switchToDownloadFailedState(reason, downloadObj);

        super.switchToDownloadFailedState(reason, downloadObj);
    }

    @Override
    public void switchToDownloadPausedState(String reason, LibraryDownloadObj downloadObj) {
        mSelfInstance.switchToDownloadPausedState(reason, downloadObj);

        super.switchToDownloadPausedState(reason, downloadObj);
    }

    @Override
    public void switchToDownloadedState(String reason, LibraryDownloadObj downloadObj) {
        // Only the wrapped instance takes the downloaded state directly. This object becomes
        // downloaded only if its dependencies allow it, and its own mDownloadObj and local_path
        // are not updated on this path.
        mSelfInstance.switchToDownloadedState(reason, downloadObj);

        switchToCorrespondingState(reason);
    }

    @Override
    public void switchToDownloadingState(String reason, LibraryDownloadObj downloadObj) {
        mSelfInstance.switchToDownloadingState(reason, downloadObj);

        super.switchToDownloadingState(reason, downloadObj);
    }

    @Override
    public void switchToInstallFailedState(String reason) {
        mSelfInstance.switchToInstallFailedState(reason);

        super.switchToInstallFailedState(reason);
    }

    @Override
    public void switchToInstalledState(String reason) {
        // As with downloads, the installed state is decided by switchToCorrespondingState, which
        // reads the wrapped state set on the previous line.
        mSelfInstance.switchToInstalledState(reason);

        switchToCorrespondingState(reason);
    }

    @Override
    public void switchToOfflineState(String reason) {
        mSelfInstance.switchToOfflineState(reason);

        super.switchToOfflineState(reason);
    }

    @Override
    public void switchToOriginalState(String reason) {
        mSelfInstance.switchToOriginalState(reason);

        super.switchToOriginalState(reason);
    }

    @Override
    public void switchToTargetState(AbstractState targetState) {
        // Both the wrapped instance and this object rebuild the target state through StateFactory,
        // so each gets its own copy.
        mSelfInstance.switchToTargetState(targetState);

        super.switchToTargetState(targetState);
    }

    @Override
    public void switchToUninstalledState(String reason) {
        mSelfInstance.switchToUninstalledState(reason);

        super.switchToUninstalledState(reason);
    }

    @Override
    public boolean careAbout(SoSource source) {
        // Matches source.pkg exactly against each entry, case-sensitively. An empty lib_refs gives
        // an empty list, so the result is false.
        List<String> refs = getLibRefs();
        for (String ref : refs) {
            if (TextUtils.equals(ref, source.pkg)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean backToRegisterThread() {
        return false;
    }

    public List<String> getLibRefs() {
        // Splits on commas and drops empty pieces, so "a,,b" gives [a, b]. There is no trimming,
        // so "a, b" gives "a" and " b", and " b" will never match a pkg.
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(lib_refs)) {
            return list;
        }

        String[] refs = lib_refs.split(",");
        for (String str : refs) {
            if(!TextUtils.isEmpty(str)){
                list.add(str);
            }
        }
        return list;
    }

    /**
     * Derives mSourceState from the wrapped state plus dependency states. A dependency that
     * LibraryManager cannot find (null) is skipped, so it counts as satisfied.
     */
    private void switchToCorrespondingState(String reason) {
        AbstractState curState = mSelfInstance.getState();
        AbstractState lastState = mSourceState;
        if (curState instanceof DownloadedState) {
            boolean allDownloaded = true;
            boolean downloadedFailed = false;

            List<String> refs = getLibRefs();
            for (String ref : refs) {
                SoSource source = LibraryManager.getInstance().getDisplaySource(ref);
                if (source != null) {
                    if (source.getState().isDownloaded()) {
                        continue;
                    } else {
                        allDownloaded = false;
                        if (source.getState() instanceof DownloadFailedState) {
                            downloadedFailed = true;
                        }
                    }
                }
            }

            // If every dependency is downloaded, this object is downloaded; otherwise, if any
            // dependency failed, it fails. If neither holds, the state is left as it was. For
            // example, with refs "a,b", a downloaded and b still downloading, the state does not
            // change.
            if (allDownloaded) {
                mSourceState = new DownloadedState(this, reason);
            } else if (downloadedFailed) {
                mSourceState = new DownloadFailedState(this, reason);
            }
        } else if (curState instanceof InstalledState) {
            boolean allInstalled = true;
            boolean installedFailed = false;

            List<String> refs = getLibRefs();
            for (String ref : refs) {
                SoSource source = LibraryManager.getInstance().getDisplaySource(ref);
                if (source != null) {
                    if (source.getState().isInstalled()) {
                        continue;
                    } else {
                        allInstalled = false;
                        if (source.getState() instanceof InstallFailedState) {
                            installedFailed = true;
                        }
                    }
                }
            }

            // Same rule for installation. For example, with refs "a,b", a installed and b
            // install-failed, allInstalled is false and installedFailed is true, so the state
            // becomes InstallFailedState.
            if (allInstalled) {
                mSourceState = new InstalledState(this, reason);
            } else if (installedFailed) {
                mSourceState = new InstallFailedState(this, reason);
            }
        } else {
            // For any other wrapped state, this object holds the same state object as the wrapped
            // instance, not a copy.
            mSourceState = mSelfInstance.getState();
        }

        // Notifies only when the state level changes, so moving between two states of equal level
        // is silent. The observer is still filtered by its careAbout.
        if (mSourceState.getStateLevel() != lastState.getStateLevel()) {
            onStateChanged(this);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields to match the Parcel constructor.
        dest.writeParcelable(mSelfInstance, flags);
    }

    @Override
    public String toString() {
        String desc = "";
        try {
            JSONObject jsonObject = new JSONObject(super.toString());
            // Lets the JSON constructor rebuild the wrapped instance with its own class; the value
            // is an empty string when there is none.
            jsonObject.put(SELF_CLS_NAME, mSelfInstance != null ? mSelfInstance.getClass().getName() : "");
            desc = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error, falls back to the base JSON, which lacks the self.class.name key.
            desc = super.toString();
        }

        return desc;
    }
}

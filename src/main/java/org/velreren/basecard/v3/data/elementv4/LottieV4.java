/*
 * Keeps a lottie element's per-theme source and loop flag on top of the element fields.
 * checkAndRefreshTheme lets the mode URL pick its resource for the page theme before the parent
 * refreshes its own fields, and the parent's result is returned. getUrl then reads the mode URL's
 * current resource.
 */
package org.velreren.basecard.v3.data.elementv4;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Version 4 animation element ("content_t": "lottie"): a lottie file to play, per page theme
 * through its mode URL, and whether it loops.
 */
public class LottieV4 extends ElementV4 {
    private static final long serialVersionUID = 1L;

    @SerializedName("mode_src")
    private ModeUrlV4 mModeUrl;

    @SerializedName("loop")
    public String loop;

    public LottieV4() {
    }

    /**
     * Reads the parent's fields first, then the mode URL and then loop, matching writeToParcel; a
     * null mode URL comes back as null.
     */
    protected LottieV4(Parcel in) {
        super(in);
        mModeUrl = in.readParcelable(ModeUrlV4.class.getClassLoader());
        loop = in.readString();
    }

    @Override
    public boolean checkAndRefreshTheme(String pageTheme) {
        if (mModeUrl != null) {
            mModeUrl.checkAndRefreshTheme(pageTheme);
        }
        return super.checkAndRefreshTheme(pageTheme);
    }

    /**
     * The lottie file URL for the current theme, or null.
     */
    public String getUrl() {
        // A missing mode URL or resource gives null instead of throwing.
        ModeUrlV4.UrlRes res = mModeUrl != null ? mModeUrl.getUrlRes() : null;
        return res != null ? res.getUrl() : null;
    }

    /**
     * Only "1" means looping.
     */
    public boolean isLoop() {
        // Any other value, including null or "true", counts as not looping.
        return "1".equals(loop);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mModeUrl, flags);
        dest.writeString(loop);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LottieV4> CREATOR = new Parcelable.Creator<LottieV4>() {
        @Override
        public LottieV4 createFromParcel(Parcel in) {
            return new LottieV4(in);
        }

        @Override
        public LottieV4[] newArray(int size) {
            return new LottieV4[size];
        }
    };
}

/*
 * An image element whose source is a ModeUrlV4 holding a default and a dark entry, plus an
 * "animated" flag. The parse hooks run the Element logic in super first and then pass the same
 * names to the mode URL, so it picks the entry for the current theme. A theme refresh runs the
 * other way round. getUrl and getUrlRes only read what that selection produced.
 */
package org.velreren.basecard.v3.data.elementv4;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ImageV4 extends ElementV4 {

    @SerializedName("animated")
    private String mAnimated;

    @SerializedName("mode_src")
    private ModeUrlV4 mModeUrl;
    public transient String actualRequestUrl;

    @Override
    public void afterParser() {
        super.afterParser();

        if (mModeUrl != null) {
            // With no names given, the mode URL gets a fixed base name, and ModeUrlV4 then takes
            // the theme from CardContext.
            mModeUrl.afterParser("CARD_BASE_NAME");
        }
    }

    @Override
    public void afterParser(String baseName) {
        super.afterParser(baseName);

        if (mModeUrl != null) {
            mModeUrl.afterParser(baseName);
        }
    }

    @Override
    public void afterParser(String baseName, String themeName) {
        super.afterParser(baseName, themeName);
        if (mModeUrl != null) {
            mModeUrl.afterParser(baseName, themeName);
        }
    }

    /**
     * Must read in the same order writeToParcel writes: the Element fields, the mode URL, then
     * the animated string.
     */
    protected ImageV4(Parcel in) {
        super(in);
        mModeUrl = in.readParcelable(ModeUrlV4.class.getClassLoader());
        mAnimated = in.readString();
    }

    @Override
    public boolean checkAndRefreshTheme(String pageTheme) {
        // The mode URL is re-resolved before the Element result is returned. Its own return value
        // is always false and is dropped.
        if (mModeUrl != null) {
            mModeUrl.checkAndRefreshTheme(pageTheme);
        }
        return super.checkAndRefreshTheme(pageTheme);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        // Returns null rather than an empty string, so a missing mode URL, a missing entry and an
        // entry that resolves to "" all read as null here.
        if (getUrlRes() != null && !TextUtils.isEmpty(getUrlRes().getUrl())) {
            return getUrlRes().getUrl();
        }
        return null;
    }

    public ModeUrlV4.UrlRes getUrlRes() {
        if (mModeUrl != null) {
            return mModeUrl.getUrlRes();
        }
        return null;
    }

    public boolean isAnimated() {
        // Only the exact string "1" counts as animated; null, "0" or "true" give false.
        return "1".equals(mAnimated);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mModeUrl, flags);
        dest.writeString(mAnimated);
    }

    public static final Parcelable.Creator<ImageV4> CREATOR = new Parcelable.Creator<ImageV4>() {
        @Override
        public ImageV4 createFromParcel(Parcel in) {
            return new ImageV4(in);
        }

        @Override
        public ImageV4[] newArray(int size) {
            return new ImageV4[size];
        }
    };
}

/*
 * Chooses between a default and a dark image entry by page theme and caches the chosen entry.
 * Inside that entry it also caches the entry's resolved URL. The parse hooks and
 * checkAndRefreshTheme record the theme name and call getUrlRes. getUrlRes reuses the current
 * entry while its theme tag matches; otherwise it reselects, retags and clears that entry's URL
 * cache. UrlRes.getUrl then resolves the URL lazily from icon names, screen width, network type
 * and fallbacks.
 */
package org.velreren.basecard.v3.data.elementv4;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import org.velreren.basecard.common.utils.StringUtils2;

import app.screen.ScreenUtils2;

import java.io.Serializable;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.NetworkStatusUtils;
import org.velreren.basecard.v3.parser.gson.IAfterParserCompat;

public class ModeUrlV4 implements IAfterParserCompat, Serializable, Parcelable {

    @SerializedName("default")
    private UrlRes mDefaultUrl;

    @SerializedName("dark")
    private UrlRes mDarkUrl;

    /**
     * Theme set by the last hook or refresh. It is transient and not parceled, so it is null after
     * deserialization until one of them runs again.
     */
    private transient String mPageThemeName;

    /**
     * Entry picked for the last theme. It is parceled as its own object, next to the default and
     * dark entries.
     */
    private UrlRes mCurrentUsedImageUrl;

    @Override
    public void afterParser(String baseName) {
        this.afterParser(baseName, CardContext.getTheme());
    }

    @Override
    public void afterParser(String baseName, String themeName) {
        this.mPageThemeName = themeName;
        getUrlRes();
        if (getUrlRes() != null) {
            // Calling getUrl right after selection can fill the entry's URL cache during parsing,
            // so later reads skip the icon and screen lookups.
            getUrlRes().getUrl();
        }
    }


    protected ModeUrlV4(Parcel in) {
        mDefaultUrl = in.readParcelable(UrlRes.class.getClassLoader());
        mDarkUrl = in.readParcelable(UrlRes.class.getClassLoader());
        mCurrentUsedImageUrl = in.readParcelable(UrlRes.class.getClassLoader());
    }


    public boolean checkAndRefreshTheme(String themeName) {
        this.mPageThemeName = themeName;
        getUrlRes();
        // Returns false whether or not the selection changed.
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public UrlRes getUrlRes() {

        /**
         * NOTE: have to check themeName。
         */
        if (mCurrentUsedImageUrl != null && TextUtils.equals(mCurrentUsedImageUrl.mPageThemeName, mPageThemeName)) {
            // A tag equal to the current theme means the cached URL is still valid. Both being
            // null also matches, as happens right after unparceling.
            return mCurrentUsedImageUrl;
        }

        if (mDarkUrl == null) {
            mCurrentUsedImageUrl = mDefaultUrl;
        }
        if (mDefaultUrl == null) {
            mCurrentUsedImageUrl = mDarkUrl;
        }
        // Dark is used only when the theme is exactly "dark" and a dark entry exists; otherwise
        // default. For example, theme "dark" with no dark entry yields the default entry, which
        // may itself be null.
        mCurrentUsedImageUrl = "dark".equals(mPageThemeName) && mDarkUrl != null ? mDarkUrl : mDefaultUrl;

        if (mCurrentUsedImageUrl != null) {
            // Retagging an entry for a different theme drops its cached URL, because icon lookups
            // depend on the theme name.
            if (!TextUtils.equals(mCurrentUsedImageUrl.mPageThemeName, mPageThemeName)) {
                mCurrentUsedImageUrl.mRealUrl = null;
            }
            mCurrentUsedImageUrl.mPageThemeName = mPageThemeName;
        }
        return mCurrentUsedImageUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mDefaultUrl, flags);
        dest.writeParcelable(mDarkUrl, flags);
        dest.writeParcelable(mCurrentUsedImageUrl, flags);
    }

    public static final Creator<ModeUrlV4> CREATOR = new Creator<ModeUrlV4>() {
        @Override
        public ModeUrlV4 createFromParcel(Parcel in) {
            return new ModeUrlV4(in);
        }

        @Override
        public ModeUrlV4[] newArray(int size) {
            return new ModeUrlV4[size];
        }
    };

    /**
     * URL variants for one theme. Flag strings count as true only when "1". The real URL is cached
     * in mRealUrl and is reset when the entry is tagged with a different theme.
     */
    public static class UrlRes implements Serializable, Parcelable {
        @SerializedName("url")
        private String mUrl;

        @SerializedName("url_3x")
        private String mUrl3X;

        @SerializedName("url_wifi")
        private String mUrlWifi;

        @SerializedName("default_image")
        private String mDefaultImage;

        @SerializedName("is_dot_9")
        private String mIsDot9;

        @SerializedName("need_blur")
        private String mNeedBlur;

        /**
         * Resolved URL cache. It is transient and not parceled, so an unparceled entry resolves
         * again on its first getUrl.
         */
        private transient String mRealUrl;

        private transient String mPageThemeName;

        protected UrlRes(Parcel in) {
            mUrl = in.readString();
            mUrl3X = in.readString();
            mUrlWifi = in.readString();
            mDefaultImage = in.readString();
            mIsDot9 = in.readString();
            mNeedBlur = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        private String getRealIconUrl(String themeName) {
            String url;
            // A non-empty URL that does not start with "http" is treated as an icon name. It is
            // looked up for the theme first as a dynamic icon, then as a DN icon.
            if (isIconN(mUrl) && CardContext.getContext() != null) {
                url = CardContext.getDynamicIcon(mUrl, themeName);
                if (TextUtils.isEmpty(url)) {
                    url = CardContext.getDNIcon(mUrl, themeName);
                }
            } else {
                // Screens wider than 1080 px prefer the 3x image, so a 1440 px screen with url_3x
                // set uses url_3x. Nine-patch images always keep the plain URL.
                if (!isNinePatch() && StringUtils2.isNotEmpty(mUrl3X) && ScreenUtils2.getScreenWidth(CardContext.getContext()) > 1080) {
                    url = mUrl3X;
                } else {
                    url = mUrl;
                }
            }

            if (TextUtils.isEmpty(url)) {
                url = mDefaultImage;
            }

            // Never returns null: with no URL and no default image the result is the empty string,
            // and getUrl caches that too.
            return TextUtils.isEmpty(url) ? "" : url;
        }

        private boolean isIconN(String imageUrl) {
            if (TextUtils.isEmpty(imageUrl)) {
                return false;
            }
            // Any "http" prefix, including "https", counts as a full URL.
            return !imageUrl.startsWith("http");
        }

        public String getDefaultImage() {
            return mDefaultImage;
        }

        public String getUrl() {
            if (mRealUrl != null) return mRealUrl;
            // The Wi-Fi URL is checked only while nothing is cached and is never stored itself, so
            // a URL cached earlier wins even on Wi-Fi.
            if (!TextUtils.isEmpty(mUrlWifi) && NetworkStatusUtils.isWifi(CardContext.currentNetwork())) {
                return mUrlWifi;
            }
            return mRealUrl = getRealIconUrl(mPageThemeName);
        }

        public boolean isNeedBlur() {
            return "1".equals(mNeedBlur);
        }

        /*
         * 如果是true， 表示图片是dot9图片
         */
        public boolean isNinePatch() {
            return "1".equals(mIsDot9);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mUrl);
            dest.writeString(mUrl3X);
            dest.writeString(mUrlWifi);
            dest.writeString(mDefaultImage);
            dest.writeString(mIsDot9);
            dest.writeString(mNeedBlur);
        }

        public static final Creator<UrlRes> CREATOR = new Creator<UrlRes>() {
            @Override
            public UrlRes createFromParcel(Parcel in) {
                return new UrlRes(in);
            }

            @Override
            public UrlRes[] newArray(int size) {
                return new UrlRes[size];
            }
        };
    }
}
